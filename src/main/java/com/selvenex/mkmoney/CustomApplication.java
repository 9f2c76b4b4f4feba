/*
 * Sets up process-wide state once when the app process starts and keeps it in static fields that
 * other classes read directly. onCreate first fills the context, the "config" preferences and a
 * main-thread Handler. It then configures the image loader, installs the crash handler and
 * registers the WeChat API. After recording the first-launch date it starts user activation, the
 * main service and the two alarm managers, so the statics they read are already set.
 */
package com.selvenex.mkmoney;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.selvenex.mkmoney.common.uehandler.CrashHandler;
import com.selvenex.mkmoney.common.useractivate.UserActivator;
import com.selvenex.mkmoney.ui.manager.DownloadInfo;
import com.selvenex.mkmoney.ui.service.MainService;
import com.selvenex.mkmoney.ui.utils.DateUtils;
import com.selvenex.mkmoney.ui.utils.RedPacketAlarmManager;
import com.selvenex.mkmoney.ui.utils.RefreshAlarmManager;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 应用程序入口:保存全局共享的状态,启动时初始化各模块
 */
public class CustomApplication extends Application {
    // 全局上下文(AppConstants、DownloadManager2 加载时读取,须最先设置)
    public static Context appContext;
    // "config" 配置文件(与 CidUtils 同一文件)
    public static SharedPreferences prefs;
    // 主线程Handler
    public static Handler mainHandler;
    // 分享可领取的红包金额
    public static double shareReward;
    // 任务红包的金额范围(定期联网时更新)
    public static double minTaskRp;
    /**
     * Both bounds are plain doubles that stay 0.0 until something assigns them; nothing in
     * onCreate sets them.
     */
    public static double maxTaskRp;
    // 已完成的任务,按包名
    public static HashMap<String, DownloadInfo> finishedTasks = new HashMap<String, DownloadInfo>();
    // 下载完成、等待安装的任务
    public static ArrayList<DownloadInfo> pendingInstalls = new ArrayList<DownloadInfo>();
    // 图片加载的默认配置
    public static DisplayImageOptions imageOptions;
    // 微信API
    public static IWXAPI wxApi;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        prefs = getSharedPreferences("config", Context.MODE_PRIVATE);
        // Bound to the main Looper, so Runnables posted here run on the UI thread; Splash polls
        // through this handler.
        mainHandler = new Handler(Looper.getMainLooper());

        imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.mipmap.ic_launcher)
                .showImageOnFail(R.drawable.ic_error_page).cacheInMemory(true).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        // The loader must be initialized before any ImageLoader display call; the options built
        // above become the default for calls that pass none.
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(imageOptions).build());

        // Installed after the loader setup, so uncaught exceptions in the rest of startup, and
        // later on any thread without its own handler, go to CrashHandler.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));

        // 注册微信API
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");

        // 首次启动时记录安装时间(yyyy-MM-dd)
        if (prefs.getString("AppInstallTime", null) == null) {
            // Written only while the key is absent, so the stored value stays the date of the
            // first launch; commit writes synchronously.
            prefs.edit().putString("AppInstallTime", DateUtils.formatDate(System.currentTimeMillis())).commit();
        }

        // Splash waits on UserActivator.answered before leaving, so this call must stay in
        // onCreate for the splash screen to ever move on.
        UserActivator.activate(this);
        startService(new Intent(this, MainService.class));
        RefreshAlarmManager.getInstance(this).refreshWithMode("spe");
        RedPacketAlarmManager.getInstance(this).triggerCheck();
    }
}
