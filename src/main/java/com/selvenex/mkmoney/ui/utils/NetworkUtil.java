/*
 * Reduces the active network to a numeric code, using the connection lookup from NetworkUtils.
 */
package com.selvenex.mkmoney.ui.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {

    /**
     * 0 无网络，4 wifi，1 移动网络
     */
    public static int getNetworkType(Context context) {
        NetworkInfo info = NetworkUtils.getActiveNetworkInfo(context);
        if (info == null || !info.isConnected()) {
            return 0;
        }
        // Any connected type other than Wi-Fi, for example Ethernet, is also reported as 1.
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return 4;
        }
        return 1;
    }

    /**
     * 0 无网络，非 0 有网络（值同 getNetworkType）
     */
    public static int getNetworkState(Context context) {
        // Does the same lookup again, so the two methods always agree.
        return getNetworkType(context);
    }

}
