package com.selvenex.mkmoney;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.selvenex.mkmoney.common.net.NetRequests;
import com.selvenex.mkmoney.common.useractivate.UserActivator;
import com.selvenex.mkmoney.common.userinfo.UserInfoProvider;
import com.selvenex.mkmoney.ui.bean.commonbean.TUserInfo;
import com.selvenex.mkmoney.ui.bean.rspbean.TMoneyRecordResp;
import com.selvenex.mkmoney.ui.global.AppConstants;

import org.mirevo.net.NetClient;
import org.mirevo.net.resp.ResponseMarker;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Consumer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** What the tests share: waiting on the app, the server's answers to the app's own requests, what the screen shows. */
public final class Probe {
    private Probe() {
    }

    /** Runs the paused main looper until the app's network answers have come and the condition holds (~10 s max). */
    public static void until(Callable<Boolean> condition) {
        try {
            for (int i = 0; !condition.call(); i++) {
                if (i == 1000) {
                    fail("timed out waiting");
                }
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Waits for the answer to the app's activation at start, which fills the account, and returns the user: cid, uid. */
    public static TUserInfo activatedUser() {
        until(() -> UserActivator.answered);
        return UserInfoProvider.getUserInfo(CustomApplication.appContext);
    }

    /** Sends one of the app's NetRequests and returns the server's answer. */
    @SuppressWarnings("unchecked")
    public static <T> T call(Consumer<NetClient.ResponseListener> request) {
        final Object[] out = new Object[1];
        request.accept(new NetClient.ResponseListener() {
            @Override
            public void onSuccess(int requestCode, ResponseMarker response) {
                out[0] = response;
            }

            @Override
            public void onError(int requestCode, VolleyError error) {
                out[0] = error;
            }
        });
        until(() -> out[0] != null);
        if (out[0] instanceof VolleyError) {
            throw new AssertionError(out[0]);
        }
        return (T) out[0];
    }

    /** The user's income records at the server, newest first: "name money, ...". */
    public static String incomeRecords() {
        StringBuilder out = new StringBuilder();
        TMoneyRecordResp r = call(l -> NetRequests.requestMoneyRecords(CustomApplication.appContext, 0, l));
        for (TMoneyRecordResp.MoneyRecord m : r.getRecords()) {
            out.append(out.length() == 0 ? "" : ", ").append(m.getName()).append(' ').append(m.getMoney());
        }
        return out.toString();
    }

    /** The next activity the app starts. */
    public static Intent next() {
        final Intent[] next = new Intent[1];
        until(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    public static String screen(Intent intent) {
        return intent.getComponent().getClassName();
    }

    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Taps the row and picks the item of its choice dialog. */
    public static void choose(Activity screen, int row, int item) {
        screen.findViewById(row).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, item, item);
    }

    /** A finger pulls the list down from its top and lets go. */
    public static void pull(ListView list) {
        long t = SystemClock.uptimeMillis();
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        for (int y = 60; y <= 600; y += 60) {
            list.onTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 10, y, 0));
        }
        list.onTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 10, 600, 0));
    }

    /** The views WindowManager shows: the app's toasts, the service's and the overlay's windows among them. */
    public static List<View> windows() {
        WindowManager wm = (WindowManager) CustomApplication.appContext.getSystemService(Context.WINDOW_SERVICE);
        return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
    }

    /** The texts of the toasts on screen, oldest first: ToastUtils draws each in a window titled "Toast". */
    public static List<String> toasts() {
        shadowOf(Looper.getMainLooper()).idle();
        List<String> texts = new ArrayList<>();
        for (View v : windows()) {
            if ("Toast".contentEquals(((WindowManager.LayoutParams) v.getLayoutParams()).getTitle())) {
                texts.add(text(v, R.id.tv));
            }
        }
        return texts;
    }

    /** The newest toast's text, or null. */
    public static String toast() {
        List<String> texts = toasts();
        return texts.isEmpty() ? null : texts.get(texts.size() - 1);
    }

    /** The app's alarm with this action, if set. */
    public static ScheduledAlarm alarm(String action) {
        AlarmManager am = (AlarmManager) CustomApplication.appContext.getSystemService(Context.ALARM_SERVICE);
        for (ScheduledAlarm a : shadowOf(am).getScheduledAlarms()) {
            if (shadowOf(a.operation).getSavedIntent().getAction().endsWith(action)) {
                return a;
            }
        }
        return null;
    }

    /** Points one of AppConstants's URLs at a loopback port that nothing listens on; returns the URL it had. */
    public static String unreachable(String name) throws Exception {
        String url = (String) AppConstants.class.getField(name).get(null);
        int port;
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = closed.getLocalPort();
        }
        setUrl(name, "http://127.0.0.1:" + port + new URL(url).getPath());
        return url;
    }

    /** AppConstants's URLs are static final (and not instrumented): written in place through Unsafe. */
    public static void setUrl(String name, String url) throws Exception {
        Field field = AppConstants.class.getField(name);
        Field theUnsafe = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
        theUnsafe.setAccessible(true);
        Object unsafe = theUnsafe.get(null);
        Class<?> type = unsafe.getClass();
        type.getMethod("putObject", Object.class, long.class, Object.class).invoke(unsafe,
                type.getMethod("staticFieldBase", Field.class).invoke(unsafe, field),
                type.getMethod("staticFieldOffset", Field.class).invoke(unsafe, field), url);
    }
}
