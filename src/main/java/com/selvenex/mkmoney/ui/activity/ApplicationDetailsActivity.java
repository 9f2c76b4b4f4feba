/*
 * Shows one reward task's details and guides the user through it. onCreate reads resId,
 * resVersion, adStatus, mode and the succession flag from the intent; fetchAdDetail then loads the
 * detail, fills the header, screenshot row and task list, picks the active task and copies it into
 * appInfo through refreshTaskState. The main button runs handleDownloadAction, which looks at
 * adStatus and whether the package is installed. It then launches the app and restarts
 * ServiceRunningApp with a DownloadInfo, installs an APK already on disk, or starts a download on
 * the shared DownloadManager2. Between onCreate and onDestroy the activity observes that manager
 * to update the progress bar and button label, and tasks of type 2 collect a screenshot and an
 * 11-character phone number through an upload dialog. The modes "signin" and "Explanation" start
 * the task or show a guide after loading, and send back navigation to MainActivity.
 */
package com.selvenex.mkmoney.ui.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.selvenex.mkmoney.CustomApplication;
import com.selvenex.mkmoney.R;
import com.selvenex.mkmoney.common.net.NetRequests;
import com.selvenex.mkmoney.common.stat.StatReporter;
import com.selvenex.mkmoney.common.userinfo.UserInfoProvider;
import com.selvenex.mkmoney.ui.MainActivity;
import com.selvenex.mkmoney.ui.bean.AppInfo;
import com.selvenex.mkmoney.ui.bean.commonbean.TAdDetail;
import com.selvenex.mkmoney.ui.bean.commonbean.TAdResBase;
import com.selvenex.mkmoney.ui.bean.commonbean.TAdTaskBase;
import com.selvenex.mkmoney.ui.bean.reqbean.TGetAdDetailReq;
import com.selvenex.mkmoney.ui.bean.reqbean.TTaskCompleteReq;
import com.selvenex.mkmoney.ui.bean.rspbean.TGetAdDetailResp;
import com.selvenex.mkmoney.ui.bean.rspbean.TGetAdListResp;
import com.selvenex.mkmoney.ui.bean.rspbean.TUploadBmRest;
import com.selvenex.mkmoney.ui.db.TaskFailStore;
import com.selvenex.mkmoney.ui.global.AppConstants;
import com.selvenex.mkmoney.ui.manager.AdDataManager;
import com.selvenex.mkmoney.ui.manager.DownloadInfo;
import com.selvenex.mkmoney.ui.manager.DownloadManager2;
import com.selvenex.mkmoney.ui.service.ServiceRunningApp;
import com.selvenex.mkmoney.ui.utils.AppUtils;
import com.selvenex.mkmoney.ui.utils.BitmapUtil;
import com.selvenex.mkmoney.ui.utils.DateUtils;
import com.selvenex.mkmoney.ui.utils.DensityUtil;
import com.selvenex.mkmoney.ui.utils.LogUtils;
import com.selvenex.mkmoney.ui.utils.NetworkUtil;
import com.selvenex.mkmoney.ui.utils.RunningAppUtil;
import com.selvenex.mkmoney.ui.utils.ScreenUtil;
import com.selvenex.mkmoney.ui.utils.ToastUtils;
import com.selvenex.mkmoney.ui.view.CustomProgressDialog;
import com.selvenex.mkmoney.ui.view.MyGridView;
import com.selvenex.mkmoney.ui.view.MyListView;
import com.selvenex.mkmoney.ui.view.MyProgressBar;
import com.selvenex.mkmoney.ui.view.dialog.BaseAnimatorSet;
import com.selvenex.mkmoney.ui.view.dialog.BounceTopEnter;
import com.selvenex.mkmoney.ui.view.dialog.MaterialDialog;
import com.selvenex.mkmoney.ui.view.dialog.OnBtnClickL;
import com.selvenex.mkmoney.ui.view.dialog.SlideBottomExit;

import org.mirevo.net.ImageFile;
import org.mirevo.net.NetClient;
import org.mirevo.net.NetClient.ResponseListener;
import org.mirevo.net.resp.ResponseMarker;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 此Activity为应用详情Activity,在该activity中可以按照设定的流程完成任务，activity启动后通过从intent中获得的resId，
 * resVersion, adStatus结合网络获取不同的详情页面和任务页面
 */

public class ApplicationDetailsActivity extends BaseActivity implements
		OnClickListener,
		com.selvenex.mkmoney.ui.manager.DownloadManager2.DownloadObserver {
	private static final String TAG = "ApplicationDetailsActivity";
	@BindView(R.id.iv_back)
	ImageView ivBack;
	@BindView(R.id.tv_center)
	TextView tvCenter;
	@BindView(R.id.iv_right)
	ImageView ivRight;// 任务说明
	@BindView(R.id.tv_right)
	TextView tvRight;
	@BindView(R.id.gridView)
	MyGridView gridView; // 图片墙
	@BindView(R.id.listView)
	MyListView listView;
	/**
	 * Created anew in each successful detail response and null until then; the upload success
	 * callback calls notifyDataSetChanged on it.
	 */
	private TaskAdapter taskAdapter;// 任务适配器
	@BindView(R.id.iv_head)
	ImageView ivHead;// 背景头
	@BindView(R.id.line1)
	View line1;
	@BindView(R.id.line2)
	View line2;
	@BindView(R.id.tv_top)
	TextView tvTop;

	@BindView(R.id.tv_jietu)
	TextView tvJietu;
	@BindView(R.id.tv_name)
	TextView tvName;
	@BindView(R.id.tv_m)
	TextView tvM;// 奖金

	@BindView(R.id.tv_shuom)
	TextView tvShuom;

	@BindView(R.id.tv_content)
	TextView tvContent;// 内容

	@BindView(R.id.tv_download)
	TextView tvDownload;

	@BindView(R.id.rr)
	RelativeLayout rr;

	@BindView(R.id.rel2)
	RelativeLayout rel2;

	@BindView(R.id.rel)
	RelativeLayout rel;

	@BindView(R.id.rel3)
	RelativeLayout rel3;

	@BindView(R.id.hsView)
	HorizontalScrollView hsView;// 横向滑动
	@BindView(R.id.progressBar1)
	// 文字滑动的文字progressBar
	MyProgressBar progressBar1;
	@BindView(R.id.scroll)
	ScrollView scroll;

	/**
	 * Both come from the intent and are sent unchanged in the detail request, the completion
	 * request and the screenshot upload parameters.
	 */
	private String resVersion;
	private String resId;

	private String appTitle;// 标题

	private String taskDesc;// 内容

	private String downloadUrl;

	/**
	 * Starts as the intent's value (0 when absent), then the server's status in the detail
	 * response overwrites it; handleDownloadAction and refreshTaskState both switch on it.
	 */
	private int adStatus;

	/**
	 * Null until the detail response arrives, which is why both adapter counts treat null as zero
	 * rows.
	 */
	private List<TAdTaskBase> taskList;
	/**
	 * Process-wide singleton, so its download map, storage directory and stored date string are
	 * shared beyond this screen.
	 */
	private DownloadManager2 taskManager;
	/**
	 * Single instance filled by refreshTaskState and handed to the download manager and
	 * DownloadInfo.fromAppInfo; checkUsageAccess may tag it "spe".
	 */
	private AppInfo appInfo;

	private CustomProgressDialog progressDialog;
	/**
	 * Values compared with adStatus; 1, 2 and 3 coincide with the per-task codes below, and
	 * TaskAdapter uses these names for task statuses.
	 */
	private static final int STATUS_AVAILABLE = 0;
	private static final int STATUS_IN_PROGRESS = 1;
	private static final int STATUS_PENDING = 2;
	private static final int STATUS_INSTALLED = 3; // 接受任务按钮的状态
	/**
	 * Manager entry for appInfo, if any; refreshed in refreshTaskState and on download clicks, and
	 * read by onRestart to pick a label.
	 */
	private DownloadInfo currentDownload;

	private List<String> imageUrls;
	/**
	 * Never empty once the detail has arrived, because an empty server value is replaced by the
	 * literal "packagename"; the empty checks elsewhere therefore fire only when no detail has
	 * loaded.
	 */
	private String packageName; // 包名

	/**
	 * Copied from the chosen task in refreshTaskState; they stay 0 when no task is usable.
	 */
	private int taskId;
	private double taskPrice;
	private int useTime;
	private BaseAnimatorSet showAnim;
	private BaseAnimatorSet dismissAnim;
	private DisplayImageOptions imageOptions;
	private String mode;

	/**
	 * Per-task status codes read from getTaskStatus; fetchAdDetail selects the active task by 2
	 * and then 3.
	 */
	private static final int STATUS_REJECTED = -1; // 任务已过期

	private static final int STATUS_RECEIVED = 1; // 任务已经完成
	private static final int STATUS_COMPLETED = 2; // 可以提交

	private static final int STATUS_REVIEW = 3;// 任务审核中

	private String pendingFilePath;

	/**
	 * Passed to checkUsageAccess to choose what happens on a device without a usage-access
	 * settings screen: 1 makes it launch the app and the service itself, 2 just lets the caller
	 * continue.
	 */
	private final int launchAppMode = 1;

	private final int continueMode = 2;

	/**
	 * Stores the JSON of completion requests whose submission failed.
	 */
	private TaskFailStore dbHelper;
	private Notification notification;
	private RemoteViews remoteViews;
	private NotificationManager notificationManager;
	// 审核图片
	private ImageView uploadImage; // 任务上传
	/**
	 * Compressed image from onActivityResult; recycled when the user clears it or the activity is
	 * destroyed, and dropped after each upload attempt.
	 */
	private Bitmap uploadBitmap;
	private ImageView uploadClose;
	private LinearLayout rootLayout;
	/**
	 * Earned total read once in onCreate; values below 7 skip the usage-access check everywhere.
	 */
	private double userLevel;
	private int lastStatus = STATUS_AVAILABLE;
	/**
	 * 后续连续任务标识
	 */
	private String successionFlag;
	/**
	 * 当前可点击的任务的索引
	 */
	private int usableTaskIndex = -1;

	private static int sFlowStep = 1; // 流程

	public static ArrayList<String> sRecentTasks = new ArrayList<String>();

	/**
	 * Binds views, creates helpers, registers as a download observer, shows a non-cancelable
	 * progress dialog, reads the intent and requests the detail; that dialog closes only in the
	 * detail callbacks.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.applicationdetails_activity);
		ButterKnife.bind(this);
		userLevel = UserInfoProvider.getUserAccount().getEarnedTotal();
		dbHelper = new TaskFailStore(CustomApplication.appContext);
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		appInfo = new AppInfo();
		taskManager = DownloadManager2.getInstance();
		listView.setSelector(new ColorDrawable(0));
		LogUtils.logDebugTag("this is dmInstance address", taskManager.toString());
		// Placeholder while loading, launcher icon on failure, memory and disk caching, a 600 ms
		// fade-in, and RGB_565 at 2 bytes per pixel instead of the 4 of ARGB_8888; shared by
		// screenshot cells, task samples and the welfare icon.
		imageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.applicationdetil_bk)
				.showImageOnFail(R.mipmap.ic_launcher).cacheInMemory(true).cacheOnDisk(true)
				.displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(600))
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		// Removed again in onDestroy; the manager reports every download, so both callbacks filter
		// on appInfo's id.
		taskManager.addObserver(this); // activity 添加任务下载监听
		progressDialog = CustomProgressDialog.createDialog(this);
		progressDialog.setIntMessage(R.string.dialog_msg);
		progressDialog.setCancelable(false);
		progressDialog.show();

		// 获取传递过来的值

		resId = getIntent().getStringExtra("resId"); // 资源的编号
		// adStatus defaults to 0, the available state; mode and isSuccessionTask may be null, and
		// every later use checks for that.
		resVersion = getIntent().getStringExtra("resVersion"); // 资源的版本
		adStatus = getIntent().getIntExtra("adStatus", 0); // 资源的当前状态
		mode = getIntent().getStringExtra("mode");
		successionFlag = getIntent().getStringExtra("isSuccessionTask");

		tvDownload.setOnClickListener(this);
		ivBack.setOnClickListener(this);

		// 设置标题
		tvCenter.setVisibility(View.VISIBLE);
		tvCenter.setText(R.string.detailsActivity_task);

		showAnim = new BounceTopEnter();
		dismissAnim = new SlideBottomExit();

		ivRight.setVisibility(View.VISIBLE);
		ivRight.setBackgroundResource(R.drawable.icon_question);
		// Resizes the help icon to 24 dp square with a 16 dp right margin, converted to pixels for
		// the current density.
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivRight.getLayoutParams();
		layoutParams.rightMargin = DensityUtil.dip2px(this, 16);
		layoutParams.width = DensityUtil.dip2px(this, 24);
		layoutParams.height = DensityUtil.dip2px(this, 24);
		ivRight.setLayoutParams(layoutParams);
		// 帮助留点
		ivRight.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				StatReporter.getInstance().reportAction(null, "1109", null);
				showExplanationDialog();
			}
		});
		// The UI is filled asynchronously in fetchAdDetail's callback, so nothing after this call
		// can rely on the detail.
		loadData(); // 调用前面加载配置的参数
	}

	@Override
	public void initContent() {

	}

	@Override
	public void swipeBack() {
		// Same routing as the back icon and onBackPressed: signin and Explanation entries open
		// MainActivity before finishing, others just finish.
		if (mode != null && (mode.equals("signin") || mode.equals("Explanation"))) {
			startActivity(new Intent(this, MainActivity.class));
			finish();
		} else {
			finish();
		}

	}

	// 参数的加载
	private void loadData() {
		// 网络获取任务基本信息并展示
		fetchAdDetail();
	}

	/**
	 * 提交完成的任务到服务器
	 */
	private void submitTaskComplete() {
		TTaskCompleteReq tTaskCompleteReq = new TTaskCompleteReq();
		tTaskCompleteReq.setUserInfo(UserInfoProvider.getUserInfo(this));
		tTaskCompleteReq.setResId(resId);
		tTaskCompleteReq.setResVersion(resVersion);
		tTaskCompleteReq.setTaskPrice(taskPrice);
		tTaskCompleteReq.setTaskId(taskId);
		Gson gson = new Gson();
		gson.toJson(tTaskCompleteReq);

		// Sends the ids plus the taskId and taskPrice set by refreshTaskState; either outcome
		// cancels requestCode500 on the shared client, and only failure shows a toast.
		NetRequests.requestTaskComplete(resId, resVersion, taskId, taskPrice,
				false, this, new ResponseListener() {

					@Override
					public void onSuccess(int requestCode, ResponseMarker response) {
						NetClient.getInstance(ApplicationDetailsActivity.this).cancelRequest(
								AppConstants.requestCode500);
					}

					@Override
					public void onError(int requestCode, VolleyError error) {
						NetClient.getInstance(ApplicationDetailsActivity.this).cancelRequest(
								AppConstants.requestCode500);
						ToastUtils.showToast("任务失败请检查网络连接");
					}
				});
	}

	/**
	 * Loads the detail once per activity. On success it fills fields and views, chooses the usable
	 * task and updates appInfo and the button; signin mode then starts the install or download at
	 * once, and Explanation mode opens the guide.
	 */
	private void fetchAdDetail() {
		TGetAdDetailReq tGetAdDetailReq = new TGetAdDetailReq();
		tGetAdDetailReq.setUserInfo(UserInfoProvider.getUserInfo(this));
		tGetAdDetailReq.setResVersion(resVersion);
		tGetAdDetailReq.setAdStatus(adStatus);
		tGetAdDetailReq.setResId(resId);
		NetRequests.requestAdDetail(resId, resVersion, adStatus, this,
				new ResponseListener() {

					@Override
					public void onSuccess(int requestCode, ResponseMarker response) {

						// The listener receives the base marker type; this cast relies on the
						// request producing a TGetAdDetailResp.
						TGetAdDetailResp tGetAdDetailResp = (TGetAdDetailResp) response;
						TAdDetail adDetail = tGetAdDetailResp.getAdDetail();
						long timeMillis = tGetAdDetailResp.getTimeMillis();
						// The server time, formatted as a date, is compared with the string stored
						// on the shared manager; when they differ the manager takes the new value
						// and finishedTasks is emptied, so "finished" lasts only while responses
						// report the same day.
						String s = DateUtils.formatDate(timeMillis);

						// 日期变化时清空已完成的任务
						if (!s.equals(taskManager.downloadName)) {
							taskManager.downloadName = s;
							CustomApplication.finishedTasks.clear();
							LogUtils.logDebugTag("ApplicationDetailsActivity_",
									"当前任务栈已经删除");
						}
						taskDesc = adDetail.getDesc();
						downloadUrl = adDetail.getDownload();
						LogUtils.logDebugTag("fileurl",downloadUrl
								);
						imageUrls = adDetail.getImgUrls();
						taskList = adDetail.getTasks();
						packageName = adDetail.getPackageName();
						LogUtils.logDebugTag("package",packageName
								);
						appTitle = adDetail.getTitle();
						String icon = adDetail.getIcon();
						adStatus = adDetail.getAdStatus();
						LogUtils.logDebugTag("adStatus",adStatus+""
								);
						// The adapter reads taskList when rows are drawn, so it is attached after
						// taskList is assigned above.
						taskAdapter = new TaskAdapter();
						listView.setAdapter(taskAdapter);
						packageName = adDetail.getPackageName();
						// The placeholder keeps later install checks and the click handler from
						// seeing an empty value.
						if (TextUtils.isEmpty(packageName)) {
							packageName = "packagename";
						}
						tvName.setText(appTitle); // 标题
						tvContent.setText(adDetail.getSubtitle()); // 副标题
						tvM.setText("￥" + adDetail.getUserEarn()); // 获得
						NetClient.getInstance(ApplicationDetailsActivity.this).displayImage(
								ivHead, icon); // 图片背景
						// 寻找当前可用的任务的索引
						for (int i = 0; i < taskList.size(); i++) {

							// The first task with status 2 (submittable) wins and the loop stops.
							if (taskList.get(i).getTaskStatus() == STATUS_PENDING) {
								usableTaskIndex = i;
								break;
							}
							if (taskList.get(i).getTaskType() == STATUS_PENDING) {
								int taskStatus = taskList.get(i)
										.getTaskStatus();

							}
							LogUtils.logDebugTag("ApplicationDetails-gson-" + i
									,"" + taskList.get(i).getTaskType()
									);
						}
						// Without a status-2 task the last status-3 task is used, since this loop
						// does not break; statuses [1, 3, 0, 3] give index 3, and with neither the
						// index stays -1.
						if (usableTaskIndex == -1) {
							for (int i = 0; i < taskList.size(); i++) {
								// 取最后一个审核中的任务
								if (taskList.get(i).getTaskStatus() == STATUS_REVIEW) {
									usableTaskIndex = i;
								}
							}
						}
						// With -1, appInfo gets only identifiers and URL; otherwise it also gets
						// the task's price, id, time, type and description.
						refreshTaskState(usableTaskIndex);
						// 更新图片
						if (imageUrls != null && imageUrls.size() > 0) {
							// For three screenshots the width is 3 × px(160 dp) + 3 × px(5 dp),
							// and the grid gets exactly one column per image so they form a single
							// row.
							int columnWidth = DensityUtil.dip2px(
									ApplicationDetailsActivity.this, 160); // GridView
							// item宽度
							int spacing = DensityUtil.dip2px(
									ApplicationDetailsActivity.this, 5); // GridView
							// item水平间距
							int totalWidth = columnWidth * imageUrls.size()
									+ spacing * imageUrls.size(); // GridView总宽度 =
							// (item的宽度 + spacing) * item数量
							LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
									totalWidth, ViewGroup.LayoutParams.MATCH_PARENT); // 设置GridView宽度
							gridView.setLayoutParams(params);
							gridView.setColumnWidth(columnWidth); // 设置列表项宽
							gridView.setStretchMode(GridView.NO_STRETCH); // 设置为不拉伸模式，防止item宽度变成总宽除以列数
							gridView.setNumColumns(imageUrls.size()); // 列数
							gridView.setHorizontalSpacing(spacing); // 表格列之间的间隔
							// 设置适配器
							gridView.setAdapter(new PicAdapter());
						}
						// The loading dialog from onCreate closes only after the views are filled.
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						// The local APK path is the manager's storage directory plus the last
						// segment of downloadUrl; the substring keeps its leading slash, which
						// File joins as a child name, so ".../app.apk" maps to storageDir/app.apk.
						String storageDir = taskManager.storageDir;
						String fileName = downloadUrl.substring(downloadUrl
								.lastIndexOf("/"), downloadUrl.length());
						File file = new File(storageDir, fileName);
						// In signin mode the task starts without a tap: an APK already on disk is
						// installed and the method returns, otherwise a download begins.
						if (mode != null && mode.equals("signin")) {
							if (file.exists()) {

								// 判断用户等级
								if (userLevel < 7) {
									// The DownloadInfo is queued in pendingInstalls before the
									// installer opens.
									CustomApplication.pendingInstalls
											.add(DownloadInfo
													.fromAppInfo(appInfo));
									AppUtils.installApk(
											CustomApplication.appContext, file);
								} else {
									// 判断权限
									if (checkUsageAccess(continueMode)) {
										CustomApplication.pendingInstalls
												.add(DownloadInfo
														.fromAppInfo(appInfo));
										AppUtils.installApk(
												CustomApplication.appContext,
												file);
									}
								}
								return;
							} else {
								if (userLevel < 7) {
									StatReporter
											.getInstance()
											.reportAction(
													null,
													"1102",
													appInfo.getId()
															+ "_"
															+ appInfo.getPackageName());
									startDownloadWithNetworkCheck(appInfo);
								} else {
									// 判断权限
									if (checkUsageAccess(continueMode)) {
										StatReporter
												.getInstance()
												.reportAction(
														null,
														"1102",
														appInfo.getId()
																+ "_"
																+ appInfo
																		.getPackageName());
										startDownloadWithNetworkCheck(appInfo);
									}
								}

							}
						}

						// Same guide as the help icon opens.
						if (mode != null && mode.equals("Explanation")) {
							showExplanationDialog();
						}

					}

					@Override
					public void onError(int requestCode, VolleyError error) {
						// The button shows the network-check text instead of a task label, and the
						// loading dialog closes so the screen can be left.
						tvDownload.setText(R.string.main_net_check);
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						ToastUtils.showToastRes(R.string.main_net_check);
					}
				});
	}

	/**
	 * Handles the back icon and the main button; other views set their own listeners.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_back:
				if (mode != null && (mode.equals("signin") || mode.equals("Explanation"))) {
					startActivity(new Intent(this, MainActivity.class));
					finish();
				} else {
					finish();
				}
				break;
			case R.id.tv_download:
				LogUtils.logDebugTag("applicationDetailsActivity", adStatus + ""
						);
				// adStatus here is the server value once the detail has loaded, else the intent
				// value.
				handleDownloadAction();
				break;
			default:
				break;
		}
	}

	private void handleDownloadAction() {
		// Statuses 0 and 1 share one flow: an installed app not finished today is launched and
		// ServiceRunningApp restarted with this task's DownloadInfo; a missing app gets its APK
		// installed from disk or downloaded, one download at a time. Status 3 opens the app or
		// asks for installation; other statuses do nothing.
		switch (adStatus) {
			case STATUS_AVAILABLE:
				LogUtils.logDebugTag("appinfo_CAN_RECEIVE", appInfo.toString()
						);
				// getNonSystemPackages returns one String, so membership is a String.contains
				// test: a package counts as installed when its name appears anywhere in that text.
				String installedPackages = AppUtils
						.getNonSystemPackages(this);
				if (TextUtils.isEmpty(packageName)) {
					ToastUtils.showToast("请重新刷新界面");
				} else {
					if (installedPackages.contains(packageName)) {
						// Keyed by package name; entries are added when a completion submission
						// succeeds and cleared when the server date changes.
						DownloadInfo finishdownloadInfo = CustomApplication.finishedTasks
								.get(appInfo.getPackageName());
						if (finishdownloadInfo == null) {
							if (userLevel < 7) {
								StatReporter
										.getInstance()
										.reportAction(
												null,
												"1102",
												appInfo.getId()
														+ "_"
														+ appInfo
														.getPackageName());
								// After launching, stopping then starting the service replaces any
								// running instance with one that receives this task's DownloadInfo
								// in the "downloadinfo" extra.
								AppUtils.launchApp(this, packageName);
								CustomApplication.appContext
										.stopService(new Intent(
												CustomApplication.appContext,
												ServiceRunningApp.class));
								Intent intent = new Intent(
										CustomApplication.appContext,
										ServiceRunningApp.class);
								final DownloadInfo currentdownloadInfo = DownloadInfo
										.fromAppInfo(appInfo);
								LogUtils.logDebugTag("tv_download", "去做任务了"
										+ currentdownloadInfo.toString());
								intent.putExtra("downloadinfo",
										currentdownloadInfo);
								CustomApplication.appContext
										.startService(intent);

							} else {
								// 判断权限
								if (checkUsageAccess(launchAppMode)) {
									StatReporter
											.getInstance()
											.reportAction(
													null,
													"1102",
													appInfo.getId()
															+ "_"
															+ appInfo
															.getPackageName());
									AppUtils.launchApp(this, packageName);
									CustomApplication.appContext
											.stopService(new Intent(
													CustomApplication.appContext,
													ServiceRunningApp.class));
									Intent intent = new Intent(
											CustomApplication.appContext,
											ServiceRunningApp.class);
									final DownloadInfo currentdownloadInfo = DownloadInfo
											.fromAppInfo(appInfo);
									LogUtils.logDebugTag("tv_download", "去做任务了"
											+ currentdownloadInfo.toString());
									intent.putExtra("downloadinfo",
											currentdownloadInfo);
									CustomApplication.appContext
											.startService(intent);
								}

							}

						} else {
							LogUtils.logDebugTag("tv_download", "CAN_RECEIVE"
									);
							// Already finished today: the app opens without restarting the service
							// or reporting.
							AppUtils.launchApp(this, packageName);
						}
					} else { // 启动下载任务----启动---任务
						// Any entry in the manager's map blocks a new download with a toast, so
						// only one download runs at a time.
						currentDownload = taskManager.getDownloadInfo(appInfo);
						if (taskManager.getDownloadInfoMap().size() > 0) {
							ToastUtils
									.showToastRes(R.string.detailsActivity_task_again);
						} else {

							// 本地存在先安装
							String storageDir = taskManager.storageDir;
							String fileName = downloadUrl.substring(downloadUrl
									.lastIndexOf("/"), downloadUrl.length());
							File file = new File(storageDir, fileName);
							// An APK already in the storage directory is installed instead of
							// downloaded again.
							if (file.exists()) {
								if (userLevel < 7) {
									CustomApplication.pendingInstalls
											.add(DownloadInfo
													.fromAppInfo(appInfo));
									AppUtils.installApk(
											CustomApplication.appContext, file);
								} else {
									if (checkUsageAccess(continueMode)) {
										CustomApplication.pendingInstalls
												.add(DownloadInfo
														.fromAppInfo(appInfo));
										AppUtils.installApk(
												CustomApplication.appContext,
												file);
									}
								}

							} else {
								// 判断用户等级
								if (userLevel < 7) {
									StatReporter
											.getInstance()
											.reportAction(
													null,
													"1102",
													appInfo.getId()
															+ "_"
															+ appInfo
															.getPackageName());
									startDownloadWithNetworkCheck(appInfo);
								} else {
									if (checkUsageAccess(continueMode)) {
										StatReporter
												.getInstance()
												.reportAction(
														null,
														"1102",
														appInfo.getId()
																+ "_"
																+ appInfo
																.getPackageName());
										startDownloadWithNetworkCheck(appInfo);
										LogUtils.logDebugTag(
												"this is dmInstance address on onclick",
												taskManager.toString());
									}

								}

							}

						}

					}
				}
				break;
			case STATUS_IN_PROGRESS:
				// 任务进行中
				LogUtils.logDebugTag("appinfo", appInfo.toString()
						);
				String installedApps = AppUtils
						.getNonSystemPackages(this);
				if (TextUtils.isEmpty(packageName)) {//如果没包名  提示重新刷页面
					ToastUtils.showToast("请重新刷新界面");
				} else {
					if (installedApps.contains(packageName)) {
						DownloadInfo finishdownloadInfo = CustomApplication.finishedTasks
								.get(appInfo.getPackageName());
						if (finishdownloadInfo == null) {
							if (userLevel < 7) {
								StatReporter
										.getInstance()
										.reportAction(
												null,
												"1102",
												appInfo.getId()
														+ "_"
														+ appInfo
														.getPackageName());
								AppUtils.launchApp(this, packageName);
								CustomApplication.appContext
										.stopService(new Intent(
												CustomApplication.appContext,
												ServiceRunningApp.class));
								Intent intent = new Intent(
										CustomApplication.appContext,
										ServiceRunningApp.class);
								final DownloadInfo currentdownloadInfo = DownloadInfo
										.fromAppInfo(appInfo);
								intent.putExtra("downloadinfo",
										currentdownloadInfo);
								CustomApplication.appContext
										.startService(intent);
							} else {
								// 判断权限
								if (checkUsageAccess(launchAppMode)) {
									StatReporter
											.getInstance()
											.reportAction(
													null,
													"1102",
													appInfo.getId()
															+ "_"
															+ appInfo
															.getPackageName());
									AppUtils.launchApp(this, packageName);
									CustomApplication.appContext
											.stopService(new Intent(
													CustomApplication.appContext,
													ServiceRunningApp.class));
									Intent intent = new Intent(
											CustomApplication.appContext,
											ServiceRunningApp.class);
									final DownloadInfo currentdownloadInfo = DownloadInfo
											.fromAppInfo(appInfo);
									intent.putExtra("downloadinfo",
											currentdownloadInfo);
									CustomApplication.appContext
											.startService(intent);
								}
							}

						} else {
							// Unlike status 0, a task finished today only shows a toast instead of
							// reopening the app.
							ToastUtils
									.showToastRes(R.string.detailsActivity_task_finish);
						}
					} else {
						{
							currentDownload = taskManager
									.getDownloadInfo(appInfo);
							String allInstalled = AppUtils
									.getNonSystemPackages(this);
							if (!allInstalled.contains(packageName)) {
								if (taskManager.getDownloadInfoMap().size() > 0) {
									ToastUtils
											.showToastRes(R.string.detailsActivity_task_again);
								} else {

									// Same local-APK-or-download choice as for status 0, including
									// the usage-access gate at 7 and above.
									String storageDir = taskManager.storageDir;
									String fileName = downloadUrl
											.substring(downloadUrl
													.lastIndexOf("/"),
													downloadUrl.length());
									File file_have = new File(storageDir,
											fileName);
									if (file_have.exists()) {
										if (userLevel < 7) {
											CustomApplication.pendingInstalls
													.add(DownloadInfo
															.fromAppInfo(appInfo));
											AppUtils.installApk(
													CustomApplication.appContext,
													file_have);
										} else {
											if (checkUsageAccess(continueMode)) {
												CustomApplication.pendingInstalls
														.add(DownloadInfo
																.fromAppInfo(appInfo));
												AppUtils.installApk(
														CustomApplication.appContext,
														file_have);
											}
										}

									} else {
										// 判断用户等级
										// userLevel<7跳过使用情况权限检查
										if (userLevel < 7) {
											StatReporter
													.getInstance()
													.reportAction(
															null,
															"1102",
															appInfo.getId()
																	+ "_"
																	+ appInfo
																	.getPackageName());
											startDownloadWithNetworkCheck(appInfo);
										} else {
											if (checkUsageAccess(continueMode)) {
												StatReporter
														.getInstance()
														.reportAction(
																null,
																"1102",
																appInfo.getId()
																		+ "_"
																		+ appInfo
																		.getPackageName());
												startDownloadWithNetworkCheck(appInfo);
											}
										}

									}
								}
							}
						}
					}
				}

				break;

			case STATUS_INSTALLED:
				String finish_allApp = AppUtils
						.getNonSystemPackages(this);
				if (TextUtils.isEmpty(packageName)) {
					ToastUtils.showToast("请重新刷新界面");
				} else {
					// Status 3 never downloads; it only asks for installation or opens the app.
					if (!finish_allApp.contains(packageName)) {
						ToastUtils
								.showToastRes(R.string.detailsActivity_next_install);
					} else {
						AppUtils.launchApp(this, packageName);
						ToastUtils.showToastRes(R.string.detailsActivity_play);
					}
				}

				break;
			default:
				break;
		}
	}

	/**
	 * 监听到下载状态 改变的通知
	 */
	@Override
	public void onStateChanged(DownloadInfo info) {
		// 更新按钮文字

		if (tvDownload != null && progressBar1 != null
				&& info.getAppId().equals(appInfo.getId())) {
			// Reached only for this app's events and only when both views are non-null.
			int state = info.getState();
			switch (state) {
				case DownloadManager2.STATE_FINISHED: {
					progressBar1.setVisibility(View.INVISIBLE);
					tvDownload.setText(R.string.detailsActivity_task_wait);
					break;
				}
				case DownloadManager2.STATE_FAILED: {
					tvDownload.setText(R.string.detailsActivity_down_error);
					progressBar1.setVisibility(View.INVISIBLE);
					// A failed download resets the bar so a retry starts from zero.
					progressBar1.setProgress(0);
					LogUtils.logDebugTag("progress1", "重置了progress"
							 + progressBar1.getProgress());


					break;
				}
				case DownloadManager2.STATE_CANCELLED: {
					tvDownload.setText(R.string.detailsActivity_again_down);
					progressBar1.setVisibility(View.INVISIBLE);
					break;
				}

				default:
					// States not listed in getDownloadStateText give null, which TextView shows as
					// empty text.
					tvDownload.setText(getDownloadStateText(state));

					break;

			}
		}
	}

	@Override
	public void onProgressChanged(DownloadInfo info) {

		if (progressBar1 != null && info.getAppId().equals(appInfo.getId())) {
			// The cast drops any fractional part of the reported progress.
			progressBar1.setProgress((int) info.getProgress());
		}

	}

	/**
	 * One row per task with description, price and a status icon; type-2 tasks add an upload
	 * button and, when present, a sample screenshot. Each getView call inflates a new row without
	 * reusing convertView.
	 */
	class TaskAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		class TaskViewHolder {
			private TextView desc; // 任务描述
			private ImageView icon; // 任务状态
			private TextView price; // 任务价格
			private TextView upload; // 审核图片
			private View divider; // 分隔
		}

		public TaskAdapter() {
			inflater = LayoutInflater.from(ApplicationDetailsActivity.this);
		}

		@Override
		public int getCount() {
			return taskList == null ? 0 : taskList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			View view = inflater.inflate(
					R.layout.content_details_items, null);
			TextView tv1 = (TextView) view.findViewById(R.id.tv1);
			ImageView iv = (ImageView) view.findViewById(R.id.iv);
			TextView tv3 = (TextView) view.findViewById(R.id.tv3);
			View view1 = view.findViewById(R.id.view);
			TextView upload = (TextView) view.findViewById(R.id.upload);
			ImageView iv_sm = (ImageView) view.findViewById(R.id.iv_sm);
			final TAdTaskBase t = taskList.get(position);
			// The divider under each row is hidden on the last one.
			if (position >= taskList.size() - 1) {
				view1.setVisibility(View.INVISIBLE);
			} else {
				view1.setVisibility(View.VISIBLE);
			}
			iv_sm.setVisibility(View.GONE);
			// Only type-2 rows get the upload button.
			if (taskList.get(position).getTaskType() == 2) {
				upload.setVisibility(View.VISIBLE);
				/**
				 * 审核图片
				 */
				upload.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						StatReporter.getInstance().reportAction(null, "1104",
								null);
						// The status is read at click time, so after a successful upload sets it
						// to 3 the button reports review instead of reopening the dialog.
						if (taskList.get(position).getTaskStatus() == 2) {
							showUploadDialog(position, taskList.get(position)
									.getTaskId());
						} else if (taskList.get(position).getTaskStatus() == 3) {
							ToastUtils.showToast("图片已上传正在审核");
						} else if (taskList.get(position).getTaskStatus() == 0) {
							ToastUtils.showToast("任务未开始");
						} else if (taskList.get(position).getTaskStatus() == 1) {
							ToastUtils.showToast("任务已经完成");

						} else if (taskList.get(position).getTaskStatus() == -1) {
							ToastUtils.showToast("任务已经过期");
						}
					}
				});
				// The sample screenshot shows only when the task carries a URL.
				if (t.getScreenShot() == null) {
					iv_sm.setVisibility(View.GONE);
				} else {
					iv_sm.setVisibility(View.VISIBLE);
					ImageLoader.getInstance()
							.displayImage(t.getScreenShot(),
									iv_sm, imageOptions);
				}
			}
			LogUtils.logDebugTag("url_sm", t.toString() + resId);
			int type = taskList.get(position).getTaskStatus();
			LogUtils.logDebugTag("ApplicationDetailsActivity", type + ""
					);

			String s = taskList.get(position).getTaskDesc();
			tv1.setText(s);
			// Uses the button-status names, whose values match the per-task codes: 0 not started,
			// 1 completed, 2 submittable, 3 under review, -1 expired; any other value sets no icon
			// or price.
			switch (type) {
				case STATUS_AVAILABLE: // 0任务未开始
					iv.setImageResource(R.drawable.icon_state_no);
					tv3.setText("￥" + taskList.get(position).getTaskPrice());
					break;
				case STATUS_IN_PROGRESS: // 1任务已经完成
					iv.setImageResource(R.drawable.icon_state_completed);
					tv3.setText("￥" + taskList.get(position).getTaskPrice());
					break;
				case STATUS_PENDING: // 2可提交
					iv.setImageResource(R.drawable.icon_state_available);
					tv3.setText("￥" + taskList.get(position).getTaskPrice());

					break;
				case STATUS_INSTALLED: // 3审核中

					iv.setImageResource(R.drawable.icon_state_review);
					tv3.setText("￥" + taskList.get(position).getTaskPrice());
					break;
				case STATUS_REJECTED:// 已过期
					iv.setImageResource(R.drawable.icon_state_expired);
					tv3.setText("￥" + taskList.get(position).getTaskPrice());
					break;
			}
			return view;
		}

	}

	/**
	 * Image wall adapter: reuses convertView through a holder and loads each screenshot URL with
	 * the shared options.
	 */
	class PicAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		public PicAdapter() {
			inflater = LayoutInflater
					.from(ApplicationDetailsActivity.this);
		}

		@Override
		public int getCount() {
			return imageUrls == null ? 0 : imageUrls.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			PicViewHolder holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.content_pic_item, null);

				holder = new PicViewHolder();
				holder.pic = (ImageView) convertView
						.findViewById(R.id.pic);
				convertView.setTag(holder);
			} else {
				holder = (PicViewHolder) convertView.getTag();
			}
			ImageLoader.getInstance()
					.displayImage(imageUrls.get(position), holder.pic, imageOptions);
			return convertView;
		}

		class PicViewHolder {
			private ImageView pic;
		}
	}

	/**
	 * 返回任务对应的中文状态描述 详情页面传递过来的整体状态
	 */
	public String getTaskStatusText(int sta) {

		// Any value not listed, including 3, yields the string "NULL".
		String text = "NULL";
		switch (sta) {

			case STATUS_REJECTED:
				text = "不可接受";
				break;
			case STATUS_AVAILABLE:
				text = "可接受";
				break;
			case STATUS_IN_PROGRESS:
				text = "已接受";
				break;
			case STATUS_PENDING:
				text = "已完成";
				break;

		}
		return text;
	}

	/**
	 * 下载状态的中文描述
	 */
	private String getDownloadStateText(int sta) {
		// Returns null for any state not listed, such as cancelled.
		String text = null;
		switch (sta) {
			case DownloadManager2.STATE_NONE:
				text = "未下载";
				break;
			case DownloadManager2.STATE_DOWNLOADING:
				text = "正在下载中...";
				break;
			case DownloadManager2.STATE_WAITING:
				text = "等待下载中...";
				break;
			case DownloadManager2.STATE_FINISHED:
				text = "下载完成点";
				break;
			case DownloadManager2.STATE_FAILED:
				text = "下载出错点击重新下载";
				break;
			default:
				break;

		}
		return text;
	}

	/**
	 * Recomputes the button label on return, for example from the installer or the launched app.
	 * An empty package name means no detail has loaded, so the screen closes. An installed app
	 * shows play when finished today or when adStatus is 3, else start; otherwise the label
	 * follows the stored download's state and stays unchanged when there is none.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		String installedApps = AppUtils.getNonSystemPackages(this);
		if (TextUtils.isEmpty(packageName)) {
			finish();
		}else if (installedApps.contains(packageName)) {
			if (CustomApplication.finishedTasks.get(packageName) != null) {
				tvDownload.setText(R.string.detailsActivity_play);
			} else {
				if (adStatus == STATUS_INSTALLED) {
					tvDownload.setText(R.string.detailsActivity_play);
				} else
					tvDownload.setText(R.string.detailsActivity_task_start);
			}

		} else {
			if (currentDownload != null) {

				int sta = currentDownload.getState();
				switch (sta) {
					case DownloadManager2.STATE_NONE:
						tvDownload.setText("未下载点击后下载");
						break;
					case DownloadManager2.STATE_WAITING:
						tvDownload.setText("等待下载中");
						break;
					case DownloadManager2.STATE_DOWNLOADING:
						tvDownload.setText("正在下载");
						break;
					case DownloadManager2.STATE_FINISHED:
						tvDownload.setText("下载完成开始任务");
						break;
					case DownloadManager2.STATE_FAILED:
						tvDownload.setText("下载出错点击重新下载");
						break;
					case DownloadManager2.STATE_CANCELLED:
						tvDownload.setText("点击重新下载或做其他任务");
						break;
				}

			}
		}

	}

	@Override
	protected void onDestroy() {
		// Unregisters from the shared manager and frees the picked bitmap.
		taskManager.removeObserver(this);
		if (uploadBitmap != null) {
			uploadBitmap.recycle();
			uploadBitmap = null;
		}

		super.onDestroy();
	}

	/**
	 * 检查查看应用使用情况的权限
	 *
	 * @param mode
	 *            2：没有该权限设置时直接继续，1：没有该权限设置时直接启动应用做任务
	 */

	@SuppressLint("NewApi")
	private boolean checkUsageAccess(int mode) {
		// Returns true below Lollipop, or when the usage-access screen exists and access is
		// granted. If the screen exists without access, it shows a dialog offering the settings
		// and returns false, so the caller waits for the next tap. Without the screen appInfo is
		// tagged "spe": continueMode returns true, while launchAppMode starts the app and
		// ServiceRunningApp here and returns false. The parameter hides the mode field.
		boolean result = false;
		if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			boolean ishave = RunningAppUtil
					.hasUsageAccessSettings(CustomApplication.appContext);
			if (ishave) {
				boolean isopen = RunningAppUtil
						.hasUsageStats(CustomApplication.appContext);
				if (isopen){
					result = true;
				}else{
					StatReporter.getInstance().reportAction(null, "1107",
							null);
					final MaterialDialog dialog = new MaterialDialog(this);

					dialog.content(
							"为了能将现金收益打入您的账号，请给“倍儿赚”开启查看应用使用的权限")
							.btnText("取消",
									"去开启").showAnim(showAnim)
							.dismissAnim(dismissAnim);
					dialog.title("权限提醒");
					dialog.setCancelable(false);
					dialog.show();
					dialog.setOnBtnClickL(new OnBtnClickL() {
						@Override
						public void onBtnClick() {
							dialog.dismiss();
						}
					}, new OnBtnClickL() {
						@Override
						public void onBtnClick() {
							StatReporter.getInstance().reportAction(null,
									"1108", null);
							// 去开启权限
							Intent intent = new Intent(
									"android.settings.USAGE_ACCESS_SETTINGS");
							// Devices without this settings activity throw here; the error is
							// logged and the dialog still closes.
							try {
								startActivity(intent);
							} catch (Exception e) {
								Log.e("Exception e", "此手机无  "
										+ "有权查看使用情况的应用" + "   的界面");
							}
							dialog.dismiss();
						}
					});
				}
			} else {
				if (mode == continueMode){
					appInfo.setTag("spe");
					result = true;
				}else{
					appInfo.setTag("spe");
					DownloadInfo currentdownloadInfo = DownloadInfo
							.fromAppInfo(appInfo);
					StatReporter.getInstance().reportAction(null, "1102",
							appInfo.getId() + "_" + appInfo.getPackageName());
					AppUtils.launchApp(this, packageName);// 发送了信息就可以做任务运行了
					//启动服务
					CustomApplication.appContext.stopService(new Intent(
							CustomApplication.appContext, ServiceRunningApp.class));
					Intent intent = new Intent(
							CustomApplication.appContext, ServiceRunningApp.class);
					LogUtils.logDebugTag("tv_download", "去做任务了"
							+ currentdownloadInfo.toString());
					intent.putExtra("downloadinfo", currentdownloadInfo);
					CustomApplication.appContext
							.startService(intent);
				}

			}
		} else {
			result = true;
		}
		return result;
	}

	/**
	 * 根据网络类型开始下载
	 */
	private void startDownloadWithNetworkCheck(final AppInfo appInfo) {
		// 判断网络
		int netWorkType = NetworkUtil
				.getNetworkType(CustomApplication.appContext);

		// Only type 4 downloads at once; 0 shows a toast and any other value asks first. The bar
		// is reset to 0 before each start so it does not show an earlier value. Every caller
		// passes the appInfo field, so this.appInfo and the parameter are the same object.
		switch (netWorkType) {
			// 没有网络
			case 0:
				ToastUtils.showToast("没有网络请检查网络连接");
				break;
			// wifi
			case 4:
				progressBar1.setVisibility(View.VISIBLE);
				progressBar1.setProgress(0);
				taskManager.download(this.appInfo);
				break;
			// 移动网络
			default:

				final MaterialDialog dialog = new MaterialDialog(this);

				dialog.content("您当前为在wifi环境是否去下载?")
						.btnText("取消", "去下载").showAnim(showAnim)
						.dismissAnim(dismissAnim);
				dialog.title("下载提醒");
				dialog.setCancelable(false);
				dialog.show();
				dialog.setOnBtnClickL(new OnBtnClickL() {
					@Override
					public void onBtnClick() {
						dialog.dismiss();
					}
				}, new OnBtnClickL() {
					@Override
					public void onBtnClick() {
						progressBar1.setVisibility(View.VISIBLE);
						progressBar1.setProgress(0);
						taskManager.download(appInfo);
						dialog.dismiss();
					}
				});
				break;
		}

	}

	/**
	 * 任务完成弹出通知栏提示
	 */
	private void showTaskFinishedNotification(DownloadInfo downloadInfo) {
		// Builds the completion request as JSON first so it can be stored if submission fails,
		// then posts a notification and submits, recording the task in finishedTasks on success.
		TTaskCompleteReq tTaskCompleteReq = new TTaskCompleteReq();
		tTaskCompleteReq.setUserInfo(UserInfoProvider
				.getUserInfo(this));
		tTaskCompleteReq.setResId(downloadInfo.getAppId());
		tTaskCompleteReq.setResVersion(downloadInfo.getResVersion());
		tTaskCompleteReq.setTaskPrice(downloadInfo.getTaskPrice());
		tTaskCompleteReq.setTaskId(downloadInfo.getTaskId());
		tTaskCompleteReq.setIns(false);
		Gson gson = new Gson();
		final String s = gson.toJson(tTaskCompleteReq);
		// The small icon depends on the platform level, strictly above Lollipop.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
			notification = new Notification(R.drawable.ic_21,
					downloadInfo.getName() + "任务完成", System.currentTimeMillis());
		} else {
			notification = new Notification(R.mipmap.ic_launcher,
					downloadInfo.getName() + "任务完成", System.currentTimeMillis());
		}


		remoteViews = new RemoteViews(getPackageName(),
				R.layout.notification_task_finish);
		remoteViews.setTextViewText(R.id.nt_finish_title,
				downloadInfo.getName() + "任务完成");
		notification.contentView = remoteViews;
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER); // 设置支持可以启动的intent
		intent.setClass(CustomApplication.appContext,
				MainActivity.class);
		// The tap opens MainActivity as a launcher entry in a new task.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		notification.flags = Notification.FLAG_ONGOING_EVENT;
		PendingIntent contextIntent = PendingIntent.getActivity(
				CustomApplication.appContext, 0, intent, 0);

		notification.contentIntent = contextIntent;
		// The assignment above replaced all flags with ongoing; auto-cancel is added on top so a
		// tap removes the notification.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;// 不设置点击后自消失的话消失不了就麻烦了
		// Fixed id, so a later completion notification replaces this one.
		notificationManager.notify(8001, notification);

		// 提交任务完成
		NetRequests.requestTaskComplete(downloadInfo.getAppId(),
				downloadInfo.getResVersion(), downloadInfo.getTaskId(),
				downloadInfo.getTaskPrice(), false,
				CustomApplication.appContext, new ResponseListener() {
					@Override
					public void onSuccess(int requestCode, ResponseMarker response) {
						NetClient.getInstance(CustomApplication.appContext)
								.cancelRequest(AppConstants.requestCode500);
						// Marks the package finished, which the click handler and onRestart read
						// until the server date changes.
						CustomApplication.finishedTasks.put(
								downloadInfo.getPackageName(), downloadInfo); // 已完成的任务
					}

					@Override
					public void onError(int requestCode, VolleyError error) {
						// Stores the JSON built above through TaskFailStore.
						dbHelper.saveFailedTask(s);
						NetClient.getInstance(CustomApplication.appContext)
								.cancelRequest(AppConstants.requestCode500);
						LogUtils.logDebugTag("任务提交失败", "任务提交失败"
								);

					}
				});

	}

	/**
	 * 刷新任务状态
	 */
	private void refreshTaskState(int position) {
		// With no usable task appInfo gets only the resource id, a task id of -1, the download URL
		// and the package name.
		if (position == -1) {
			appInfo.setId(resId);// 资源的编号
			appInfo.setTaskid(-1);
			appInfo.setDownloadUrl(downloadUrl);
			appInfo.setPackageName(packageName);
		} else {
			// 获得当前可以点击的AdTaskBase
			final TAdTaskBase tAdTaskBase = taskList.get(position);
			taskPrice = tAdTaskBase.getTaskPrice();
			taskId = tAdTaskBase.getTaskId();
			useTime = tAdTaskBase.getUseTime();
			int taskType = tAdTaskBase.getTaskType();
			appInfo.setName(appTitle); // 应用的title
			appInfo.setTaskType(taskType);
			appInfo.setId(resId);
			appInfo.setTaskPrice(taskPrice);
			appInfo.setDownloadUrl(downloadUrl);
			appInfo.setPackageName(packageName);
			appInfo.setTaskid(taskId);
			appInfo.setResversion(resVersion);
			appInfo.setUsetime(useTime);
			appInfo.setEarnTotal(userLevel);
			appInfo.setMsg(tAdTaskBase.getTaskDesc());
			// Only the exact text "true" is kept; null, empty or anything else stores "false".
			if (!TextUtils.isEmpty(successionFlag) && "true".equals(successionFlag)) {
				appInfo.setSuccessionTask(successionFlag);
			} else {
				appInfo.setSuccessionTask("false");
			}
		}
		LogUtils.logDebugTag("asdfasfasdf", appInfo.toString()
				);
		// A download already in the manager decides the label first: unfinished shows the bar and
		// state text, finished shows download-finished; only without an entry does adStatus
		// decide.
		currentDownload = taskManager.getDownloadInfo(appInfo);
		if (currentDownload != null && currentDownload.getState() != DownloadManager2.STATE_FINISHED) {
			progressBar1.setVisibility(View.VISIBLE);
			progressBar1.setProgress((int) currentDownload.getProgress());
			int state = currentDownload.getState();
			tvDownload.setText(getDownloadStateText(state));
			return;
		} else if (currentDownload != null && currentDownload.getState() == DownloadManager2.STATE_FINISHED) {
			progressBar1.setVisibility(View.INVISIBLE);
			tvDownload.setText(R.string.detailsActivity_download_finish);
			return;
		}
		// Status 0 shows start or download-install, 1 shows continue or download-install, and 3
		// shows play or not-installed, depending on whether the package appears in the installed
		// list.
		switch (adStatus) {
			case STATUS_AVAILABLE:
				// 校验应用是否已经安装，如已经安装显示“开始任务”
				String installedApps = AppUtils
						.getNonSystemPackages(this);
				if (installedApps.contains(packageName)) {
					tvDownload.setText(R.string.detailsActivity_task_start);
				} else {
					tvDownload.setText(R.string.detailsActivity_down_install);
				}
				break;

			case STATUS_IN_PROGRESS:
				// 校验应用是否已经安装，如已经安装显示“继续任务”,否则显示“下载安装”
				String installedPackages = AppUtils
						.getNonSystemPackages(this);
				if (installedPackages.contains(packageName)) {
					tvDownload.setText(R.string.detailsActivity_task_continue);
				} else {
					if (!installedPackages.contains(packageName)) {
						tvDownload
								.setText(R.string.detailsActivity_down_install);
					}
				}
				break;

			case STATUS_INSTALLED:

				String finish_allApp = AppUtils
						.getNonSystemPackages(this);
				if (!finish_allApp.contains(packageName)) {
					tvDownload.setText(R.string.detailsActivity_uninstall);
				} else {
					tvDownload.setText(R.string.detailsActivity_play);
				}
				break;

			default:
				break;

		}
	}

	/**
	 * 上传审核图片
	 */
	private void showUploadDialog(final int position,
								  final int currenttaskId) {
		// Full-screen, non-cancelable dialog that only its close icon or a successful upload
		// dismisses. uploadImage and uploadClose are kept in fields so onActivityResult can show
		// the picked image in this dialog.
		RelativeLayout jt = (RelativeLayout) LayoutInflater.from(this)
				.inflate(R.layout.upload_dialog, null);
		final Dialog jtDialog = new Dialog(
				this, R.style.signin_dialog);

		final EditText phone = (EditText) jt.findViewById(R.id.et_phone);
		uploadImage = (ImageView) jt.findViewById(R.id.iv);
		TextView commit = (TextView) jt.findViewById(R.id.commit);
		uploadClose = (ImageView) jt.findViewById(R.id.close);
		ImageView dl_close = (ImageView) jt.findViewById(R.id.dl_close);
		uploadImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				StatReporter.getInstance().reportAction(null, "1105", null);

				Intent intent = new Intent();
				intent.setType("image/*");
				intent.setAction(Intent.ACTION_GET_CONTENT);
				// Opens any image picker; the result handler does not check request code 10.
				startActivityForResult(intent, 10);
			}
		});

		uploadClose.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing resets the upload background, recycles the bitmap and hides the clear
				// icon, so commit then asks for a picture.
				if (uploadImage != null) {
					uploadImage.setImageBitmap(null);
					uploadImage.setBackgroundResource(R.drawable.btn_bg_upload);
					if (uploadBitmap != null) {
						uploadBitmap.recycle();
						uploadBitmap = null;
					}
					uploadClose.setVisibility(View.INVISIBLE);
				}
			}
		});
		commit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// The progress dialog shows before validation, and each failing branch closes it
				// again.
				if (progressDialog == null) {
					progressDialog = CustomProgressDialog
							.createDialog(ApplicationDetailsActivity.this);
				}
				StatReporter.getInstance().reportAction(null, "1106", null);

				progressDialog.setIntMessage(R.string.dialog_msg);
				progressDialog.setCancelable(false);
				progressDialog.show();
				String phonenum = phone.getText().toString().trim();
				LogUtils.logDebugTag("phoneNum",phonenum
						);
				if (!TextUtils.isEmpty(phonenum)) {
					// Only the length is checked: exactly 11 characters after trimming, so a
					// 10-character entry is rejected.
					if (phonenum.length() == 11) {
						if (uploadBitmap != null) {
							ImageFile fom = null;
							if (uploadBitmap != null) {
								fom = new ImageFile(
										uploadBitmap);
							}
							if (fom != null) {
								HashMap<String, String> parms = new HashMap<String, String>();
								// Form fields sent with the image: user id, resource id and
								// version, this row's task id and the phone number.
								parms.put(
										"uid",
										UserInfoProvider
												.getUserInfo(
														CustomApplication.appContext)
												.getUid());
								LogUtils.logDebugTag("uid",UserInfoProvider
										.getUserInfo(
												CustomApplication.appContext)
										.getUid()+""

								);
								parms.put("resId", resId);
								parms.put("resVersion", resVersion);
								parms.put("taskId", currenttaskId + "");
								parms.put("phoneNumber", phonenum);
								uploadImage(
										fom,
										TUploadBmRest.class,
										new ResponseListener() {

											@Override
											public void onSuccess(
													int requestCode,
													ResponseMarker response) {
												ToastUtils.showToast("已经提交");
												LogUtils.logDebugTag("成功", "成功"
														);
												uploadBitmap = null;
												// Marks the row under review (3) and redraws the
												// list, then opens MainActivity without finishing
												// this screen.
												taskList.get(position)
														.setTaskStatus(
																STATUS_INSTALLED);
												if (jtDialog != null
														&& jtDialog.isShowing()) {
													jtDialog.dismiss();
												}
												taskAdapter
														.notifyDataSetChanged();
												startActivity(new Intent(
														ApplicationDetailsActivity.this,
														MainActivity.class));
												if (progressDialog != null
														&& progressDialog.isShowing()) {
													progressDialog.dismiss();
												}
											}


											@Override
											public void onError(
													int requestCode,
													VolleyError error) {
												ToastUtils.showToast("提交失败检查网络链接");
												LogUtils.logDebugTag("restcode", error.toString()
														);
												// The bitmap reference is dropped on either outcome,
												// so a retry needs a new picture.
												uploadBitmap = null;
												// 取消Dialog进度
												if (progressDialog != null
														&& progressDialog.isShowing()) {
													progressDialog.dismiss();
												}
											}
										}, parms);

							} else {

								ToastUtils.showToast("请选择图片");
							}
						} else {

							if (progressDialog != null
									&& progressDialog.isShowing()) {
								progressDialog.dismiss();
							}
							ToastUtils.showToast("请选择图片");
						}
					} else {

						if (progressDialog != null
								&& progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						ToastUtils.showToast("手机号不合法！");
					}
				} else {
					ToastUtils.showToast("手机号不能为空！");
					if (progressDialog != null
							&& progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
				}
			}
		});
		dl_close.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pendingFilePath = null;
				jtDialog.dismiss();
			}
		});
		jtDialog.show();
		// Content is set after show(), then the window is sized to the screen's width and height.
		jtDialog.getWindow().setContentView(jt);
		WindowManager.LayoutParams lp = jtDialog.getWindow().getAttributes();
		lp.width = ScreenUtil.getScreenWidth(this);
		lp.height = ScreenUtil.getScreenHeight(this);
		jtDialog.getWindow().setAttributes(lp);
		jtDialog.setCanceledOnTouchOutside(false);
		jtDialog.setCancelable(false);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any OK result is treated as the picked image; the stream closes through
		// try-with-resources, and the image is compressed, shown, and given a visible clear icon.
		if (resultCode == RESULT_OK) {
			Log.d("requestCode", requestCode + "");

			Uri uri = data.getData();
			Log.e("uri", uri.toString());

			ContentResolver cr = this.getContentResolver();
			try (InputStream in = cr.openInputStream(uri)) {
				Bitmap bitmap = BitmapFactory.decodeStream(in);
				uploadBitmap = BitmapUtil
						.compressBitmap(bitmap);

				if (uploadImage != null) {
					uploadImage.setImageBitmap(uploadBitmap);
					uploadClose.setVisibility(View.VISIBLE);
				}

			} catch (IOException e) {
				Log.e("Exception", e.getMessage(), e);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Posts the image and form fields to the screenshot upload URL through NetClient with request
	 * code 920, parsing the reply as the given class.
	 */
	private void uploadImage(ImageFile fom, Class clazz,
							 ResponseListener responseListener,
							 HashMap<String, String> parms) {

		// 上传截图
		NetClient
				.getInstance(CustomApplication.appContext)
				.uploadFile(CustomApplication.appContext,
						fom,
						920,
						AppConstants.screenshotUploadUrl, clazz,
						responseListener, parms, false);

	}

	@Override
	public void onBackPressed() {
		// Like swipeBack, except other entries use the default back handling.
		if (mode != null && (mode.equals("signin") || mode.equals("Explanation"))) {
			startActivity(new Intent(this, MainActivity.class));
			finish();
		} else {
			super.onBackPressed();
		}

	}

	// 新手引导
	private void showExplanationDialog() {
		// Full-screen guide that back can dismiss but outside touches cannot.
		LinearLayout jt = (LinearLayout) LayoutInflater.from(this)
				.inflate(R.layout.explanation, null);
		final Dialog comDialog = new Dialog(
				ApplicationDetailsActivity.this, R.style.signin_dialog);

		ImageView close = (ImageView) jt.findViewById(R.id.ex_close);
		TextView experience = (TextView) jt.findViewById(R.id.experience);
		close.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (comDialog != null && comDialog.isShowing()) {
					// In Explanation mode, closing offers an ad chosen from the cached list, then
					// clears mode so this happens once; afterwards back and swipe no longer route
					// to MainActivity.
					if (!TextUtils.isEmpty(mode)
							&& "Explanation".equals(mode)) {

						TAdResBase usableTaskInfo = AppUtils.selectAdToShow(AdDataManager.getInstance()
								.getAdList());
						if (usableTaskInfo != null) {
							showWelfareDialog(usableTaskInfo);
						}
						mode = null;
					}
					comDialog.dismiss();
				}

			}
		});
		// 体验按钮
		experience.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ToastUtils.showToast("请稍等...");
				StatReporter.getInstance().reportAction(null, "1111", null);
				// Runs the same action as the main button, then closes the guide.
				handleDownloadAction();

				if (comDialog != null && comDialog.isShowing()) {
					comDialog.dismiss();
				}

			}
		});
		comDialog.show();

		StatReporter.getInstance().reportAction(null, "1110", null);

		comDialog.getWindow().setContentView(jt);
		WindowManager.LayoutParams lp = comDialog.getWindow().getAttributes();
		lp.width = ScreenUtil.getScreenWidth(this);
		lp.height = ScreenUtil.getScreenHeight(this);
		comDialog.getWindow().setAttributes(lp);
		comDialog.setCanceledOnTouchOutside(false);
		comDialog.setCancelable(true);

	}

	// 福利结果
	private void showWelfareDialog(final TAdResBase usableTaskInfo) {
		// Shows a recommended task. Close opens MainActivity; the link opens a new details screen
		// for that task in signin mode, which starts its install or download as soon as its detail
		// loads.
		StatReporter.getInstance().reportAction(null, "1112", null);
		final Intent intent = new Intent(this,
				ApplicationDetailsActivity.class);
		final TGetAdListResp tGetAdListResp = AdDataManager.getInstance().getAdList();
		final List<TAdResBase> newRes = tGetAdListResp.getNewRes();

		RelativeLayout jt = (RelativeLayout) LayoutInflater.from(this)
				.inflate(R.layout.appdetail_welfare_dl, null);
		final Dialog welfareDialog = new Dialog(this, R.style.signin_dialog);

		ImageView close = (ImageView) jt.findViewById(R.id.welfare_close);
		// 应用软件的图片
		ImageView icon = (ImageView) jt.findViewById(R.id.welfare_ic);
		TextView tv = (TextView) jt.findViewById(R.id.welfare_fish);
		TextView sm = (TextView) jt.findViewById(R.id.welfare_sm);
		// 应用的图片
		ImageLoader.getInstance()
				.displayImage(usableTaskInfo.getIcon(), icon,
						imageOptions);
		sm.setText(usableTaskInfo.getSubtitle());
		close.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (welfareDialog != null && welfareDialog.isShowing()) {
					welfareDialog.dismiss();
				}
				startActivity(new Intent(ApplicationDetailsActivity.this,
						MainActivity.class));

			}
		});
		// 打开新任务详情
		tv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// finish() only schedules closing, so startActivity below still runs from this
				// activity.
				finish();
				StatReporter.getInstance().reportAction(null, "1113", null);
				if (usableTaskInfo != null) {
					TAdResBase tAdResBase = usableTaskInfo;
					intent.putExtra("resId", tAdResBase.getResId());
					intent.putExtra("packagename",
							tAdResBase.getPackageName());
					intent.putExtra("resVersion",
							tAdResBase.getResVersion());
					intent.putExtra("adStatus", tAdResBase.getAdStatus());
					intent.putExtra("mode", "signin");
					startActivity(intent);
				}

			}
		});
		welfareDialog.show();
		welfareDialog.getWindow().setContentView(jt);
		WindowManager.LayoutParams lp = welfareDialog.getWindow()
				.getAttributes();
		lp.width = ScreenUtil.getScreenWidth(this);
		lp.height = ScreenUtil.getScreenHeight(this);
		welfareDialog.getWindow().setAttributes(lp);
		welfareDialog.setCanceledOnTouchOutside(false);
		welfareDialog.setCancelable(true);
	}

}
