/*
 * Static helper that reports whether the device's active network exists, is available and is
 * connected.
 */
package com.lorlezo.bolorhuu.bdealler;

import android.content.Context;
import android.net.ConnectivityManager;

public class CheckInternet {
    public static boolean isNetworkAvailable(Context c) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the null check short-circuits to false.
        return connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isAvailable() && connectivityManager.getActiveNetworkInfo().isConnected();
    }
}
