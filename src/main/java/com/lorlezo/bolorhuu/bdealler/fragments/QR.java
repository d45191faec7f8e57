/*
 * Scans a barcode with ZXingScannerView and hands its text back to the calling activity as a
 * result. The camera runs only between onResume and onPause. On a decode, handleResult returns
 * RESULT_OK with qrCode and isQR true, finishes, shows the text in a toast and stops the camera.
 */
package com.lorlezo.bolorhuu.bdealler.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.Result;
import com.lorlezo.bolorhuu.bdealler.R;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class QR extends AppCompatActivity implements ZXingScannerView.ResultHandler{

    private ZXingScannerView zXingScannerView;
    @Override
    public void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        setContentView(R.layout.activity_qr);
        zXingScannerView = new ZXingScannerView(getApplicationContext());
        // The scanner view replaces the activity_qr layout just set, so only the scanner is on
        // screen.
        setContentView(zXingScannerView);
        // Makes this activity receive decoded codes through handleResult.
        zXingScannerView.setResultHandler(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        zXingScannerView.startCamera();
    }

    @Override
    public void onPause() {
        super.onPause();
        zXingScannerView.stopCamera();
    }

    @Override
    public void handleResult(Result result) {
        Log.d("hi","FINISH");
        Intent data = new Intent();
        data.putExtra("qrCode",result.getText());
        data.putExtra("isQR",true);
        // The extras match those HomeFragment passes for a typed code.
        setResult(RESULT_OK,data);
        finish();
        Toast.makeText(getApplicationContext(),result.getText(), Toast.LENGTH_SHORT).show();
        zXingScannerView.stopCamera();
    }
}
