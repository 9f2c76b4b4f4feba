/*
 * Finds the package of the app currently in the foreground. Below Lollipop it reads the top
 * running task, then the first recent task; from Lollipop on it scans the last hour of usage
 * events. Two helpers report whether the usage-access settings screen exists and whether usage
 * stats return any data, which they do not when usage access has not been granted.
 */
package com.selvenex.mkmoney.ui.utils;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.List;

public class RunningAppUtil {
	/**
	 * Returns null when no source yields a package name.
	 */
	public static String getForegroundPackage(Context context) {
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		String pkg = null;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			List<ActivityManager.RunningTaskInfo> runningTasks = activityManager
					.getRunningTasks(1);
			if (runningTasks != null && runningTasks.size() > 0) {
				pkg = runningTasks.get(0).topActivity.getPackageName();
				if (!TextUtils.isEmpty(pkg)) {
					LogUtils.logDebugTag("RunningAppUtil",
							"RunningUtils getRunningTasks pkg=" + pkg);
					return pkg;
				}
			}
			try {
				List<ActivityManager.RecentTaskInfo> recentTasks = activityManager
						.getRecentTasks(50, 1);
				if (recentTasks != null && recentTasks.size() > 0) {
					ActivityManager.RecentTaskInfo rinfo = recentTasks.get(0);
					ComponentName cn = rinfo.baseIntent.getComponent();
					// A task without a component gives "", which the empty check below rejects.
					pkg = cn != null ? cn.getPackageName() : "";
					if (!TextUtils.isEmpty(pkg)) {
						LogUtils.logDebugTag("RunningAppUtil",
								"RunningUtils getRecentTasks pkg=" + pkg);
						return pkg;
					}
				}
			} catch (Exception e) {
				LogUtils.logThrowableTag("RunningAppUtil", e);
			}
			// Resets any empty result to null so callers only need a null check.
			pkg = null;
		} else {
			pkg = queryRecentPackage(context);
		}
		return pkg;
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP_MR1)
	private static String queryRecentPackage(final Context context) {
		try {
			UsageStatsManager m = (UsageStatsManager) context
					.getSystemService("usagestats");
			if (m != null) {
				long time = System.currentTimeMillis();
				// Usage events of the last hour; the last app moved to foreground wins
				UsageEvents uEvents = m.queryEvents(time - 3600 * 1000, time);
				// One Event object is reused, filled in place by each `getNextEvent` call.
				UsageEvents.Event event = new UsageEvents.Event();
				String pkg = null;
				while (uEvents.hasNextEvent()) {
					uEvents.getNextEvent(event);
					if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
						// Events come in time order, so the last match is the latest foreground
						// app; with none in the hour, null is returned.
						pkg = event.getPackageName();
					}
				}
				return pkg;
			}
		} catch (Exception e) {
			LogUtils.logThrowableTag("RunningAppUtil", e);
		}
		return null;
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public static boolean hasUsageAccessSettings(Context context) {
		PackageManager packageManager = context.getPackageManager();
		Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
		List<ResolveInfo> list = packageManager.queryIntentActivities(intent,
				PackageManager.MATCH_DEFAULT_ONLY);
		// True when at least one activity can handle the usage-access settings intent.
		if (list.size() > 0) {
			return true;
		} else {
			return false;
		}
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP_MR1)
	public static boolean hasUsageStats(Context context) {
		long time = System.currentTimeMillis();
		List<UsageStats> queryUsageStats = ((UsageStatsManager) context
				.getSystemService("usagestats")).queryUsageStats(
				UsageStatsManager.INTERVAL_BEST, 0, time);
		return queryUsageStats != null && !queryUsageStats.isEmpty();
	}
}
