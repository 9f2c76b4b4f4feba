/*
 * Holds one process-wide TUserInfo and one UserAccount, each created at most once through
 * double-checked locking on the class. Both fields are volatile, so a thread that sees a non-null
 * reference also sees the fully built object. The user info is assembled from preferences and
 * DeviceInfo lookups using the first caller's context.
 */
package com.selvenex.mkmoney.common.userinfo;

import android.content.Context;
import android.os.Build;

import com.selvenex.mkmoney.CustomApplication;
import com.selvenex.mkmoney.ui.bean.commonbean.TUserInfo;
import com.selvenex.mkmoney.ui.utils.CidUtils;
import com.selvenex.mkmoney.ui.utils.NetworkUtils;
import com.selvenex.mkmoney.ui.utils.PhoneUtils;

/**
 * 封装userInfo，负责用户信息的提供
 */
public class UserInfoProvider {

	private static volatile TUserInfo userInfo;//个人信息
	private static volatile UserAccount userAccount;//用户账户信息

	/**
	 * Only the first successful call uses its context; every later call returns the same object
	 * and ignores the argument.
	 */
	public static TUserInfo getUserInfo(Context context) {
		if (userInfo == null) {
			synchronized (UserInfoProvider.class) {
				if (userInfo == null) {
					userInfo = buildUserInfo(context);
				}
			}
		}
		return userInfo;
	}

	public static UserAccount getUserAccount() {
		if (userAccount == null) {
			synchronized (UserInfoProvider.class) {
				if (userAccount == null) {
					userAccount = new UserAccount();
				}
			}
		}
		return userAccount;
	}

	private static TUserInfo buildUserInfo(Context context) {

		// Built in a local that shadows the static field, so the object is published only after
		// every setter below has run.
		TUserInfo userInfo = new TUserInfo();

		// user id
		userInfo.setUid(CustomApplication.prefs.getString("uid", null));
		// Runs before the "cid" preference is read, so whatever it stores there is picked up; the
		// uid above is null if no value was saved.
		CidUtils.checkOrCreateCid(context);
		userInfo.setCid(CustomApplication.prefs.getString("cid", null));
		// imei
		userInfo.setIm(PhoneUtils.getImei(context));
		// imsi
		userInfo.setIs(PhoneUtils.getImsi(context));
		// sim country
		userInfo.setCt(DeviceInfo.getSimCountry(context));
		// Fixed literal rather than a value read from the device.
		userInfo.setCp("013");
		// model
		userInfo.setMd(DeviceInfo.getDeviceModel());
		// network type
		userInfo.setNt(NetworkUtils.getNetworkType(context));
		// version
		userInfo.setVs("666_233_10004");
		// mac address
		userInfo.setMc(DeviceInfo.getMacAddress(context));
		// language country
		userInfo.setYy(DeviceInfo.getLanguageCountry(context));
		// mobile language country
		userInfo.setMyy(DeviceInfo.getLanguageCountry(context));
		// package name
		userInfo.setPn(context.getPackageName());
		// os release
		userInfo.setOn(Build.VERSION.RELEASE);
		// sdk version
		userInfo.setOv(String.valueOf(Build.VERSION.SDK_INT));
		// screen width
		userInfo.setDw(DeviceInfo.getScreenWidth(context));
		// screen height
		userInfo.setDh(DeviceInfo.getScreenHeight(context));

		// Set to an empty string rather than left null.
		userInfo.setIn("");

		return userInfo;

	}

}
