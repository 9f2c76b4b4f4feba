/*
 * Shows a CustomToast on the application context, taking either a string or a text resource id.
 */
package com.selvenex.mkmoney.ui.utils;

import android.widget.Toast;

import com.selvenex.mkmoney.CustomApplication;

public class ToastUtils {
	private static Toast toast;

	public static void showToast(String str) {
		CustomToast.makeText(CustomApplication.appContext, str, 2).show();
	}

	public static void showToastRes(int resId) {
		CharSequence text = CustomApplication.appContext.getResources().getText(resId);
		CustomToast.makeText(CustomApplication.appContext, text, 2).show();
	}

}
