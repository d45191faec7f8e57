/*
 * Scans a code with the camera and opens ShopListActivity, passing the decoded text as "qrCode"
 * and setting "isQR" to true. The camera runs only while the activity is resumed: onResume starts
 * it and onPause stops it.
 */
package com.lorlezo.bolorhuu.bdealler;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.Result;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class QrActivity extends AppCompatActivity implements ZXingScannerView.ResultHandler {
    private ZXingScannerView zXingScannerView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr);
        Log.d("QrActivity","QR code acivity");
        zXingScannerView = new ZXingScannerView(getApplicationContext());
        // The scanner view replaces the activity_qr layout set just above and becomes the whole
        // screen.
        setContentView(zXingScannerView);
        zXingScannerView.setResultHandler(this);

    }
    @Override
    protected void onResume() {
        super.onResume();
        zXingScannerView.startCamera();
    }
    @Override
    protected void onPause() {
        super.onPause();
        zXingScannerView.stopCamera();
    }
    @Override
    public void handleResult(Result result) {
        Log.d("hi","FINISH");
        Intent intent = new Intent(getApplicationContext(),ShopListActivity.class);
        intent.putExtra("qrCode",result.getText()).putExtra("isQR",true);
        startActivity(intent);
        Toast.makeText(getApplicationContext(),result.getText(),Toast.LENGTH_SHORT).show();
        zXingScannerView.stopCamera();
    }


}
