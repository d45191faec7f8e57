/*
 * Lets the user reprint one past sale on a Bluetooth receipt printer. onCreate reads the worker's
 * name and phone from the loginPrefs preferences and the sale fields from intent extras into
 * instance fields, then binds the connect and print buttons. onStart either asks the user to
 * enable Bluetooth or attaches a BluetoothHandler to the static driver, creating the driver on
 * first use. The enable prompt and the device pick both report back through onActivityResult,
 * which creates the driver or starts a connection. Driver status messages reach BluetoothHandler,
 * which updates the static status views and the shared StaticValue.isPrinterConnected flag, and
 * the print button hands the stored fields to PrintReceipt.printBillFromHistory.
 */
package com.lorlezo.bolorhuu.bdealler.print.printproject;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.mocoo.hang.rtprinter.driver.HsBluetoothPrintDriver;
import com.lorlezo.bolorhuu.bdealler.R;
import com.lorlezo.bolorhuu.bdealler.model.BasketItem;
import com.lorlezo.bolorhuu.bdealler.model.HistoryItem;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class BluetoothPrinterHistoryActivity extends AppCompatActivity {
    private static final String TAG = "BloothPrinterActivity";
    /**
     * Request codes given to startActivityForResult; onActivityResult switches on them to tell a
     * device-list pick from a Bluetooth-enable prompt.
     */
    private static final int REQUEST_CONNECT_DEVICE = 1;
    private static final int REQUEST_ENABLE_BT = 2;

    /**
     * Public and static so PrintReceipt.printBillFromHistory writes to the same driver this screen
     * connects; it stays null until initializeBluetoothDevice runs, which happens only once
     * Bluetooth is enabled.
     */
    public static HsBluetoothPrintDriver BLUETOOTH_PRINTER = null;
    /**
     * Application context kept statically so the static BluetoothHandler can show toasts without
     * holding the activity.
     */
    private static Context CONTEXT;

    private BluetoothAdapter mBluetoothAdapter = null;

    /**
     * Static so the static BluetoothHandler can update them directly; InitUIControl reassigns them
     * in each onCreate, so they refer to the most recently created screen.
     */
    private static ImageView mImgPosPrinter;
    private static TextView txtPrinterStatus;
    private static Button mBtnConnetBluetoothDevice;
    private static Button mBtnPrint;
    /**
     * Set in onActivityResult when the user picks a printer; both connected-state branches read
     * its name for the status text.
     */
    private static BluetoothDevice device;



    /**
     * Reused for the reconnect prompt; title, message and both buttons are set again before each
     * show.
     */
    private AlertDialog.Builder alertDlgBuilder;
    public ArrayList<BasketItem> itemList;
    public ArrayList<HistoryItem> itemListHistory;
    public Serializable model;
    private SharedPreferences loginPreferences;
    private SharedPreferences.Editor loginPrefsEditor;

    /**
     * Filled in onCreate from the loginPrefs preferences and the intent extras; the print button
     * passes most of them to printBillFromHistory as they are, and any extra absent from the
     * intent stays null.
     */
    private String cardType, totalPrice, date, count, serialBeg, serialEnd,amountAccount,amountCash, amountDebit, custMobile,
             workerName, phoneNumber, workName, serial, code, register,unitPrice;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e(TAG, "+++ ON CREATE +++");

        loginPreferences = getSharedPreferences("loginPrefs", MODE_PRIVATE);
        loginPrefsEditor = loginPreferences.edit();

        // Each preference falls back to an empty string when its key is absent.
        workerName = loginPreferences.getString("name", "");
        phoneNumber = loginPreferences.getString("phone", "");
        serial = loginPreferences.getString("serial", "");
        workName = loginPreferences.getString("workname", "");







        // Read the sale details passed in the intent extras
        final Intent myIntent = getIntent();


        // Every sale field arrives as a String extra; count and unitPrice stay text here and are
        // parsed only when printing.
        date = myIntent.getExtras().getString("date");
        custMobile = myIntent.getExtras().getString("custMobile");

        // The productName extra is kept as cardType and printed as the item name.
        cardType = myIntent.getExtras().getString("productName");
        serialBeg = myIntent.getExtras().getString("serialBeg");
        serialEnd = myIntent.getExtras().getString("serialEnd");
        count = myIntent.getExtras().getString("count");
        totalPrice = myIntent.getExtras().getString("total");

        amountCash = myIntent.getExtras().getString("amountCash");
        amountAccount = myIntent.getExtras().getString("amountAccount");
        amountDebit = myIntent.getExtras().getString("amountDebit");

        unitPrice= myIntent.getExtras().getString("unitPrice");


        // Set up the window layout
        setContentView(R.layout.bluetooth_printer_activity);
        CONTEXT = getApplicationContext();
        alertDlgBuilder = new AlertDialog.Builder(this);

        // Get local Bluetooth adapter
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // Without an adapter the screen closes before InitUIControl, so the buttons are never
        // bound.
        if (mBluetoothAdapter == null) {
            Toast.makeText(this, "Bluetooth is not available", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        InitUIControl();
    }

    private void InitUIControl() {
        txtPrinterStatus = findViewById(R.id.txtPrinerStatus);
        mBtnConnetBluetoothDevice = findViewById(R.id.btn_connect_bluetooth_device);
        mBtnConnetBluetoothDevice.setOnClickListener(mBtnConnetBluetoothDeviceOnClickListener);
        mBtnPrint = findViewById(R.id.btn_print);
        mBtnPrint.setOnClickListener(mBtnPrintOnClickListener);
        mImgPosPrinter = findViewById(R.id.printer_imgPOSPrinter);
    }

    /**
     * Prints over whatever connection the driver holds at the moment; printBillFromHistory returns
     * false and writes nothing when IsNoConnection reports no link.
     */
    View.OnClickListener mBtnPrintOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            PrintReceipt.printBillFromHistory(BluetoothPrinterHistoryActivity.this,cardType, totalPrice, date, count, serialBeg, serialEnd, custMobile,
                    amountCash,amountAccount, amountDebit, phoneNumber, workerName, unitPrice);


        }
    };

    /**
     * Three paths: Bluetooth off opens the system enable prompt; no connection opens
     * DeviceListActivity to pick a printer; an existing connection first asks for confirmation
     * before the picker opens.
     */
    View.OnClickListener mBtnConnetBluetoothDeviceOnClickListener = new View.OnClickListener() {
        Intent serverIntent = null;

        @Override
        public void onClick(View v) {

            if (mBluetoothAdapter.isEnabled() == false) {
                Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
            } else {
                if (BLUETOOTH_PRINTER.IsNoConnection()) {
                    serverIntent = new Intent(BluetoothPrinterHistoryActivity.this, DeviceListActivity.class);
                    startActivityForResult(serverIntent, REQUEST_CONNECT_DEVICE);
                } else {
                    alertDlgBuilder.setTitle(getResources().getString(R.string.alert_title));
                    alertDlgBuilder.setMessage(getResources().getString(R.string.alert_message));

                    // The negative button does nothing, so the existing connection is kept.
                    alertDlgBuilder.setNegativeButton(
                            getResources().getString(R.string.alert_btn_negative),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                    alertDlgBuilder.setPositiveButton(
                            getResources().getString(R.string.alert_btn_positive),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    // The current connection is stopped before the picker opens;
                                    // onActivityResult then calls start and connect for the newly
                                    // chosen device.
                                    BluetoothPrinterHistoryActivity.BLUETOOTH_PRINTER.stop();
                                    serverIntent = new Intent(BluetoothPrinterHistoryActivity.this, DeviceListActivity.class);
                                    startActivityForResult(serverIntent, REQUEST_CONNECT_DEVICE);
                                }
                            });
                    alertDlgBuilder.show();
                }
            }
        }
    };

    /**
     * Runs on every return to the screen, so the handler is rebound and the printer icon and
     * status are refreshed each time; when Bluetooth is off, the enable prompt's result in
     * onActivityResult creates the driver instead.
     */
    @Override
    public void onStart() {
        super.onStart();
        Log.e(TAG, "++ ON START ++");

        if (!mBluetoothAdapter.isEnabled()) {
            Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
        } else {
            if (BLUETOOTH_PRINTER == null) {
                initializeBluetoothDevice();
            } else {
                // The driver outlives each screen, so its handler is bound to this one.
                BLUETOOTH_PRINTER.setHandler(new BluetoothHandler(this));
                if (BLUETOOTH_PRINTER.IsNoConnection()) {
                    mImgPosPrinter.setImageResource(R.drawable.offline_printer);
                } else {
                    txtPrinterStatus.setText(R.string.title_connected_to);
                    txtPrinterStatus.append(device.getName());
                    mImgPosPrinter.setImageResource(R.drawable.online_printer);
                }
            }
        }
    }

    /**
     * Creates the driver through HsBluetoothPrintDriver.getInstance and attaches a handler for
     * this activity; no connection is made here, which waits for a device pick in
     * onActivityResult.
     */
    private void initializeBluetoothDevice() {

        Log.d(TAG, "setupChat()");

        BLUETOOTH_PRINTER = HsBluetoothPrintDriver.getInstance();
        BLUETOOTH_PRINTER.setHandler(new BluetoothHandler(this));

    }



    /**
     * Static, holding the activity only weakly, so a queued message does not keep a destroyed
     * screen alive; messages that arrive after the activity has been collected are dropped.
     */
    static class BluetoothHandler extends Handler {
        private final WeakReference<BluetoothPrinterHistoryActivity> myWeakReference;

        BluetoothHandler(BluetoothPrinterHistoryActivity activity) {
            myWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // The activity is used only as a liveness check; the updates below go to the static
            // views and CONTEXT.
            BluetoothPrinterHistoryActivity mActivity = myWeakReference.get();
            if (mActivity != null) {
                super.handleMessage(msg);
                Bundle b = msg.getData();
                // The message kind comes from the flag key of the bundle and, for state changes,
                // from the state key; values outside the listed cases leave the views unchanged.
                switch (b.getInt("flag")) {
                    // connection state changed
                    case 32:
                        int state = b.getInt("state");

                        Log.i(TAG, "MESSAGE_STATE_CHANGE: " + state);

                        switch (state) {
                            // connected
                            case 17:
                                txtPrinterStatus.setText(R.string.title_connected_to);
                                txtPrinterStatus.append(device.getName());
                                // The connected state sets this shared flag; not connected and a
                                // failed connection clear it.
                                StaticValue.isPrinterConnected = true;
                                Toast.makeText(CONTEXT, "Амжилттай холбогдлоо", Toast.LENGTH_SHORT).show();
                                mImgPosPrinter.setImageResource(R.drawable.online_printer);
                                break;

                            // connecting
                            case 34:
                                txtPrinterStatus.setText(R.string.title_connecting);
                                break;

                            // not connected
                            case 16:
                                StaticValue.isPrinterConnected = false;
                                txtPrinterStatus.setText(R.string.no_printer_connected);
                                break;
                        }
                        break;

                    // connection failed
                    case 33: {
                        StaticValue.isPrinterConnected = false;
                        Toast.makeText(CONTEXT, "Холбогдоход алдаа гарлаа", Toast.LENGTH_SHORT).show();
                        mImgPosPrinter.setImageResource(R.drawable.offline_printer);
                        break;
                    }
                    // connecting
                    case 34:
                        txtPrinterStatus.setText(R.string.title_connecting);
                        break;
                }
            }
        }
    }

    /**
     * A device pick reads the chosen address from DeviceListActivity.EXTRA_DEVICE_ADDRESS and
     * resolves it with getRemoteDevice; enabling Bluetooth creates the driver, and refusing closes
     * the screen. A cancelled pick does nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult " + resultCode);

        switch (requestCode) {
            case REQUEST_CONNECT_DEVICE:
                if (resultCode == Activity.RESULT_OK) {

                    String address = data.getExtras().getString(DeviceListActivity.EXTRA_DEVICE_ADDRESS);

                    device = mBluetoothAdapter.getRemoteDevice(address);
                    // start is called before connect on every pick; the outcome arrives later as a
                    // message to BluetoothHandler.
                    BLUETOOTH_PRINTER.start();
                    BLUETOOTH_PRINTER.connect(device);
                }
                break;
            case REQUEST_ENABLE_BT:
                if (resultCode == Activity.RESULT_OK) {
                    initializeBluetoothDevice();
                } else {
                    Log.d(TAG, "BT not enabled");
                    Toast.makeText(this, R.string.bt_not_enabled_leaving, Toast.LENGTH_SHORT).show();
                    finish();
                }
        }
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

        // A driver with no connection is stopped when the screen is destroyed; a connected driver
        // is left as is in the static field.
        if(BLUETOOTH_PRINTER != null && BLUETOOTH_PRINTER.IsNoConnection())
            BLUETOOTH_PRINTER.stop();
    }

}
