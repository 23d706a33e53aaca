/*
 * Asks ConnectivityManager for the active network and returns true only when one exists and is
 * connected. When there is no service or no active network it returns false.
 */
package com.norbenix.app.Ced_MageNative_Network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a network connection.
 */
public class MageNative_ConnectionDetector {

    private final Context context;

    public MageNative_ConnectionDetector(Context context) {
        this.context = context;
    }

    public boolean isConnectingToInternet() {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivity == null ? null : connectivity.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
