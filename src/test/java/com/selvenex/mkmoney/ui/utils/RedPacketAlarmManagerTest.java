package com.selvenex.mkmoney.ui.utils;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.selvenex.mkmoney.CustomApplication;
import com.selvenex.mkmoney.Probe;
import com.selvenex.mkmoney.TestApplication;
import com.selvenex.mkmoney.ui.activity.GrabRedPacket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.selvenex.mkmoney.Probe.alarm;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The red packet reminder: its notification, its next alarm, the remind and module switches. */
@RunWith(RobolectricTestRunner.class)
public class RedPacketAlarmManagerTest {
    private static final long MINUTE = 60 * 1000L;

    @Test
    public void remindsWhenThePacketOpensAndChecksAgainAtItsAlarm() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        String action = ".action.GradRedPacketAlarm";
        long hour = (System.currentTimeMillis() / (60 * MINUTE) + 1) * 60 * MINUTE;
        Probe.until(() -> alarm(action) != null); // the check at the app's start
        nm.cancelAll();

        TestApplication.SERVER.setTime(hour + 2 * MINUTE);
        long sent = System.currentTimeMillis();
        alarm(action).operation.send();
        Probe.until(() -> shadowOf(nm).size() == 1);
        Notification n = shadowOf(nm).getNotification(6000);
        assertEquals("红包开抢了！", shadowOf(n).getContentTitle().toString());
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(GrabRedPacket.class.getName(), open.getComponent().getClassName());
        assertEquals("NC_Grad", open.getStringExtra("NC_Grad"));
        // the next check when the grab closes, three minutes on
        assertEquals(3 * MINUTE, alarm(action).triggerAtTime - sent, 3000);

        // remind switch off: the next alarm half a minute before the next packet, no notification
        CustomApplication.prefs.edit().putBoolean("isRemind", false).commit();
        nm.cancelAll();
        TestApplication.SERVER.setTime(hour + 59 * MINUTE + 30 * 1000L);
        long sentRemindOff = System.currentTimeMillis();
        alarm(action).operation.send();
        Probe.until(() -> alarm(action).triggerAtTime < sentRemindOff + MINUTE);
        assertEquals(30 * 1000L, alarm(action).triggerAtTime - sentRemindOff, 3000);
        assertEquals(0, shadowOf(nm).size());

        // the red packet module switched off (redIsOpen, from the regular update): the alarm ends
        CustomApplication.prefs.edit().putInt("redIsOpen", 0).commit();
        alarm(action).operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(alarm(action));

        // switched on again later in the same run: the next check sets the alarm again
        CustomApplication.prefs.edit().putInt("redIsOpen", 1).commit();
        RedPacketAlarmManager.getInstance(app).triggerCheck();
        Probe.until(() -> alarm(action) != null);
    }
}
