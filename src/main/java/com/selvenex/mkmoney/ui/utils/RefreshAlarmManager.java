/*
 * Runs a periodic background refresh by way of a one-shot alarm that re-arms itself. A singleton
 * registers a receiver for a package-specific action; each time the receiver runs, it fetches an
 * update either at once ("spe" mode, which then falls back to "com") or only when four hours have
 * passed since the stored last time. A successful fetch stores the time, copies the task range
 * into `CustomApplication` statics, saves two feature flags in prefs and posts one notification
 * per push. Every pass then schedules the next alarm. The constructor schedules nothing, so the
 * cycle starts with the first `onReceive` call, for example through `refreshWithMode`.
 */
package com.selvenex.mkmoney.ui.utils;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.selvenex.mkmoney.CustomApplication;
import com.selvenex.mkmoney.R;
import com.selvenex.mkmoney.common.net.NetRequests;
import com.selvenex.mkmoney.ui.Splash;
import com.selvenex.mkmoney.ui.bean.rspbean.TRegularUpdateResp;

import org.mirevo.net.NetClient.ResponseListener;
import org.mirevo.net.resp.ResponseMarker;

import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class RefreshAlarmManager {
	/**
	 * Created once, with whichever context is passed first; later contexts are ignored.
	 */
	private static RefreshAlarmManager instance;
	/**
	 * Static so the static receiver can rebuild the same broadcast intent; set in the constructor.
	 */
	private static String refreshAction;
	private RefreshAlarmReceiver receiver;
	private Context context;
	/**
	 * 4 * 60 * 60 * 1000 = 14,400,000 ms, small enough to compute in int before widening to long.
	 */
	private static final long REFRESH_INTERVAL_MS = 4 * 60 * 60 * 1000;
	/**
	 * Ids start after 5000 because `incrementAndGet` is used, so the first push gets 5001.
	 */
	private static AtomicInteger notificationIds = new AtomicInteger(5000);
	/**
	 * Shared between the singleton and the static receiver; "spe" forces one immediate fetch, and
	 * any other value follows the interval rule.
	 */
	private static String mode = "com";

	/**
	 * The stored context is later needed to unregister the receiver and to reach `AlarmManager`.
	 */
	private RefreshAlarmManager(Context context) {
		this.context = context;
		refreshAction = context.getPackageName() + ".action.RefershAlarm";
		IntentFilter filter = new IntentFilter();
		filter.addAction(refreshAction);
		receiver = new RefreshAlarmReceiver();
		this.context.registerReceiver(receiver, filter);
	}

	/**
	 * Synchronized so two concurrent first calls cannot register two receivers.
	 */
	public static synchronized RefreshAlarmManager getInstance(Context context) {
		if (instance == null) {
			instance = new RefreshAlarmManager(context);
		}
		return instance;

	}

	/**
	 * Static nested class, so it reaches shared state only through the outer static fields.
	 */
	static class RefreshAlarmReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(final Context context, Intent intent) {
			LogUtils.logDebugTag("onReceive",
					"RefershAlarmReceiver" + "_" + "定时刷新");
			// Stays 0 if reading the stored time throws first, since the alarm below is still set
			// from this value.
			long now = 0;
			try {
				long lastTime = SharedPrefsUtils.getLastTime(context);
			    now = System.currentTimeMillis();

				if (mode.equals("spe")) {
					LogUtils.logDebugTag("spe", "spe");
					// Reset before the request finishes, so the next pass already follows the
					// interval rule.
					mode = "com";
					final long finalNow = now;
					NetRequests.requestRegularUpdate(
							CustomApplication.appContext, new ResponseListener() {
								@Override
								public void onSuccess(int requestCode,
										ResponseMarker response) {
									// The time is stored only on success, so a failed fetch is
									// retried on the next normal pass.
									SharedPrefsUtils.setLastTime(context,
											finalNow);
									TRegularUpdateResp resp = (TRegularUpdateResp) response;
									Map<String, Object> configs = resp
											.getConfigs();
									// Both config keys must hold Double values; a missing key
									// fails on unboxing and ends this callback.
									double minValue = (double) configs
											.get("minTaskRP");
									double maxValue = (double) configs
											.get("maxTaskRP");

									CustomApplication.minTaskRp = minValue;
									CustomApplication.maxTaskRp = maxValue;

									LogUtils.logDebugTag("spe", resp.toString());
									if (resp != null) {
										Map<Integer, Integer> moduleFeatures = resp
												.getModuleFeatures();
										Integer gradHb = moduleFeatures
												.get(100);
										Integer hero = moduleFeatures
												.get(101);
										LogUtils.logDebugTag(
												"定期联网_hero_spe", hero + "");
										LogUtils.logDebugTag("定期联网_gradHb_spe",
												gradHb + "");
										// Feature 100 is stored as redIsOpen and 101 as
										// heroIsOpen, each committed synchronously.
										CustomApplication.prefs.edit()
												.putInt("redIsOpen", gradHb)
												.commit();
										CustomApplication.prefs.edit()
												.putInt("heroIsOpen", hero)
												.commit();
										List<TRegularUpdateResp.PushMsg> pushes = resp.getPushes();
										for (TRegularUpdateResp.PushMsg tp : pushes) {
											String msg = tp.getMsg();
											// An empty text falls back to a fixed text chosen by
											// push type.
											if (TextUtils.isEmpty(msg)) {
												msg = getPushMessage(tp
														.getPushType());
											}
											// Used both as the notification id and as the
											// PendingIntent request code, so pushes 5001 and 5002
											// show separately and `FLAG_UPDATE_CURRENT` does not
											// overwrite one with the other.
											int index = notificationIds
													.incrementAndGet();
											Intent detailIntent = new Intent();
											detailIntent.setClass(context,
													Splash.class);
											detailIntent
													.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
															| Intent.FLAG_ACTIVITY_CLEAR_TASK);
											PendingIntent pendingIntent = PendingIntent
													.getActivity(context, index,
															detailIntent,
															PendingIntent.FLAG_UPDATE_CURRENT);
											Notification.Builder nb = new Notification.Builder(
													context)
													.setContentTitle(msg)
													.setAutoCancel(true)
													.setLargeIcon(
															BitmapFactory
																	.decodeResource(
																			context.getResources(),
																			R.mipmap.ic_launcher))
													.setSmallIcon(
															R.drawable.ic_notification)
													.setTicker(msg)
													.setContentIntent(
															pendingIntent);
											// On API 22 and above this replaces the small icon set
											// in the builder chain.
											if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
												nb.setSmallIcon(R.drawable.ic_21);
											}
											Notification notification = null;
											// `setPriority` and `build` exist from API 16; older
											// releases use `getNotification`.
											if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
												nb.setPriority(Notification.PRIORITY_MAX);
												notification = nb.build();
											} else {
												notification = nb
														.getNotification();
											}
											NotificationManager nm = (NotificationManager) context
													.getSystemService(Context.NOTIFICATION_SERVICE);
											nm.notify(index, notification);
										}
									}
								}

								@Override
								public void onError(int requestCode,
										VolleyError error) {
									LogUtils.logDebugTag("spe",
											"失败" + error.toString());
								}
							});
				} else {
					LogUtils.logDebugTag("com", "com");
					// The absolute difference covers a clock moved backwards; with the last fetch
					// at 10:00, a pass at 13:00 skips (3 h) and one at 14:00 fetches.
					if (Math.abs(now - lastTime) >= REFRESH_INTERVAL_MS) {// 上次刷新时间间隔大于设定的时间，则定时刷新
						LogUtils.logDebugTag("定期联网", "定期联网");
						final long finalNow = now;
						NetRequests.requestRegularUpdate(
								CustomApplication.appContext, new ResponseListener() {
									@Override
									public void onSuccess(int requestCode,
											final ResponseMarker response) {
										// Same success handling as the "spe" branch; a change to
										// one usually belongs in both.
										SharedPrefsUtils.setLastTime(context,
												finalNow);
										TRegularUpdateResp resp = (TRegularUpdateResp) response;
										Map<String, Object> configs = resp
												.getConfigs();
										double minValue = (double) configs
												.get("minTaskRP");
										double maxValue = (double) configs
												.get("maxTaskRP");

										CustomApplication.minTaskRp = minValue;
										CustomApplication.maxTaskRp = maxValue;

										LogUtils.logDebugTag("定期联网",
												resp.toString());
										if (resp != null) {
											Map<Integer, Integer> moduleFeatures = resp
													.getModuleFeatures();
											Integer gradHb = moduleFeatures
													.get(100);
											Integer hero = moduleFeatures
													.get(101);
											LogUtils.logDebugTag(
													"定期联网_hero_com", hero + "");
											LogUtils.logDebugTag(
													"定期联网_gradHb_com", gradHb
															+ "");
											CustomApplication.prefs.edit()
													.putInt("redIsOpen", gradHb)
													.commit();
											CustomApplication.prefs.edit()
													.putInt("heroIsOpen", hero)
													.commit();
											List<TRegularUpdateResp.PushMsg> pushes = resp
													.getPushes();
											for (TRegularUpdateResp.PushMsg tp : pushes) {
												String msg = tp.getMsg();
												if (TextUtils.isEmpty(msg)) {
													msg = getPushMessage(tp
															.getPushType());
												}
												int index = notificationIds
														.incrementAndGet();
												Intent detailIntent = new Intent();
												detailIntent.setClass(context,
														Splash.class);
												detailIntent
														.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
																| Intent.FLAG_ACTIVITY_CLEAR_TASK);
												PendingIntent pendingIntent = PendingIntent
														.getActivity(context,
																index,
																detailIntent,
																PendingIntent.FLAG_UPDATE_CURRENT);
												Notification.Builder nb = new Notification.Builder(
														context)
														.setContentTitle(msg)
														.setAutoCancel(true)
														.setLargeIcon(
																BitmapFactory
																		.decodeResource(
																				context.getResources(),
																				R.mipmap.ic_launcher))
														.setSmallIcon(
																R.drawable.ic_notification)
														.setTicker(msg)
														.setContentIntent(
																pendingIntent);
												if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
													nb.setSmallIcon(R.drawable.ic_21);
												}
												Notification notification = null;
												if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
													nb.setPriority(Notification.PRIORITY_MAX);
													notification = nb.build();
												} else {
													notification = nb
															.getNotification();
												}
												NotificationManager nm = (NotificationManager) context
														.getSystemService(Context.NOTIFICATION_SERVICE);
												nm.notify(index, notification);
											}
										}
									}

									@Override
									public void onError(int requestCode,
											VolleyError error) {
										LogUtils.logDebugTag("spe",
												"失败" + error.toString());
									}
								});
					}
				}
			} catch (Exception e) {
				// Only exceptions thrown synchronously land here; callback failures happen later,
				// outside this try.
				e.printStackTrace();
			}
			// Same action and request code 0 each time, so `FLAG_UPDATE_CURRENT` keeps a single
			// pending alarm that each pass replaces; `set` fires once, so the loop lives only
			// while each pass re-arms it.
			Intent periodCheckIntent = new Intent(refreshAction);
			PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
					0, periodCheckIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			AlarmManager alarmManager = (AlarmManager) context
					.getSystemService(Context.ALARM_SERVICE);
			alarmManager.set(AlarmManager.RTC_WAKEUP, (now + REFRESH_INTERVAL_MS),
					pendingIntent);
		}

	}

	/**
	 * Runs the receiver synchronously on the caller's thread; it does nothing after `cancelAlarm`
	 * has cleared the receiver.
	 */
	public void refreshWithMode(String mode) {
		RefreshAlarmManager.mode = mode;
		if (receiver != null) {
			receiver.onReceive(context, null);
		}
	}

	public void cancelAlarm() {
		if (receiver != null) {
			try {
				// Throws if the receiver is not registered; the exception is caught and only
				// printed.
				context.unregisterReceiver(receiver);
			} catch (Exception e) {
				e.printStackTrace();
			}
			receiver = null;
		}
		// Rebuilds a matching PendingIntent (same action, request code 0) so `cancel` finds the
		// scheduled alarm.
		Intent periodCheckIntent = new Intent(refreshAction);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
				periodCheckIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(pendingIntent);
	}

	/**
	 * Types 1 to 5 map to fixed texts; any other type returns null, giving a notification without
	 * a title.
	 */
	private static String getPushMessage(int type) {
		String msg = null;
		switch (type) {
		case 1:
			msg = "有新资源上架了赶紧去抢吧！";
			break;
		case 2:
			msg = "截图审核成功";
			break;
		case 3:
			msg = "截图审核失败";
			break;
		case 4:
			msg = "提现成功";
			break;
		case 5:
			msg = "提现失败";
			break;
		}
		return msg;
		
	}

}
