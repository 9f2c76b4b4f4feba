/*
 * Writes uncaught exceptions to a log file, then passes them to the handler that was the default
 * when this object was built. saveCrashLog gathers the stack traces of the exception and its
 * causes and empties the shared builder. It then has collectDeviceInfo append package, display,
 * telephony and Build data, adds the time, user info and the traces, and writes everything as
 * UTF-8 to the crash folder under the app directory. invokeMethod is a reflective helper used to
 * reach getRealMetrics, with a fallback when that fails.
 */
package com.selvenex.mkmoney.common.uehandler;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.selvenex.mkmoney.common.userinfo.UserInfoProvider;
import com.selvenex.mkmoney.ui.global.AppConstants;
import com.selvenex.mkmoney.ui.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * description: UncaughtExceptionHandler：线程未捕获异常控制器是用来处理未捕获异常的。
 *              如果程序出现了未捕获异常默认情况下则会出现强行关闭对话框
 *              实现该接口并注册为程序中的默认未捕获异常处理 
 *              这样当未捕获异常发生时，就可以做些异常处理操作 
 *              例如：收集异常信息 等。									
 *              UncaughtException处理类,当程序发生Uncaught异常的时候,由该类记录错误报告,再交给默认处理器.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	/**
	 * Captured in the constructor. uncaughtException hands every exception to it after the log has
	 * been written, so the normal crash handling still follows.
	 */
	Thread.UncaughtExceptionHandler defaultHandler;
	/**
	 * Shared builder that collectDeviceInfo and saveCrashLog both append to; emptied for each log.
	 */
	StringBuffer logBuilder = new StringBuffer();
	private Context context;
	
	private static final String KEY_VERSION_NAME = "versionName";
	private static final String KEY_VERSION_CODE = "versionCode";
	private static final String KEY_CRASH_TIME = "crashTime";
	private static final String KEY_RESOLUTION = "resolution";
	private static final String KEY_PET_NAME = "petName";
	private final static String CRASH_PREFIX = "crash";
	private final static String LOG_SUFFIX = ".log";
	
	/** 
	 * @param context 全局上下文对象
	 */
	public CrashHandler(Context context) {
		this.context = context;
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
	}
	
	/** 
	 * 当UncaughtException发生时会转入该函数来处理 
	 */
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// Type 1 selects the "crash-" file prefix, and any other value gives "error-". The file is
		// written before delegating.
		saveCrashLog(ex, 1); // some exception occured!
		defaultHandler.uncaughtException(thread, ex);
	}

	/**
	 * 向文件中写入异常信息
	 * 
	 * @param ex
	 * @param exceptionType
	 *            异常类型
	 */
	public String saveCrashLog(Throwable ex, int exceptionType) {
		Writer info = new StringWriter();
		PrintWriter printWriter = new PrintWriter(info);
		ex.printStackTrace(printWriter);
		ex.printStackTrace();
		Throwable cause = ex.getCause();
		// Each cause's trace is appended in turn, down to the deepest cause.
		while (cause != null) {
			cause.printStackTrace(printWriter);
			cause = cause.getCause();
		}
		String result = info.toString();
		printWriter.close();
		// The builder is emptied before collectDeviceInfo appends to it, so a log never carries
		// text from an earlier one. Device info comes first, then the time, user info and stack
		// trace.
		logBuilder.setLength(0);
		collectDeviceInfo(context);
		// Each df.format(new Date()) reads the clock separately, so the crashTime value and the
		// timestamp in the file name can differ by a second.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
		logBuilder.append(KEY_CRASH_TIME).append("=").append(df.format(new Date())).append("\n")
				.append("EditionId:"+UserInfoProvider.getUserInfo(context).getCp())
				.append("\n")
				.append("Version:"+UserInfoProvider.getUserInfo(context).getVs())
				.append("\n")
				.append("STACK_TRACE=").append(result);
		try {
			String name = "";
			if (exceptionType == 1) {
				
				name = CRASH_PREFIX + "-" + df.format(new Date()) + LOG_SUFFIX;
			} else {
				name = "error" + "-" + df.format(new Date()) + LOG_SUFFIX;
			}
			File file = null;
			FileOutputStream fos = null;
			File dir = new File(getLogDirectory());
			// The result of mkdirs is not checked. If the folder cannot be made, FileOutputStream
			// throws, the catch logs it, and null is returned.
			if (dir != null) {
				if (!dir.exists()) {
					dir.mkdirs();
				}
			}
			file = new File(dir, name);
			fos = new FileOutputStream(file);
			// The inner finally closes the stream even when write fails. That exception then
			// reaches the outer catch.
			try {
				fos.write(logBuilder.toString().getBytes("utf-8"));
				fos.flush();
			} finally {
				fos.close();
			}
			// Only the bare file name is returned, not its directory. null means the write failed.
			return name;
		} catch (Exception e) {
			LogUtils.logError("an error occured while writing report file..."+e.getMessage());
		}
		return null;
	}

	private String getLogDirectory() {
		// appDir is joined without adding a separator, so it must already end with one.
		return AppConstants.appDir + "crash" + File.separator;
	}

	/**
	 * get device info
	 * 
	 * @param ctx
	 */
	public void collectDeviceInfo(Context ctx) {
		try {
			PackageManager pm = ctx.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(),
					PackageManager.GET_ACTIVITIES);
			WindowManager wm = (WindowManager) ctx
					.getSystemService(Context.WINDOW_SERVICE);
			DisplayMetrics dm = new DisplayMetrics();
			Display display = wm.getDefaultDisplay();
			// invokeMethod returns null only when the reflective call fails, for example when
			// getRealMetrics is missing. In that case getMetrics fills dm instead.
			Object result = invokeMethod(display, "getRealMetrics",
					new Class[] { DisplayMetrics.class },
					new Object[] { dm });
			if (result == null) {
				display.getMetrics(dm);
			}

			int width = dm.widthPixels;
			int height = dm.heightPixels;
			if (pi != null) {
				logBuilder
						.append(KEY_PET_NAME)
						.append("=")
						.append(Build.MODEL)
						.append("\n")
						.append(KEY_VERSION_NAME)
						.append("=")
						.append(pi.versionName==null?"not set":pi.versionName)
						.append("\n")
						.append(KEY_RESOLUTION)
						.append("=")
						.append(width + " * " + height)
						.append("\n")
						.append(KEY_VERSION_CODE)
						.append("=")
						.append(pi.versionCode)
						.append("\n")
						.append("SDK_VERSION")
						.append("=")
						.append(Build.VERSION.SDK_INT)
						.append("\n")
						.append("RELEASE")
						.append("=")
                        .append(Build.VERSION.RELEASE)
						.append("\n");
			}
		} catch (PackageManager.NameNotFoundException e) {
			LogUtils.logError("Error while collect package info"
					+ e.getMessage());
		}
		
		//保存设备id
		TelephonyManager telMgr = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);  
		if(telMgr!=null){
		    // A null subscriber or device id is logged as "unknow". The key labels are fixed
		    // strings, not values from other classes.
		    String imsi = telMgr.getSubscriberId()!=null?telMgr.getSubscriberId():"unknow";
		    
		    String imei = telMgr.getDeviceId() != null ? telMgr.getDeviceId():"unknow";
		    logBuilder
	                .append("Globe.REQUEST_HEADER_IMSI")
	                .append("=")
	                .append(imsi)
	                .append("\n")
	                .append("Globe.REQUEST_HEADER_IMEI")
	                .append("=")
	                .append(imei).append("\n");
		}


		// Every declared field of Build is read with get(null). setAccessible lets non-public
		// fields be read too, and a field that still fails is logged and skipped.
		Field[] fields = Build.class.getDeclaredFields();

		for (Field field : fields) {
			try {
				field.setAccessible(true);
				logBuilder.append(field.getName() + "=").append(field.get(null))
						.append("\n");
			} catch (Exception e) {
				LogUtils.logError("Error while collect crash info"
						+ e.getMessage());
			}
		}
	}

	/**
	 * getMethod finds only public methods, inherited ones included. A void method returns null,
	 * which is replaced by a new Object so that null signals only a failed lookup or call. Any
	 * exception is logged and null is returned.
	 */
	public static Object invokeMethod(Object obj, String methodName,
			Class<?>[] parameterTypes, Object[] parameterValues) {
		Object returned = null;
		try {
			Class<?> clazz = obj.getClass();
			Method method = clazz.getMethod(methodName, parameterTypes);
			returned = method.invoke(obj, parameterValues);
			if (returned == null) {
				returned = new Object();
			}
		} catch (Exception e) {
			LogUtils.logThrowable(e);
		}

		return returned;
	}

}
