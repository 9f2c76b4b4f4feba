package com.selvenex.mkmoney.ui;

import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.henzhuani.DevInit;
import com.henzhuani.GetTotalMoneyListener;
import com.henzhuani.GiveMoneyListener;
import com.selvenex.mkmoney.CustomApplication;
import com.selvenex.mkmoney.Idle;
import com.selvenex.mkmoney.R;
import com.selvenex.mkmoney.TestApplication;
import com.selvenex.mkmoney.common.net.NetRequests;
import com.selvenex.mkmoney.common.useractivate.UserActivator;
import com.selvenex.mkmoney.common.userinfo.UserInfoProvider;
import com.selvenex.mkmoney.duiba.CreditActivity;
import com.selvenex.mkmoney.ui.bean.commonbean.TUserInfo;
import com.selvenex.mkmoney.ui.bean.rspbean.TGetUserMoneyInfoResp;
import com.selvenex.mkmoney.ui.global.AppConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mirevo.net.NetClient;
import org.mirevo.net.resp.ResponseMarker;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.zip.ZipFile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen (MainActivity) against the server replacement, each test as a newly installed user. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private Application app;
    private TUserInfo info;
    private String oldCid, oldUid, oldVs;

    @Before
    public void newUser() {
        app = RuntimeEnvironment.getApplication();
        // UserInfoProvider keeps one TUserInfo (cid, uid) per JVM, so every test would be one server user:
        // after the start's activation answers, a new install's identity, activated as the app does
        Idle.until(() -> CustomApplication.prefs.getString("uid", null) != null);
        info = UserInfoProvider.getUserInfo(app);
        oldCid = info.getCid();
        oldUid = info.getUid();
        oldVs = info.getVs();
        info.setCid(UUID.randomUUID().toString().replace("-", ""));
        info.setUid(null);
        UserActivator.activate(app);
        Idle.until(() -> info.getUid() != null);
    }

    @After
    public void oldUser() {
        info.setCid(oldCid);
        info.setUid(oldUid);
        info.setVs(oldVs);
    }

    @Test
    public void homeShowsMoneyTaskSectionsSignMarkAndRefreshes() {
        // the user took ad 103 yesterday, so it is missed; 101 taken today is running, 102 is new
        TestApplication.SERVER.setTime(System.currentTimeMillis() - 24 * 3600 * 1000L);
        try {
            answer(l -> NetRequests.requestTaskComplete("103", "2", 1, 1.5, true, app, l));
        } finally {
            TestApplication.SERVER.setTime(System.currentTimeMillis());
        }
        answer(l -> NetRequests.requestTaskComplete("101", "1", 1, 1.0, true, app, l));

        MainActivity home = startHome().get();
        View head = listView(home).getAdapter().getView(1, null, listView(home));
        assertEquals("0.0", text(head, R.id.head_tv_ye));
        assertEquals("2.0", text(head, R.id.head_tv_jh));
        assertEquals("[天气早知道 , 记账小本 待收益, 点乐赚钱频道 , 单词速记 已错过]", rows(home).toString());
        // issue 9 item 11: the refresh asks the sign-in status; not signed today shows the mark
        Idle.until(() -> home.findViewById(R.id.iv_right).getVisibility() == View.VISIBLE);

        // issue 9 item 4: the missed row sits after the offer-wall row
        assertFalse(shown("任务已经错过无法打开"));
        listView(home).performItemClick(null, 2 + 3, 0);
        Idle.until(() -> shown("任务已经错过无法打开"));

        // the new user's red packet paid at the server; pulling the list shows the new balance and its news
        answer(l -> NetRequests.requestTaskComplete("newUserReward", "null", 0, 1.0, false, app, l));
        pull(listView(home));
        Idle.until(() -> "1.0".equals(text(head, R.id.head_tv_ye)));
        List<String> news = new ArrayList<String>();
        ViewGroup marquee = (ViewGroup) head.findViewById(R.id.head_mq);
        for (int i = 0; i < marquee.getChildCount(); i++) {
            news.add(((TextView) marquee.getChildAt(i)).getText().toString());
        }
        assertTrue(news.toString(), news.contains(" 恭喜" + info.getUid() + "抽到红包1.00元 "));
    }

    @Test
    public void serverDownShowsErrorViewReloadRecoversDoubleBackLeaves() throws Exception {
        String url = AppConstants.userMoneyInfoUrl;
        int port;
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = closed.getLocalPort();
        }
        setUrl("userMoneyInfoUrl", "http://127.0.0.1:" + port + "/iface/getUserMoneyInfo");
        ActivityController<MainActivity> controller;
        try {
            controller = Robolectric.buildActivity(MainActivity.class).setup();
            Idle.until(() -> controller.get().findViewById(R.id.home_error).getVisibility() == View.VISIBLE);
        } finally {
            setUrl("userMoneyInfoUrl", url);
        }
        MainActivity home = controller.get();
        assertEquals(View.INVISIBLE, home.findViewById(R.id.home_main).getVisibility());
        assertTrue(shown("网络异常，请检查网络后重试"));

        home.findViewById(R.id.btn_reload).performClick();
        Idle.until(() -> homeAdapter(home).getCount() > 0);
        assertEquals(View.VISIBLE, home.findViewById(R.id.home_main).getVisibility());
        assertEquals(View.INVISIBLE, home.findViewById(R.id.home_error).getVisibility());

        home.onBackPressed();
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void creditMallOpensServerUrlAndCopiesCode() throws Exception {
        MainActivity home = startHome().get();
        View head = listView(home).getAdapter().getView(1, null, listView(home));
        head.findViewById(R.id.change).performClick();
        Intent[] next = new Intent[1];
        Idle.until(() -> (next[0] = shadowOf(home).getNextStartedActivity()) != null);
        assertEquals(CreditActivity.class.getName(), next[0].getComponent().getClassName());
        String url = TestApplication.SERVER.getBaseUrl() + "/duiba/mall?uid=" + info.getUid();
        assertEquals(url, next[0].getStringExtra("url"));
        assertEquals("#E9413A", next[0].getStringExtra("navColor"));
        assertEquals("#ffffff", next[0].getStringExtra("titleColor"));

        CreditActivity mall = Robolectric.buildActivity(CreditActivity.class, next[0]).setup().get();
        ViewGroup page = (ViewGroup) ((ViewGroup) mall.findViewById(android.R.id.content)).getChildAt(0);
        WebView web = (WebView) page.getChildAt(1);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // the page's script calls window.creditBridge.copyCode(code)
        Object bridge = shadowOf(web).getJavascriptInterface("creditBridge");
        Method copyCode = bridge.getClass().getMethod("copyCode", String.class);
        copyCode.setAccessible(true);
        copyCode.invoke(bridge, "DB2024XQ");
        Idle.until(() -> shown("券码复制成功"));
        assertEquals("DB2024XQ", ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
    }

    @Test
    public void dianleRowOpensWallAndPointsConvertOnReturn() {
        ActivityController<MainActivity> controller = startHome();
        MainActivity home = controller.get();
        // rows: new 101 102 103, then the offer wall
        listView(home).performItemClick(null, 2 + 3, 0);
        Idle.until(() -> shown("100积分兑换1元！"));

        // the wall pays its points; back on the home screen they are converted at the server
        DevInit.giveMoney(app, 150, new GiveMoneyListener() {
            public void giveMoneySuccess(long money) {
            }

            public void giveMoneyFailed(String error) {
            }
        });
        long[] points = new long[1];
        DevInit.getTotalMoney(app, new GetTotalMoneyListener() {
            public void getTotalMoneySuccessed(String account, long money) {
                points[0] = money;
            }

            public void getTotalMoneyFailed(String error) {
            }
        });
        controller.pause().stop().restart().resume();
        String yuan = String.valueOf(points[0] / 100.0);
        Idle.until(() -> yuan.equals(String.valueOf(((TGetUserMoneyInfoResp)
                answer(l -> NetRequests.requestUserMoneyInfo(app, l))).getMoney())));
        pull(listView(home));
        View head = listView(home).getAdapter().getView(1, null, listView(home));
        Idle.until(() -> yuan.equals(text(head, R.id.head_tv_ye)));
    }

    @Test
    public void olderClientIsOfferedUpdateDownloadedAndInstalled() throws Exception {
        // a user who took the new user's red packet at an earlier start; the app sends vs "..._<versionCode>"
        answer(l -> NetRequests.requestTaskComplete("newUserReward", "null", 0, 1.0, false, app, l));
        info.setUid(null);
        UserActivator.activate(app);
        Idle.until(() -> info.getUid() != null);
        info.setVs("666_233_10003");

        startHome();
        Idle.until(() -> ShadowDialog.getLatestDialog() != null && find(ShadowDialog.getLatestDialog(), "检查到更新") != null);
        Dialog update = ShadowDialog.getLatestDialog();
        assertNotNull(find(update, "新版本: 任务更多, 到账更快"));
        find(update, "更新").performClick();
        Intent[] next = new Intent[1];
        Idle.until(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, next[0].getAction());
        assertEquals("application/vnd.android.package-archive", next[0].getType());
        assertEquals("正在安装", ShadowToast.getTextOfLatestToast());
        try (ZipFile apk = new ZipFile(new File(next[0].getData().getPath()))) {
            assertEquals("com.selvenex.mkmoney 10004", new Scanner(apk.getInputStream(apk.getEntry("assets/package.txt")),
                    "UTF-8").nextLine());
        }
    }

    private static ActivityController<MainActivity> startHome() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Idle.until(() -> homeAdapter(controller.get()).getCount() > 0);
        return controller;
    }

    private static ListView listView(MainActivity home) {
        return (ListView) home.findViewById(R.id.home_lv);
    }

    private static ListAdapter homeAdapter(MainActivity home) {
        return ((HeaderViewListAdapter) listView(home).getAdapter()).getWrappedAdapter();
    }

    /** Each row's title and state, as the list shows them. */
    private static List<String> rows(MainActivity home) {
        List<String> rows = new ArrayList<String>();
        ListAdapter adapter = homeAdapter(home);
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, listView(home));
            rows.add(text(row, R.id.task_name) + " " + text(row, R.id.task_dsy));
        }
        return rows;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** A finger pulls the list down from its top and lets go. */
    private static void pull(ListView list) {
        long t = SystemClock.uptimeMillis();
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        for (int y = 60; y <= 600; y += 60) {
            list.onTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 10, y, 0));
        }
        list.onTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 10, 600, 0));
    }

    /** Whether ToastUtils's toast window with this text is on the screen. */
    private static boolean shown(String text) {
        ShadowWindowManagerImpl windows = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE));
        for (View window : windows.getViews()) {
            View tv = window.findViewById(R.id.tv);
            if (tv instanceof TextView && text.equals(((TextView) tv).getText().toString())) {
                return true;
            }
        }
        return false;
    }

    private static View find(Dialog dialog, String text) {
        return find(dialog.getWindow().getDecorView(), text);
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Sends a request through the app's NetRequests and waits for the server's answer. */
    private static ResponseMarker answer(Consumer<NetClient.ResponseListener> request) {
        Object[] out = new Object[1];
        request.accept(new NetClient.ResponseListener() {
            public void onSuccess(int requestCode, ResponseMarker response) {
                out[0] = response;
            }

            public void onError(int requestCode, VolleyError error) {
                out[0] = error;
            }
        });
        Idle.until(() -> out[0] != null);
        assertTrue(String.valueOf(out[0]), out[0] instanceof ResponseMarker);
        return (ResponseMarker) out[0];
    }

    /** AppConstants's URLs are static final (and not instrumented): written in place through Unsafe. */
    private static void setUrl(String name, String url) throws Exception {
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
