/*
 * Runs a self-rescheduling check driven by one-shot alarms. Each alarmAction broadcast asks the
 * server for its time and the next red-packet time, then sets the next alarm from the gap between
 * them and may post a notification. The singleton's runtime-registered receiver handles the
 * broadcast, and the static alarmAction links registration, scheduling and cancelling. Every
 * PendingIntent uses the same action and request code, so each set replaces the previous alarm and
 * stopAlarm cancels it. The "redIsOpen" preference ends the cycle, and "isRemind" chooses whether
 * notifications are shown.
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
import android.os.SystemClock;
import android.util.Log;

import com.android.volley.VolleyError;
import com.selvenex.mkmoney.CustomApplication;
import com.selvenex.mkmoney.R;
import com.selvenex.mkmoney.common.net.NetRequests;
import com.selvenex.mkmoney.common.stat.StatReporter;
import com.selvenex.mkmoney.ui.activity.GrabRedPacket;
import com.selvenex.mkmoney.ui.bean.rspbean.TRedPacketResp;

import org.mirevo.net.NetClient.ResponseListener;
import org.mirevo.net.resp.ResponseMarker;

import java.util.concurrent.atomic.AtomicInteger;

public class RedPacketAlarmManager {
    private static AtomicInteger requestCounter = new AtomicInteger(5000);
    private Context context;
    /**
     * Assigned only in the constructor, so the static scheduling methods need getInstance to have
     * run first.
     */
    private static String alarmAction;

    static class RedPacketAlarmReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.logDebugTag("onReceive", "GradRedPacketAlarmReceiver_红包");
            // The default of 1 keeps the check on unless 0 has been stored.
            int redIsOpen = CustomApplication.prefs.getInt("redIsOpen", 1);
            if (0 == redIsOpen) {
                RedPacketAlarmManager.getInstance(CustomApplication.appContext).stopAlarm();
            } else {
                // Also reached from triggerCheck with a null intent, which onReceive never reads.
                requestAndRemind(context);
            }
        }
    }

    private static RedPacketAlarmManager instance;
    private RedPacketAlarmReceiver receiver;

    /**
     * The same context registers and later unregisters the receiver, so it is kept in a field.
     */
    private RedPacketAlarmManager(Context context) {
        this.context = context;
        alarmAction = context.getPackageName() + ".action.GradRedPacketAlarm";
        // register
        IntentFilter filter = new IntentFilter();
        filter.addAction(alarmAction);
        receiver = new RedPacketAlarmReceiver();
        // Alarms only arrive while this runtime registration lives. stopAlarm drops the instance,
        // so the next getInstance registers again.
        this.context.registerReceiver(receiver, filter);
    }

    public static synchronized RedPacketAlarmManager getInstance(Context context) {
        if (instance == null) {
            instance = new RedPacketAlarmManager(context);
        }
        return instance;
    }

    /**
     * Runs the check at once on the calling thread without waiting for an alarm; after stopAlarm,
     * receiver is null and this does nothing.
     */
    public void triggerCheck() {
        if (null != receiver) {
            receiver.onReceive(context, null);
        }
    }

    /**
     * Unregisters only once, since the receiver is nulled afterwards, and drops the instance. It
     * then cancels the pending alarm, which matches on the same action and request code 6001.
     */
    public void stopAlarm() {
        LogUtils.logDebugTag("onReceive", "GradRed_stop");
        if (null != receiver) {
            try {
                context.unregisterReceiver(receiver);
            } catch(Exception e) {
                e.printStackTrace();
            }
            receiver = null;
            // Cleared together with receiver, so the next getInstance builds a new instance and
            // registers again.
            instance = null;
        }

        Intent periodCheckIntent = new Intent(alarmAction);
        PendingIntent pendingPeriodCheckIntent = PendingIntent.getBroadcast(context, 6001, periodCheckIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingPeriodCheckIntent);
    }

    // Fetches the next red packet time from the server and schedules the next alarm
    private static void requestAndRemind(final Context context) {
        NetRequests.requestResPacketV2(context, 0, new ResponseListener() {

            @Override
            public void onSuccess(int what, ResponseMarker resp) {
                TRedPacketResp packetResp = (TRedPacketResp) resp;
                long timeMillis = packetResp.getTimeMillis();
                String nextTime = packetResp.getNextTime();

                LogUtils.logDebugTag("remindGradPacket", "remindGradPacket");
                // Server time is formatted and parsed back with the same pattern as nextTime, so
                // both are compared at second precision under the same parsing rules.
                String time = DateUtils.formatDateTimeSeconds(timeMillis);
                LogUtils.logDebug(time);

                long time_next = DateUtils.parseToMillis(nextTime, "yyyy-MM-dd HH:mm:ss");
                long time_local = DateUtils.parseToMillis(time, "yyyy-MM-dd HH:mm:ss");
                // Positive before the next packet, negative after it opens; a nextTime 10 minutes
                // ahead gives 600000.
                long res = time_next - time_local;

                // A missing "isRemind" counts as true, which selects the version that notifies.
                if (CustomApplication.prefs.getBoolean("isRemind", true)) {

                    // The server-side gap is added to the device clock later, so a device clock
                    // that differs from the server's does not change the delay.
                    setAlarmForRemaining(context, res);

                } else {

                    setAlarmForRemainingDebug(context, res);
                }

            }

            @Override
            public void onError(int what, VolleyError error) {
                // Any network error retries after a fixed 20 minutes instead of computing a gap.
                scheduleRetry(context);
            }
        });
    }

    private static void scheduleRetry(Context context) {
        long currentTimeMillis = System.currentTimeMillis();
        Intent periodCheckIntent = new Intent(alarmAction);
        PendingIntent pendingPeriodCheckIntent = PendingIntent.getBroadcast(context, 6001, periodCheckIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // 20 * 60 * 1000 is 1200000 ms. RTC_WAKEUP follows wall-clock time and wakes the device.
        alarmManager.set(AlarmManager.RTC_WAKEUP, currentTimeMillis + 20 * 60 * 1000,
                pendingPeriodCheckIntent);
    }

    private static void setAlarmForRemaining(Context context, long res) {
        long currentTimeMillis = System.currentTimeMillis();
        long interval = 0;

        // Example: res 600000 gives an interval of 540000, so the next check is one minute before
        // the start. There res is about 60000, which notifies and sets the alarm for the start
        // itself.
        if (res > 60 * 1000) {
            interval = res - 1000 * 60;


        } else if (res >= 0 && res <= 60 * 1000) {
            showNotification("距离抢红包还剩1分钟！");
            interval = res;
        } else if (res < 0 && res > -5 * 60 * 1000) {
            // 红包开抢了
            showNotification("红包开抢了！");
            // Example: res −1000 gives 299000, so the next check is about five minutes after
            // opening, where res lands near −300000.
            interval = res + 5 * 60 * 1000;

        }
        Intent periodCheckIntent = new Intent(alarmAction);
        PendingIntent pendingPeriodCheckIntent = PendingIntent.getBroadcast(context, 6001, periodCheckIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, currentTimeMillis + interval, pendingPeriodCheckIntent);
        // For res of −300000 or less, no branch set interval, so the alarm just set for now is
        // cancelled here and the receiver is unregistered.
        if (res <= -5 * 60 * 1000) {

            // If instance was null, getInstance registers a new receiver that stopAlarm then
            // unregisters at once.
            if (instance == null) {
                instance = RedPacketAlarmManager.getInstance(CustomApplication.appContext);
            }
            instance.stopAlarm();
        }

    }

    /**
     * Same ranges and scheduling as setAlarmForRemaining, but with no notifications.
     * elapsedRealtime and threadTimeMillis are only logged.
     */
    private static void setAlarmForRemainingDebug(Context context, long res) {
        long elapsedRealtime = SystemClock.elapsedRealtime();
        long threadTimeMillis = SystemClock.currentThreadTimeMillis();
        long currentTimeMillis = System.currentTimeMillis();
        Log.d("onreceiver", "" + elapsedRealtime);
        Log.d("l1", "" + threadTimeMillis);
        Log.d("currentTimeMillis", "" + currentTimeMillis);

        long interval = 0;
        if (res > 60 * 1000) {
            interval = res - 1000 * 60;

        } else if (res >= 0 && res <= 60 * 1000) {

            interval = res;
        } else if (res < 0 && res > -5 * 60 * 1000) {
            // 红包开抢了

            interval = res + 5 * 60 * 1000;

        }
        Intent periodCheckIntent = new Intent(alarmAction);
        PendingIntent pendingPeriodCheckIntent = PendingIntent.getBroadcast(context, 6001, periodCheckIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, currentTimeMillis + interval, pendingPeriodCheckIntent);
        if (res <= -5 * 60 * 1000) {

            if (instance == null) {
                instance = RedPacketAlarmManager.getInstance(CustomApplication.appContext);
            }
            instance.stopAlarm();
        }
    }


    /**
     * Posts under a fixed notification id, so each new notification replaces the previous one.
     * Tapping it opens GrabRedPacket with the "NC_Grad" extra.
     */
    private static void showNotification(String title) {

        // Reports a stat event each time a notification is posted.
        StatReporter.getInstance().reportAction(null,
                "1607", null);

        Intent intent = new Intent();
        intent.putExtra("NC_Grad", "NC_Grad");
        intent.setClass(CustomApplication.appContext, GrabRedPacket.class);
        // NO_HISTORY keeps GrabRedPacket out of the back stack once the user leaves it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        PendingIntent pendIntent = PendingIntent.getActivity(CustomApplication.appContext, 6001, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        Notification.Builder builder = new Notification.Builder(CustomApplication.appContext).setContentTitle(title).setAutoCancel(true)
                .setLargeIcon(BitmapFactory.decodeResource(CustomApplication.appContext.getResources(), R.mipmap.ic_launcher))
                .setSmallIcon(R.drawable.ic_notification).setTicker(title)
                .setContentIntent(pendIntent);

        // Above LOLLIPOP, which means API 22 and up, the small icon set earlier is replaced.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            builder.setSmallIcon(R.drawable.ic_21);
        }

        Notification notification;
        // setPriority and build exist from JELLY_BEAN, so older versions use the deprecated
        // getNotification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            builder.setPriority(Notification.PRIORITY_MAX);
            notification = builder.build();
        } else {
            notification = builder.getNotification();
        }
        ((NotificationManager) CustomApplication.appContext.getSystemService(Context.NOTIFICATION_SERVICE))
                .notify(6000, notification);
    }
}
