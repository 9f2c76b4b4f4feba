/*
 * Home screen of a task-reward app: a header with balances and a ticker, a pull-to-refresh list of
 * new, running and missed tasks with offer-wall rows, and a left sliding menu. Loading is a chain.
 * refreshData loads the nickname and calls requestMoneyInfo, which stores totals in the shared
 * UserAccount and calls requestAdList; that fills the ticker, counts and adapter, and any failure
 * shows the error view. As a DownloadManager2 observer it keeps download notification 8000
 * current, reports finished installs and opens the installer. It also handles the new-user red
 * packet, update downloads through downloadHandler, credit conversion on restart and double-press
 * exit.
 */
package com.selvenex.mkmoney.ui;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import cn.dow.android.DOW;
import cn.dow.android.listener.DataListener;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.henzhuani.DevInit;
import com.henzhuani.GetTotalMoneyListener;
import com.henzhuani.GiveMoneyListener;
import com.henzhuani.SpendMoneyListener;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.nineoldandroids.animation.ValueAnimator;
import com.selvenex.mkmoney.CustomApplication;
import com.selvenex.mkmoney.R;
import com.selvenex.mkmoney.common.concurrent.ThreadPoolHolder;
import com.selvenex.mkmoney.common.download.FileDownloadTask;
import com.selvenex.mkmoney.common.net.NetRequests;
import com.selvenex.mkmoney.common.stat.StatReporter;
import com.selvenex.mkmoney.common.userinfo.UserAccount;
import com.selvenex.mkmoney.common.userinfo.UserInfoProvider;
import com.selvenex.mkmoney.duiba.CreditActivity;
import com.selvenex.mkmoney.heromodule.HeroActivity;
import com.selvenex.mkmoney.ui.activity.AboutActivity;
import com.selvenex.mkmoney.ui.activity.AccountCenterActivity;
import com.selvenex.mkmoney.ui.activity.AccountbookActivity;
import com.selvenex.mkmoney.ui.activity.ApplicationDetailsActivity;
import com.selvenex.mkmoney.ui.activity.GrabRedPacket;
import com.selvenex.mkmoney.ui.activity.QuestionActivity;
import com.selvenex.mkmoney.ui.activity.SignedInActivity;
import com.selvenex.mkmoney.ui.activity.ZfbExchangeActivity;
import com.selvenex.mkmoney.ui.adapter.HomeListAdapter;
import com.selvenex.mkmoney.ui.bean.GGBean;
import com.selvenex.mkmoney.ui.bean.commonbean.TAdResBase;
import com.selvenex.mkmoney.ui.bean.reqbean.TTaskCompleteReq;
import com.selvenex.mkmoney.ui.bean.rspbean.TGetAdListResp;
import com.selvenex.mkmoney.ui.bean.rspbean.TGetDuibaUrlResp;
import com.selvenex.mkmoney.ui.bean.rspbean.TGetUserMoneyInfoResp;
import com.selvenex.mkmoney.ui.bean.rspbean.TSignInResp;
import com.selvenex.mkmoney.ui.bean.rspbean.TUpdateResp;
import com.selvenex.mkmoney.ui.bean.rspbean.TUserDetailResp;
import com.selvenex.mkmoney.ui.db.TaskFailStore;
import com.selvenex.mkmoney.ui.global.AppConstants;
import com.selvenex.mkmoney.ui.manager.AdDataManager;
import com.selvenex.mkmoney.ui.manager.DownloadInfo;
import com.selvenex.mkmoney.ui.manager.DownloadManager2;
import com.selvenex.mkmoney.ui.manager.DownloadManager2.DownloadObserver;
import com.selvenex.mkmoney.ui.service.ServiceRunningApp;
import com.selvenex.mkmoney.ui.utils.AdFilterUtils;
import com.selvenex.mkmoney.ui.utils.AppUtils;
import com.selvenex.mkmoney.ui.utils.DensityUtil;
import com.selvenex.mkmoney.ui.utils.LogUtils;
import com.selvenex.mkmoney.ui.utils.ScreenUtil;
import com.selvenex.mkmoney.ui.utils.ResUtils;
import com.selvenex.mkmoney.ui.utils.ToastUtils;
import com.selvenex.mkmoney.ui.view.CustomProgressDialog;
import com.selvenex.mkmoney.ui.view.MarqueeView;
import com.selvenex.mkmoney.ui.view.PullToRefreshListView;
import com.selvenex.mkmoney.ui.view.dialog.BounceTopEnter;
import com.selvenex.mkmoney.ui.view.dialog.MaterialDialog;
import com.selvenex.mkmoney.ui.view.dialog.OnBtnClickL;
import com.selvenex.mkmoney.ui.view.dialog.SlideBottomExit;
import com.umeng.analytics.MobclickAgent;

import org.mirevo.net.NetClient;
import org.mirevo.net.NetClient.ResponseListener;
import org.mirevo.net.resp.ResponseMarker;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Extends SlidingFragmentActivity so the main layout sits above a left menu. As a DownloadObserver
 * it is added to the shared DownloadManager2 in onCreate and removed again in onDestroy.
 */
public class MainActivity extends SlidingFragmentActivity implements View.OnClickListener, DownloadObserver {
    private static final String TAG = "HomeActivity";

    private SlidingMenu slidingMenu;
    private View menuView;
    private PullToRefreshListView listView;

    private ImageView signIcon;
    private TextView pendingMoneyText;
    private TextView balanceText;
    private TextView totalEarnedText;

    private LinearLayout pendingLayout;
    private LinearLayout earnedLayout;

    private View mainView;
    private View errorView;

    private Button reloadButton;
    /**
     * Starts as STATE_LOADING. updateStateView changes the visible view only for STATE_ERROR and
     * STATE_SUCCESS, so while loading both views stay as the layout declares them.
     */
    private LoadState loadState = LoadState.STATE_LOADING;

    private MarqueeView marqueeView;
    /**
     * Ticker data from the ad list response, keyed by user name with the amount as value.
     * refreshHeader turns each entry into one marquee line and skips a map while it is null.
     */
    private Map<String, String> withdrawMsgs;
    private Map<String, String> earnedMsgs;
    private Map<String, String> signRpMsgs;
    // 最新任务数量
    private int newResCount;
    // 正在进行任务数量
    private int runningResCount;
    // 最新任务
    private List<TAdResBase> newRes;
    // 正在进行任务
    private List<TAdResBase> runningRes;
    /**
     * Missed tasks, placed after the offer-wall rows in the list; tapping one only shows a toast.
     */
    private List<TAdResBase> missRes;
    private List<TAdResBase> filteredAds;
    // 积分墙数量
    private int ggCount;
    private int missCount;
    /**
     * Sum of newResCount, runningResCount and missCount, without ggCount; the click handler adds
     * ggCount back when it tests whether a row falls in the missed block.
     */
    private int totalAdCount;

    private View headView;
    private TextView nameText;

    private HomeListAdapter homeAdapter;

    /**
     * Offer-wall rows placed between the running and the missed tasks; filled once by
     * initGameData.
     */
    private List<GGBean> ggList;

    /**
     * Shared by initViews, refreshData, the red packet claim button and both dismiss paths;
     * refreshData and the claim button recreate it if it is null.
     */
    private CustomProgressDialog loadingDialog;
    /**
     * Time of the last back press that did not exit. It starts at 0, so the first press is always
     * more than 2000 ms after it.
     */
    private long lastBackTime;
    private boolean hasLoaded = false;
    // 控制slidingmenu中头像显示
    private ImageView leftIcon;
    /**
     * heroLayout and redLayout live in the list header and are shown or hidden in onResume from
     * the heroIsOpen and redIsOpen preferences.
     */
    private ImageView backIcon;
    private RelativeLayout heroLayout;
    private LinearLayout redLayout;


    // 退出app文字
    private TextView exitText;
    // 退出app文字高度
    private int exitHeight;
    private ImageView centerIcon;
    // 控制下载进度tick刷新
    private int progressTick = 0;

    /**
     * Passed to the adapter for task icons: launcher icon while loading, error drawable on
     * failure, memory and disk caching, a 0 ms fade, exact scaling and RGB_565 bitmaps.
     */
    private com.nostra13.universalimageloader.core.DisplayImageOptions imageOptions;
    /**
     * Created on first use and then reused, so repeated update checks reconfigure one dialog
     * instead of stacking new ones.
     */
    private MaterialDialog updateDialog;
    /**
     * Set when the server reports an update. downloadHandler resubmits a download to this URL on
     * any message other than MSG_INSTALL.
     */
    private String updateUrl;
    private ProgressDialog downloadDialog;

    private DownloadManager2 downloadManager;
    /**
     * Built in onStateChanged when a download enters STATE_DOWNLOADING. onProgressChanged edits
     * these same objects and reposts them under id 8000, so progress updates depend on that state
     * callback having run first.
     */
    private Notification notification;
    private RemoteViews notificationViews;
    private NotificationManager notificationManager;

    // 是否需要检查新版本
    private boolean shouldCheckUpdate = true;

    // 是否已刷新过，再次刷新时显示加载框
    private boolean hasRefreshedOnce = false;
    /**
     * Stores the request JSON of install-completion reports that failed to send; written by
     * reportTaskComplete.
     */
    private TaskFailStore dbHelper;

    private View placeholderView;
    /**
     * True from the tap on the update button until downloadHandler gets MSG_INSTALL. While true,
     * onResume skips checkUpdate, so no second update dialog opens over the running download.
     */
    private boolean isDownloading = false;
    /**
     * Registered on the application context in onCreate and unregistered in onDestroy; it reacts
     * to the AppConstants.overAction broadcast.
     */
    private DownloadFinishReceiver overDownLoadReceiver;

    /**
     * 页面加载状态：加载中、出现错误、加载成功。
     */
    enum LoadState {
        STATE_LOADING, STATE_ERROR, STATE_SUCCESS
    }

    /**
     * The message code downloadHandler treats as a finished download, with msg.obj holding the
     * File. Every other code starts a new download attempt.
     */
    public static final int MSG_INSTALL = 0x01;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        xm.w.ts.os.d.a(this).a();
        dbHelper = new TaskFailStore(CustomApplication.appContext);
        IntentFilter filter_click = new IntentFilter();
        filter_click.addAction(AppConstants.overAction);
        overDownLoadReceiver = new DownloadFinishReceiver();
        // Because the receiver sits on the application context, it gets the overAction broadcast
        // sent both by the notification button and by a failed download in onStateChanged.
        CustomApplication.appContext.registerReceiver(overDownLoadReceiver, filter_click);
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        downloadManager = DownloadManager2.getInstance();
        // From here on, this activity gets state and progress callbacks for every download handled
        // by the shared DownloadManager2.
        downloadManager.addObserver(this);

        ggList = new ArrayList<GGBean>();
        imageOptions = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder().showImageOnLoading(R.mipmap.ic_launcher)
                .showImageOnFail(R.drawable.ic_error_page).cacheInMemory(true).cacheOnDisk(true)
                .displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(0))
                .imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        // Fills ggList before any list data arrives. This gives ggCount its value for the
        // row-position arithmetic in the list click handler.
        initGameData();

        // 有新用户红包时弹出红包对话框
        UserAccount userAccount = UserInfoProvider.getUserAccount();
        // A non-zero reward means the new-user red packet is unclaimed. Besides the dialog,
        // isVisible is stored so the avatar badges appear. isUpdate is stored as false, so the
        // read below yields false and the update check is skipped; the reload button and later
        // launches read the same stored value.
        if (userAccount.getRewardMoney() != 0) {
            showRedPacketDialog();
            CustomApplication.prefs.edit().putBoolean("isVisible", true).commit();
            CustomApplication.prefs.edit().putBoolean("isUpdate", false).commit();
        }

        // 是否需要检查更新
        shouldCheckUpdate = CustomApplication.prefs.getBoolean("isUpdate", true);


        // initViews creates leftIcon, centerIcon, nameText and marqueeView and shows the loading
        // dialog. It must therefore precede the visibility check and refreshData, which use them.
        initViews();
        // 得到存储状态isVisible值，控制头像显示
        boolean isVisible = CustomApplication.prefs.getBoolean("isVisible", false);
        if (isVisible) {
            leftIcon.setVisibility(View.VISIBLE);
            centerIcon.setVisibility(View.VISIBLE);
        }

        // On this first call hasRefreshedOnce is false, so refreshData relies on the loading
        // dialog that initViews already showed.
        refreshData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Runs on every return to the screen. Sign status is re-queried, the update check repeats
        // unless disabled or a download is running, and the red packet and hero entries follow
        // their preference flags: 0 hides them, any other value shows them.
        checkSignStatus();
        if (shouldCheckUpdate && !isDownloading) {
            checkUpdate();
        }

        int redIsOpen = CustomApplication.prefs.getInt("redIsOpen", 0);
        if (redIsOpen == 0) {
            if (redLayout != null) {
                redLayout.setVisibility(View.GONE);
            }
        } else {
            if (redLayout != null) {
                redLayout.setVisibility(View.VISIBLE);
            }
        }
        int heroIsOpen = CustomApplication.prefs.getInt("heroIsOpen", 0);
        LogUtils.logDebugTag("hero_", heroIsOpen + "");
        if (heroIsOpen == 0) {
            if (heroLayout != null) {
                heroLayout.setVisibility(View.GONE);
            }
        } else {
            if (heroLayout != null) {
                heroLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void initGameData() {
        // Adds one offer-wall row (id 2, shown amount "200"). It then initialises DevInit and
        // passes it the current uid through setCurrentUserID.
        GGBean dl = new GGBean();
        dl.setIconId(R.drawable.icon_dianle);
        dl.setMoney("200");
        dl.setName("点乐赚钱频道");
        dl.setId(2);
        ggList.add(dl);

        // 初始化点乐
        DevInit.initGoogleContext(this, "YOUR_DIANLE_APP_ID");
        // 设置点乐userid
        DevInit.setCurrentUserID(CustomApplication.appContext, UserInfoProvider.getUserInfo(CustomApplication.appContext).getUid());

        // 1 here, since exactly one entry is added to the list created in onCreate.
        ggCount = ggList.size();
    }

    private void initViews() {
        // The loading dialog is shown before any view is wired. It stays up until requestAdList
        // succeeds or an error path dismisses it.
        loadingDialog = CustomProgressDialog.createDialog(this);
        loadingDialog.setIntMessage(R.string.dialog_msg);
        loadingDialog.setCancelable(false);
        loadingDialog.show();

        // 左侧图标
        backIcon = (ImageView) findViewById(R.id.iv_back);
        // The right-hand title text is shown and opens ZfbExchangeActivity.
        TextView tv_right = (TextView) findViewById(R.id.tv_right);
        signIcon = (ImageView) findViewById(R.id.iv_right);
        leftIcon = (ImageView) findViewById(R.id.iv_left);
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setText("提现");
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, ZfbExchangeActivity.class));
                overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
            }
        });

        backIcon.setImageResource(R.drawable.icon_nav_sidebar);

        backIcon.setOnClickListener(this);

        TextView tv_center = (TextView) findViewById(R.id.tv_center);

        tv_center.setVisibility(View.VISIBLE);
        tv_center.setText(R.string.app_name);
        exitText = (TextView) findViewById(R.id.exit);
        // measure(0, 0) measures with an UNSPECIFIED spec before layout; the height that is
        // actually used is read in the layout listener below.
        exitText.measure(0, 0);
        // After layout, the exit hint is pushed out of view with a bottom padding of minus its own
        // height, and onBackPressed animates that padding. Example: a measured height of 60 px
        // gives padding -60.
        exitText.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // removeOnGlobalLayoutListener exists from API 16. Below that the listener
                        // stays registered and reapplies the same padding on every layout pass.
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                            exitText.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                        int measuredHeight = exitText.getMeasuredHeight();
                        exitHeight = measuredHeight;
                        LogUtils.logDebugTag("measuredHeight1", measuredHeight + "");
                        exitText.setPadding(0, 0, 0, -exitHeight);
                    }
                });
        errorView = findViewById(R.id.home_error);
        reloadButton = (Button) findViewById(R.id.btn_reload);
        // Retry from the error view. It repeats the red packet check from onCreate and re-reads
        // isUpdate. It then resets hasRefreshedOnce, so refreshData sends the requests without
        // reshowing the loading dialog.
        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserAccount userAccount = UserInfoProvider.getUserAccount();
                if (userAccount.getRewardMoney() != 0) {
                    showRedPacketDialog();
                    CustomApplication.prefs.edit().putBoolean("isUpdate", false).commit();
                }
                shouldCheckUpdate = CustomApplication.prefs.getBoolean("isUpdate", true);
                hasRefreshedOnce = false;
                refreshData();

            }

        });
        mainView = findViewById(R.id.home_main);

        LayoutInflater inflater = LayoutInflater.from(MainActivity.this);
        // 填充侧滑菜单视图
        menuView = inflater.inflate(R.layout.home_left, null);

        // Header row holding balances, ticker and entry buttons. The click handler and
        // setSelection treat list positions 0 and 1 as non-task rows, so the first task sits at
        // position 2.
        headView = inflater.inflate(R.layout.main_head, null);
        balanceText = (TextView) headView.findViewById(R.id.head_tv_ye);
        totalEarnedText = (TextView) headView.findViewById(R.id.head_tv_lj);
        pendingMoneyText = (TextView) headView.findViewById(R.id.head_tv_jh);
        earnedLayout = (LinearLayout) headView.findViewById(R.id.lj);
        pendingLayout = (LinearLayout) headView.findViewById(R.id.djh);
        LinearLayout sign = (LinearLayout) headView.findViewById(R.id.sign);
        redLayout = (LinearLayout) headView.findViewById(R.id.grad);
        heroLayout = (RelativeLayout) headView.findViewById(R.id.hero);
        LinearLayout change = (LinearLayout) headView.findViewById(R.id.change);
        heroLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this,
                        HeroActivity.class));
                overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
            }
        });
        sign.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                StatReporter.getInstance().reportAction(null, "1501", null);
                startActivity(new Intent(MainActivity.this,
                        SignedInActivity.class));
                overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
            }
        });

        redLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatReporter.getInstance().reportAction(null, "1601", null);
                startActivity(new Intent(MainActivity.this,
                        GrabRedPacket.class));
                overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
            }
        });

        change.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                StatReporter.getInstance().reportAction(null, "1018", null);
                openCreditWall();
            }
        });

        // Called before any data exists. All three message maps are still null, so the ticker
        // starts empty and the amounts come from the cached UserAccount.
        refreshHeader();

        listView = (PullToRefreshListView) findViewById(R.id.home_lv);
        listView.addHeaderView(headView);
        listView.setCanRefresh(true);
        // Pull-to-refresh reloads money info and then the ad list, but not the nickname; the
        // indicator is closed by requestAdList on success or by either request on error.
        listView.setPullRefreshListener(new PullToRefreshListView.PullRefreshListener() {

            @Override
            public void onRefresh() {
                StatReporter.getInstance().reportAction(null, "1017", null);
                requestMoneyInfo();

            }

            @Override
            public void onLoadMore() {
            }
        });

        earnedLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatReporter.getInstance().reportAction(null, "1011", null);
                startActivity(new Intent(MainActivity.this,
                        AccountbookActivity.class));
                overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
            }
        });

        pendingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatReporter.getInstance().reportAction(null, "1012", null);
                // Scrolls to the first running task. Data rows begin at position 2 and the new
                // tasks come first, so with 3 new tasks it selects position 5. Nothing happens
                // when no task is running.
                if (runningResCount > 0) {
                    listView.setSelection(newResCount + 2);
                }
            }
        });

        homeAdapter = new HomeListAdapter(this);
        listView.setAdapter(homeAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LogUtils.logDebugTag("asf", "" + position);
                // Rows map to blocks in adapter order: new tasks, running tasks, offer-wall rows,
                // missed tasks. Example with 3 new, 2 running, 1 offer row and 4 missed: positions
                // 2–4 are new tasks, 5–6 running, 7 the offer wall and 8–11 missed. Taps outside
                // these ranges do nothing.
                if (position >= 2) {
                    int currentPosition = position - 2;
                    if (currentPosition < newResCount) {
                        TAdResBase tAdResBase = newRes.get(currentPosition);
                        // A new task with no remaining quota is refused with a toast instead of
                        // opening its details page.
                        if (tAdResBase.getRemain() <= 0) {
                            ToastUtils.showToast("任务已经领取完毕");
                        } else {
                            StatReporter.getInstance().reportAction(null, "1101", tAdResBase.getResId() + "_" + tAdResBase.getPackageName());
                            StatReporter.getInstance().reportAction(tAdResBase.getResId(), "1014",
                                    tAdResBase.getResId() + "_1");
                            // ApplicationDetailsActivity receives these four extras. Running tasks
                            // below pass the same set, but without the quota check.
                            Intent intent = new Intent(
                                    MainActivity.this,
                                    ApplicationDetailsActivity.class);
                            intent.putExtra("resId", tAdResBase.getResId());
                            intent.putExtra("packagename", tAdResBase.getPackageName());
                            intent.putExtra("resVersion", tAdResBase.getResVersion());
                            intent.putExtra("adStatus", tAdResBase.getAdStatus());
                            startActivity(intent);
                            overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                        }
                    } else if (currentPosition < newResCount + runningResCount) {
                        // Offset by newResCount: with 3 new tasks, currentPosition 3 is runningRes
                        // index 0.
                        TAdResBase tAdResBase = runningRes.get(currentPosition - newResCount);
                        StatReporter.getInstance().reportAction(tAdResBase.getResId(), "1014",
                                tAdResBase.getResId() + "_1");
                        StatReporter.getInstance().reportAction(null, "1101", tAdResBase.getResId() + "_" + tAdResBase.getPackageName());
                        Intent intent = new Intent(
                                MainActivity.this,
                                ApplicationDetailsActivity.class);
                        intent.putExtra("resId", tAdResBase.getResId());
                        intent.putExtra("packagename", tAdResBase.getPackageName());
                        intent.putExtra("resVersion", tAdResBase.getResVersion());
                        intent.putExtra("adStatus", tAdResBase.getAdStatus());
                        startActivity(intent);
                        overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                    } else if (currentPosition < newResCount + runningResCount + ggCount) {
                        // Offset by both task counts: in the example above, currentPosition 5 is
                        // ggList index 0.
                        GGBean ggBean = ggList.get(currentPosition - (newResCount + runningResCount));
                        // 点击出现积分墙上方Toast
                        StatReporter.getInstance().reportAction(null, "1014", "_2");
                        // Only id 2 has an action; any other id is ignored.
                        switch (ggBean.getId()) {
                            // 跳转点乐
                            case 2:
                                // 开启广告列表视图页面
                                DevInit.showOffers(MainActivity.this);
                                ToastUtils.showToast("100积分兑换1元！");
                                break;
                        }
                    } else if (currentPosition < totalAdCount + ggCount) {
                        TAdResBase fAdResBase = missRes.get(currentPosition - (newResCount + runningResCount + ggCount));
                        // Missed tasks cannot be opened; the tap only shows a toast.
                        ToastUtils.showToast("任务已经错过无法打开");
                    }
                }
            }
        });

        // 获得slidingMenu布局
        RelativeLayout rel = (RelativeLayout) menuView.findViewById(R.id.rel);
        RelativeLayout rel2 = (RelativeLayout) menuView.findViewById(R.id.rel2);
        RelativeLayout rel4 = (RelativeLayout) menuView
                .findViewById(R.id.rel4);
        RelativeLayout rel5 = (RelativeLayout) menuView
                .findViewById(R.id.rel5);
        // 获得头像区域
        centerIcon = (ImageView) menuView.findViewById(R.id.iv_center);
        nameText = (TextView) menuView.findViewById(R.id.tv_name);
        // 设置slidingmenu主布局
        setBehindContentView(menuView);
        // 获得slidingMenu对象
        slidingMenu = getSlidingMenu();
        // 设置slidingMenu阴影
        slidingMenu.setShadowDrawable(R.drawable.shadow);
        // 渐入渐出
        slidingMenu.setFadeEnabled(true);
        // 渐入比例
        slidingMenu.setFadeDegree(0.75f);


        slidingMenu.setOnScollListener(new SlidingMenu.OnScollListener() {

            @Override
            public void onScoll() {
                StatReporter.getInstance().reportAction(null, "1015", null);
            }
        });

        // 设置slidingMenu动画效果
        slidingMenu.setBehindCanvasTransformer(new SlidingMenu.CanvasTransformer() {
            @Override
            public void transformCanvas(Canvas canvas, float percentOpen) {
                // Scales the menu from 75% when closed to full size when open, around the canvas
                // centre. Example: percentOpen 0.5 gives 0.5 × 0.25 + 0.75 = 0.875.
                float scale = (float) (percentOpen * 0.25 + 0.75);
                canvas.scale(scale, scale, canvas.getWidth() / 2, canvas.getHeight() / 2);
            }
        });

        // 设置触摸屏幕的模式
        slidingMenu.setMode(SlidingMenu.LEFT);
        slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        // 侧滑菜单偏移量
        int px = DensityUtil.dip2px(this, 100);
        slidingMenu.setBehindOffset(px);
        // 为slideMenu中控件设置点击事件，可在此页面跳转

        // 点击【账户中心】相关
        rel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the account centre clears isVisible and hides both avatar badges.
                // onCreate shows them only while the flag is true, so they stay hidden on later
                // launches too.
                CustomApplication.prefs.edit().putBoolean("isVisible", false).commit();
                leftIcon.setVisibility(View.INVISIBLE);
                centerIcon.setVisibility(View.INVISIBLE);
                StatReporter.getInstance().reportAction(null, "1201", null);
                startActivity(new Intent(MainActivity.this,
                        AccountCenterActivity.class));
                overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                // toggleMenuDelayed closes the menu about 300 ms after the new activity has been
                // started.
                MainActivity.this.toggleMenuDelayed();

            }
        });

        // 点击【账本】相关
        rel2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this,
                        AccountbookActivity.class));
                overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                MainActivity.this.toggleMenuDelayed();
            }
        });

        // 点击【常见问题】相关
        rel4.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                StatReporter.getInstance().reportAction(null, "1203", null);
                startActivity(new Intent(MainActivity.this,
                        QuestionActivity.class));
                overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                MainActivity.this.toggleMenuDelayed();
            }
        });

        // 点击【关于我们】相关
        rel5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatReporter.getInstance().reportAction(null, "1204", null);
                // 点击【关于我们】按钮跳转
                startActivity(new Intent(MainActivity.this,
                        AboutActivity.class));
                overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                MainActivity.this.toggleMenuDelayed();
            }
        });
    }

    /**
     * 打开兑吧积分墙
     */
    private void openCreditWall() {
        // Asks the server for the credit-shop URL. On success it opens CreditActivity with that
        // URL and fixed bar colours; on error only a toast appears. The static
        // CreditActivity.callback is replaced on every call, and among its hooks only onCopyCode
        // acts, by copying the code to the clipboard.
        NetRequests.requestDuibaUrl(CustomApplication.appContext, "", new ResponseListener() {
            @Override
            public void onSuccess(int requestCode, ResponseMarker response) {

                TGetDuibaUrlResp resp = (TGetDuibaUrlResp) response;

                String duiBaUrl = resp.getUrl();
                LogUtils.logDebugTag("DuiBaUrl", duiBaUrl);
                Intent intent = new Intent();
                intent.setClass(MainActivity.this, CreditActivity.class);
                intent.putExtra("navColor", "#E9413A");
                intent.putExtra("titleColor", "#ffffff");
                intent.putExtra("url", duiBaUrl);
                startActivity(intent);
                overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
            }

            @Override
            public void onError(int requestCode, VolleyError error) {
                ToastUtils.showToast(getString(R.string.no_network));
            }
        });
        CreditActivity.callback = new CreditActivity.Callback() {
            @Override
            public void onShare(WebView mWebView, String url, String thumbnail, String title, String subtitle) {
            }

            @Override
            public void onPageUrl(WebView mWebView, String url) {
                // 参数 url 是当前页面的url
            }

            @Override
            public void onCredits(WebView mWebView, String credits) {
                // 参数 credits 是当前用户的用户积分数
            }

            @Override
            public void onCopyCode(WebView mWebView, String code) {
                // 参数 code 是复制的code码
                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(code);
                ToastUtils.showToast("券码复制成功");
            }
        };
    }

    private void refreshData() {
        // Nickname loading runs on every call. On later calls the loading dialog is recreated if
        // needed and shown, and the ticker stops until refreshHeader restarts it. On the first
        // call the dialog from initViews is already up. In both cases the money request starts the
        // chain that ends in requestAdList.
        loadUserInfo();
        if (hasRefreshedOnce) {
            if (loadingDialog == null) {
                loadingDialog = CustomProgressDialog.createDialog(this);
            }
            if (!loadingDialog.isShowing()) {
                loadingDialog.setIntMessage(R.string.dialog_msg);
                loadingDialog.setCancelable(false);
                loadingDialog.show();
            }
            marqueeView.stopFlipping();
            requestMoneyInfo();
        } else {
            requestMoneyInfo();
        }

        // Set after the branch, so only the first call, or a call after the reload button reset
        // the flag, skips the dialog.
        hasRefreshedOnce = true;
    }

    private void checkSignStatus() {
        // Calls signIn with zero arguments and reads only isSigned: 0 shows the sign-in marker and
        // any other value hides it. On error the marker keeps its current visibility.
        NetRequests.signIn(CustomApplication.appContext, 0, 0, 0, new ResponseListener() {
            @Override
            public void onSuccess(int requestCode, ResponseMarker response) {
                TSignInResp tSignInResp = (TSignInResp) response;
                int isSigned = tSignInResp.getIsSigned();
                if (isSigned == 0) {
                    signIcon.setVisibility(View.VISIBLE);
                } else {
                    signIcon.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onError(int requestCode, VolleyError error) {

            }
        });
    }

    /**
     * 请求用户详情
     */
    private void loadUserInfo() {
        // User details are fetched only while no nickname is cached, and the response also stores
        // the phone number. Both branches append a trailing space to the displayed name.
        if (UserInfoProvider.getUserAccount().getNickname() == null) {
            NetRequests.updateUserDetail(CustomApplication.appContext, null, null, 0, 0, null, null, 0, 0, null, new ResponseListener() {
                @Override
                public void onSuccess(int requestCode, ResponseMarker response) {
                    TUserDetailResp tUserDetailResp = (TUserDetailResp) response;
                    String nickName = tUserDetailResp.getNickName();
                    UserInfoProvider.getUserAccount().setNickname(nickName);
                    // 同时保存电话号码
                    UserInfoProvider.getUserAccount().setPhone(tUserDetailResp.getMobileNumber());
                    if (nickName != null) {
                        nameText.setText(nickName + " ");
                    }
                }

                @Override
                public void onError(int requestCode, VolleyError error) {
                    ToastUtils.showToast(getString(R.string.no_network));
                }
            });
        } else {
            // 已有本地保存的昵称
            nameText.setText(UserInfoProvider.getUserAccount().getNickname() + " ");
        }
    }

    private void showRedPacketDialog() {
        // Shows a full-screen dialog with the reward amount that cannot be cancelled or closed by
        // an outside touch. The close icon and the back key dismiss it and report the packet with
        // amount 0. The claim button shows the loading dialog and reports the full reward, leaving
        // the packet open until the request ends.
        StatReporter.getInstance().reportAction(null, "1002", null);
        final RelativeLayout layout = (RelativeLayout) LayoutInflater.from(
                MainActivity.this)
                .inflate(R.layout.main_hb_dialog, null);
        ImageView main_close = (ImageView) layout
                .findViewById(R.id.main_close);
        final Dialog hbDialog = new Dialog(MainActivity.this,
                R.style.dialog);
        hbDialog.show();
        hbDialog.getWindow().setContentView(layout);
        final WindowManager.LayoutParams lp = hbDialog.getWindow()
                .getAttributes();
        // 设置宽度
        lp.width = ScreenUtil.getScreenWidth(this);
        lp.height = ScreenUtil.getScreenHeight(this);
        hbDialog.getWindow().setAttributes(lp);
        hbDialog.setCanceledOnTouchOutside(false);
        hbDialog.setCancelable(false);
        hbDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    receiveRedPacket(hbDialog, 0);
                    return true;
                }
                return false;
            }
        });
        TextView tv_money = ((TextView) layout
                .findViewById(R.id.tv_money));
        // The amount is read from the cached UserAccount, the same value onCreate checked to
        // decide whether to show the dialog.
        tv_money.setText("送你一个"
                + UserInfoProvider.getUserAccount().getRewardMoney()
                + "元红包");
        TextView hb_tv_lq = (TextView) layout
                .findViewById(R.id.hb_tv_lq);
        main_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatReporter.getInstance().reportAction(null, "1004", null);
                if (hbDialog != null && hbDialog.isShowing()) {
                    hbDialog.dismiss();
                }
                receiveRedPacket(hbDialog, 0);
            }
        });
        hb_tv_lq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatReporter.getInstance().reportAction(null, "1003", null);
                if (loadingDialog == null) {
                    loadingDialog = CustomProgressDialog.createDialog(MainActivity.this);
                }
                if (!loadingDialog.isShowing()) {
                    loadingDialog.setIntMessage(R.string.dialog_msg);
                    loadingDialog.setCancelable(false);
                    loadingDialog.show();
                }

                receiveRedPacket(hbDialog, UserInfoProvider.getUserAccount().getRewardMoney());
            }
        });
    }

    /**
     * Reports the "newUserReward" task with the given amount. On success the cached money and
     * earnedTotal each grow by the account's stored reward, not by the money argument; the reward
     * is zeroed only afterwards, since zeroing first would add 0. On error the dialog stays open
     * after a failed claim but closes after a failed close or back press (money 0).
     */
    private void receiveRedPacket(final Dialog hbDialog, final double money) {
        NetRequests.requestTaskComplete("newUserReward", "null", 0, money, false, CustomApplication.appContext, new ResponseListener() {
            @Override
            public void onSuccess(int requestCode, ResponseMarker response) {
                UserAccount account = UserInfoProvider.getUserAccount();
                account.setMoney(account.getMoney() + account.getRewardMoney());
                account.setEarnedTotal(account.getEarnedTotal() + account.getRewardMoney());
                UserInfoProvider.getUserAccount().setRewardMoney(0);
                Intent intent = new Intent(MainActivity.this, ApplicationDetailsActivity.class);
                // Needed because the packet can be claimed before the ad list has loaded, while
                // newRes is still null. If any new task exists, its details page opens in
                // "Explanation" mode.
                if (newRes != null && newRes.size() > 0) {
                    TAdResBase tAdResBase = newRes.get(0);
                    intent.putExtra("resId", tAdResBase.getResId());
                    intent.putExtra("packagename", tAdResBase.getPackageName());
                    intent.putExtra("resVersion", tAdResBase.getResVersion());
                    intent.putExtra("adStatus", tAdResBase.getAdStatus());
                    // 标识此次从红包跳转
                    intent.putExtra("mode", "Explanation");
                    startActivity(intent);
                    overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                }
                if (hbDialog != null && hbDialog.isShowing()) {
                    hbDialog.dismiss();
                }
                dismissLoading();
            }

            @Override
            public void onError(int requestCode, VolleyError error) {
                ToastUtils.showToast(getString(R.string.no_network));
                if (money == 0) {
                    if (hbDialog != null && hbDialog.isShowing()) {
                        hbDialog.dismiss();
                    }
                }
                dismissLoading();
            }
        });
    }

    private void refreshHeader() {
        // Looked up on every call. refreshData and showNetError use this field as well, so it is
        // only valid after the first call from initViews.
        marqueeView = (MarqueeView) headView.findViewById(R.id.head_mq);
        marqueeView.stopFlipping();
        marqueeView.removeAllViews();
        // Lines pass through a HashSet, so identical lines appear once and their order is not
        // kept. Example: the entry ("A", "5") in withdrawMsgs becomes " A提现了5元 ".
        Set<String> info = new HashSet<String>();
        if (withdrawMsgs != null) {
            for (Map.Entry<String, String> entry : withdrawMsgs.entrySet()) {
                String name = entry.getKey();
                String money = entry.getValue();
                info.add(" " + name + "提现了" + money +"元 ");
            }
        }
        if (earnedMsgs != null) {
            for (Map.Entry<String, String> entry : earnedMsgs.entrySet()) {
                String name = entry.getKey();
                String money = entry.getValue();
                info.add(" " + name + "做任务获得了" + money +"元收益 ");
            }
        }
        if (signRpMsgs != null) {
            for (Map.Entry<String, String> entry : signRpMsgs.entrySet()) {
                String name = entry.getKey();
                String money = entry.getValue();
                info.add(" 恭喜" + name + "抽到红包" + money +"元 ");
            }
        }
        marqueeView.startWithList(new ArrayList<String>(info));
        // The amounts are cached UserAccount values, updated by requestMoneyInfo and by
        // receiveRedPacket.
        pendingMoneyText.setText("" + UserInfoProvider.getUserAccount().getAwait());
        balanceText.setText(UserInfoProvider.getUserAccount().getMoney()+"");
        totalEarnedText.setText(UserInfoProvider.getUserAccount().getEarnedTotal()+"");
    }

    private void requestMoneyInfo() {
        // First link of the loading chain. It copies five totals into the shared UserAccount and
        // then requests the ad list, whose success path displays them through refreshHeader. On
        // failure the refresh indicator closes and the error view appears, and the ad list is not
        // requested.
        NetRequests.requestUserMoneyInfo(CustomApplication.appContext, new ResponseListener() {
            @Override
            public void onSuccess(int requestCode, ResponseMarker response) {
                TGetUserMoneyInfoResp res = (TGetUserMoneyInfoResp) response;
                UserInfoProvider.getUserAccount().setEarnedTotal(res.getEarnedTotal());
                UserInfoProvider.getUserAccount().setWithdrawed(res.getWithdrawed());
                UserInfoProvider.getUserAccount().setMoney(res.getMoney());
                UserInfoProvider.getUserAccount().setMissed(res.getMissed());
                UserInfoProvider.getUserAccount().setAwait(res.getAwait());
                LogUtils.logDebugTag("requestLisviewGetAdList_success", "requestLisviewGetAdList_success");
                requestAdList();
            }

            @Override
            public void onError(int requestCode, VolleyError error) {
                listView.onRefreshComplete(new Date());
                ToastUtils.showToast(getString(R.string.no_network));
                LogUtils.logDebugTag("requestLisviewGetAdList_error", "requestLisviewGetAdList_error");
                showNetError();
            }
        });
    }

    private void requestAdList() {
        // Second link of the chain. It caches the response in AdDataManager, refreshes the ticker
        // and header, derives the block counts (a null list counts as 0), hands all lists to the
        // adapter and marks the page loaded. onItemClick maps positions with these counts, so they
        // must match what the adapter shows.
        NetRequests.requestAdList(this, new ResponseListener() {
            @Override
            public void onSuccess(int requestCode, ResponseMarker response) {
                NetClient.getInstance(MainActivity.this).cancelRequest(AppConstants.requestCode303);
                TGetAdListResp tGetAdListResp = (TGetAdListResp) response;
                AdDataManager instance = AdDataManager.getInstance();
                instance.saveAdList(tGetAdListResp);
                withdrawMsgs = tGetAdListResp.getWithdrawMsg();
                earnedMsgs = tGetAdListResp.getEarnedMsg();
                signRpMsgs = tGetAdListResp.getSignRPMsg();
                refreshHeader();
                newRes = tGetAdListResp.getNewRes();
                LogUtils.logDebugTag("newRes", "new res" + newRes);
                runningRes = tGetAdListResp.getRunningRes();
                missRes = tGetAdListResp.getMissRes();
                filteredAds = newRes == null ? null : AdFilterUtils.removeInstalledApps(CustomApplication.appContext, newRes);
                LogUtils.logDebugTag("filtrationads", "" + filteredAds);
                newResCount = newRes == null ? 0 : newRes.size();
                runningResCount = (runningRes == null ? 0 : runningRes.size());
                missCount = (missRes == null ? 0 : missRes.size());

                // Example: 3 new, 2 running and 4 missed tasks give 9; ggCount is not included.
                totalAdCount = newResCount + runningResCount + missCount;

                homeAdapter.setData(newRes, runningRes, ggList,
                        missRes, imageOptions);
                listView.onRefreshComplete(new Date());
                loadState = LoadState.STATE_SUCCESS;
                updateStateView();
                dismissLoading();
            }

            @Override
            public void onError(int requestCode, VolleyError error) {
                listView.onRefreshComplete(new Date());
                ToastUtils.showToast(getString(R.string.no_network));
                LogUtils.logDebugTag(TAG, "获取下载任务出错: " + error.toString());
                showNetError();
            }
        });
    }

    /**
     * 检查是否有新版本
     */
    private void checkUpdate() {
        // Only a hasUpdate value of 1 opens the dialog, and any other value does nothing. A failed
        // check switches the whole page to the error view, the same as a failed data load.
        NetRequests.requestUpdate(this, new ResponseListener() {
            @Override
            public void onSuccess(int requestCode, ResponseMarker response) {
                LogUtils.logDebugTag("checkUpdate", "Success");
                TUpdateResp resp = (TUpdateResp) response;
                if (resp.getHasUpdate() == 1) {
                    // 有新版本，弹出更新对话框
                    updateUrl = resp.getUrl();
                    LogUtils.logDebugTag("checkUpdate", "url: " + updateUrl);
                    showUpdateDialog(updateUrl, resp.getUpdateMsg());
                }
            }

            @Override
            public void onError(int requestCode, VolleyError error) {
                showNetError();
            }
        });
    }

    private void showUpdateDialog(final String url, String msg) {
        final BounceTopEnter bas_in = new BounceTopEnter();
        final SlideBottomExit bas_out = new SlideBottomExit();
        // The dialog cannot be cancelled, so the user must choose: the left button finishes the
        // activity and the right one starts the download.
        if (updateDialog == null) {
            updateDialog = new MaterialDialog(this);
        }
        updateDialog.title("检查到更新").content(msg).btnText("退出", "更新")
                .showAnim(bas_in).dismissAnim(bas_out).setCancelable(false);
        updateDialog.setCanceledOnTouchOutside(false);
        if (updateDialog != null && !updateDialog.isShowing()) {
            updateDialog.show();
        }
        updateDialog.setOnBtnClickL(new OnBtnClickL() {
                                        @Override
                                        public void onBtnClick() {
                                            if (updateDialog != null && updateDialog.isShowing()) {
                                                updateDialog.dismiss();
                                            }
                                            finish();
                                        }
                                    },
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        // Set before anything else, so onResume will not start another check. The
                        // progress dialog cannot be cancelled and stays up until downloadHandler
                        // gets MSG_INSTALL.
                        isDownloading = true;
                        if (updateDialog != null && updateDialog.isShowing()) {
                            updateDialog.dismiss();
                        }
                        if (downloadDialog == null) {
                            downloadDialog = new ProgressDialog(MainActivity.this);
                            downloadDialog.setCancelable(false);
                            downloadDialog.setTitle("正在下载");
                            downloadDialog.setMessage("请等待下载完成后安装。");
                        }
                        downloadDialog.show();
                        // The task runs on the shared executor and reports back only through
                        // downloadHandler.
                        ThreadPoolHolder.getExecutor().submit(new FileDownloadTask(downloadHandler, url));
                    }
                }
        );
    }

    /**
     * 收到广播后取消所有下载任务并清除通知栏
     */
    private class DownloadFinishReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // onProgressChanged reads this static flag and then cancels the notification instead
            // of reposting it. Clearing the manager's list and map drops every download record,
            // not only one.
            DownloadManager2.cancelled = true;
            downloadManager.getDownloadInfos().clear();
            downloadManager.getDownloadInfoMap().clear();
            LogUtils.logDebugTag("this is dmInstance address on OverDownLoadReceiver", downloadManager.toString());
            if (notificationManager != null) {
                // cancelAll removes every notification this app posted, including id 8000.
                notificationManager.cancelAll();
            }
        }
    }


    /**
     * 延迟切换滑动菜单
     */
    public void toggleMenuDelayed() {
        // Sleeps 300 ms on a new thread and then toggles the menu through ResUtils.runOnUiThread,
        // since view changes must run on the UI thread. Each call starts its own thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                SystemClock.sleep(300);
                ResUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        slidingMenu.toggle();
                    }
                });
            }
        }).start();
    }

    @Override
    public void onBackPressed() {
        // A press more than 2000 ms after the last counted one shows a hint, and a second press
        // within 2000 ms finishes the activity. The hint depends on
        // AppUtils.checkBackgroundPermission: true animates the exit text, false opens the
        // settings dialog. lastBackTime is updated in both cases.
        long secondTime = System.currentTimeMillis();
        if (secondTime - lastBackTime > 2000) {
            boolean isOpen = AppUtils.checkBackgroundPermission(CustomApplication.appContext);
            if (isOpen) {
                // The keyframes h, 0, 0, 0, 0, 0, -h split the progress into six equal segments.
                // The text slides in during the first, stays for four and slides out during the
                // last. Positive values give padding -value and negative values give padding
                // value, so both ends mean hidden by h.
                ValueAnimator va = ValueAnimator.ofInt(exitHeight, 0, 0, 0, 0, 0, -exitHeight);
                va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int value = (Integer) animation.getAnimatedValue();
                        if (value > 0) {
                            exitText.setPadding(0, 0, 0, -value);
                        } else {
                            exitText.setPadding(0, 0, 0, value);
                        }
                    }
                });

                va.setDuration(1500).start();
            } else {
                showSettingsDialog();
            }
            lastBackTime = secondTime;
        } else {
            finish();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // 返回时提交点乐积分
        commitDianlePoints();
    }

    private void commitYoumiPoints() {
        // Reads a float balance through xm.w.ts.os.g.a(...).a(). When it is positive and
        // b(balance) returns true, the balance is sent to the server with conversion code 1, and
        // on a server error the same amount is passed to a(balance). Every path ends in
        // commitDuomengPoints.
        float pointsBalance = xm.w.ts.os.g.a(CustomApplication.appContext).a();
        LogUtils.logDebugTag("pointsbanlance", pointsBalance + "");
        if (pointsBalance > 0) {
            boolean isSuccess = xm.w.ts.os.g.a(CustomApplication.appContext).b(pointsBalance);
            if (isSuccess) {
                NetRequests.convertPoints(CustomApplication.appContext, 1, pointsBalance, new ResponseListener() {
                    @Override
                    public void onSuccess(int requestCode, ResponseMarker response) {
                        LogUtils.logDebugTag("有米", "有米积分转换成功");
                        commitDuomengPoints();
                    }

                    @Override
                    public void onError(int requestCode, VolleyError error) {
                        boolean isSuccess;
                        isSuccess = xm.w.ts.os.g.a(CustomApplication.appContext).a(pointsBalance);
                        if (isSuccess) {
                            LogUtils.logDebugTag("有米", "有米积分增加成功");
                        } else {
                            LogUtils.logDebugTag("有米", "有米积分增加失败");
                        }
                        commitDuomengPoints();
                    }
                });

            } else {
                commitDuomengPoints();
            }
        } else {
            commitDuomengPoints();
        }
    }

    private void commitDuomengPoints() {
        LogUtils.logDebugTag("commitDMpoint", "commitdmpoint");
        // point[1] is read as the total and point[0] as the consumed amount, and their difference
        // is converted. Example: a total of 150.0 and 100.0 consumed leave 50.0, which
        // consumePoints receives as the int 50 and which is then sent with code 2. Only status 1
        // reaches the server. Every path continues with commitDianlePoints.
        DOW.getInstance(this).checkPoints(new DataListener() {
            @Override
            public void onResponse(Object... point) {
                double totalPoint = (Double) point[1];
                double consumPoint = (Double) point[0];
                // The int cast below truncates: 50.7 becomes 50.
                final double lastPoint = totalPoint - consumPoint;
                LogUtils.logDebugTag("lastpoint", lastPoint + "");

                if (lastPoint > 0) {
                    DOW.getInstance(MainActivity.this).consumePoints(
                            (int) lastPoint, new DataListener() {
                                @Override
                                public void onResponse(Object... point) {
                                    // point[0]返回具体的结果内容
                                    final int status = (Integer) point[0];
                                    switch (status) {
                                        // 提交至服务器
                                        case 1:
                                            NetRequests.convertPoints(CustomApplication.appContext, 2, lastPoint, new ResponseListener() {
                                                @Override
                                                public void onSuccess(int requestCode, ResponseMarker response) {
                                                    LogUtils.logDebugTag("多盟", "多盟积分转换成功");
                                                    commitDianlePoints();
                                                }

                                                @Override
                                                public void onError(int requestCode, VolleyError error) {
                                                    LogUtils.logDebugTag("多盟", "多盟积分转换失败");
                                                    commitDianlePoints();
                                                }
                                            });
                                            break;
                                        default:
                                            commitDianlePoints();
                                            break;

                                    }
                                }

                                @Override
                                public void onError(String msg) {
                                    commitDianlePoints();
                                }
                            });
                } else {
                    commitDianlePoints();
                }
            }

            @Override
            public void onError(String msg) {
                commitDianlePoints();
            }
        });
    }

    private void commitDianlePoints() {
        LogUtils.logDebugTag("commitDlPoint", "commitDlPoint");
        // Reads the DevInit balance. If it is positive, the whole balance is spent through DevInit
        // and only then reported to the server with code 3. If that report fails, giveMoney
        // returns the same amount to the DevInit balance. A failed spend or balance query ends
        // without further action.
        DevInit.getTotalMoney(CustomApplication.appContext, new GetTotalMoneyListener() {
            @Override
            public void getTotalMoneySuccessed(String account, long point) {
                // 查询point
                LogUtils.logDebugTag("commitDlPoint_l", point + "");
                if (point > 0) {
                    // 扣除用户的点乐金额
                    DevInit.spendMoney(CustomApplication.appContext, (int) point,
                            new SpendMoneyListener() {
                                @Override
                                public void spendMoneySuccess(long money) {
                                    // 金额扣除成功
                                    NetRequests.convertPoints(CustomApplication.appContext, 3, point, new ResponseListener() {
                                        @Override
                                        public void onSuccess(int requestCode, ResponseMarker response) {
                                            LogUtils.logDebugTag("点乐", "点乐消费成功");
                                        }

                                        @Override
                                        public void onError(int requestCode, VolleyError error) {
                                            DevInit.giveMoney(CustomApplication.appContext, (int) point,
                                                    new GiveMoneyListener() {
                                                        @Override
                                                        public void giveMoneySuccess(
                                                                long money) {
                                                            LogUtils.logDebugTag("点乐", "点乐奖励成功");
                                                        }

                                                        @Override
                                                        public void giveMoneyFailed(
                                                                String error) {
                                                            LogUtils.logDebugTag("点乐", "点乐奖励失败");
                                                        }
                                                    });
                                        }
                                    });
                                }

                                @Override
                                public void spendMoneyFailed(String error) {
                                    // 金额扣除失败
                                }
                            });
                }
            }

            @Override
            public void getTotalMoneyFailed(String error) {
                // 获取金额失败
                onDianleFailed();
            }
        });
    }

    private void onDianleFailed() {
    }

    @Override
    protected void onDestroy() {
        // Undoes the onCreate registrations, removes notifications 8000 and 8001, and stops
        // ServiceRunningApp.
        downloadManager.removeObserver(this);
        CustomApplication.appContext.unregisterReceiver(overDownLoadReceiver);
        if (notificationManager != null) {
            notificationManager.cancel(8001);
            notificationManager.cancel(8000);
        }
        CustomApplication.appContext.stopService(new Intent(CustomApplication.appContext, ServiceRunningApp.class));
        super.onDestroy();
    }

    private String getStatusText(int status) {
        // Maps a DownloadManager2 state to its notification text. Any other state yields null,
        // which the callers' string concatenation prints as "null".
        String nt_status = null;
        switch (status) {
            case DownloadManager2.STATE_NONE:
                nt_status = "未下载";
                break;
            case DownloadManager2.STATE_DOWNLOADING:
                nt_status = "正在下载中...";
                break;
            case DownloadManager2.STATE_WAITING:
                nt_status = "等待下载中...";
                break;
            case DownloadManager2.STATE_FINISHED:
                nt_status = "下载完成";
                break;
            case DownloadManager2.STATE_FAILED:
                nt_status = "下载出错点进入程序点击重新下载";
                break;
        }
        return nt_status;
    }

    public void installDownloadedApp(final DownloadInfo downloadInfo) {
        // Opens the installer, and 20000 ms later checks the non-system package list for this
        // package. If the package is absent, the whole pendingInstalls collection is cleared, not
        // just this entry.
        AppUtils.installApk(this, new File(downloadInfo.getPath()));
        // 20秒后检测该应用是否已安装，未安装则清空已安装列表
        CustomApplication.mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                boolean installed = AppUtils.getNonSystemPackages(MainActivity.this).contains(downloadInfo.getPackageName());
                if (!installed) {
                    CustomApplication.pendingInstalls.clear();
                }
            }
        }, 20000);
    }

    /**
     * Created while the activity is constructed on the main thread, so messages from
     * FileDownloadTask are handled there and may touch views. MSG_INSTALL ends the update flow;
     * any other code submits one more download of updateUrl while the progress dialog stays up.
     */
    private Handler downloadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            LogUtils.logDebugTag("hand", "hand");
            switch (msg.what) {
                case MSG_INSTALL:
                    isDownloading = false;
                    File file = (File) msg.obj;
                    // The update button created and showed downloadDialog before submitting the
                    // task that sends this message.
                    downloadDialog.dismiss();
                    Toast.makeText(MainActivity.this, "正在安装", Toast.LENGTH_LONG).show();
                    AppUtils
                            .installApk(CustomApplication.appContext, file);
                    break;
                default:
                    if (updateUrl != null) {
                        ThreadPoolHolder.getExecutor().submit(new FileDownloadTask(downloadHandler, updateUrl));
                    }
                    break;
            }
        }

    };

    /**
     * 显示网络错误页面
     */
    private void showNetError() {
        // Common failure path: it hides the loading dialog, clears the ticker, shows a toast and
        // switches to the error view, where the reload button restarts loading.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (marqueeView != null) {
            marqueeView.stopFlipping();
            marqueeView.removeAllViews();
        }
        ToastUtils.showToastRes(R.string.main_net_check);
        loadState = LoadState.STATE_ERROR;
        updateStateView();
    }

    private void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    private void updateStateView() {
        // STATE_SUCCESS falls through into default, which only breaks; STATE_LOADING changes
        // neither view.
        switch (loadState) {
            case STATE_ERROR:
                errorView.setVisibility(View.VISIBLE);
                mainView.setVisibility(View.INVISIBLE);
                break;
            case STATE_SUCCESS:
                mainView.setVisibility(View.VISIBLE);
                errorView.setVisibility(View.INVISIBLE);
            default:
                break;
        }
    }

    @Override
    public void onStateChanged(DownloadInfo downloadInfo) {

        // Handles three download states. Downloading builds a fresh notification with id 8000,
        // whose button and body both broadcast overAction, the action DownloadFinishReceiver
        // handles. Finished removes that notification, reports completion and opens the APK
        // installer. Failed sends the same overAction broadcast, so the receiver clears all
        // records.
        if (downloadInfo != null) {
            int state = downloadInfo.getState();
            if (downloadInfo.getState() == DownloadManager2.STATE_DOWNLOADING) {
                Intent Intent_pre = new Intent();
                Intent_pre.setAction(AppConstants.overAction);

                notificationViews = new RemoteViews(getPackageName(),
                        R.layout.notification_task_item);
                PendingIntent pendIntent_click = PendingIntent.getBroadcast(
                        this, 0, Intent_pre, 0); // 上条通知中的按钮响应新Intent

                notificationViews.setOnClickPendingIntent(R.id.bt, pendIntent_click);
                notificationViews.setTextViewText(R.id.nt_tv_title,
                        downloadInfo.getName() + getStatusText(state));
                Notification.Builder nb = new Notification.Builder(CustomApplication.appContext)
                        .setAutoCancel(true)
                        .setLargeIcon(
                                BitmapFactory.decodeResource(CustomApplication.appContext
                                        .getResources(), R.mipmap.ic_launcher))
                        .setSmallIcon(R.drawable.ic_notification)
                        .setTicker(downloadInfo.getName() + getStatusText(state))
                        .setContent(notificationViews)
                        .setContentIntent(pendIntent_click);
                // SDK versions above 21 get a different small icon. PRIORITY_MAX and build() need
                // API 16, so older versions use getNotification().
                if (Build.VERSION.SDK_INT > 21)
                {
                    nb.setSmallIcon(R.drawable.ic_21);
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    nb.setPriority(Notification.PRIORITY_MAX);
                    notification = nb.build();
                } else {
                    notification = nb.getNotification();
                }
                // Assigning flags replaces the auto-cancel bit that setAutoCancel set, so the
                // notification is left ongoing only.
                notification.flags = Notification.FLAG_ONGOING_EVENT;
                notification.flags |= Notification.FLAG_ONGOING_EVENT;
                notificationManager.notify(8000, notification);
            }
            if (downloadInfo.getState() == DownloadManager2.STATE_FINISHED) {
                notificationManager.cancel(8000);

                // Clears the shared manager's map for all downloads, not only this one.
                DownloadManager2.getInstance().getDownloadInfoMap().clear();
                // 提交任务完成
                reportTaskComplete(downloadInfo);
                // The entry is added to pendingInstalls before the installer opens;
                // installDownloadedApp is where that collection gets cleared.
                CustomApplication.pendingInstalls.add(downloadInfo);
                AppUtils.installApk(this, new File(downloadInfo.getPath()));


            }
            if (downloadInfo.getState() == DownloadManager2.STATE_FAILED) {
                Intent intent_pre = new Intent();
                intent_pre.setAction(AppConstants.overAction);
                sendBroadcast(intent_pre);
            }
        }
    }

    @Override
    public void onProgressChanged(DownloadInfo downloadInfo) {
        // Throttles notification updates. progressTick counts every callback across all downloads,
        // and only every 80th one repaints: callbacks 80 and 160 update, 1–79 do not. It reuses
        // the views and notification from the last STATE_DOWNLOADING callback.
        if (notificationManager != null) {
            progressTick++;
            long l = downloadInfo.getTotal();
            int state = downloadInfo.getState();
            // 每80次进度回调刷新一次通知栏
            if (progressTick % 80 == 0) {
                // 修改通知栏
                if (downloadInfo.getState() != DownloadManager2.STATE_FINISHED) {
                    notificationViews.setProgressBar(R.id.progressBar2,
                            downloadInfo.getTotal(),
                            downloadInfo.getCurrentLength(), false);
                } else if (downloadInfo.getState() == DownloadManager2.STATE_FINISHED) {
                    // A finished download shows a full bar (1 of 1) and resets the counter, so the
                    // next download counts from zero.
                    notificationViews.setProgressBar(R.id.progressBar2, 1, 1,
                            false);
                    progressTick = 0;
                }
                notificationViews.setTextViewText(R.id.nt_tv_title,
                        downloadInfo.getName() + getStatusText(state) + "  "
                                + (downloadInfo.getProgress()) + "%");
                notification.contentView = notificationViews;
                // Once DownloadFinishReceiver has set the static cancelled flag, each repaint
                // removes the notification instead of reposting it.
                if (!DownloadManager2.cancelled) {
                    notificationManager.notify(8000, notification);
                } else {
                    // 用户取消下载任务
                    notificationManager.cancel(8000);
                }
            }
        }

    }

    @Override
    public void onClick(View v) {
        // Only the title-bar menu icon uses this activity as its listener, and a tap opens or
        // closes the side menu.
        switch (v.getId()) {
            case R.id.iv_back:
                StatReporter.getInstance().reportAction(null, "1016", null);
                slidingMenu.toggle();
                break;
            default:
                break;
        }

    }

    /**
     * 提交安装任务完成，失败时保存到本地
     */
    private void reportTaskComplete(DownloadInfo downloadInfo) {
        // The request bean is serialised before sending so that TaskFailStore can save that exact
        // JSON if the send fails. The network call takes the fields separately, with the install
        // flag set to true.
        TTaskCompleteReq tTaskCompleteReq = new TTaskCompleteReq();
        tTaskCompleteReq.setResVersion(downloadInfo.getResVersion());
        tTaskCompleteReq.setUserInfo(UserInfoProvider.getUserInfo(CustomApplication.appContext));
        tTaskCompleteReq.setTaskId(downloadInfo.getTaskId());
        tTaskCompleteReq.setTaskPrice(downloadInfo.getTaskPrice());
        tTaskCompleteReq.setResId(downloadInfo.getAppId());
        tTaskCompleteReq.setIns(true);
        Gson gson = new Gson();
        final String json = gson.toJson(tTaskCompleteReq);
        LogUtils.logDebugTag("AppInstallMainActivity", json + "");
        NetRequests.requestTaskComplete(downloadInfo.getAppId(),
                downloadInfo.getResVersion(),
                downloadInfo.getTaskId(),
                downloadInfo.getTaskPrice(),
                true,
                CustomApplication.appContext,
                new ResponseListener() {
                    @Override
                    public void onSuccess(int requestCode, ResponseMarker response) {
                        // On success, requests tagged AppConstants.requestCode502 are cancelled on
                        // the NetClient.
                        NetClient.getInstance(CustomApplication.appContext).cancelRequest(AppConstants.requestCode502);
                        LogUtils.logDebugTag("AppInstallMainActivity", "安装任务已经提交");
                    }

                    @Override
                    public void onError(int requestCode, VolleyError error) {
                        LogUtils.logDebugTag("AppInstallMainActivity", "安装任务提交失败");
                        dbHelper.saveFailedTask(json);
                    }
                }
        );
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtils.logDebugTag("onNewIntent", "onNewIntent");
        // A new intent for this activity reloads everything, and since hasRefreshedOnce is already
        // true the loading dialog is shown.
        refreshData();
    }

    private void showSettingsDialog() {
        // Shown on back press when AppUtils.checkBackgroundPermission returns false. Close
        // finishes the activity, and Open goes to this app's system details page. The dialog takes
        // 3/4 of the screen width and 2/5 of its height, centred: a 1080 × 1920 screen gives 810 ×
        // 768. It cannot be cancelled or closed by an outside touch.
        StatReporter.getInstance().reportAction(null, "1702", null);
        LinearLayout layout = (LinearLayout) View.inflate(CustomApplication.appContext, R.layout.main_set, null);
        final Dialog setDialog = new Dialog(this, R.style.signin_dialog);
        ImageView close = (ImageView) layout.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (setDialog != null && setDialog.isShowing()) {
                    setDialog.dismiss();
                    finish();
                }
            }
        });
        TextView open = (TextView) layout.findViewById(R.id.open);
        open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatReporter.getInstance().reportAction(null, "1703", null);
                // ACTION_APPLICATION_DETAILS_SETTINGS expects a URI of the form "package:"
                // followed by the package name.
                Uri packageURI = Uri.parse("package:" + getPackageName());
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                startActivity(intent);
                if (setDialog != null && setDialog.isShowing()) {
                    setDialog.dismiss();
                }
            }
        });
        setDialog.show();
        setDialog.getWindow().setContentView(layout);
        WindowManager.LayoutParams lp = setDialog.getWindow().getAttributes();
        lp.width = ScreenUtil.getScreenWidth(this) * 3 / 4;
        lp.height = ScreenUtil.getScreenHeight(this) * 2 / 5;
        lp.gravity = Gravity.CENTER;
        setDialog.getWindow().setAttributes(lp);
        setDialog.setCanceledOnTouchOutside(false);
        setDialog.setCancelable(false);
    }
}
