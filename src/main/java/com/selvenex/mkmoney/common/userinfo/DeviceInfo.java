/*
 * Collects device, SIM, network, locale and display details from Android system services and
 * returns them as strings or ints. The telephony and identifier values sit in static fields that
 * start as empty strings and are filled on first request, so later calls return the cached value
 * until a package-level setter replaces it. Latitude and longitude are never looked up here and
 * stay empty until set from inside the package.
 */
package com.selvenex.mkmoney.common.userinfo;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.selvenex.mkmoney.ui.utils.LogUtils;
import com.selvenex.mkmoney.ui.utils.PhoneUtils;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class DeviceInfo {

	private static final String TYPE_GSM = "gsm";
	private static final String TYPE_CDMA = "cdma";
	private static final String TYPE_WCDMA = "wcdma";

	/**
	 * The getters test these with TextUtils.isEmpty, which also treats null as empty, so a lookup
	 * that yields null or "" is cached as such and retried on the next call.
	 */
	private static String imsi = "";
	private static String imei = "";
	private static String latitude = "";
	private static String longitude = "";
	private static String simCountry = "";
	private static String simOperator = "";
	private static String networkCountry = "";
	private static String networkOperator = "";

	public static String getImsi(Context context) {
		if (TextUtils.isEmpty(imsi)) {
			imsi = PhoneUtils.getImsi(context);
		}
		return imsi;
	}

	/**
	 * Package-private, so only code in this package can seed or overwrite the cache; setting "" or
	 * null makes the next getImsi call query again.
	 */
	static void setImsi(String imsi) {
		DeviceInfo.imsi = imsi;
	}

	public static String getImei(Context context) {
		if (TextUtils.isEmpty(imei)) {
			imei = PhoneUtils.getImei(context);
		}
		return imei;
	}

	static void setImei(String imei) {
		DeviceInfo.imei = imei;
	}

	/**
	 * Returns "" until setLatitude has been called; nothing in this class fills it.
	 */
	public static String getLatitude() {
		return latitude;
	}

	static void setLatitude(String lat) {
		latitude = lat;
	}

	public static String getLongitude() {
		return longitude;
	}

	static void setLongitude(String lon) {
		longitude = lon;
	}

	public static String getSimCountry(Context context) {
		if (TextUtils.isEmpty(simCountry)) {
			simCountry = querySimCountry(context);
		}
		return simCountry;
	}

	static void setSimCountry(String country) {
		simCountry = country;
	}

	public static String getSimOperator(Context context) {
		if (TextUtils.isEmpty(simOperator)) {
			simOperator = querySimOperator(context);
		}
		return simOperator;
	}

	static void setSimOperator(String mcnc) {
		simOperator = mcnc;
	}

	public static String getNetworkCountry(Context context) {
		if (TextUtils.isEmpty(networkCountry)) {
			networkCountry = queryNetworkCountry(context);
		}
		return networkCountry;
	}

	static void setNetworkCountry(String networkcountry) {
		networkCountry = networkcountry;
	}

	public static String getNetworkOperator(Context context) {
		if (TextUtils.isEmpty(networkOperator)) {
			networkOperator = queryNetworkOperator(context);
		}
		return networkOperator;
	}

	static void setNetworkOperator(String networkmcnc) {
		networkOperator = networkmcnc;
	}

	/**
	 * Ignores the context and reads the JVM default locale, e.g. "en-US"; a locale with no country
	 * gives a trailing dash, as in "en-".
	 */
	public static String getLanguageCountry(Context context) {
		Locale locale = Locale.getDefault();
		return locale.getLanguage() + "-" + locale.getCountry();
	}

	/**
	 * The resources' display metrics follow the current configuration, so width and height can
	 * swap when the device rotates.
	 */
	public static int getScreenWidth(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return metrics.widthPixels;
	}

	public static int getScreenHeight(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return metrics.heightPixels;
	}

	/**
	 * Joins the three build fields with double underscores, e.g. manufacturer "Acme", brand
	 * "Acme", model "X1" gives "Acme__Acme__X1".
	 */
	public static String getDeviceModel() {
		return Build.MANUFACTURER + "__" + Build.BRAND + "__" + Build.MODEL;
	}

	/**
	 * "wifi" is the literal value of Context.WIFI_SERVICE; unlike the query helpers below, no
	 * exception is caught here, so a failure reaches the caller.
	 */
	public static String getMacAddress(Context context) {
		WifiManager wifi = (WifiManager) context.getSystemService("wifi");
		WifiInfo info = wifi.getConnectionInfo();
		return info.getMacAddress();
	}

	// raw time zone offset in whole hours
	public static String getTimeZoneOffset() {
		Calendar calendar = Calendar.getInstance();
		TimeZone timeZone = calendar.getTimeZone();
		// getRawOffset ignores daylight saving, and integer division truncates toward zero, so
		// +5:30 (19800000 ms) gives "5" and -3:30 gives "-3".
		int hourOffset = timeZone.getRawOffset() / 3600000;
		String offsetText = String.valueOf(hourOffset);
		if (TextUtils.isEmpty(offsetText)) {
			offsetText = "";
		}
		return offsetText;
	}

	public static String getEmptyValue(Context context) {
		return "";
	}

	/**
	 * Upper-cases with Locale.US so the result does not depend on the default locale's case rules;
	 * any exception is logged and null is returned, which getSimCountry treats as empty and
	 * retries.
	 */
	private static String querySimCountry(Context context) {
		String result = null;
		try {
			TelephonyManager mTelephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			result = mTelephonyManager.getSimCountryIso();
			if (!TextUtils.isEmpty(result)) {
				result = result.toUpperCase(Locale.US);
			}
		} catch (Exception e) {
			LogUtils.logThrowable(e);
		}
		return result;
	}

	/**
	 * Returns the operator code unchanged; on an exception it logs and returns null, so
	 * getSimOperator tries again next time.
	 */
	private static String querySimOperator(Context context) {
		String result = null;
		try {
			TelephonyManager mTelephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			result = mTelephonyManager.getSimOperator();
		} catch (Exception e) {
			LogUtils.logThrowable(e);
		}
		return result;
	}

	/**
	 * Same pattern as querySimCountry, but for the network the device is registered on rather than
	 * the SIM.
	 */
	private static String queryNetworkCountry(Context context) {
		String result = null;
		try {
			TelephonyManager mTelephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			result = mTelephonyManager.getNetworkCountryIso();
			if (!TextUtils.isEmpty(result)) {
				result = result.toUpperCase(Locale.US);
			}
		} catch (Exception e) {
			LogUtils.logThrowable(e);
		}
		return result;
	}

	private static String queryNetworkOperator(Context context) {
		String result = null;
		try {
			TelephonyManager mTelephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			result = mTelephonyManager.getNetworkOperator();
		} catch (Exception e) {
			LogUtils.logThrowable(e);
		}
		return result;
	}

}
