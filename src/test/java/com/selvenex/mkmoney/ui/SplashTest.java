package com.selvenex.mkmoney.ui;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.selvenex.mkmoney.CustomApplication;
import com.selvenex.mkmoney.Idle;
import com.selvenex.mkmoney.Probe;
import com.selvenex.mkmoney.R;
import com.selvenex.mkmoney.TestApplication;
import com.selvenex.mkmoney.common.userinfo.UserInfoProvider;
import com.selvenex.mkmoney.ui.activity.RedPacketActivity;
import com.selvenex.mkmoney.ui.activity.WebViewActivity;
import com.selvenex.mkmoney.ui.manager.DownloadManager2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 1 (first start, issue 9 item 1) and issue 4's test: the launcher, activation, the first-run path. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SplashTest.NewInstall.class)
public class SplashTest {

    /** The app on a new install: nothing an earlier test's app left in the JVM's statics is kept. */
    public static class NewInstall extends TestApplication {
        @Override
        public void onCreate() {
            newProcess();
            super.onCreate();
        }
    }

    /** Drops what only lives as long as the process: the user info built from prefs, the account, the activation date. */
    static void newProcess() {
        try {
            for (String name : new String[]{"userInfo", "userAccount"}) {
                Field f = UserInfoProvider.class.getDeclaredField(name);
                f.setAccessible(true);
                f.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        if (CustomApplication.appContext != null) { // else DownloadManager2 is not loaded yet (it needs appContext)
            DownloadManager2.downloadName = null;
        }
    }

    static Intent next() {
        final Intent[] next = new Intent[1];
        Idle.until(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Splash looks every 200 ms whether the activation has come. */
    static Intent splashLeadsOn() {
        Idle.until(() -> DownloadManager2.downloadName != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return next();
    }

    static String screen(Intent intent) {
        return intent.getComponent().getClassName();
    }

    private static void choose(Activity activity, int row, int item) {
        activity.findViewById(row).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, item, item);
    }

    @Test
    public void firstStartClaimsProfileAndWatchingRewardsThenHomeAndSecondStartKeepsUid() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Robolectric.buildActivity(Splash.class, launch).setup();
        Intent next = splashLeadsOn();
        String uid = CustomApplication.prefs.getString("uid", null);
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
        choose(red, R.id.red_sex, 1);
        choose(red, R.id.red_zy, 0);
        assertFalse(submit.isClickable());
        choose(red, R.id.red_num, 1);
        red.findViewById(R.id.red_sr).performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("女", ((TextView) red.findViewById(R.id.red_tv_sex)).getText().toString());
        assertTrue(submit.isClickable());
        submit.performClick();
        next = next();
        assertEquals(WebViewActivity.class.getName(), screen(next));
        assertTrue(red.isFinishing());

        // 观看奖励: 倒计时结束前不能领取 (issue 9 item 1), 返回键无效
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, next).setup().get();
        web.onBackPressed();
        assertFalse(web.isFinishing());
        assertTrue(shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl().endsWith("/html/watch"));
        TextView claim = (TextView) web.findViewById(R.id.tv5);
        TextView time = (TextView) web.findViewById(R.id.tv_time);
        assertEquals("领取0.2元红包,体验一个任务!", claim.getText().toString());
        assertEquals("9秒", time.getText().toString());
        assertFalse(claim.isClickable());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("4秒", time.getText().toString());
        assertFalse(claim.isClickable());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("0秒", time.getText().toString());
        assertTrue(Probe.toastShows("您可以领取了"));
        assertTrue(claim.isClickable());
        claim.performClick();
        assertEquals(MainActivity.class.getName(), screen(next()));
        assertTrue(Probe.toastShows("领取成功"));
        assertTrue(web.isFinishing());
        assertEquals("观看奖励 0.2, 资料奖励 0.5", Probe.incomeRecords());

        // 第二次启动: 同一 uid, 资料奖励已领过, 直接进主页
        newProcess();
        RuntimeEnvironment.getApplication().onCreate();
        Robolectric.buildActivity(Splash.class, launch).setup();
        assertEquals(MainActivity.class.getName(), screen(splashLeadsOn()));
        assertEquals(uid, CustomApplication.prefs.getString("uid", null));
    }
}
