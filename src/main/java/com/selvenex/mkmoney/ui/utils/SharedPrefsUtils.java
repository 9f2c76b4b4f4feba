/*
 * Typed wrappers that read and write the private "config" preferences file, the same file whose
 * "cid" key CidUtils keeps. Writes use apply, so they return before the data reaches disk. Reads
 * return the supplied default when the key is absent.
 */
package com.selvenex.mkmoney.ui.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefsUtils {

	/**
	 * Mode 0 in the calls below is Context.MODE_PRIVATE.
	 */
	private static final String prefName = "config";

	public static void saveInt(Context context, String key, int value) {
		SharedPreferences.Editor sp = context.getSharedPreferences(prefName, 0).edit();
		sp.putInt(key, value);
		sp.apply();
	}

	public static void saveLong(Context context, String key, long value) {
		SharedPreferences.Editor sp = context.getSharedPreferences(prefName, 0).edit();
		sp.putLong(key, value);
		sp.apply();
	}

	public static void saveBoolean(Context context, String key, boolean value) {
		SharedPreferences.Editor sp = context.getSharedPreferences(prefName, 0).edit();
		sp.putBoolean(key, value);
		sp.apply();
	}

	public static void saveString(Context context, String key, String value) {
		SharedPreferences.Editor sp = context.getSharedPreferences(prefName, 0).edit();
		sp.putString(key, value);
		sp.apply();
	}

	public static int getInt(Context context, String key, int defValue) {
		SharedPreferences sp = context.getSharedPreferences(prefName, 0);
		return sp.getInt(key, defValue);
	}

	public static long getLong(Context context, String key, long defValue) {
		SharedPreferences sp = context.getSharedPreferences(prefName, 0);
		return sp.getLong(key, defValue);
	}

	public static boolean getBoolean(Context context, String key, boolean defValue) {
		SharedPreferences sp = context.getSharedPreferences(prefName, 0);
		return sp.getBoolean(key, defValue);
	}

	public static String getString(Context context, String key, String defValue) {
		SharedPreferences sp = context.getSharedPreferences(prefName, 0);
		return sp.getString(key, defValue);
	}

	/**
	 * Holds one timestamp whose default is 0 until setLastTime stores a value.
	 */
	public static final String lastTimeKey = "lasttime";

	public static long getLastTime(Context context) {
		return getLong(context, lastTimeKey, 0);
	}

	public static void setLastTime(Context context, long time) {
		saveLong(context, lastTimeKey, time);
	}
}
