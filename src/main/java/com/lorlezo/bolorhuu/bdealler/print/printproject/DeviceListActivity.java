/*
 * Lists the Bluetooth devices that are already paired and hands the chosen one's address back
 * through the activity result. Leaving without a choice reports RESULT_CANCELED.
 */
package com.lorlezo.bolorhuu.bdealler.print.printproject;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.lorlezo.bolorhuu.bdealler.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the paired Bluetooth devices; tapping one returns its address under EXTRA_DEVICE_ADDRESS.
 */
public class DeviceListActivity extends AppCompatActivity {
    public static final String EXTRA_DEVICE_ADDRESS = "device_address";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_list);
        // Set before anything else, so backing out without tapping a device tells the caller
        // nothing was chosen.
        setResult(Activity.RESULT_CANCELED);

        // Two lists filled in the same order, so a tapped row's position also indexes its address;
        // addresses is final because the click listener captures it.
        final List<String> addresses = new ArrayList<>();
        List<String> names = new ArrayList<>();
        // Only bonded devices appear and no discovery is started, so a printer has to be paired
        // before it can be picked here.
        for (BluetoothDevice device : BluetoothAdapter.getDefaultAdapter().getBondedDevices()) {
            addresses.add(device.getAddress());
            // Each row shows the name above the address; a device without a name shows the text
            // "null", because string concatenation turns null into that word.
            names.add(device.getName() + "\n" + device.getAddress());
        }
        ListView list = findViewById(R.id.paired_devices);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setResult(Activity.RESULT_OK, new Intent().putExtra(EXTRA_DEVICE_ADDRESS, addresses.get(position)));
                // finish delivers the result to the activity that started this one for a result.
                finish();
            }
        });
    }
}
