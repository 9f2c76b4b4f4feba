/*
 * Tests the first start from the launcher. Splash checks every 200 ms whether activation has come;
 * splashLeadsOn activates a user, advances the main looper by one such step and returns the intent
 * Splash started. A first start leads through the profile form, whose reward needs all seven
 * fields, to the watching page with its nine-second countdown, and then home; a second start keeps
 * the uid and goes home directly. Other tests show that a failed activation also leads home and
 * that a skipped guide's countdown stops with it.
 */
package com.selvenex.mkmoney.ui;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.selvenex.mkmoney.CustomApplication;
import com.selvenex.mkmoney.Probe;
import com.selvenex.mkmoney.R;
import com.selvenex.mkmoney.ui.activity.RedPacketActivity;
import com.selvenex.mkmoney.ui.activity.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static com.selvenex.mkmoney.Probe.choose;
import static com.selvenex.mkmoney.Probe.incomeRecords;
import static com.selvenex.mkmoney.Probe.next;
import static com.selvenex.mkmoney.Probe.screen;
import static com.selvenex.mkmoney.Probe.toasts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The first start: the launcher, activation, the first-run path. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    /**
     * The same action and category a launcher uses, so Splash starts as it does from the home
     * screen.
     */
    private static final Intent LAUNCH = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);

    /** Splash looks every 200 ms whether the activation has come. */
    private static Intent splashLeadsOn() {
        Probe.activatedUser();
        // Advances by exactly one 200 ms check, enough for Splash to see the activation and start
        // the next screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return next();
    }

    @Test
    public void firstStartClaimsProfileAndWatchingRewardsThenHomeAndSecondStartKeepsUid() {
        Robolectric.buildActivity(Splash.class, LAUNCH).setup();
        Intent next = splashLeadsOn();
        String uid = CustomApplication.prefs.getString("uid", null);
        // Activation stores the uid in preferences, and the second start below must keep the same
        // value.
        assertNotNull(uid);
        assertEquals(RedPacketActivity.class.getName(), screen(next));

        // 填写资料领红包: 七项填满才可提交, 返回键无效
        RedPacketActivity red = Robolectric.buildActivity(RedPacketActivity.class, next).setup().get();
        red.onBackPressed();
        assertFalse(red.isFinishing());
        TextView submit = (TextView) red.findViewById(R.id.red_tv);
        assertEquals("领取0.5元红包", submit.getText().toString());
        ((EditText) red.findViewById(R.id.red_nc)).setText("小明");
        ((EditText) red.findViewById(R.id.red_name)).setText("王明");
        ((EditText) red.findViewById(R.id.red_phone)).setText("13800138000");
        // choose picks the option at the given index; index 1 of the sex field is later shown as
        // "女".
        choose(red, R.id.red_sex, 1);
        choose(red, R.id.red_zy, 0);
        // Six of the seven fields are filled, so submit still refuses clicks.
        assertFalse(submit.isClickable());
        choose(red, R.id.red_num, 1);
        red.findViewById(R.id.red_sr).performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The date picker's result reaches the form through the main looper, so it is run before
        // the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("女", ((TextView) red.findViewById(R.id.red_tv_sex)).getText().toString());
        assertTrue(submit.isClickable());
        submit.performClick();
        next = next();
        assertEquals(WebViewActivity.class.getName(), screen(next));
        assertTrue(red.isFinishing());

        // 观看奖励: 倒计时结束前不能领取, 返回键无效
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, next).setup().get();
        web.onBackPressed();
        assertFalse(web.isFinishing());
        assertTrue(shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl().endsWith("/html/watch"));
        TextView claim = (TextView) web.findViewById(R.id.tv5);
        TextView time = (TextView) web.findViewById(R.id.tv_time);
        assertEquals("领取0.2元红包,体验一个任务!", claim.getText().toString());
        // The countdown starts at 9 seconds: 5 seconds later it reads 9 - 5 = 4, and after 5 more
        // it shows 0, not -1, and the claim button accepts clicks.
        assertEquals("9秒", time.getText().toString());
        assertFalse(claim.isClickable());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("4秒", time.getText().toString());
        assertFalse(claim.isClickable());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("0秒", time.getText().toString());
        assertTrue(toasts().contains("您可以领取了"));
        assertTrue(claim.isClickable());
        claim.performClick();
        assertEquals(MainActivity.class.getName(), screen(next()));
        assertTrue(toasts().contains("领取成功"));
        assertTrue(web.isFinishing());
        // Records are compared as one string, the watching reward before the profile reward.
        assertEquals("观看奖励 0.2, 资料奖励 0.5", incomeRecords());

        // 第二次启动: 同一 uid, 资料奖励已领过, 直接进主页
        RuntimeEnvironment.getApplication().onCreate();
        Robolectric.buildActivity(Splash.class, LAUNCH).setup();
        assertEquals(MainActivity.class.getName(), screen(splashLeadsOn()));
        assertEquals(uid, CustomApplication.prefs.getString("uid", null));
    }

    /** With the server unreachable at start, activation's error leads on to the home screen too. */
    @Test
    public void activationErrorLeadsHome() throws Exception {
        // The replaced URL is kept and restored in the finally block so later tests can activate
        // again.
        String url = Probe.unreachable("activateUserUrl");
        try {
            // Application start-up runs again so that activation is attempted against the
            // unreachable address.
            RuntimeEnvironment.getApplication().onCreate();
            Robolectric.buildActivity(Splash.class, LAUNCH).setup();
            assertEquals(MainActivity.class.getName(), screen(splashLeadsOn()));
        } finally {
            Probe.setUrl("activateUserUrl", url);
        }
    }

    /** The guide skipped, its countdown goes with it: no "您可以领取了" over the home screen. */
    @Test
    public void skippedGuideStopsItsCountdown() {
        Probe.activatedUser();
        ActivityController<WebViewActivity> guide = Robolectric.buildActivity(WebViewActivity.class).setup();
        guide.get().findViewById(R.id.tv_right).performClick();
        assertEquals(MainActivity.class.getName(), screen(next()));
        // The guide is destroyed before the clock moves, and 10 seconds covers the full
        // nine-second countdown, so a countdown still running would show its toast.
        guide.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertFalse(toasts().contains("您可以领取了"));
    }
}
