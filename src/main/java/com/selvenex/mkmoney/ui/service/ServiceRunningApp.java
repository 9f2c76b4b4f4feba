/*
 * Times how long the user keeps a given app open for a task, shows the remaining seconds in a
 * draggable overlay bubble, and pays out the task once the time runs out. onStartCommand checks
 * the DownloadInfo extra, then starts a worker thread that runs countdownOnly or runCountdown.
 * Both tick once a second, post label updates to the UI thread, and set taskSucceeded unless five
 * checks failed or the service was destroyed. On success, completeTask records the task, posts a
 * notification and reports completion, caching the request JSON if the report fails. It then shows
 * a red-packet overlay, a follow-up task overlay or a toast. The flags running and taskSucceeded
 * and the counters failCount and elapsedMillis are shared by the worker thread, the UI-thread
 * runnables and onDestroy.
 */
package com.selvenex.mkmoney.ui.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.selvenex.mkmoney.CustomApplication;
import com.selvenex.mkmoney.R;
import com.selvenex.mkmoney.common.net.NetRequests;
import com.selvenex.mkmoney.common.stat.StatReporter;
import com.selvenex.mkmoney.common.userinfo.DeviceInfo;
import com.selvenex.mkmoney.common.userinfo.UserInfoProvider;
import com.selvenex.mkmoney.ui.MainActivity;
import com.selvenex.mkmoney.ui.activity.ApplicationDetailsActivity;
import com.selvenex.mkmoney.ui.bean.commonbean.TAdResBase;
import com.selvenex.mkmoney.ui.bean.reqbean.TTaskCompleteReq;
import com.selvenex.mkmoney.ui.db.TaskFailStore;
import com.selvenex.mkmoney.ui.global.AppConstants;
import com.selvenex.mkmoney.ui.manager.AdDataManager;
import com.selvenex.mkmoney.ui.manager.DownloadInfo;
import com.selvenex.mkmoney.ui.utils.AppUtils;
import com.selvenex.mkmoney.ui.utils.DateUtils;
import com.selvenex.mkmoney.ui.utils.LogUtils;
import com.selvenex.mkmoney.ui.utils.ResUtils;
import com.selvenex.mkmoney.ui.utils.RunningAppUtil;
import com.selvenex.mkmoney.ui.utils.ScreenUtil;
import com.selvenex.mkmoney.ui.utils.ToastUtils;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.util.Random;

import org.mirevo.net.NetClient;
import org.mirevo.net.resp.ResponseMarker;

/**
 * 判断用户操作,开启计时服务
 */
public class ServiceRunningApp extends Service {

    /**
     * Used for the countdown bubble and for the red-packet and follow-up task overlays; each
     * overlay is added and removed through it.
     */
    private WindowManager windowManager;
    private NotificationManager notificationManager;
    private Notification notification;
    private RemoteViews remoteViews;
    private TextView floatText;
    /**
     * Position of the countdown bubble; the touch listener changes its x and y in place, so the
     * bubble keeps its dragged position for later label updates.
     */
    private WindowManager.LayoutParams layoutParams;
    /**
     * Required time in milliseconds, set in onStartCommand from the task's minutes (getUseTime() ×
     * 60000).
     */
    private int totalMillis;//总的
    /**
     * Milliseconds already counted; the worker thread adds 1000 after each one-second sleep, and
     * UI runnables read it to compute the label.
     */
    private int elapsedMillis;//已计
    private String packageName;
    /**
     * Set to true only when a countdown loop ends with failCount at 4 or less; the worker thread
     * reads it to decide whether to call completeTask.
     */
    private boolean taskSucceeded = false;
    /**
     * Counts seconds in which the target app was not in front; a value above 4 ends the loop and
     * means failure. onDestroy forces it to 5 so that a destroyed service never succeeds.
     */
    private int failCount = 0;//检测失败的次数
    /**
     * Cleared by onDestroy so that the worker loop stops at its next check and pending UI
     * runnables skip touching the bubble.
     */
    private boolean running = true;//是否继续计时

    /**
     * Holds the JSON of completion reports that the server call failed to deliver.
     */
    private TaskFailStore taskCache; //完成任务上传失败缓存
    /**
     * Filled asynchronously by fetchShareUrl; the share button reads whatever value is stored at
     * the moment it is tapped.
     */
    private String shareUrl; //分享链接
    /**
     * API object registered in onCreate, through which the share request is sent.
     */
    private IWXAPI wxApi;

    @Override
    public IBinder onBind(Intent intent) {
        // Started-only service: binding is not supported.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        /**
         * 注册微信API
         */
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        // The null checks keep objects that already exist; onCreate runs once per service
        // instance, so on a first run each of these is created here.
        if (taskCache == null) {
            taskCache = new TaskFailStore(CustomApplication.appContext);
        }
        if (notificationManager == null) {
            notificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
        }
        if (windowManager == null) {

            windowManager = (WindowManager) this.getSystemService(WINDOW_SERVICE);
        }
        // The countdown bubble is built and added to the window only here, once per instance;
        // onStartCommand and the worker thread remove it again on every exit path.
        floatText = new TextView(this);
        floatText.setBackgroundResource(R.drawable.icon_bubble);
        floatText.setGravity(Gravity.CENTER);
        floatText.setTextColor(Color.parseColor("#ffffff"));
        int width = ScreenUtil.dpToPx(CustomApplication.appContext, 50.0F);
        int height = ScreenUtil.dpToPx(CustomApplication.appContext, 40.0F);
        // Keeps the screen on while the countdown runs and lets touches outside the bubble pass to
        // the app being timed.
        int flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams = createLayoutParams(flags, Gravity.LEFT | Gravity.TOP, width, height);
        // Drag handling: ACTION_DOWN records the raw screen position, and each ACTION_MOVE shifts
        // the window by the change since the last event. For example, a move from (100, 200) to
        // (110, 195) adds 10 to x and −5 to y. Returning true consumes every event, so the bubble
        // never passes touches through.
        floatText.setOnTouchListener(new View.OnTouchListener() {
            int lastX, lastY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:
                        lastX = (int) event.getRawX();
                        lastY = (int) event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        int endx = (int) event.getRawX();
                        int endy = (int) event.getRawY();
                        int newx = endx - lastX;
                        int newy = endy - lastY;
                        layoutParams.x += newx;
                        layoutParams.y += newy;
                        windowManager.updateViewLayout(floatText, layoutParams);
                        lastX = endx;
                        lastY = endy;
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
        windowManager.addView(floatText, layoutParams);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Resets the per-run state, because a new start command may reuse an instance that has
        // already counted or failed.
        failCount = 0;
        running = true;
        taskSucceeded = false;
        LogUtils.logDebugTag("bbbb", "bbbbasdf");
        // The DownloadInfo extra drives the whole run: its task ID, type, duration, package and
        // message.
        final DownloadInfo downloadInfo = (DownloadInfo) intent.getSerializableExtra("downloadinfo");

        // A missing extra or a task ID of −1 stops the service and removes the bubble without
        // counting.
        if (downloadInfo == null) {
            stopSelf();
            if (windowManager != null && floatText.getParent() != null) {
                windowManager.removeView(floatText);
            }
            return START_REDELIVER_INTENT;
        } else if (downloadInfo.getTaskId() == -1) {
            stopSelf();
            if (windowManager != null && floatText.getParent() != null) {
                windowManager.removeView(floatText);
            }
            return START_REDELIVER_INTENT;
        }
        int taskType = downloadInfo.getTaskType();
        LogUtils.logDebugTag("asdf", taskType + "");
        // Type 2 tasks only show their message and stop; no timing is done.
        if (taskType == 2) {
            ResUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showToast(downloadInfo.getMsg());
                }
            });
            if (windowManager != null && floatText.getParent() != null) {
                windowManager.removeView(floatText);
            }
            stopSelf();
            return super.onStartCommand(intent, flags, startId);
        }

        LogUtils.logDebugTag("jcservicedownloadinfo", downloadInfo.toString());
        // Converts minutes to milliseconds. For example, a use time of 3 gives 180000, and because
        // the loops run while elapsed ≤ total, they tick 181 times, counting 180s down to 0s.
        totalMillis = downloadInfo.getUseTime() * 1000 * 60;
        packageName = downloadInfo.getPackageName();
        elapsedMillis = 0;
        LogUtils.logDebugTag("jcservice", "package " + packageName);
        // The loops sleep once a second, so they run on a separate thread, and every view change
        // is posted back with runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Tasks with earnTotal below 7, or tagged "spe", only count down without checking
                // which app is in front. All others go through runCountdown, which requires the
                // target app to stay in front.
                if (downloadInfo.getEarnTotal() < 7 || downloadInfo.getTag().equals("spe")) {
                    ResUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showToast(downloadInfo.getMsg());
                        }
                    });
                    countdownOnly();
                } else {
                    runCountdown(downloadInfo);
                }
                // Removes the bubble whether the run succeeded or not; the getParent check skips
                // removal when the view is no longer attached.
                if (windowManager != null && floatText.getParent() != null) {
                    windowManager.removeView(floatText);
                }
                // Completion, reporting and the reward overlay happen only after a successful
                // countdown; the service stops itself in either case.
                if (taskSucceeded) {
                    LogUtils.logDebugTag("任务完成", "service中任务完成");
                    //发送服务请求，并显示通知
                    completeTask(downloadInfo);
                }
                stopSelf();
            }
        }).start();
        // Asks the system to restart the service with the same intent if its process is killed.
        return START_REDELIVER_INTENT;
    }

    /**
     * 启动计时器
     */
    private void runCountdown(final DownloadInfo downloadInfo) {
        // Below Lollipop the front app comes from AppUtils.getTopPackageName; from Lollipop on it
        // comes from RunningAppUtil.getForegroundPackage. The loop is otherwise the same in both
        // branches.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            ResUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showToast(downloadInfo.getMsg());
                }
            });
            while (elapsedMillis <= totalMillis && running) {
                // A second counts only when the package is a non-system installed app and is the
                // app currently in front.
                if ((AppUtils.getNonSystemPackages(CustomApplication.appContext).contains(packageName) && AppUtils.getTopPackageName(CustomApplication.appContext, "").equals(packageName))) {
                    LogUtils.logDebugTag("jcservice", "正在运行");
                    ResUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Rechecked on the UI thread because onDestroy may have run between
                            // posting and running this runnable. The label shows whole seconds
                            // left, e.g. (180000 − 45000) / 1000 gives "135s  ".
                            if (running) {
                                floatText.setText(((totalMillis - elapsedMillis) / 1000) + "s  ");
                                windowManager.updateViewLayout(floatText, layoutParams);
                            }
                        }
                    });
                } else {
                    // A second without the app in front still advances elapsedMillis, so time away
                    // does not extend the total; only the failure count grows.
                    failCount++;
                    ResUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showToast("退出应用将无法获得奖励，请从“倍儿赚”中重新打开！");
                        }
                    });
                    // The fifth failed second ends the run; up to four are tolerated.
                    if (failCount > 4) {
                        break;
                    }
                }
                Log.d("jcservice", "正在运行" + elapsedMillis);
                SystemClock.sleep(1000);
                elapsedMillis += 1000;
            }
            // Reached after the time ran out, after five failures, or after onDestroy set
            // failCount to 5, so only the first case marks success.
            if (failCount <= 4) {
                taskSucceeded = true;
            }
        } else {

            ResUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showToast(downloadInfo.getMsg());
                }
            });
            while (elapsedMillis <= totalMillis && running) {
                // Same test as the pre-Lollipop branch, using the Lollipop-and-later lookup of the
                // front package.
                if ((AppUtils.getNonSystemPackages(CustomApplication.appContext).contains(packageName) && RunningAppUtil.getForegroundPackage(CustomApplication.appContext).equals(packageName))) {
                    LogUtils.logDebugTag("jcservice内", "正在运行");
                    ResUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (running) {
                                floatText.setText(((totalMillis - elapsedMillis) / 1000) + "s  ");
                                windowManager.updateViewLayout(floatText, layoutParams);
                            }
                        }
                    });
                } else {
                    failCount++;
                    ResUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showToast("退出应用将无法获得奖励，请从“倍儿赚”中重新打开！");
                        }
                    });
                    if (failCount > 4) {
                        break;
                    }
                }
                LogUtils.logDebugTag("jcservice", "正在运行" + elapsedMillis);
                SystemClock.sleep(1000);
                elapsedMillis += 1000;
            }
            if (failCount <= 4) {
                taskSucceeded = true;
            }
        }
    }

    /**
     * Counts down the whole duration without checking the front app. It fails only if the service
     * is destroyed, which onDestroy signals by setting failCount to 5.
     */
    private void countdownOnly() {
        while (elapsedMillis <= totalMillis && running) {
            LogUtils.logDebugTag("jcservice_to_uncheck", "正在运行");
            ResUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // When the service has stopped, this runnable also sets failCount to 5, so a
                    // late update cannot let the loop report success.
                    if (running) {
                        floatText.setText(((totalMillis - elapsedMillis) / 1000) + "s  ");
                        windowManager.updateViewLayout(floatText, layoutParams);
                    } else {
                        failCount = 5;
                    }
                }
            });

            // failCount rises above 4 only through onDestroy or the runnable above, since this
            // loop never counts missing seconds.
            if (failCount > 4) {
                LogUtils.logDebugTag("i>4", "i>4");
                break;
            }
            Log.d("jcservice", "正在运行" + elapsedMillis);
            SystemClock.sleep(1000);
            elapsedMillis += 1000;

        }
        LogUtils.logDebugTag("iiiiiiiiiii", failCount + "");
        if (failCount <= 4) {
            taskSucceeded = true;
        }
    }

    @Override
    public void onDestroy() {
        Log.d("des", "des");
        // Stops the worker loop and forces failCount above the limit so that an unfinished
        // countdown is never reported as complete.
        running = false;
        failCount = 5;
        super.onDestroy();

    }

    /*
    任务完成，发送服务请求
     */
    private void completeTask(DownloadInfo downloadInfo) {
        // Records the finished task under its package name in the application-wide map before any
        // user-facing step.
        CustomApplication.finishedTasks.put(downloadInfo.getPackageName(), downloadInfo);
        /**
         * 通知提示任务完成
         */
        showFinishNotification(downloadInfo);
        /**
         * 上报任务完成
         */
        TTaskCompleteReq tTaskCompleteReq = new TTaskCompleteReq();
        tTaskCompleteReq.setUserInfo(UserInfoProvider.getUserInfo(this));
        tTaskCompleteReq.setResId(downloadInfo.getAppId());
        tTaskCompleteReq.setResVersion(downloadInfo.getResVersion());
        tTaskCompleteReq.setTaskPrice(downloadInfo.getTaskPrice());
        tTaskCompleteReq.setTaskId(downloadInfo.getTaskId());
        // Sent as false both in the cached JSON and in the live request.
        tTaskCompleteReq.setIns(false);
        final Gson gson = new Gson();
        final String json = gson.toJson(tTaskCompleteReq);
        // On either outcome, the pending request registered under requestCode500 is cancelled. On
        // error, the JSON is saved to TaskFailStore so the report can be sent later.
        NetRequests.requestTaskComplete(downloadInfo.getAppId(), downloadInfo.getResVersion(), downloadInfo.getTaskId(), downloadInfo.getTaskPrice(), false, CustomApplication.appContext, new NetClient.ResponseListener() {
            @Override
            public void onSuccess(int requestCode, ResponseMarker response) {
                NetClient.getInstance(CustomApplication.appContext).cancelRequest(AppConstants.requestCode500);

            }

            @Override
            public void onError(int requestCode, VolleyError error) {
                //缓存到本地中
                taskCache.saveFailedTask(json);
                NetClient.getInstance(CustomApplication.appContext).cancelRequest(AppConstants.requestCode500);
                LogUtils.logDebugTag("任务提交失败", "任务提交失败");
            }
        });
        //判断是否进入福利或奖励界面

        showRewardOrWelfare(downloadInfo);
    }


    /**
     * 完成提醒通知
     *
     * @param downloadInfo
     */
    private void showFinishNotification(final DownloadInfo downloadInfo) {
        // Builds a custom notification layout whose title is the task name followed by the
        // completion text.
        remoteViews = new RemoteViews(this.getPackageName(), R.layout.notification_task_finish);
        remoteViews.setTextViewText(R.id.nt_finish_title, downloadInfo.getName() + "任务完成");

        // Tapping the notification opens MainActivity as a launcher start, resetting its task if
        // needed.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setClass(CustomApplication.appContext, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

        PendingIntent contextIntent = PendingIntent.getActivity(CustomApplication.appContext, 0, intent, 0);
        Notification.Builder nb = new Notification.Builder(CustomApplication.appContext)
                .setAutoCancel(true)
                .setLargeIcon(BitmapFactory.decodeResource(CustomApplication.appContext.getResources(), R.mipmap.ic_launcher))
                .setSmallIcon(R.drawable.ic_notification)
                .setTicker(downloadInfo.getName() + "任务完成")
                .setContent(remoteViews)
                .setContentIntent(contextIntent);
        // Jelly Bean and later build the notification with maximum priority; older versions use
        // the older getNotification call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            nb.setPriority(Notification.PRIORITY_MAX);
            notification = nb.build();
        } else {
            notification = nb.getNotification();
        }
        // Assigning FLAG_ONGOING_EVENT replaces the flags the builder set, so auto-cancel is added
        // back on the next line.
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        // A fixed ID, so each completed task replaces the previous completion notification instead
        // of adding another.
        int notificationId = 8001;
        notificationManager.notify(notificationId, notification);

    }

    /**
     * 判断是否进入福利或奖励界面
     */
    private void showRewardOrWelfare(final DownloadInfo dinfo) {
        /**
         * 奖励
         */
        if ("true".equals(dinfo.getSuccessionTask())) {
            // A task marked as a succession task earns a red packet directly.
            showRedPacket();
        }/**
         * 判断是否在安装后3天以内
         */
        else {
            // Both values are stored as dates. If the install date is missing, the day arithmetic
            // below depends on what DateUtils.parseToMillis returns for null.
            String successionTaskTime = CustomApplication.prefs.getString("SuccessionTaskTime", null);//连续任务时间
            String apkInstallTime = CustomApplication.prefs.getString("AppInstallTime", null);//第一次使用的时间
            String current = DateUtils.formatDate(System.currentTimeMillis());
            long installTime = DateUtils.parseToMillis(apkInstallTime, "yyyy-MM-dd");
            // Whole days between today's date and the install date, e.g. installed two days ago
            // gives 2, which passes the ≤ 3 test.
            long intervalTime = (DateUtils.parseToMillis(current, "yyyy-MM-dd") - installTime) / (1000 * 3600 * 24);
            // When no succession date is stored, the follow-up task offer appears within three
            // days of install if AdDataManager has an ad to show.
            if (TextUtils.isEmpty(successionTaskTime)) {
                if (intervalTime <= 3) {
                    TAdResBase usableTaskInfo = AppUtils.selectAdToShow(AdDataManager.getInstance().getAdList());
                    if (usableTaskInfo != null) {
                        showWelfareWindow(dinfo);
                        return;
                    }
                }
            } else if (intervalTime <= 3) {
                long successionMillis = DateUtils.parseToMillis(successionTaskTime, "yyyy-MM-dd"); //连续任务时间
                if (((DateUtils.parseToMillis(current, "yyyy-MM-dd") - successionMillis) / (1000 * 3600 * 24)) != 0 && intervalTime <= 3) {
                    TAdResBase usableTaskInfo = AppUtils.selectAdToShow(AdDataManager.getInstance().getAdList());
                    if (usableTaskInfo != null) {
                        showWelfareWindow(dinfo);
                        return;
                    }
                }
            }
            // Reached when no overlay was shown; it only tells the user the amount earned.
            ResUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showToast("任务已经完成收益" + dinfo.getTaskPrice() + "元！");
                }
            });
        }
    }

    /**
     * 显示红包，并弹出微信应用
     */
    private void showRedPacket() {
        // Reports the action codes 1114, 1115 and 1116 for showing, opening and sharing the red
        // packet.
        StatReporter.getInstance().reportAction(null, "1114", null);
        final double hbValue = randomRedPacketValue();  //获取红包金额
        final String value = String.valueOf(hbValue);
        /**
         * 标示连续完成任务的时间
         */
        CustomApplication.prefs.edit().putString("SuccessionTaskTime", DateUtils.formatDate(System.currentTimeMillis())).commit();

        final LinearLayout hblayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.service_hb_wm, null);
        ImageView op = (ImageView) hblayout.findViewById(R.id.service_op);
        final LinearLayout open = (LinearLayout) hblayout.findViewById(R.id.service_open);
        final LinearLayout win = (LinearLayout) hblayout.findViewById(R.id.service_win);
        final TextView je = (TextView) hblayout.findViewById(R.id.service_red_je);
        TextView share = (TextView) hblayout.findViewById(R.id.service_share);
        je.setText(value);

        //抓取分享链接
        fetchShareUrl();

        // Opening submits the amount and swaps the "open" panel for the "won" panel in the same
        // overlay.
        op.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatReporter.getInstance().reportAction(null, "1115", null);
                submitRedPacket(hbValue);
                open.setVisibility(View.INVISIBLE);
                win.setVisibility(View.VISIBLE);
            }
        });

        // Sharing opens MainActivity, then shares a web page to the WeChat timeline, and removes
        // the red-packet overlay.
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatReporter.getInstance().reportAction(null, "1116", null);
                ResUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //打开主界面
                        final Intent intent = new Intent(CustomApplication.appContext, MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        // The install check uses the application-wide API object, while the
                        // request is sent through the one registered in onCreate.
                        if (CustomApplication.wxApi != null && !CustomApplication.wxApi.isWXAppInstalled()) {
                            ToastUtils.showToast("您还未安装微信客户端呢");
                        } else {
                            LogUtils.logDebugTag("shareUrl", shareUrl);
                            // Sets the application-wide share reward to 0.0 before the share
                            // request is sent.
                            CustomApplication.shareReward = 0.0;
                            WXWebpageObject webpage = new WXWebpageObject();
                            webpage.webpageUrl = shareUrl;
                            WXMediaMessage msg = new WXMediaMessage(webpage);
                            msg.title = "动动手指，月入千元！";
                            msg.description = "推荐给你一个在手机上能赚钱的app";
                            Bitmap thumb = BitmapFactory.decodeResource(CustomApplication.appContext.getResources(), R.mipmap.ic_launcher);
                            msg.thumbData = bitmapToBytes(thumb);
                            SendMessageToWX.Req req = new SendMessageToWX.Req();
                            // Gives each request its own transaction string, e.g. "webpage"
                            // followed by the current milliseconds.
                            req.transaction = buildTransactionId("webpage");
                            req.message = msg;
                            req.scene = SendMessageToWX.Req.WXSceneTimeline;
                            LogUtils.logDebugTag("准备分享", "准备分享");
                            wxApi.sendReq(req);
                        }
                    }
                });
                windowManager.removeView(hblayout);
            }
        });

        ResUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtils.logDebugTag("去添加", "添加");
                // Added full screen and centred with the background blurred; the add is posted to
                // the UI thread because this method runs on the worker thread.
                windowManager.addView(hblayout, createLayoutParams(WindowManager.LayoutParams.FLAG_BLUR_BEHIND, Gravity.CENTER, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT));
            }
        });
    }

    /**
     * 抓取分享链接
     */
    private void fetchShareUrl() {
        // Stores the response body as the share link; on error nothing changes, and shareUrl keeps
        // its previous value.
        NetRequests.sendVolleyString(CustomApplication.appContext, AppConstants.shareUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                shareUrl = s;
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        });
    }

    /**
     * Shows a full-screen overlay that offers a further task, chosen by AppUtils.selectAdToShow
     * from the current ad list. The close button only removes the overlay; the finish button
     * reports code 1113, opens ApplicationDetailsActivity for that ad and removes the overlay.
     */
    private void showWelfareWindow(final DownloadInfo dinfo) {
        // Selects the ad again; showRewardOrWelfare calls this only after the same selection
        // returned non-null.
        final TAdResBase usableTaskInfo = AppUtils.selectAdToShow(AdDataManager.getInstance().getAdList());
        final RelativeLayout layout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.service_welfare_wm, null);
        ImageView iv = (ImageView) layout.findViewById(R.id.sv_welfare_close);
        TextView title = (TextView) layout.findViewById(R.id.sv_welfare_sm_title);
        TextView sm = (TextView) layout.findViewById(R.id.sv_welfare_sm);
        final ImageView ic = (ImageView) layout.findViewById(R.id.sv_welfare_ic);
        TextView finish = (TextView) layout.findViewById(R.id.sv_welfare_fish);

        // The icon load is posted to the UI thread because this method is called from the worker
        // thread.
        ResUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ImageLoader.getInstance().displayImage(usableTaskInfo.getIcon(), ic, CustomApplication.imageOptions);
            }
        });

        LogUtils.logDebugTag("icon_url", usableTaskInfo.getIcon());

        sm.setText(usableTaskInfo.getSubtitle());
        title.setText("恭喜你获得了" + dinfo.getTaskPrice() + "元收益再完成一个任务就可以额外获得一个最高2元的红包,数量有限,先到先得！");

        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                windowManager.removeView(layout);
            }
        });
        finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatReporter.getInstance().reportAction(null, "1113", null);
                Intent intent = new Intent(CustomApplication.appContext, ApplicationDetailsActivity.class);
                intent.putExtra("resId", usableTaskInfo.getResId());
                intent.putExtra("resVersion", usableTaskInfo.getResVersion());
                intent.putExtra("adStatus", usableTaskInfo.getAdStatus());
                // Marks the details screen to open in "signin" mode as a succession task, so
                // completing that task leads to the red-packet path in showRewardOrWelfare.
                intent.putExtra("mode", "signin");
                intent.putExtra("isSuccessionTask", "true");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                windowManager.removeView(layout);
            }
        });
        ResUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                windowManager.addView(layout, createLayoutParams(WindowManager.LayoutParams.FLAG_BLUR_BEHIND, Gravity.CENTER, WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.MATCH_PARENT));
            }
        });
    }

    /**
     * Builds overlay parameters shared by all three overlays. Below KitKat it uses the
     * system-alert window type, and from KitKat on the toast type.
     */
    private WindowManager.LayoutParams createLayoutParams(int flags, int gravity, int width, int height) {
        WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            wmParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        } else {
            wmParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        }
        wmParams.flags = flags;
        // The start position is the full screen width across and half the height down, so with
        // top-left gravity the bubble asks to start at the right edge, halfway down.
        wmParams.x = DeviceInfo.getScreenWidth(CustomApplication.appContext);
        wmParams.y = DeviceInfo.getScreenHeight(CustomApplication.appContext) / 2;
        wmParams.width = width;
        wmParams.height = height;
        wmParams.gravity = gravity;
        wmParams.alpha = 1.0f;
        // An RGBA_8888 format with full alpha keeps the overlay backgrounds opaque where they are
        // drawn.
        wmParams.format = PixelFormat.RGBA_8888;
        return wmParams;
    }

    /**
     * bitmap转byte数组
     *
     * @param bm
     * @return
     */
    public byte[] bitmapToBytes(Bitmap bm) {
        // Encodes the bitmap as PNG; PNG is lossless, so the quality value of 100 has no effect.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }

    /**
     * 构建一个唯一标示
     *
     * @param type
     * @return
     */
    private String buildTransactionId(final String type) {
        // With a null type, the ID is just the current milliseconds.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    private double randomRedPacketValue() {

        // Works in tenths: with minTaskRp 0.5 and maxTaskRp 2.0, min is 5 and max is 20. maxTaskRp
        // must be at least 0.1, because nextInt needs a positive bound.
        int max = (int) (CustomApplication.maxTaskRp * 10.0);
        int min = (int) (CustomApplication.minTaskRp * 10.0);
        Random rand = new Random();
        // nextInt(20) gives 0–19, taking that modulo 16 gives 0–15, and adding 5 gives 5–20, i.e.
        // amounts from 0.5 to 2.0.
        int randomNum = rand.nextInt(max) % (max - min + 1) + min;
        double value = (randomNum) / 10f;
        // Rounds the float quotient to two decimals, removing float noise such as
        // 1.2000000476837158 to give 1.2.
        value = Math.round(value * 100) / 100.0;

        return value;

    }

    private void submitRedPacket(double hbValue) {
        // Reports the red-packet amount through the task-completion request, with "taskRP" as
        // resource ID, the string "null" as version, task ID 0 and the amount as price. Both
        // outcomes are ignored, so a failed submission is not cached.
        NetRequests.requestTaskComplete("taskRP", "null", 0, hbValue, false, CustomApplication.appContext, new NetClient.ResponseListener() {
            @Override
            public void onSuccess(int requestCode, ResponseMarker response) {
            }

            @Override
            public void onError(int requestCode, VolleyError error) {
            }
        });
    }
}
