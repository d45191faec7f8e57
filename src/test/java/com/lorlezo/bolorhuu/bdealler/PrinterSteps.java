/*
 * Pairs a fake Bluetooth printer with Robolectric's adapter, then drives a printer screen through
 * the device list to a connection and a print, returning the text the driver recorded. pairPrinter
 * must run before the screen is built and before connectAndPrint. The driver singleton and the
 * screen's static BLUETOOTH_PRINTER both live across tests, so both are reset there.
 */
package com.lorlezo.bolorhuu.bdealler;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.lorlezo.bolorhuu.bdealler.print.printproject.BluetoothPrinterHistoryActivity;
import com.mocoo.hang.rtprinter.driver.HsBluetoothPrintDriver;
import com.lorlezo.bolorhuu.bdealler.print.printproject.DeviceListActivity;

import org.junit.Assert;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.Collections;

/** Connecting a printer screen to a paired printer and printing, as the user does. */
final class PrinterSteps {

    /** Pairs a printer with the radio; the printer screen is to be built after this. */
    static void pairPrinter() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice printer = adapter.getRemoteDevice("00:11:22:33:AA:BB");
        shadowOf(printer).setName("RPP300");
        // The bonded set is what the device list offers, so this printer becomes its row 0.
        shadowOf(adapter).setBondedDevices(Collections.singleton(printer));
        // The driver outlives the screens, as on a phone: start each run from a printer not connected.
        HsBluetoothPrintDriver.getInstance().stop();
        BluetoothPrinterHistoryActivity.BLUETOOTH_PRINTER = null;
    }

    /** Connect, pick the paired printer in the device list, then print; returns what the driver printed. */
    static String connectAndPrint(BluetoothPrinterHistoryActivity screen) {
        screen.findViewById(R.id.btn_connect_bluetooth_device).performClick();
        // The connect button starts DeviceListActivity for a result. Robolectric does not run it,
        // so it is built from the captured intent and its result is forwarded to the screen by
        // hand.
        ShadowActivity.IntentForResult pickDevice = shadowOf(screen).getNextStartedActivityForResult();
        DeviceListActivity list = Robolectric.buildActivity(DeviceListActivity.class, pickDevice.intent).setup().get();
        ListView devices = list.findViewById(R.id.paired_devices);
        // Clicking row 0 of the paired devices picks the printer and sets the list's result.
        devices.performItemClick(null, 0, 0);
        Intent result = shadowOf(list).getResultIntent();
        shadowOf(screen).receiveResult(pickDevice.intent, shadowOf(list).getResultCode(), result);
        // Idling lets the connection report its status to the screen before the label is checked.
        shadowOf(Looper.getMainLooper()).idle();
        Assert.assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        Assert.assertEquals("Холбогдсон: RPP300", ((TextView) screen.findViewById(R.id.txtPrinerStatus)).getText().toString());
        screen.findViewById(R.id.btn_print).performClick();
        // BLUETOOTH_PRINTER is set by connecting, so reading it after the print gives what was
        // sent to the printer.
        return BluetoothPrinterHistoryActivity.BLUETOOTH_PRINTER.getPrinted();
    }

    private PrinterSteps() {
    }
}
