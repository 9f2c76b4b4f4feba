/*
 * Stores boolean flags in the shared preferences instance that CustomApplication.prefs holds when
 * this class is first loaded.
 */
package com.selvenex.mkmoney.ui.utils;

import android.content.SharedPreferences;

import com.selvenex.mkmoney.CustomApplication;

public class PrefsUtils {

    private static SharedPreferences prefs = CustomApplication.prefs;

    public static void putBoolean(String key, boolean t) {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean(key, t);
        // commit writes synchronously on the calling thread, unlike apply.
        edit.commit();
    }

    public static boolean getBoolean(String key) {
        // Keys that were never stored read as false.
        return prefs.getBoolean(key, false);
    }

}
