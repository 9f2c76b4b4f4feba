/*
 * Shortcuts that read resources through the application-wide CustomApplication.appContext, post
 * work to the main thread through CustomApplication.mainHandler, detach a view from its parent,
 * and reduce the locale language to "zh" or "en". Both statics must be set before these helpers
 * are called.
 */
package com.selvenex.mkmoney.ui.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.selvenex.mkmoney.CustomApplication;

import java.util.Locale;

public class ResUtils {

	public static void runOnUiThread(Runnable r) {
		// post always queues the Runnable, even when the caller is already on the main thread.
		CustomApplication.mainHandler.post(r);
	}

	public static void removeFromParent(View view) {
		if (view != null) {
			// Only a ViewGroup parent can remove the view. Any other parent leaves it attached.
			ViewParent parent = view.getParent();
			if (parent != null) {
				if (parent instanceof ViewGroup) {
					ViewGroup viewGroup = (ViewGroup) parent;
					viewGroup.removeView(view);
				}
			}
		}
	}

	public static Drawable getDrawable(int id) {
		return CustomApplication.appContext.getResources().getDrawable(id);
	}

	public static String getString(int id) {
		return CustomApplication.appContext.getResources().getString(id);
	}

	public static String[] getStringArray(int id) {
		return CustomApplication.appContext.getResources().getStringArray(id);
	}

	public static int getColor(int id) {
		return CustomApplication.appContext.getResources().getColor(id);
	}

	public static int getDimensionPixelSize(int id) {
		return CustomApplication.appContext.getResources().getDimensionPixelSize(id);
	}

	public static String getLanguage(Context context) {
		Locale locale = context.getResources().getConfiguration().locale;
		String language = locale.getLanguage();
		// Any language ending in "zh" maps to "zh", and every other language becomes "en".
		if (language.endsWith("zh"))
			language = "zh";
		else
			language = "en";
		return language;
	}

}
