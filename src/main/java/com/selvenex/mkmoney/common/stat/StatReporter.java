/*
 * Sends user-action reports to the server in the background. reportAction hands each report to a
 * shared thread pool, and the pool task logs it and sends it through NetRequests. The request uses
 * the application context captured when the lazily built singleton was created. Replies and errors
 * are received but ignored, so callers never learn the outcome.
 */
package com.selvenex.mkmoney.common.stat;

import android.content.Context;
import android.os.Handler;

import com.android.volley.VolleyError;
import com.selvenex.mkmoney.CustomApplication;
import com.selvenex.mkmoney.common.concurrent.ThreadPoolHolder;
import com.selvenex.mkmoney.common.net.NetRequests;
import com.selvenex.mkmoney.ui.utils.LogUtils;

import org.mirevo.net.NetClient;
import org.mirevo.net.resp.ResponseMarker;

/**
 * description: 数据统计埋点
 */
public class StatReporter {
    /**
     * context is read once, when the singleton is first created, so CustomApplication.appContext must
     * already be set by then.
     */
    private Context context;
	private Handler handler;
	private final static int REPORT_LIMIT = 300;
	
	public static StatReporter getInstance() {
		// The JVM initializes InstanceHolder only on the first getInstance call, so the
		// constructor runs once under class-initialization locking.
		return InstanceHolder.INSTANCE;
	}
	
	private static class InstanceHolder {
		private static final StatReporter INSTANCE = new StatReporter();
	}
	
	private StatReporter() {
		context = CustomApplication.appContext;
	}
	
	/**
	 * 上报操作行为
	 * @param resId 资源ID
	 * @param actionId 操作ID
	 * @param para 附加参数
	 */
	public void reportAction(final String resId, final String actionId, final String para){
		// submit returns at once, so the caller's thread never waits on the network.
		ThreadPoolHolder.getExecutor().submit(new Runnable() {
			@Override
			public void run() {
				LogUtils.logDebug("onAction: " + "actionId" + actionId + ", para: " + para);
				NetRequests.uploadResourceAction(resId, actionId, para, context, new NetClient.ResponseListener() {
					
					// Both callbacks are empty, so a failed report is dropped without retry or
					// notice.
					@Override
					public void onSuccess(int requestCode, ResponseMarker response) {
					}
					
					@Override
					public void onError(int requestCode, VolleyError error) {
					}
				});
			}
		});
	}

}
