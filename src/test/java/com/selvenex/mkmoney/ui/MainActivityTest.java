/*
 * Tests the home screen against the test server, with a newly activated user created before each
 * test. Tasks are seeded through server requests, sometimes with the server clock moved back a
 * day. The screen is then opened and checked through its header, its task rows, toasts, started
 * intents and dialogs. Other tests point a request URL at an unreachable address or at a different
 * endpoint, and always restore it in a finally block so later tests see the normal server. The
 * helpers at the end open the screen, unwrap its header adapter, read each row's title and state,
 * and search a view tree for exact text.
 */
package com.selvenex.mkmoney.ui;

import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.henzhuani.DevInit;
import com.henzhuani.GetTotalMoneyListener;
import com.henzhuani.GiveMoneyListener;
import com.selvenex.mkmoney.Probe;
import com.selvenex.mkmoney.R;
import com.selvenex.mkmoney.TestApplication;
import com.selvenex.mkmoney.common.net.NetRequests;
import com.selvenex.mkmoney.duiba.CreditActivity;
import com.selvenex.mkmoney.ui.global.AppConstants;
import com.selvenex.mkmoney.ui.bean.commonbean.TUserInfo;
import com.selvenex.mkmoney.ui.bean.rspbean.TGetUserMoneyInfoResp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipFile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen (MainActivity) against the server replacement, each test as a newly installed user. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Used both as the context for server requests and to reach system services such as the
     * clipboard.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private TUserInfo info;

    @Before
    public void activated() {
        // Runs before every test, so each test starts with its own activated user whose uid the
        // assertions compare against.
        info = Probe.activatedUser();
    }

    @Test
    public void homeShowsMoneyTaskSectionsSignMarkAndRefreshes() {
        // the user took ad 103 yesterday, so it is missed; 101 taken today is running, 102 is new
        TestApplication.SERVER.setTime(System.currentTimeMillis() - 24 * 3600 * 1000L);
        // Ad 103 is completed while the server clock reads yesterday, which makes it a missed task
        // on today's list.
        Probe.call(l -> NetRequests.requestTaskComplete("103", "2", 1, 1.5, true, app, l));
        TestApplication.SERVER.setTime(System.currentTimeMillis());
        Probe.call(l -> NetRequests.requestTaskComplete("101", "1", 1, 1.0, true, app, l));

        ActivityController<MainActivity> controller = startHome();
        MainActivity home = controller.get();
        // Position 1 of the header-wrapped adapter is the head view that holds the balance, the
        // figures and the news marquee.
        View head = listView(home).getAdapter().getView(1, null, listView(home));
        assertEquals("0.0", Probe.text(head, R.id.head_tv_ye));
        assertEquals("2.0", Probe.text(head, R.id.head_tv_jh));
        // Each entry is the title, a space, then the state, so a task with an empty state keeps a
        // trailing space, as in "天气早知道 ".
        assertEquals("[天气早知道 , 记账小本 待收益, 点乐赚钱频道 , 单词速记 已错过]", rows(home).toString());
        // coming to the front asks the sign-in status; not signed today shows the mark
        Probe.until(() -> home.findViewById(R.id.iv_right).getVisibility() == View.VISIBLE);

        // the missed row sits after the offer-wall row
        assertFalse(Probe.toasts().contains("任务已经错过无法打开"));
        // List positions count the two header views, so 2 + 3 is the fourth adapter row, "单词速记
        // 已错过" in the list above.
        listView(home).performItemClick(null, 2 + 3, 0);
        Probe.until(() -> Probe.toasts().contains("任务已经错过无法打开"));

        // the new user's red packet paid at the server; pulling the list shows the new balance and its news
        Probe.call(l -> NetRequests.requestTaskComplete("newUserReward", "null", 0, 1.0, false, app, l));
        // A pull refresh reloads the money info; the head view keeps the same instance, so its
        // balance text can be awaited.
        Probe.pull(listView(home));
        Probe.until(() -> "1.0".equals(Probe.text(head, R.id.head_tv_ye)));
        List<String> news = new ArrayList<String>();
        ViewGroup marquee = (ViewGroup) head.findViewById(R.id.head_mq);
        for (int i = 0; i < marquee.getChildCount(); i++) {
            news.add(((TextView) marquee.getChildAt(i)).getText().toString());
        }
        // The list's text is the failure message, so a miss shows everything the marquee held.
        assertTrue(news.toString(), news.contains(" 恭喜" + info.getUid() + "抽到红包1.00元 "));

        // signed in (SignedInActivity), back on the home screen the mark goes
        Probe.call(l -> NetRequests.signIn(app, 1, 0, 0, l));
        // Signing in happens at the server only; cycling the activity back to the front makes it
        // ask the sign-in status again.
        controller.pause().stop().restart().resume();
        Probe.until(() -> home.findViewById(R.id.iv_right).getVisibility() == View.INVISIBLE);
    }

    @Test
    public void serverDownShowsErrorViewReloadRecoversDoubleBackLeaves() throws Exception {
        // unreachable returns the URL it replaced, and the finally block restores it so that the
        // reload below and any later test reach the server.
        String url = Probe.unreachable("userMoneyInfoUrl");
        ActivityController<MainActivity> controller;
        try {
            controller = Robolectric.buildActivity(MainActivity.class).setup();
            // The error view shows only after the failed request returns, hence the wait.
            Probe.until(() -> controller.get().findViewById(R.id.home_error).getVisibility() == View.VISIBLE);
        } finally {
            Probe.setUrl("userMoneyInfoUrl", url);
        }
        MainActivity home = controller.get();
        assertEquals(View.INVISIBLE, home.findViewById(R.id.home_main).getVisibility());
        assertTrue(Probe.toasts().contains("网络异常，请检查网络后重试"));

        home.findViewById(R.id.btn_reload).performClick();
        // Reload succeeds once the task adapter has rows; the main view and the error view then
        // swap visibility.
        Probe.until(() -> homeAdapter(home).getCount() > 0);
        assertEquals(View.VISIBLE, home.findViewById(R.id.home_main).getVisibility());
        assertEquals(View.INVISIBLE, home.findViewById(R.id.home_error).getVisibility());

        // The first Back only arms the exit; the second, right after, finishes the activity.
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
        Intent next = Probe.next();
        assertEquals(CreditActivity.class.getName(), Probe.screen(next));
        // The mall URL is the server base plus the user's uid, and the intent must carry exactly
        // this URL and the two colours below.
        String url = TestApplication.SERVER.getBaseUrl() + "/duiba/mall?uid=" + info.getUid();
        assertEquals(url, next.getStringExtra("url"));
        assertEquals("#E9413A", next.getStringExtra("navColor"));
        assertEquals("#ffffff", next.getStringExtra("titleColor"));

        CreditActivity mall = Robolectric.buildActivity(CreditActivity.class, next).setup().get();
        // The web view is the second child of the activity's content root; index 0 holds something
        // else.
        ViewGroup page = (ViewGroup) ((ViewGroup) mall.findViewById(android.R.id.content)).getChildAt(0);
        WebView web = (WebView) page.getChildAt(1);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // the page's button calls window.creditBridge.copyCode(code) with the user's code
        Matcher button = Pattern.compile("window\\.creditBridge\\.copyCode\\('(DB" + info.getUid() + "-\\d+)'\\)")
                .matcher(new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A").next());
        assertTrue(button.find());
        Object bridge = shadowOf(web).getJavascriptInterface("creditBridge");
        Method copyCode = bridge.getClass().getMethod("copyCode", String.class);
        // getMethod finds the public method, but invoking it through a class that is not public
        // from this package would throw IllegalAccessException; setAccessible avoids that.
        copyCode.setAccessible(true);
        copyCode.invoke(bridge, button.group(1));
        Probe.until(() -> Probe.toasts().contains("券码复制成功"));
        // The copied text must be exactly the captured code, not the whole page or a formatted
        // form of it.
        assertEquals(button.group(1), ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
    }

    @Test
    public void dianleRowOpensWallAndPointsConvertOnReturn() {
        ActivityController<MainActivity> controller = startHome();
        MainActivity home = controller.get();
        // rows: new 101 102 103, then the offer wall
        listView(home).performItemClick(null, 2 + 3, 0);
        Probe.until(() -> Probe.toasts().contains("100积分兑换1元！"));

        // the wall pays its points; back on the home screen they are converted at the server
        DevInit.giveMoney(app, 150, new GiveMoneyListener() {
            public void giveMoneySuccess(long money) {
            }

            public void giveMoneyFailed(String error) {
            }
        });
        // A one-element array lets the anonymous listener store the points, since a captured local
        // variable cannot be assigned.
        long[] points = new long[1];
        DevInit.getTotalMoney(app, new GetTotalMoneyListener() {
            public void getTotalMoneySuccessed(String account, long money) {
                // The account the wall reports must be this user's uid; otherwise points would be
                // converted into the wrong account.
                assertEquals(info.getUid(), account); // the wall's points are this user's
                points[0] = money;
            }

            public void getTotalMoneyFailed(String error) {
            }
        });
        // Coming back to the front is what triggers the conversion at the server.
        controller.pause().stop().restart().resume();
        // The rate is 100 points to 1 yuan, so 150 points give 150 / 100.0 = 1.5 and the expected
        // text "1.5".
        String yuan = String.valueOf(points[0] / 100.0);
        // The server balance is awaited first, then the screen, because conversion and refresh
        // happen separately.
        Probe.until(() -> yuan.equals(String.valueOf(((TGetUserMoneyInfoResp)
                Probe.call(l -> NetRequests.requestUserMoneyInfo(app, l))).getMoney())));
        Probe.pull(listView(home));
        View head = listView(home).getAdapter().getView(1, null, listView(home));
        Probe.until(() -> yuan.equals(Probe.text(head, R.id.head_tv_ye)));
    }

    @Test
    public void olderClientIsOfferedUpdateDownloadedAndInstalled() throws Exception {
        // the start that shows the new user's red packet checks no update (later starts do)
        startHome();
        // The red packet is paid so that later starts no longer count as the first one and the
        // update check runs.
        Probe.call(l -> NetRequests.requestTaskComplete("newUserReward", "null", 0, 1.0, false, app, l));
        // the user starts the app again (Splash); the app sends vs "..._<versionCode>"
        app.onCreate();
        // The last part of vs is the versionCode the client reports, 10003 here.
        Probe.activatedUser().setVs("666_233_10003");
        Robolectric.buildActivity(Splash.class).setup();
        // The intent Splash starts is consumed so that the next call to next returns the update's
        // install intent.
        Probe.next(); // where Splash leads on
        startHome();
        // The update dialog is found by its title text, since the dialog type is not fixed here.
        Probe.until(() -> ShadowDialog.getLatestDialog() != null && find(ShadowDialog.getLatestDialog(), "检查到更新") != null);
        Dialog update = ShadowDialog.getLatestDialog();
        assertNotNull(find(update, "新版本: 任务更多, 到账更快"));
        find(update, "更新").performClick();
        Intent next = Probe.next();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals("application/vnd.android.package-archive", next.getType());
        assertEquals("正在安装", ShadowToast.getTextOfLatestToast());
        // try-with-resources closes the downloaded file, which must be an archive whose
        // package.txt names version 10004, one above the 10003 reported.
        try (ZipFile apk = new ZipFile(new File(next.getData().getPath()))) {
            assertEquals("com.selvenex.mkmoney 10004", new Scanner(apk.getInputStream(apk.getEntry("assets/package.txt")),
                    "UTF-8").nextLine());
        }
    }

    /** An ad list answer without task lists (here the money info's) shows the offer wall row. */
    @Test
    public void adListWithoutTaskListsShowsTheWallRow() throws Exception {
        String url = AppConstants.adListUrl;
        // The money info endpoint answers the ad list request, giving an answer with no task
        // lists; only the wall row may remain.
        Probe.setUrl("adListUrl", AppConstants.userMoneyInfoUrl);
        try {
            assertEquals("[点乐赚钱频道 ]", rows(startHome().get()).toString());
        } finally {
            Probe.setUrl("adListUrl", url);
        }
    }

    /** A destroyed home screen leaves no download-cancel receiver behind. */
    @Test
    public void destroyedHomeUnregistersItsReceiver() {
        startHome().pause().stop().destroy();
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            // Every receiver still registered after destroy is checked, so none may listen for the
            // download-cancel action.
            assertFalse(w.getIntentFilter().hasAction(AppConstants.overAction));
        }
    }

    /**
     * Returns only once the task adapter has rows, so callers can read rows and click positions
     * without waiting.
     */
    private static ActivityController<MainActivity> startHome() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Probe.until(() -> homeAdapter(controller.get()).getCount() > 0);
        return controller;
    }

    private static ListView listView(MainActivity home) {
        return (ListView) home.findViewById(R.id.home_lv);
    }

    private static ListAdapter homeAdapter(MainActivity home) {
        // Unwrapping drops the header views, so counts and indices here refer to task rows only.
        return ((HeaderViewListAdapter) listView(home).getAdapter()).getWrappedAdapter();
    }

    /** Each row's title and state, as the list shows them. */
    private static List<String> rows(MainActivity home) {
        List<String> rows = new ArrayList<String>();
        ListAdapter adapter = homeAdapter(home);
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, listView(home));
            // Both texts are joined with a space even when the state is empty, which the expected
            // strings rely on.
            rows.add(Probe.text(row, R.id.task_name) + " " + Probe.text(row, R.id.task_dsy));
        }
        return rows;
    }

    private static View find(Dialog dialog, String text) {
        return find(dialog.getWindow().getDecorView(), text);
    }

    /**
     * Depth-first, in child order: the first TextView whose whole text equals the target is
     * returned, and null if none matches; partial matches do not count.
     */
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
}
