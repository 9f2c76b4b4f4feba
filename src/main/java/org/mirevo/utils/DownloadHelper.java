/*
 * Enqueues package downloads with the system DownloadManager and, when one of them completes,
 * opens the downloaded file with a view intent for installation. getInstance must run before
 * download, because it fetches the DownloadManager and registers the completion receiver. The
 * static id list links the two, so only downloads started here open the install screen.
 */
package org.mirevo.utils;

import android.app.DownloadManager;
import android.app.DownloadManager.Request;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;

import org.springframework.util.Assert;

import java.util.ArrayList;
import java.util.List;

public class DownloadHelper {
	private static DownloadHelper instance;
	private static DownloadManager downloadManager;
	protected static DownloadCompleteReceiver receiver = new DownloadCompleteReceiver();
	
	private static List<Long> downloadIds = new ArrayList<Long>();
	
	private DownloadHelper() {
		
	}

	/**
	 * 取得类的实例
	 * @param context 上下文
	 * @return instance
	 */
	public static DownloadHelper getInstance(Context context) {
		Assert.notNull(context);
		// Only the first call's context is used to fetch the service and register the receiver;
		// later contexts are only checked for null.
		if (instance == null) {
			instance = new DownloadHelper();
			downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
			IntentFilter intentfilter = new IntentFilter();  
			intentfilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);  
			context.registerReceiver(receiver, intentfilter);  
		}
		return instance;
	}
	
	/**
	 * 执行下载
	 * @param apkUri url
	 * @param apkName 名称
	 * @return id
	 */
	public long download(String apkUri, String apkName) {
		Assert.notNull(apkUri);
		Assert.notNull(apkName);
		Request request = new Request(Uri.parse(apkUri));
		request.setMimeType("application/vnd.android.package-archive");
		request.setDestinationInExternalPublicDir( android.os.Environment.DIRECTORY_DOWNLOADS, apkName);
		long id = downloadManager.enqueue(request);
		downloadIds.add(id);
		return id;
	}
	
	static class DownloadCompleteReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
			// Completions of downloads not started here, or a broadcast without the id extra
			// (which yields -1), fail this check and are ignored.
			if (downloadIds.contains(id)) {
				// Dropping the id means a repeated broadcast for the same download does not open
				// the installer again.
				downloadIds.remove(id);
		        LogUtil.debug(intent.toString());  
		        Intent install = new Intent(Intent.ACTION_VIEW);  
		        Uri downloadFileUri = downloadManager.getUriForDownloadedFile(id);  
		        install.setDataAndType(downloadFileUri, "application/vnd.android.package-archive");  
		        // The receiver's context may not be an Activity, and starting an activity from
		        // such a context requires a new task.
		        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
		        context.startActivity(install);    
			}
		}
	}
}
