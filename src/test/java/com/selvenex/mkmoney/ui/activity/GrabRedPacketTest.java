/*
 * Tests the hourly red packet screen against a test server whose clock the tests set with
 * TestApplication.SERVER.setTime. Server times are given relative to hour, the next whole hour
 * after the real clock. open builds the screen and waits until the time view matches a pattern.
 * grab taps the button, waits for the busy view to go, and returns the amount won or "none".
 */
package com.selvenex.mkmoney.ui.activity;

import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.selvenex.mkmoney.CustomApplication;
import com.selvenex.mkmoney.Probe;
import com.selvenex.mkmoney.R;
import com.selvenex.mkmoney.TestApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mirevo.net.NetClient;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;

import static com.selvenex.mkmoney.Probe.incomeRecords;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The red packet's countdown, the grab in and out of the server's window, the remind switch. */
@RunWith(RobolectricTestRunner.class)
public class GrabRedPacketTest {
    private static final long MINUTE = 60 * 1000L;
    /** A red packet starts each hour and can be grabbed for five minutes. */
    private final long hour = (System.currentTimeMillis() / (60 * MINUTE) + 1) * 60 * MINUTE;

    private static GrabRedPacket open(String shows) {
        GrabRedPacket screen = Robolectric.buildActivity(GrabRedPacket.class).setup().get();
        TextView time = (TextView) screen.findViewById(R.id.time);
        Probe.until(() -> time.getText().toString().matches(shows));
        return screen;
    }

    private static String grab(GrabRedPacket screen) {
        screen.findViewById(R.id.tv_grad).performClick();
        Probe.until(() -> screen.findViewById(R.id.com).getVisibility() != View.VISIBLE);
        return screen.findViewById(R.id.win).getVisibility() == View.VISIBLE
                ? ((TextView) screen.findViewById(R.id.red_je)).getText().toString() : "none";
    }

    private static int seconds(TextView time) {
        // Parses the H:M:S countdown into seconds; for example, 00:49:50 gives 2990.
        String[] hms = time.getText().toString().split(":");
        return Integer.parseInt(hms[0]) * 3600 + Integer.parseInt(hms[1]) * 60 + Integer.parseInt(hms[2]);
    }

    @Test
    public void countdownRunsAtOneSecondPerSecondAndTheRemindSwitchIsKept() throws Exception {
        // onCreate and onResume both load the status (request code 930): wait for both answers
        Field queue = NetClient.class.getDeclaredField("requestQueue");
        queue.setAccessible(true);
        int[] answers = new int[1];
        ((RequestQueue) queue.get(NetClient.getInstance(CustomApplication.appContext)))
                .addRequestFinishedListener(r -> answers[0] += Integer.valueOf(930).equals(r.getTag()) ? 1 : 0);
        // Fifty minutes before the start, so the countdown shows just under 50:00.
        TestApplication.SERVER.setTime(hour - 50 * MINUTE);
        GrabRedPacket screen = Robolectric.buildActivity(GrabRedPacket.class).setup().get();
        Probe.until(() -> answers[0] == 2);
        TextView time = (TextView) screen.findViewById(R.id.time);
        assertEquals("(开抢时间 " + new SimpleDateFormat("HH:mm:ss").format(hour) + ")",
                ((TextView) screen.findViewById(R.id.start)).getText().toString());
        int before = seconds(time);
        // A range rather than exactly 3000 seconds allows for time passing between setting the
        // clock and reading the view.
        assertTrue(before > 49 * 60 && before <= 50 * 60);
        // Ten seconds of main-looper time must take exactly ten seconds off the count.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(before - 10, seconds(time));
        // before the start the grab button does nothing
        screen.findViewById(R.id.tv_grad).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // The remind switch starts checked. Unchecking it stores isRemind as false, and reopening
        // the dialog reads that value back.
        screen.findViewById(R.id.tv_right).performClick();
        CheckBox remind = (CheckBox) ShadowDialog.getLatestDialog().findViewById(R.id.mCheckSwithcButton);
        assertTrue(remind.isChecked());
        remind.performClick();
        assertFalse(CustomApplication.prefs.getBoolean("isRemind", true));
        screen.findViewById(R.id.tv_right).performClick();
        assertFalse(((CheckBox) ShadowDialog.getLatestDialog().findViewById(R.id.mCheckSwithcButton)).isChecked());
    }

    @Test
    public void grabInTheWindowPaysOnceAndAfterItWinsNothing() {
        // One minute into the five-minute window, the grab wins 0.5, and that appears in the
        // income records.
        TestApplication.SERVER.setTime(hour + MINUTE);
        assertEquals("0.5", grab(open("开抢了")));
        assertEquals("抢红包 0.5", incomeRecords());

        // A second grab in the same hour wins nothing.
        TestApplication.SERVER.setTime(hour + 2 * MINUTE);
        assertEquals("none", grab(open("开抢了")));

        // the next hour's packet: the screen still offers it, but the server's window has closed
        TestApplication.SERVER.setTime(hour + 64 * MINUTE + 50 * 1000L);
        GrabRedPacket late = open("开抢了");
        // By the time of the grab the server is at 66 minutes past. That is past the next packet's
        // window, which runs from 60 to 65, so nothing is won and the records are unchanged.
        TestApplication.SERVER.setTime(hour + 66 * MINUTE);
        assertEquals("none", grab(late));
        assertEquals("抢红包 0.5", incomeRecords());
    }
}
