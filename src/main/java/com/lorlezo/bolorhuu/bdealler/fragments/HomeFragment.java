/*
 * Shows the home screen's three buttons and routes their clicks through one onClick switch.
 * homeBtn opens ShopListActivity with isQR false, qrBtn opens QrActivity, and fab opens a dialog
 * where a code can be typed and sent to ShopListActivity as qrCode with isQR true. Every route
 * that starts an activity first checks CheckInternet.isNetworkAvailable and shows the no_internet
 * string instead when it fails.
 */
package com.lorlezo.bolorhuu.bdealler.fragments;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.lorlezo.bolorhuu.bdealler.CheckInternet;
import com.lorlezo.bolorhuu.bdealler.QrActivity;
import com.lorlezo.bolorhuu.bdealler.R;
import com.lorlezo.bolorhuu.bdealler.ShopListActivity;

/**
 * The fragment itself is the click listener for all three buttons.
 */
public class HomeFragment extends Fragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("hi", "d123123 ");
        View v = inflater.inflate(R.layout.fragment_bdiller, container, false);
        Button home = (Button) v.findViewById(R.id.homeBtn);
        Button qr = (Button) v.findViewById(R.id.qrBtn);
        Button search = (Button) v.findViewById(R.id.fab);

        home.setOnClickListener(this);
        qr.setOnClickListener(this);
        search.setOnClickListener(this);

        return v;
    }

    @Override
    public void onClick(View v) {
        // Declared outside the switch so the fab case can fill it and the order button's listener
        // can capture it; it is assigned once, so it counts as effectively final.
        EditText searchET;
        switch (v.getId()) {
            case R.id.homeBtn:
                Log.d("hi", "shopLayout shopLayout shopLayout");
                if (CheckInternet.isNetworkAvailable(getContext())) {
                    Intent shopIntent = new Intent(getActivity(), ShopListActivity.class);
                    shopIntent.putExtra("isQR", false);
                    startActivity(shopIntent);
                } else {
                    Toast.makeText(getContext(), this.getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.qrBtn:
                if (CheckInternet.isNetworkAvailable(getContext())) {
                    Intent qrIntent = new Intent(getActivity(), QrActivity.class);
                    startActivity(qrIntent);
                } else {
                    Toast.makeText(getContext(), this.getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.fab:
                // A new dialog with its own EditText and buttons is inflated on every fab click.
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
                final LayoutInflater inflater = getLayoutInflater();
                final View dialogView = inflater.inflate(R.layout.search_dialog, null);
                searchET = (EditText) dialogView.findViewById(R.id.search_et);
                Button orderBtn = (Button) dialogView.findViewById(R.id.order_btn);
                Button closeBtn = (Button) dialogView.findViewById(R.id.close_btn);
                alertDialogBuilder.setView(dialogView);

                // Listeners are attached after show, which works because clicks are handled on the
                // main thread only after this method returns.
                final AlertDialog qrDialog = alertDialogBuilder.create();
                qrDialog.show();
                orderBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Connectivity is checked at tap time, not when the dialog opened.
                        if (CheckInternet.isNetworkAvailable(getContext())) {
                            // Empty text shows the empty string and keeps the dialog open; text of
                            // only spaces still passes, e.g. "  " is sent as the code.
                            if (!searchET.getText().toString().equals("")) {
                                Intent qrIntent = new Intent(getActivity(), ShopListActivity.class);
                                qrIntent.putExtra("qrCode", searchET.getText().toString());
                                qrIntent.putExtra("isQR", true);
                                startActivity(qrIntent);
                                // The next click builds a new dialog.
                                qrDialog.dismiss();
                            } else {
                                Toast.makeText(getContext(), getResources().getString(R.string.empty), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(getContext(), getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                // Closes the dialog without starting anything.
                closeBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        qrDialog.dismiss();
                    }
                });
                Log.d("hi", "Search button");
                break;
        }
    }
}
