/*
 * Reports the current connection kind and whether a usable connection exists, using
 * ConnectivityManager on the SDK activity captured when the class loads.
 */
package com.velsania.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.velsania.InnerSdk;

public final class NetworkUtils {
    /**
     * The context is captured once at class load; getNetworkType tolerates a null context, but
     * isNetworkAvailable does not check for it.
     */
    static Context context = InnerSdk.getInnerSdk().activity;
    /**
     * These match the values of ConnectivityManager.TYPE_MOBILE and TYPE_WIFI.
     */
    private static final int MOBILE_NETWORK_TYPE = 0;
    private static final int WIFI_NETWORK_TYPE = 1;

    /**
     * Returns the mobile network's extra info in lower case, so "ABC" becomes "abc" and a missing
     * value becomes "". Wi-Fi gives "wifi", and any other type, or no network or context, gives
     * "".
     */
    public static String getNetworkType() {
        String cmwap = "";
        if (context != null) {
            ConnectivityManager conn = getConnectivityManager();
            if (conn != null) {
                NetworkInfo networkInfo = conn.getActiveNetworkInfo();
                if (networkInfo != null) {
                    if (networkInfo.getType() == MOBILE_NETWORK_TYPE) {
                        String extraInfo = networkInfo.getExtraInfo() == null ? "" : networkInfo.getExtraInfo().toLowerCase();
                      cmwap = extraInfo;
                    } else if (networkInfo.getType() == WIFI_NETWORK_TYPE) {
                      cmwap = "wifi";
                    }
                }
            }
        }
        return cmwap;
    }

    /**
     * True only when the active network is connected, available and not roaming, so a roaming
     * connection counts as unavailable.
     */
    public static boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = getConnectivityManager();
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        if ((activeNetInfo != null) && activeNetInfo.isConnected() && activeNetInfo.isAvailable()) {
            if (!activeNetInfo.isRoaming())
            return true;
        }
        return false;
    }
    private static ConnectivityManager getConnectivityManager() {
        return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }
}
