/*
 * Reacts to an app-install broadcast by matching the installed package against
 * CustomApplication.pendingInstalls, then reports the install and restarts tracking when a match
 * is found. onReceive shows the task message, records a stat event and sends a task-complete
 * request with the install flag set. If that request fails, the same request serialized to JSON is
 * stored in TaskFailStore so NetworkInfoReceiver can resend it later. It then restarts
 * ServiceRunningApp with the matched DownloadInfo as an extra and opens the new app.
 * submitTaskAndNotify builds the same request with the install flag cleared, posts a finish
 * notification and records the task in CustomApplication.finishedTasks once the server accepts it.
 */
package com.selvenex.mkmoney.ui.broadcast;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.selvenex.mkmoney.CustomApplication;
import com.selvenex.mkmoney.R;
import com.selvenex.mkmoney.common.net.NetRequests;
import com.selvenex.mkmoney.common.stat.StatReporter;
import com.selvenex.mkmoney.common.userinfo.UserInfoProvider;
import com.selvenex.mkmoney.ui.MainActivity;
import com.selvenex.mkmoney.ui.bean.reqbean.TTaskCompleteReq;
import com.selvenex.mkmoney.ui.db.TaskFailStore;
import com.selvenex.mkmoney.ui.global.AppConstants;
import com.selvenex.mkmoney.ui.manager.DownloadInfo;
import com.selvenex.mkmoney.ui.service.ServiceRunningApp;
import com.selvenex.mkmoney.ui.utils.AppUtils;
import com.selvenex.mkmoney.ui.utils.ToastUtils;
import com.selvenex.mkmoney.ui.utils.LogUtils;

import java.util.ArrayList;

import org.mirevo.net.NetClient;
import org.mirevo.net.resp.ResponseMarker;

/**
 * 监听软件安装,与本地缓存的任务信息比对
 */
public class AppInstallReceiver extends BroadcastReceiver{
	/**
	 * Set on every onReceive and read again from the network error callbacks, which can run after
	 * onReceive has returned.
	 */
	private TaskFailStore taskFailStore;//任务提交失败Dao,丢失网络后缓存
	private NotificationManager notificationManager;//消息通知管理器
	/**
	 * Both are rebuilt on each submitTaskAndNotify call, and the RemoteViews becomes the
	 * notification's custom content view.
	 */
	private Notification finishNotification;//任务安装完成通知
	private RemoteViews finishRemoteViews;
	@Override
	public void onReceive(Context context, Intent intent) {
		// The store and notification manager come from the application context and are refreshed
		// on every broadcast. The error callback below relies on taskFailStore having been set
		// here.
		taskFailStore=new TaskFailStore(CustomApplication.appContext);
		notificationManager= (NotificationManager)CustomApplication.appContext.getSystemService(Context.NOTIFICATION_SERVICE);
		//检索包名,是否是有效任务安装
		String packagename=intent.getDataString();
		// Strips an 8-character prefix; for a data string of the form package:com.a.b this leaves
		// com.a.b.
		packagename=packagename.substring(8);
		ArrayList<DownloadInfo> task = CustomApplication.pendingInstalls;
		//找到包名列表中有效任务的下标
		int index = AppUtils.findDownloadIndex(task, packagename);
		LogUtils.logDebugTag("appinstallreceiver", "asdfafdasdf");
		if(index!=-1){
			final DownloadInfo downloadInfo=task.get(index);
			ToastUtils.showToast(downloadInfo.getMsg());
			// Reported under action code 1103 with the app id and package joined by an underscore;
			// app id 42 with package com.a.b gives 42_com.a.b.
			StatReporter.getInstance().reportAction(null,"1103",downloadInfo.getAppId() + "_" + downloadInfo.getPackageName());//任务安装成功
			//上报服务器
			TTaskCompleteReq tTaskCompleteReq = new TTaskCompleteReq();
			tTaskCompleteReq.setResVersion(downloadInfo.getResVersion());
			tTaskCompleteReq.setUserInfo(UserInfoProvider.getUserInfo(CustomApplication.appContext));
			tTaskCompleteReq.setTaskId(downloadInfo.getTaskId());
			tTaskCompleteReq.setTaskPrice(downloadInfo.getTaskPrice());
			tTaskCompleteReq.setResId(downloadInfo.getAppId());
			// true marks this as the install step; submitTaskAndNotify sends the same fields with
			// false.
			tTaskCompleteReq.setIns(true);
			final Gson gson=new Gson();
			// Serialized here so that if the request fails, this exact payload is what
			// TaskFailStore saves and what NetworkInfoReceiver later posts to taskCompleteUrl.
			final String s = gson.toJson(tTaskCompleteReq);
			LogUtils.logDebugTag("sasfasd",""+s);
			// The request runs asynchronously: the service stop, app launch and service restart
			// below happen right away and do not wait for its outcome.
			NetRequests.requestTaskComplete(downloadInfo.getAppId(), downloadInfo.getResVersion(), downloadInfo.getTaskId(), downloadInfo.getTaskPrice(), true,CustomApplication.appContext, new NetClient.ResponseListener() {
				@Override
				public void onSuccess(int requestCode, ResponseMarker response) {
					// On success, any NetClient request tagged requestCode502 is cancelled.
					NetClient.getInstance(CustomApplication.appContext).cancelRequest(AppConstants.requestCode502);
					LogUtils.logDebugTag("AppInstallReceiver","安装任务已经提交");
				}

				@Override
				public void onError(int requestCode, VolleyError error) {
					LogUtils.logDebugTag("AppInstallReceiver","安装任务提交失败");
					// The payload goes into the taskfailinfo table and stays there until a later
					// resubmission succeeds.
					taskFailStore.saveFailedTask(s);
				}
			});
			//具体任务信息已经记录,关闭service运行
			CustomApplication.appContext.stopService(new Intent(CustomApplication.appContext, ServiceRunningApp.class));
			//打开安装的应用,并重新开启服务
			AppUtils.launchApp(context, downloadInfo.getPackageName());
			// The restarted service receives the matched task under the extra key downloadinfo;
			// putExtra accepting it means DownloadInfo is Parcelable or Serializable.
			Intent serviceIntent=new Intent(CustomApplication.appContext,ServiceRunningApp.class);
			serviceIntent.putExtra("downloadinfo", downloadInfo);
			CustomApplication.appContext.startService(serviceIntent);

		}

	}
	/**
	 * 提交任务完成状态,提交失败则入库
	 */
	private void submitTaskAndNotify(final DownloadInfo downloadInfo){
		// Same fields as in onReceive but with the install flag false, serialized before sending
		// so the error path can store it.
		TTaskCompleteReq tTaskCompleteReq=new TTaskCompleteReq();
		tTaskCompleteReq.setUserInfo(UserInfoProvider.getUserInfo(CustomApplication.appContext));
		tTaskCompleteReq.setResId(downloadInfo.getAppId());
		tTaskCompleteReq.setResVersion(downloadInfo.getResVersion());
		tTaskCompleteReq.setTaskPrice(downloadInfo.getTaskPrice());
		tTaskCompleteReq.setTaskId(downloadInfo.getTaskId());
		tTaskCompleteReq.setIns(false);
		final Gson gson=new Gson();
		final String s = gson.toJson(tTaskCompleteReq);
		/**
		 * 弹出任务完成通知
		 */
		if(Build.VERSION.SDK_INT>android.os.Build.VERSION_CODES.LOLLIPOP){
			finishNotification=new Notification(R.drawable.ic_21,downloadInfo.getName()+"任务完成",System.currentTimeMillis());
		}else{
			finishNotification=new Notification(R.mipmap.ic_launcher,downloadInfo.getName()+"任务完成",System.currentTimeMillis());
		}
		finishRemoteViews =new RemoteViews(CustomApplication.appContext.getPackageName(), R.layout.notification_task_finish);
		finishRemoteViews.setTextViewText(R.id.nt_finish_title,downloadInfo.getName()+"任务完成");
		// The custom layout shows the task name followed by 任务完成 as its title.
		finishNotification.contentView= finishRemoteViews;
		Intent intent=new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setClass(CustomApplication.appContext, MainActivity.class);
		// NEW_TASK is required to start an activity from a non-activity context;
		// RESET_TASK_IF_NEEDED brings the app's existing task forward as a launcher tap would.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		finishNotification.flags=Notification.FLAG_ONGOING_EVENT;
		PendingIntent contextIntent = PendingIntent.getActivity(CustomApplication.appContext, 0,intent,0 );
		finishNotification.contentIntent=contextIntent;
		// ONGOING_EVENT is set first and AUTO_CANCEL is OR-ed in afterwards, so both flags end up
		// set.
		finishNotification.flags|=Notification.FLAG_AUTO_CANCEL;
		// The fixed id 8001 means each new finish notification replaces the previous one.
		notificationManager.notify(8001,finishNotification);
		//发出通知后提交任务完成请求
		NetRequests.requestTaskComplete(downloadInfo.getAppId(), downloadInfo.getResVersion(), downloadInfo.getTaskId(), downloadInfo.getTaskPrice(), false,CustomApplication.appContext, new NetClient.ResponseListener() {
			@Override
			public void onSuccess(int requestCode, ResponseMarker message) {
					// The task is keyed by package name in finishedTasks, so a second completion
					// for the same package overwrites the entry.
					NetClient.getInstance(CustomApplication.appContext).cancelRequest(AppConstants.requestCode500);
				CustomApplication.finishedTasks.put(downloadInfo.getPackageName(), downloadInfo);
			}
			@Override
			public void onError(int requestCode, VolleyError error) {
				// The payload is stored for NetworkInfoReceiver to resend; requestCode500 requests
				// are cancelled on both outcomes.
				taskFailStore.saveFailedTask(s);
				NetClient.getInstance(CustomApplication.appContext).cancelRequest(AppConstants.requestCode500);
				LogUtils.logDebugTag("任务提交失败", "任务提交失败");
			}
		});
	}
}
