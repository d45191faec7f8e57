/*
 * Reuses the history screen's printer handling and swaps in only the print button's listener. That
 * listener reads the basket and order details from the launching intent, and the staff member's
 * phone and name from loginPrefs.
 */
package com.lorlezo.bolorhuu.bdealler.print.printproject;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.lorlezo.bolorhuu.bdealler.model.BasketItem;

import java.util.ArrayList;

/**
 * Prints the receipt of an order placed from the basket. Connecting to the printer is the same as
 * on the history screen; only the print button differs: it prints the basket with
 * PrintReceipt.printBillFromOrder.
 */
public class BluetoothPrinterActivity extends BluetoothPrinterHistoryActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The listener is assigned before super.onCreate runs, so it is already set during the
        // parent's set-up.
        mBtnPrintOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                printOrder();
            }
        };
        super.onCreate(savedInstanceState);
    }

    /**
     * The deserialized basket list is cast to ArrayList<BasketItem>, a cast that cannot be checked
     * at run time.
     */
    @SuppressWarnings("unchecked")
    private void printOrder() {
        // A missing phone or name becomes "" on the receipt.
        SharedPreferences prefs = getSharedPreferences("loginPrefs", MODE_PRIVATE);
        Bundle extras = getIntent().getExtras();
        // Requires a launching intent that carries the order extras, basketItemArray among them,
        // as the basket screen's printer intent does; an intent without extras gives null here.
        ArrayList<BasketItem> items = (ArrayList<BasketItem>) extras.getSerializable("basketItemArray");
        // The basket's loan goes on the receipt's loan line and its account on the account line.
        PrintReceipt.printBillFromOrder(this, items, prefs.getString("phone", ""), prefs.getString("name", ""),
                extras.getString("code"), extras.getString("lorlezo"), extras.getString("skymedia"),
                extras.getString("register"), extras.getString("ebarimtname"),
                extras.getString("cash"), extras.getString("account"), extras.getString("lend"));
    }
}
