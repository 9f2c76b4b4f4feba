/*
 * Answers connectivity questions from the platform's active network info, fetched fresh on each
 * call. A missing or unconnected network counts as no network in both public methods, and
 * NetworkUtil reuses the package-private lookup.
 */
package com.selvenex.mkmoney.ui.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    /**
     * 网络类型："wifi"，移动网络的子类型名（如 "LTE"），无网络为 "none"
     */
    public static String getNetworkType(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        if (info == null || !info.isConnected()) {
            return "none";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        // Returned as the platform reports it, so the text varies by device and radio rather than
        // coming from a fixed set.
        return info.getSubtypeName();
    }

    static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null ConnectivityManager yields null, which every caller here treats the same as no
        // connection.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

}
