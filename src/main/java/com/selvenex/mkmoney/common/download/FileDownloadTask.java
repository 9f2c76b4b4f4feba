/*
 * Runnable that fetches a URL over HttpURLConnection into a file under AppConstants.appDir and
 * reports the outcome to the given Handler as a Message. run removes any earlier file of that
 * name, opens the connection and passes the stream to downloadFile, which copies it in 2048-byte
 * chunks. Message codes: 1 on completion with the File in obj, bytes read in arg1 and the content
 * length in arg2; -1 when the file cannot be opened; -2 on an I/O error while copying; -3 for any
 * exception caught in run. Each failure path deletes the partial file before sending.
 */
package com.selvenex.mkmoney.common.download;

import android.os.Handler;
import android.os.Message;

import com.selvenex.mkmoney.ui.global.AppConstants;
import com.selvenex.mkmoney.ui.utils.FileUtils;
import com.selvenex.mkmoney.ui.utils.LogUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * file download task
 *
 */
public class FileDownloadTask implements Runnable {

	private Handler handler;
	private String url;
	private boolean cancelled;

	/**
	 * download thread
	 * @param handler callback message handler
	 * @param url download url
	 */
	public FileDownloadTask(Handler handler, String url) {
		this.handler = handler;
		this.url = url;
	}


	@Override
	public void run() {
		File file=FileUtils.getFile(AppConstants.appDir, url.substring(url.lastIndexOf("/"), url.length()));//根据url创建文件

		//如果已经存在该文件则先删除重命名文件
		if (file != null && file.exists()) {
			File newfile = new File(file.getAbsolutePath() + System.currentTimeMillis());
			file.renameTo(newfile);
			newfile.delete();
		}

		try {
			URL urlTmp = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) urlTmp.openConnection();
			// HttpURLConnection reports -1 here when the server sends no content length; that
			// value is passed on as arg2.
			int totalSize = conn.getContentLength();
			InputStream inputStream = conn.getInputStream();
			downloadFile(inputStream, file, totalSize);
			inputStream.close();
			conn.disconnect();

		} catch (Exception e) {

			cancelled = true;
			Message message = new Message();
			message.what = -3;
			// Reached by exceptions from URL parsing, connecting or reading the length, and by
			// unchecked exceptions escaping downloadFile; checked errors inside downloadFile are
			// handled there.
			deleteFile(file);
			handler.sendMessage(message);
		}

	}

	private void downloadFile(InputStream inputStream, File file, int totalSize) {

		long loaded = 0L;
		OutputStream output = null;
		try {
			output = new FileOutputStream(file);
			byte[] buffer = new byte[2048];
			int index = 0;
			// Copying stops when cancelled is set or read returns -1 at end of stream.
			while (!cancelled) {
				int n = inputStream.read(buffer);
				if (n <= 0) {
					break;
				}
				output.write(buffer, 0, n);
				index++;

				loaded += n;
				int progress = (int) (100L * loaded / totalSize);

			}

			// The completion message is sent whenever the loop exits without an exception, so arg1
			// can be smaller than arg2 if the stream ended early.
			Message message = new Message();
			message.what = 1;
			message.obj = file;
			message.arg1 = (int) loaded;
			message.arg2 = totalSize;

			handler.sendMessage(message);

			output.flush();

		} catch (FileNotFoundException e) {
			LogUtils.logThrowable(e);

			cancelled = true;
			//下载失败，删除文件（是文件重命名）
			Message message = new Message();
			message.what = -1;
			deleteFile(file);
			handler.sendMessage(message);
		} catch (IOException e) {
			LogUtils.logThrowable(e);

			cancelled = true;
			//下载失败，删除文件（是文件重命名）
			Message message = new Message();
			message.what = -2;
			deleteFile(file);
			handler.sendMessage(message);
		} finally {
			try {
				cancelled = true;
				if (output != null)
					output.close();
			} catch (IOException e) {
				LogUtils.logThrowable(e);
			}
		}

	}

	/**
	 * 删除下载的文件
	 * @param file
	 */
	private void deleteFile(File file) {
		if (file != null) {
			File newfile = new File(file.getAbsolutePath() + System.currentTimeMillis());
			file.renameTo(newfile);
			newfile.delete();
			// Logs whether the renamed file still exists, showing whether the delete worked.
			LogUtils.logDebugTag("删除", "..." + newfile.exists());
		}
	}
}
