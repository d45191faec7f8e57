package com.mocoo.hang.rtprinter.driver;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * Stand-in for the receipt printer vendor's Bluetooth driver, which no registry serves: a device
 * driver, not rebuilt. It has the members the app calls. connect() reports through the handler the
 * way the app reads it ("flag" 32 with "state" 34, then 17; "flag" 33 when the device is not a
 * paired one), and everything written while connected is kept, so a run can read the receipt.
 */
public class HsBluetoothPrintDriver {
    private static HsBluetoothPrintDriver instance;
    private Handler handler;
    private boolean connected;
    private final StringBuilder printed = new StringBuilder();

    public static synchronized HsBluetoothPrintDriver getInstance() {
        if (instance == null) {
            instance = new HsBluetoothPrintDriver();
        }
        return instance;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public boolean IsNoConnection() {
        return !connected;
    }

    public void start() {
        connected = false;
    }

    public void connect(BluetoothDevice device) {
        report(32, 34);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        connected = device != null && adapter != null && adapter.getBondedDevices().contains(device);
        if (connected) {
            report(32, 17);
        } else {
            report(33, 0);
        }
    }

    public void stop() {
        connected = false;
    }

    public void Begin() {
        printed.setLength(0);
    }

    public void LF() {
        BT_Write("\n");
    }

    public void BT_Write(String text) {
        if (connected) {
            printed.append(text);
        }
    }

    public void SetAlignMode(byte mode) {
    }

    /** What was written since the last Begin(): the receipt as the printer would print it. */
    public String getPrinted() {
        return printed.toString();
    }

    private void report(int flag, int state) {
        if (handler == null) {
            return;
        }
        Message message = handler.obtainMessage();
        Bundle data = new Bundle();
        data.putInt("flag", flag);
        data.putInt("state", state);
        message.setData(data);
        handler.sendMessage(message);
    }
}
