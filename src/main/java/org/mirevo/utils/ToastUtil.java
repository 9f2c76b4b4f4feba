package org.mirevo.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import org.springframework.util.Assert;

/**
 * 显示Toast的工具类
 * 
 */
public class ToastUtil {
	private static Toast toast;

	/**
	 * 短信息提示
	 * @param context 上下文
	 * @param text 显示的信息
	 */
	public static void showShort(final Context context, final String text) {
		Assert.notNull(context, "Context cant be NULL!");
		showOnMainThread(context, text, Toast.LENGTH_SHORT);
	}

	/**
	 * 长信息提示
	 * @param context 上下文
	 * @param text 显示的信息
	 */
	public static void showLong(final Context context, final String text) {
		Assert.notNull(context, "Context cant be NULL!");
		showOnMainThread(context, text, Toast.LENGTH_LONG);
	}

	/**
	 * 短信息提示
	 * @param context 上下文
	 * @param resId 资源文件ID
	 */
	public static void showShortRes(final Context context, final int resId) {
		showShort(context, context.getString(resId));
	}

	/**
	 * 长信息提示
	 * @param context 上下文
	 * @param resId 资源文件ID
	 */
	public static void showLongRes(final Context context, final int resId) {
		showLong(context, context.getString(resId));
	}

	private static void showOnMainThread(final Context context, final String text, final int duration) {
		if (Looper.myLooper() != Looper.getMainLooper()) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					showNow(context, text, duration);
				}
			});
		} else {
			showNow(context, text, duration);
		}
	}

	// must process on UI Thread
	private static void showNow(final Context context, final String text, final int duration) {
		if (toast == null) {
			toast = Toast.makeText(context.getApplicationContext(), null, Toast.LENGTH_SHORT);
		}
		toast.setDuration(duration);
		toast.setText(text);
		toast.show();
	}
}
