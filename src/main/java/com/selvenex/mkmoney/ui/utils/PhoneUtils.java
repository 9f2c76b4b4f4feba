/*
 * Reads the device identifier and the SIM subscriber identifier from the telephony service. A null
 * result or any thrown exception becomes an empty string, so callers never receive null.
 */
package com.selvenex.mkmoney.ui.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

public class PhoneUtils {

    /**
     * 没有 READ_PHONE_STATE 权限或没有电话功能时返回 ""
     */
    public static String getImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            LogUtils.logDebugTag("PhoneUtils", "getImei: " + e);
            return "";
        }
    }

    public static String getImsi(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imsi = tm.getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (Exception e) {
            LogUtils.logDebugTag("PhoneUtils", "getImsi: " + e);
            return "";
        }
    }

}
