/*
 * Downloads app packages to a folder on external storage and reports progress to registered
 * observers. download() looks up or creates a DownloadInfo in a synchronized map keyed by app id,
 * marks it waiting and hands a DownloadTask to the shared thread pool. The task streams the HTTP
 * body to a file, updating the same DownloadInfo and notifying observers through
 * ResUtils.runOnUiThread. A single static cancelled flag stops every running copy loop. After a
 * finish, cancel or failure the map is cleared, so the next download() call builds a fresh record.
 */
package com.selvenex.mkmoney.ui.manager;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.selvenex.mkmoney.CustomApplication;
import com.selvenex.mkmoney.common.concurrent.ThreadPoolHolder;
import com.selvenex.mkmoney.ui.bean.AppInfo;
import com.selvenex.mkmoney.ui.global.AppConstants;
import com.selvenex.mkmoney.ui.utils.FileUtils;
import com.selvenex.mkmoney.ui.utils.LogUtils;
import com.selvenex.mkmoney.ui.utils.ResUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class DownloadManager2 {

	/** 未下载 */
	public static final int STATE_NONE = 0;
	/** 下载中 */
	public static final int STATE_DOWNLOADING = 1;
	/** 等待中 */
	public static final int STATE_WAITING = 3;
	/** 下载完成 */
	public static final int STATE_FINISHED = 4;
	/** 下载失败 */
	public static final int STATE_FAILED = 5;
	/**
	 * Set when the static cancelled flag ends the copy loop. handleFailure keeps this state
	 * instead of overwriting it with STATE_FAILED.
	 */
	public static final int STATE_CANCELLED = 6;

	//APK下载保存路径
	public static String storageDir = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ File.separator + AppConstants.downloadFolderName;

	/**
	 * Created eagerly when the class loads, so the storage folder is created on first use of any
	 * member.
	 */
	private static DownloadManager2 instance = new DownloadManager2();

	private ArrayList<DownloadInfo> downloadInfos = new ArrayList<>();

	private ArrayList<DownloadObserver> observers = new ArrayList<>();

	// 下载线程与UI线程共用
	private Map<String, DownloadInfo> downloadInfoMap=Collections.synchronizedMap(new HashMap<String, DownloadInfo>(1));

	/**
	 * One static flag read by every task's copy loop. Setting it true stops all running downloads,
	 * and download() resets it to false.
	 */
	public static boolean cancelled=false;

	public static String downloadName;

	/**
	 * Returns the live synchronized map itself, which the task threads clear after each finish or
	 * failure.
	 */
	public Map<String, DownloadInfo> getDownloadInfoMap() {
		return downloadInfoMap;
	}

	public void setDownloadInfoMap(Map<String, DownloadInfo> downloadInfoMap) {
		this.downloadInfoMap = downloadInfoMap;
	}

    public ArrayList<DownloadInfo> getDownloadInfos() {
        return downloadInfos;
    }

	public static DownloadManager2 getInstance() {
		return instance;
	}

	private DownloadManager2() {
		File dir = new File(storageDir);
		// Creates the whole folder chain with mkdirs only when nothing exists at storageDir. The
		// result of mkdirs is not checked.
		if (!dir.isDirectory() && !dir.exists()) {
			dir.mkdirs();
			Log.d("DownloadManager_初始化文件夹成功","成功");
		}
	}

	/**
	 * 下载
	 */
	public void download(AppInfo appInfo) {
		// Clears any earlier cancel before starting, otherwise a new task would leave its loop at
		// once.
		cancelled = false;
		// 1. 将数据转换成可操作的DownloadInfo

		DownloadInfo downloadInfo = downloadInfoMap.get(appInfo.getId());
		// Reuses the existing record for this app id so repeat calls see its current state.
		if (downloadInfo == null) {
			downloadInfo = DownloadInfo.fromAppInfo(appInfo);
			downloadInfoMap.put(downloadInfo.getAppId(),downloadInfo);
		}


		// 2. 更新数据状态,UI界面请求数据即可
        int state=downloadInfo.getState();
		// Only new or failed records start a task. A record that is waiting, downloading, finished
		// or cancelled starts nothing.
		if (state==DownloadManager2.STATE_NONE|| state==STATE_FAILED) {
			DownloadTask task = new DownloadTask(downloadInfo);
			// Marked waiting before the task is queued, so a second call made before the task runs
			// is ignored.
			downloadInfo.setState(DownloadManager2.STATE_WAITING);
            notifyStateChanged(downloadInfo);
			//4. 开启下载,3个状态(正在下载,失败,成功)
			ThreadPoolHolder.getExecutor().execute(task);
		}
	}

	/**
	 * Runs one download on a pool thread, writing its results only into the DownloadInfo it was
	 * given.
	 */
	class DownloadTask implements Runnable {
		private DownloadInfo downloadInfo;

		public DownloadTask(DownloadInfo downloadInfo) {
			this.downloadInfo = downloadInfo;
		}

		@Override
		public void run() {
			// 4.1 修改状态为正在下载
			downloadInfo.setState(DownloadManager2.STATE_DOWNLOADING);

			notifyStateChanged(downloadInfo);
			OutputStream outStream = null;
			// 4.2 真正下载,结果(失败,取消,成功)
			File file = null;
			try {
				// 1. 创建连接Url
				String fileURL = downloadInfo.getDownloadUrl();

				URL url = new URL(fileURL);
				// 2. 建立连接
				HttpURLConnection connection = (HttpURLConnection) url
						.openConnection();
				connection.setReadTimeout(10000);
				connection.setConnectTimeout(10000);

				// 3. //获取文件大小
				int total = connection.getContentLength();
				// Stored as the raw content length, so it becomes -1 when the server sends no
				// length.
				downloadInfo.setTotal(total);//文件总大小
				InputStream is = connection.getInputStream();
				long sum = 0;
				// The file name is taken from the last slash onward and keeps that slash. For
				// example, ".../files/app.apk" yields "/app.apk".
				LogUtils.logDebugTag("DownloadManager_path",fileURL.substring(fileURL.lastIndexOf("/"), fileURL.length()));
				LogUtils.logDebugTag("DownloadManager_system",storageDir);

				file = FileUtils.createFile(storageDir, fileURL.substring(fileURL.lastIndexOf("/"), fileURL.length()));

				downloadInfo.setPath(file.getAbsolutePath());//总文件路径
				try {
					outStream = new FileOutputStream(file);
					LogUtils.logDebugTag("DownloadManager_outstream", outStream.toString());

					// /4. 操作IO
					byte[] buffer = new byte[4096];
					int len;
					int count=0;
					// Stops on a cancel or when read returns -1 at end of stream. The cancel check
					// comes first, so no further chunk is read after a cancel.
					while (!cancelled&&(len = is.read(buffer)) > 0) {
						outStream.write(buffer, 0, len);
						// Because sum is a long, the percentage below is computed in long
						// arithmetic. For example, sum 500,000 and total 2,000,000 give 50,000,000
						// / 2,000,000 = 25.
						sum += len;
						count++;
						// 设置进度
						// 未知长度(chunked或0)时进度记为0
						int progress = total > 0 ? (int) (sum * 100 / total) : 0;
						//保存的文件下载信息
						downloadInfo.setProgress(progress);//现在文件下载到百分之几了
						downloadInfo.setCurrentLength((int) sum);//现在文件下载到多大了
						// Checked again because a cancel may arrive during the write, and a
						// progress update then is not sent.
						if(!cancelled){
							notifyProgressChanged(downloadInfo);
						}
					}
					// A cancelled download goes through handleFailure to remove the partial file.
					// The state is set to cancelled first so handleFailure leaves it.
					if(cancelled){
						downloadInfo.setState(DownloadManager2.STATE_CANCELLED);
						if(file!=null){
							handleFailure(file);
						}
						notifyStateChanged(downloadInfo);
					}else{
						//下载成功
						downloadInfo.setState(DownloadManager2.STATE_FINISHED);
						notifyStateChanged(downloadInfo);
					}
					// Clears every app's entry, not only this one, so getDownloadInfo returns null
					// for all of them afterwards.
					downloadInfoMap.clear();
					outStream.flush();
				} catch (FileNotFoundException e) {
					LogUtils.logThrowable(e);
					handleFailure(file);
				} catch (IOException e) {
					LogUtils.logThrowable(e);
					handleFailure(file);
				} finally {
					// 5. 关闭IO流,断开连接
					if (outStream != null) {
						try {
							outStream.close();
						} catch (IOException e) {
							handleFailure(file);
							LogUtils.logThrowable(e);
						}
					}
					// Runs after the stream is closed, whether the copy succeeded or threw.
					connection.disconnect();
				}

			} catch (Exception e) {
				// Catches URL, connection and file-creation errors. In these cases file may still
				// be null, so only the state is changed.
				LogUtils.logThrowable(e);
				handleFailure(file);
			}
		}

		/**
		 * Renames the file to its path with the current milliseconds appended, then deletes the
		 * renamed file. It also resets the record so a later download() can start over.
		 */
		private void handleFailure(File file){
			if(file!=null){
				File newFile=new File(file.getAbsolutePath() + System.currentTimeMillis());
				file.renameTo(newFile);
				newFile.delete();
			}
			// 文件未创建(连接或响应出错)时同样标记失败,可重新下载
			downloadInfoMap.clear();
			downloadInfo.setCurrentLength(0);
			// 已取消的下载保持取消状态
			if (downloadInfo.getState() != DownloadManager2.STATE_CANCELLED) {
				// A cancelled record keeps STATE_CANCELLED. Every other record becomes
				// STATE_FAILED, which download() accepts for a retry.
				downloadInfo.setState(DownloadManager2.STATE_FAILED);
			}
			notifyStateChanged(downloadInfo);
		}
	}

    /**
     * Passes the same DownloadInfo instance to each observer. The task thread may have changed it
     * further by the time the Runnable runs.
     */
    private void notifyStateChanged(final DownloadInfo downloadInfo){

        ResUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (DownloadObserver observer:observers) {
                    observer.onStateChanged(downloadInfo);
                }
            }
        });
    }
    private void notifyProgressChanged(final DownloadInfo downloadInfo){
        ResUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (DownloadObserver observer:observers) {
                    observer.onProgressChanged(downloadInfo);
                }
            }
        });


    }

	/**
	 * 根据应用信息返回当前应用的下载信息
	 */
	public DownloadInfo getDownloadInfo(AppInfo appInfo) {
		// Returns null for an app never queued and, because the map is cleared, after any finish,
		// cancel or failure.
		return downloadInfoMap.get(appInfo.getId());

	}



	public void openApk(AppInfo appInfo) {

		DownloadInfo downloadInfo = getDownloadInfo(appInfo);

		if (downloadInfo != null) {

			Intent installIntent = new Intent(Intent.ACTION_VIEW);
			// Needed because the activity is started from the application context rather than from
			// an activity.
			installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			installIntent.setDataAndType(
					Uri.parse("file://" + downloadInfo.getPath()),
					"application/vnd.android.package-archive");
			CustomApplication.appContext.startActivity(installIntent);

		}
	}

	/**
	 * 往list里面增加一个监听器
	 */
	public void addObserver(DownloadObserver observer){
		// Ignores an observer already in the list, so it is never notified twice.
		if(!observers.contains(observer)){
			observers.add(observer);
		}
	}
	/**
	 * 移除一个监听的观察者对象
	 */
	public void removeObserver(DownloadObserver observer){
		if(observers.contains(observer)){
			observers.remove(observer);
		}
	}

	/**
	 * onStateChanged fires on each state transition, and onProgressChanged fires after each
	 * written chunk until a cancel.
	 */
	public interface DownloadObserver {
		void onStateChanged(DownloadInfo downloadInfo);
		void onProgressChanged(DownloadInfo downloadInfo);
	}
}
