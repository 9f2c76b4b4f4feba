/*
 * Robolectric tests of an ad task from its detail screen through to payment, plus the pieces that
 * support it. setUp activates a user and stores the server's ad list in AdDataManager, which the
 * detail screen reads. The tests drive the screens and fake what Android would supply: a Wi-Fi
 * network, installed packages, usage events and the package-added broadcast. Money is then read
 * back from the server. Static state such as DownloadManager2's info map and cancelled flag, and
 * CustomApplication.finishedTasks, is checked between steps to see what the app recorded.
 */
package com.selvenex.mkmoney.ui.activity;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvenex.mkmoney.CustomApplication;
import com.selvenex.mkmoney.Probe;
import com.selvenex.mkmoney.R;
import com.selvenex.mkmoney.common.concurrent.ThreadPoolHolder;
import com.selvenex.mkmoney.common.net.NetRequests;
import com.selvenex.mkmoney.common.userinfo.UserInfoProvider;
import com.selvenex.mkmoney.ui.MainActivity;
import com.selvenex.mkmoney.ui.bean.AppInfo;
import com.selvenex.mkmoney.ui.bean.commonbean.TAdTaskBase;
import com.selvenex.mkmoney.ui.bean.reqbean.TTaskCompleteReq;
import com.selvenex.mkmoney.ui.bean.rspbean.TGetAdDetailResp;
import com.selvenex.mkmoney.ui.bean.rspbean.TGetUserMoneyInfoResp;
import com.selvenex.mkmoney.ui.db.TaskFailStore;
import com.selvenex.mkmoney.ui.manager.AdDataManager;
import com.selvenex.mkmoney.ui.manager.DownloadInfo;
import com.selvenex.mkmoney.ui.manager.DownloadManager2;
import com.selvenex.mkmoney.ui.service.ServiceRunningApp;
import com.selvenex.mkmoney.ui.utils.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A task: detail, download, install, timed use, payment, screenshot upload, resent reports. */
@RunWith(RobolectricTestRunner.class)
public class ApplicationDetailsActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Probe.activatedUser();
        // The ad list as the home screen keeps it.
        AdDataManager.getInstance().saveAdList(Probe.call(l -> NetRequests.requestAdList(app, l)));
    }

    @Test
    public void taskIsDownloadedInstalledUsedAndPaidOnce() throws Exception {
        String pkg = "com.example.stub.notebook";
        double money = money();
        // Deleting the apk first makes the download start from nothing, so the non-zero length and
        // the progress of 100 prove this run wrote the file.
        File apk = new File(DownloadManager2.storageDir, "101.apk");
        apk.delete();
        ApplicationDetailsActivity screen = open("101", "1", pkg, null);
        assertEquals("记账小本", Probe.text(screen, R.id.tv_name));
        assertEquals("￥2.0", Probe.text(screen, R.id.tv_m));
        assertEquals("下载安装", Probe.text(screen, R.id.tv_download));

        // A connected Wi-Fi network is made active before the tap, so the download runs as it
        // would on Wi-Fi.
        wifi();
        screen.findViewById(R.id.tv_download).performClick();
        Probe.until(() -> "下载完成，等待安装".equals(Probe.text(screen, R.id.tv_download)));
        assertTrue(apk.length() > 0);
        assertEquals(100, ((ProgressBar) screen.findViewById(R.id.progressBar1)).getProgress());

        // Once the file is complete, the same button asks the system to install it. It does this
        // with an ACTION_VIEW intent of the Android package archive type, pointing at the
        // downloaded apk.
        screen.findViewById(R.id.tv_download).performClick();
        Intent install = started(Intent.ACTION_VIEW);
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(apk.getPath(), install.getData().getPath());

        // The package is registered as installed and given a launcher activity, so the app's
        // launch after install can resolve it.
        installed(pkg);
        // Robolectric registers the manifest's receiver without its data scheme, so a broadcast with
        // the package: URI matches nothing; it is handed to that receiver as Android would.
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            if (w.getIntentFilter().hasAction(Intent.ACTION_PACKAGE_ADDED)) {
                w.getBroadcastReceiver().onReceive(app, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg)));
            }
        }
        // Handling the added package shows the task message, launches the package's main activity
        // and starts ServiceRunningApp. Other services may have been started first, so the loop
        // skips ahead to that one.
        Probe.until(() -> "下载安装并试用3分钟".equals(Probe.toast()));
        assertEquals(pkg, started(Intent.ACTION_MAIN).getComponent().getPackageName());
        Intent use;
        do {
            use = shadowOf(app).getNextStartedService();
        } while (!use.getComponent().getClassName().equals(ServiceRunningApp.class.getName()));

        long start = SystemClock.uptimeMillis();
        // The service is created and given one start command, as the system would do. Its timed
        // use then runs against Robolectric's clock, which Probe.until advances.
        ServiceController<ServiceRunningApp> service = Robolectric.buildService(ServiceRunningApp.class, use).create()
                .startCommand(0, 1);
        Probe.until(() -> shadowOf(service.get()).isStoppedBySelf() && shown(R.id.sv_welfare_sm) != null);
        // The three-minute use ends only after at least 180000 ms of uptime have passed since the
        // service started.
        assertTrue(SystemClock.uptimeMillis() - start >= 3 * 60 * 1000);
        assertTrue(CustomApplication.finishedTasks.containsKey(pkg));
        // Payment is reported after the service stops, so the test waits for the server balance to
        // rise. It then checks that the rise is exactly the task's 1.0.
        Probe.until(() -> money() > money);
        assertEquals(money + 1.0, money(), 0.001);
        // The next task offered is the highest earning one not done (103, not 102).
        assertEquals("每天十分钟, 轻松记单词", shown(R.id.sv_welfare_sm));

        // The new user's guide: closing it shows the same choice.
        open("101", "1", pkg, "Explanation");
        ShadowDialog.getLatestDialog().findViewById(R.id.ex_close).performClick();
        assertEquals("每天十分钟, 轻松记单词",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.welfare_sm)).getText().toString());
    }

    @Test
    public void screenshotUploadRefusesEachMissingFieldThenGoesToReview() throws Exception {
        // 102's first task done, as the timed use reports it.
        Probe.call(l -> NetRequests.requestTaskComplete("102", "1", 1, 0.8, false, app, l));
        // This screen's second task, at list position 1, is the screenshot upload, which is only
        // offered once the first task is reported done.
        ApplicationDetailsActivity screen = open("102", "1", "com.example.stub.weather", null);
        ListView tasks = screen.findViewById(R.id.listView);
        View upload = tasks.getAdapter().getView(1, null, tasks).findViewById(R.id.upload);
        upload.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText phone = dialog.findViewById(R.id.et_phone);
        View commit = dialog.findViewById(R.id.commit);
        // Each commit with something missing gives exactly one toast, checked in this order: empty
        // phone, a ten-digit phone, then no picture chosen.
        assertEquals(Arrays.asList("手机号不能为空！"), toastsAfter(commit));
        phone.setText("1380013800");
        assertEquals(Arrays.asList("手机号不合法！"), toastsAfter(commit));
        phone.setText("13800138000");
        assertEquals(Arrays.asList("请选择图片"), toastsAfter(commit));

        // The picture view starts an ACTION_GET_CONTENT pick for a result. The test answers it
        // with a 40x30 PNG written to the cache directory.
        dialog.findViewById(R.id.iv).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File png = new File(app.getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        commit.performClick();
        // A successful upload closes the dialog and starts MainActivity. Tapping upload again is
        // then refused locally, and the server holds task 1 with status 3 and a screenshot.
        Probe.until(() -> "已经提交".equals(Probe.toast()));
        assertFalse(dialog.isShowing());
        assertNotNull(started(MainActivity.class.getName()));
        upload.performClick();
        assertEquals("图片已上传正在审核", Probe.toast());
        TGetAdDetailResp detail = Probe.call(l -> NetRequests.requestAdDetail("102", "1", 1, app, l));
        TAdTaskBase shot = detail.getAdDetail().getTasks().get(1);
        assertEquals(3, shot.getTaskStatus());
        assertNotNull(shot.getScreenShot());
    }

    @Test
    public void cancelledDownloadStaysCancelledWhileThePoolQueuesPlainRunnables() throws Exception {
        File apk = new File(DownloadManager2.storageDir, "103.apk");
        apk.delete();
        ApplicationDetailsActivity screen = open("103", "2", "com.example.stub.words", null);
        final List<Integer> seen = new ArrayList<>();
        DownloadManager2.DownloadObserver observer = new DownloadManager2.DownloadObserver() {
            @Override
            public void onStateChanged(DownloadInfo info) {
                seen.add(info.getState());
            }

            @Override
            public void onProgressChanged(DownloadInfo info) {
            }
        };
        DownloadManager2.getInstance().addObserver(observer);
        wifi();
        // Both workers busy: the tap's stat report (submit) and download (execute) wait in the queue.
        CountDownLatch busy = new CountDownLatch(2), gate = new CountDownLatch(1);
        // Two blocking runnables occupy the pool's two workers, and busy.await makes sure both are
        // running before the tap. That way the tap's work can only be queued behind them.
        for (int i = 0; i < 2; i++) {
            ThreadPoolHolder.getExecutor().execute(() -> {
                busy.countDown();
                try {
                    gate.await();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            });
        }
        busy.await();
        try {
            screen.findViewById(R.id.tv_download).performClick();
            // The flag is set before the gate opens, so the queued download sees it when it
            // finally runs.
            DownloadManager2.cancelled = true; // the download notification's cancel button
        } finally {
            gate.countDown();
        }
        // The first two state reports are not pinned down; the third and fourth must both be 6.
        Probe.until(() -> seen.size() == 4);
        DownloadManager2.getInstance().removeObserver(observer);
        assertEquals(Arrays.asList(6, 6), seen.subList(2, 4));
        // The cancelled download shows the retry text, leaves no file and removes its entry from
        // the info map.
        assertEquals("点击重新下载或做其他任务", Probe.text(screen, R.id.tv_download));
        assertFalse(apk.exists());
        assertTrue(DownloadManager2.getInstance().getDownloadInfoMap().isEmpty());
    }

    @Test
    public void useCountsOnlyWhileTheAppIsInFront() {
        String pkg = "com.example.stub.words";
        installed(pkg);
        double money = money();
        // The task as the detail screen hands it over for a user who has earned 7 or more.
        AppInfo task = new AppInfo();
        task.setId("103");
        task.setResversion("2");
        task.setTaskid(1);
        task.setTaskPrice(1.5);
        task.setUsetime(5);
        task.setPackageName(pkg);
        task.setEarnTotal(8);
        task.setMsg("下载安装并试用5分钟");
        // The service receives the task as a DownloadInfo under the extra key "downloadinfo", as
        // the detail screen hands it over.
        Intent use = new Intent(app, ServiceRunningApp.class).putExtra("downloadinfo", DownloadInfo.fromAppInfo(task));
        UsageStatsManager usage = (UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE);

        // With a launcher as the latest foreground event, the service stops itself with the
        // leave-the-app toast and does not mark the task finished.
        shadowOf(usage).addEvent("com.android.launcher", System.currentTimeMillis(), UsageEvents.Event.MOVE_TO_FOREGROUND);
        ServiceRunningApp away = Robolectric.buildService(ServiceRunningApp.class, use).create().startCommand(0, 1).get();
        Probe.until(() -> shadowOf(away).isStoppedBySelf());
        assertEquals("退出应用将无法获得奖励，请从“倍儿赚”中重新打开！", Probe.toast());
        assertFalse(CustomApplication.finishedTasks.containsKey(pkg));

        // A later event puts the task's package in front, so a fresh service counts the
        // five-minute use and pays the 1.5 price.
        shadowOf(usage).addEvent(pkg, System.currentTimeMillis(), UsageEvents.Event.MOVE_TO_FOREGROUND);
        ServiceRunningApp front = Robolectric.buildService(ServiceRunningApp.class, use).create().startCommand(0, 1).get();
        Probe.until(() -> shadowOf(front).isStoppedBySelf());
        assertTrue(CustomApplication.finishedTasks.containsKey(pkg));
        Probe.until(() -> money() > money);
        assertEquals(money + 1.5, money(), 0.001);
    }

    @Test
    public void connectivityResendsFailedReportsAndDeletesTheAnswered() {
        double money = money();
        // Three rows are saved: an empty one, one for task 9, which the server refuses, and one
        // for task 1.
        TaskFailStore store = new TaskFailStore(app);
        store.saveFailedTask(""); // an empty row is passed over
        store.saveFailedTask(report(9)); // no such task: the server refuses it, so it stays
        store.saveFailedTask(report(1));
        // Each connectivity broadcast triggers a resend of the stored reports. Two are sent back
        // to back, and the balance rising by 1.5 rather than 3.0 shows that task 1 was paid once.
        // Only its answered row is deleted.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)); // two resends at once
        Probe.until(() -> saved(store).size() == 2);
        assertEquals(Arrays.asList("", report(9)), saved(store));
        assertEquals(money + 1.5, money(), 0.001);
    }

    @Test
    public void downloadFailingBeforeItsFileIsMadeFreesItsSlot() {
        AppInfo task = new AppInfo();
        task.setId("104");
        // Port 1 on localhost takes no connections, so the download fails before any file is made.
        // The test passes once the entry for 104 leaves the map.
        task.setDownloadUrl("http://127.0.0.1:1/104.apk"); // nothing listens there
        DownloadManager2.getInstance().download(task);
        Probe.until(() -> DownloadManager2.getInstance().getDownloadInfoMap().isEmpty()); // free to start again
    }

    @Test
    public void foregroundLookupsAndLaunchFindNothingWithoutCrashing() {
        assertEquals("-1", AppUtils.getTopPackageName(app, "")); // no running tasks
        assertEquals("-1", AppUtils.getForegroundPackage(app)); // no usage stats without usage access
        AppUtils.launchApp(app, "com.example.stub.absent"); // not installed: no launch intent
    }

    private ApplicationDetailsActivity open(String resId, String resVersion, String pkg, String mode) {
        // Builds the detail screen with the extras it reads. It waits until tv_name has text,
        // which shows the detail has loaded. A null mode gives the plain screen.
        Intent intent = new Intent(app, ApplicationDetailsActivity.class).putExtra("resId", resId)
                .putExtra("packagename", pkg).putExtra("resVersion", resVersion).putExtra("adStatus", 0)
                .putExtra("mode", mode);
        ApplicationDetailsActivity screen = Robolectric.buildActivity(ApplicationDetailsActivity.class, intent).setup().get();
        Probe.until(() -> Probe.text(screen, R.id.tv_name).length() > 0);
        return screen;
    }

    private double money() {
        // Reads the server balance through Probe.call, so comparisons before and after a task use
        // server figures.
        TGetUserMoneyInfoResp info = Probe.call(l -> NetRequests.requestUserMoneyInfo(app, l));
        return info.getMoney();
    }

    private void wifi() {
        // Makes a connected Wi-Fi network the active one in the shadow ConnectivityManager.
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** The package as installed, with its launcher screen. */
    private void installed(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        pm.installPackage(info);
        // A MAIN/LAUNCHER filter on the .Main activity is what a launch lookup for the package
        // resolves to.
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        pm.addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, launcher);
    }

    /** The next activity the app started with this action or class. */
    private Intent started(String what) {
        Intent next;
        do {
            // Intents that don't match are consumed as the loop passes them, so later calls only
            // see activities started after the match.
            next = shadowOf(app).getNextStartedActivity();
        } while (!what.equals(next.getAction())
                && !(next.getComponent() != null && what.equals(next.getComponent().getClassName())));
        return next;
    }

    /** Taps the view and returns the toasts it brought up, then lets them go. */
    private static List<String> toastsAfter(View view) {
        view.performClick();
        List<String> texts = Probe.toasts();
        // Advancing the main looper three seconds lets these toasts expire, so the next call
        // reports only the toasts from its own tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return texts;
    }

    /** The text of the view with this id in a window on screen (the service's overlays). */
    private static String shown(int id) {
        // Searches each on-screen window's view tree and returns the first matching view's text,
        // or null when none has the id.
        for (View v : Probe.windows()) {
            View t = v.findViewById(id);
            if (t != null) {
                return ((TextView) t).getText().toString();
            }
        }
        return null;
    }

    /** A task report as ServiceRunningApp saves it when sending fails. */
    private String report(int taskId) {
        TTaskCompleteReq req = new TTaskCompleteReq();
        req.setUserInfo(UserInfoProvider.getUserInfo(app));
        req.setResId("103");
        req.setResVersion("2");
        req.setTaskId(taskId);
        req.setTaskPrice(1.5);
        // Serialised with Gson, in the JSON form the failure store holds.
        return new Gson().toJson(req);
    }

    private static List<String> saved(TaskFailStore store) {
        List<String> out = new ArrayList<>();
        try (Cursor c = store.queryFailedTasks()) {
            while (c.moveToNext()) {
                // Column 1 holds the saved report. Rows come back in query order, which the
                // connectivity test compares with save order.
                out.add(c.getString(1));
            }
        }
        return out;
    }
}
