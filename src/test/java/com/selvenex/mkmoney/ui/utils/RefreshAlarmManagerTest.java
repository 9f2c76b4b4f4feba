/*
 * Follows the app's regular update from its run at start through one firing of its alarm. After
 * waiting for the red-packet alarm and clearing any reminder it posted, the test checks the task
 * reward range, both module switches and the next update alarm four hours on. It then makes a
 * withdrawal and fires that alarm with the last-update time moved back four hours. One
 * notification for the settled withdrawal is expected, opening Splash, along with a new alarm four
 * hours after the firing.
 */
package com.selvenex.mkmoney.ui.utils;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.selvenex.mkmoney.CustomApplication;
import com.selvenex.mkmoney.Probe;
import com.selvenex.mkmoney.common.net.NetRequests;
import com.selvenex.mkmoney.common.userinfo.UserInfoProvider;
import com.selvenex.mkmoney.ui.Splash;
import com.selvenex.mkmoney.ui.bean.reqbean.TWithdrawMoneyReq;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import static com.selvenex.mkmoney.Probe.alarm;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The regular update: configs, module switches 100/101, notifications of the pending pushes. */
@RunWith(RobolectricTestRunner.class)
public class RefreshAlarmManagerTest {
    private static final long HOURS_4 = 4 * 3600 * 1000L;

    @Test
    public void updateAtStartSetsConfigsAndSwitchesAndTheAlarmFourHoursOnNotifiesPushes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Zeroing both bounds first means the 0.1 and 0.5 checked below can only come from the
        // update.
        CustomApplication.minTaskRp = CustomApplication.maxTaskRp = 0;
        long start = System.currentTimeMillis();
        // the red packet check at the start, whose reminder shows when the run falls on a packet's hour
        Probe.until(() -> alarm(".action.GradRedPacketAlarm") != null);
        // Cleared so the notification counts below see only what the update posts.
        nm.cancelAll();
        // heroIsOpen appearing in the prefs marks the update's answer as handled.
        Probe.until(() -> CustomApplication.prefs.contains("heroIsOpen"));
        assertEquals(0.1, CustomApplication.minTaskRp, 0);
        assertEquals(0.5, CustomApplication.maxTaskRp, 0);
        assertEquals(1, CustomApplication.prefs.getInt("redIsOpen", 0));
        assertEquals(1, CustomApplication.prefs.getInt("heroIsOpen", 0));
        ScheduledAlarm next = alarm(".action.RefershAlarm");
        // The 3000 ms tolerance allows for the time between reading start and setting the alarm.
        assertEquals(HOURS_4, next.triggerAtTime - start, 3000);
        assertEquals(0, shadowOf(nm).size());

        // a withdrawal, which the server settles at the next update
        Probe.call(l -> NetRequests.requestTaskComplete("newUserReward", null, 0, 1.0, false, app, l));
        TWithdrawMoneyReq withdraw = new TWithdrawMoneyReq();
        withdraw.setUserInfo(UserInfoProvider.getUserInfo(app));
        withdraw.setAccount("someone@example.com");
        withdraw.setMoney(1.0);
        Probe.call(l -> NetRequests.requestWithdraw(withdraw, app, l));

        // four hours on, the alarm
        SharedPrefsUtils.setLastTime(app, SharedPrefsUtils.getLastTime(app) - HOURS_4);
        // Read just before send, so both the last-time and the next-alarm checks measure from the
        // firing.
        long fired = System.currentTimeMillis();
        next.operation.send();
        Probe.until(() -> shadowOf(nm).size() == 1);
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("提现成功 ￥1.0", shadowOf(n).getContentTitle().toString());
        assertEquals(Splash.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        // The update stores its own run time as the last time, within 3 s of the firing.
        assertEquals(0, SharedPrefsUtils.getLastTime(app) - fired, 3000);
        assertEquals(HOURS_4, alarm(".action.RefershAlarm").triggerAtTime - fired, 3000);
    }
}
