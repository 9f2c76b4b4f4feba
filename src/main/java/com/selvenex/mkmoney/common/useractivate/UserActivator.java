/*
 * Activates the device user with the server and applies the answer locally. activate sends the
 * user info with request code 400 and a callback that sets answered. activateWithListener first
 * checks the network, then sends with a counter-based request code to the caller's listener.
 * ActivateCallback.onSuccess stores the server date and uid in preferences and clears failed-task
 * records when the date changed. For code 400 it also copies money and reward fields into the user
 * account before calling onActivated.
 */
package com.selvenex.mkmoney.common.useractivate;

import android.content.Context;
import android.database.Cursor;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.selvenex.mkmoney.CustomApplication;
import com.selvenex.mkmoney.R;
import com.selvenex.mkmoney.common.userinfo.UserInfoProvider;
import com.selvenex.mkmoney.ui.bean.reqbean.TActivateUserReq;
import com.selvenex.mkmoney.ui.bean.rspbean.TActivateUserResp;
import com.selvenex.mkmoney.ui.bean.rspbean.TGetUserMoneyInfoResp;
import com.selvenex.mkmoney.ui.db.TaskFailStore;
import com.selvenex.mkmoney.ui.global.AppConstants;
import com.selvenex.mkmoney.ui.manager.DownloadManager2;
import com.selvenex.mkmoney.ui.utils.DateUtils;
import com.selvenex.mkmoney.ui.utils.LogUtils;
import com.selvenex.mkmoney.ui.utils.NetworkUtils;
import com.selvenex.mkmoney.ui.utils.ToastUtils;

import java.util.concurrent.atomic.AtomicInteger;

import org.mirevo.net.NetClient;
import org.mirevo.net.resp.ResponseMarker;

/**
 * description：用户激活
 */
public class UserActivator {
	/**
	 * Assigned only in activate. clearLocalRecords uses it.
	 */
	private static TaskFailStore dbHelper ;
	/**
	 * Set once activate's answer has come: the account filled, or an error; Splash waits for it.
	 */
	public static boolean answered;
	public static void activate(final Context context) {
		dbHelper = new TaskFailStore(context);
		TActivateUserReq activateUserReq = new TActivateUserReq();
		activateUserReq.setUserInfo(UserInfoProvider.getUserInfo(context));
		String reqString = gson.toJson(activateUserReq);
		NetClient.getInstance(context).request(
				AppConstants.activateUserUrl,
				reqString, 400,
				TActivateUserResp.class, new ActivateCallback() {

					@Override
					public void onActivated() {
						answered = true;
					}

					@Override
					public void onError(int requestCode, VolleyError error) {
						// super.onError logs and shows the error toast. answered is then set so
						// that waiting code continues on failure too.
						super.onError(requestCode, error);
						answered = true;
					}

				}, false);
	}

	private static void clearLocalRecords() {
		// Deletes every failed-task row by the value of its first column. When the cursor is
		// empty, only the cursor is closed and the database is left open.
		Cursor cursor = dbHelper.queryFailedTasks();
		int AllCount = cursor.getCount();
		// Each row is deleted by its own id, so gaps left by earlier deletions don't matter.
		if (cursor.moveToNext()) {
			// moveToNext only tests whether any row exists. The loop then moves explicitly to each
			// index: 3 rows give positions 0, 1 and 2.
			for (int i = 0; i < AllCount; i++) {
				cursor.moveToPosition(i);
				dbHelper.deleteFailedTask(cursor.getString(0));
			}
			cursor.close();
			dbHelper.closeDatabase();
			LogUtils.logDebugTag("数据库已经清空", "数据库已经清空");
		}else {
			cursor.close();
		}
		
	}

	// 用户激活时指定requestCode和listener
	public static void activateWithListener(final Context context,
			int requestCode, NetClient.ResponseListener listener) {
		// Without a network, the listener's onError runs synchronously with code 400, and no
		// request is sent.
		if (!NetworkUtils.isNetworkAvailable(context)) {
			ToastUtils.showToast(context.getString(R.string.no_network));
			listener.onError(400, new VolleyError("no network"));
			return;
		}
		TActivateUserReq activateUserReq = new TActivateUserReq();
		activateUserReq.setUserInfo(UserInfoProvider.getUserInfo(context));
		String reqString = gson.toJson(activateUserReq);
		NetClient.getInstance(context).request(
				AppConstants.activateUserUrl, reqString,
				requestCounter.incrementAndGet() + requestCode,
				TActivateUserResp.class, listener, false);
	}

	private static AtomicInteger requestCounter = new AtomicInteger(10000);

	private static Gson gson = new Gson();

	public static abstract class ActivateCallback  implements NetClient.ResponseListener {

		@Override
		public void onSuccess(int requestCode, ResponseMarker response) {
			// The cast relies on TActivateUserResp.class having been passed as the response type
			// to request.
			TActivateUserResp activateUserResp = (TActivateUserResp) response;
			long timeMillis = activateUserResp.getTimeMillis();
			String lastDate = CustomApplication.prefs.getString("datetime","");
			// The stored date defaults to an empty string, so a non-empty server date fails
			// endsWith on first run and takes the date-change path. If "X" is stored and the
			// server date is also "X", the records are kept.
			boolean isRightDate = lastDate.endsWith(DateUtils.formatDate(timeMillis));
			DownloadManager2.getInstance();
			DownloadManager2.downloadName=DateUtils.formatDate(timeMillis);
			// 日期改变时删除数据库数据
			if (isRightDate==false) {
				// The database file is deleted by name, then clearLocalRecords removes rows
				// through dbHelper.
				CustomApplication.appContext.deleteDatabase("UpLoadFinishFail.db");
				clearLocalRecords();
			}
			// 存储日期
			CustomApplication.prefs.edit().putString("datetime", DateUtils.formatDate(timeMillis)).commit();
			// 更新UID
			String uid = activateUserResp.getUid();
			CustomApplication.prefs.edit().putString("uid", uid)
					.commit();
			LogUtils.logDebugTag("Uid", uid);
			UserInfoProvider.getUserInfo(CustomApplication.appContext)
					.setUid(uid);
			// Only activate's code 400 copies money, earnings, reward and upload fields into the
			// shared account.
			if (requestCode == 400) {
				// 更新账户信息
				TGetUserMoneyInfoResp userMoneyInfo = activateUserResp
						.getUserMoney();
				UserInfoProvider.getUserAccount().setMoney(
						userMoneyInfo.getMoney());
				UserInfoProvider.getUserAccount().setEarnedTotal(
						userMoneyInfo.getEarnedTotal());
				UserInfoProvider.getUserAccount().setWithdrawed(
						userMoneyInfo.getWithdrawed());
				UserInfoProvider.getUserAccount().setAwait(
						userMoneyInfo.getAwait());
				UserInfoProvider.getUserAccount().setMissed(
						userMoneyInfo.getMissed());
				UserInfoProvider.getUserAccount().setRewardMoney(
						activateUserResp.getRewardMoney());
				// 上传相关信息
				UserInfoProvider.getUserAccount().setRewardUploadInfo(
						activateUserResp.getRewardUploadInfo());
				UserInfoProvider.getUserAccount().setRewardWatching(
						activateUserResp.getRewardWatching());
				UserInfoProvider.getUserAccount().setLastUploadInfoTime(
						activateUserResp.getLastUploadInfoTime());
				UserInfoProvider.getUserAccount().setHtmlUrl(
						activateUserResp.getHtmlUrl());

			}
			// Called last, after the preferences, uid and account are updated, so onActivated sees
			// the new state.
			onActivated();
		}

		@Override
		public void onError(int requestCode, VolleyError error) {
			LogUtils.logError("激活失败， requestCode: "+requestCode+", error: "+error.getMessage());
			ToastUtils.showToast(CustomApplication.appContext.getString(R.string.toast_net_error));
		}

		public abstract void onActivated();

	}
}
