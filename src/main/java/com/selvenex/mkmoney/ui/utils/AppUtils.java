/*
 * Static helpers for querying packages, launching and installing apps, finding the foreground app
 * from usage stats, reading version and signature data, and picking which ad resource to show.
 * Every package method goes through the caller's PackageManager. getForegroundPackage passes the
 * result of getUsageStats to getMostRecentPackage. Both foreground helpers answer "-1" when they
 * find nothing. selectAdToShow reads the shared CustomApplication.finishedTasks map to skip
 * resources that have already been downloaded, and falls back to pickRunningAd over the running
 * list. The class holds no state of its own.
 */
package com.selvenex.mkmoney.ui.utils;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.selvenex.mkmoney.CustomApplication;
import com.selvenex.mkmoney.ui.bean.commonbean.TAdResBase;
import com.selvenex.mkmoney.ui.bean.rspbean.TGetAdListResp;
import com.selvenex.mkmoney.ui.manager.DownloadInfo;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AppUtils {

	/**
	 * 是否安装了指定包名的应用
	 */
	public static boolean isAppInstalled(Context context, String packagename) {
		PackageInfo packageInfo;
		PackageManager packageManager = context.getPackageManager();
		try {
			packageInfo = packageManager.getPackageInfo(packagename, 1);// 无此包的时候,此处会抛出异常
		} catch (PackageManager.NameNotFoundException e) {
			packageInfo = null;
		}
		// The result depends only on whether the lookup succeeded, so any installed package gives
		// true.
		return packageInfo != null ? true : false;
	}

	/**
	 * 根据apk包拉起apk
	 * 
	 * @param filename
	 *            apk包文件路径
	 */
	public static void launchFromArchive(Context context, String filename) {
		PackageManager pkgManager = context.getPackageManager();
		// Reads the package name out of the archive file, then launches the installed copy under
		// that name; nothing starts when the file cannot be parsed or that package has no launcher.
		PackageInfo packinfo = pkgManager.getPackageArchiveInfo(filename, 1);
		if (packinfo != null) {
			Intent intent = pkgManager.getLaunchIntentForPackage(packinfo.applicationInfo.packageName);
			if (intent != null) {
				context.startActivity(intent);
			}
		}
	}

	/**
	 * 根据包名拉起apk
	 */
	public static void launchApp(Context context, String packageName) {
		PackageManager pkgManager = context.getPackageManager();
		Intent intent = pkgManager.getLaunchIntentForPackage(packageName);
		// 未安装或无启动界面时不启动
		if (intent != null) {
			context.startActivity(intent);
		}
	}

	/**
	 * 安装apk
	 */
	public static void installApk(Context context, File apkFile) {
		// Nothing happens when the context is null or the path is not an existing regular file,
		// but apkFile itself must be non-null. FLAG_ACTIVITY_NEW_TASK lets a non-Activity context
		// start the installer.
		if (context != null && apkFile.isFile() && apkFile.exists()) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
			context.startActivity(intent);
		}
	}

	/**
	 * 获取当前系统非系统应用包名列表 返回逗号分隔的包名列表
	 */
	public static String getNonSystemPackages(Context context) {
		List<PackageInfo> apps = new ArrayList<PackageInfo>();
		PackageManager pm = context.getPackageManager();
		StringBuffer pkgsname = new StringBuffer();
		List<PackageInfo> pkgs = pm.getInstalledPackages(0);
		for (int i = 0; i < pkgs.size(); i++) {
			PackageInfo p = pkgs.get(i);
			// Only the FLAG_SYSTEM bit is tested. The string keeps a trailing comma, for example
			// "a.b,c.d,", and is "" when every package is a system one.
			if ((p.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0) {
				apps.add(p);
				pkgsname.append(p.packageName + ",");
			}
		}
		return pkgsname.toString();
	}

	/**
	 * 获取应用 meta-data 中指定 key 的配置参数
	 */
	public static String getMetaData(Context context, String key) {
		String value = null;
		try {
			// Gives null when the context is null, the key is empty, the package has no meta-data,
			// or the key is absent or not stored as a string.
			if (context != null && !(TextUtils.isEmpty(key))) {
				PackageManager packageManager = context.getPackageManager();
				if (packageManager != null) {
					ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
					if (applicationInfo != null) {
						if (applicationInfo.metaData != null) {
							value = applicationInfo.metaData.getString(key);
						}
					}
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
		    LogUtils.logThrowable(e);
		}
		return value;
	}

	/**
	 * 获取前台应用的包名 需要权限`android.permission.GET_TASKS`
	 */
	public static String getTopPackageName(Context context, String mPkgName) {
		String pkgName = null;
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Asks for at most one task, the most recent, whose top activity supplies the package
		// name.
		List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);
		if (runningTaskInfos != null && !runningTaskInfos.isEmpty()) {
			ComponentName topActivity = runningTaskInfos.get(0).topActivity;
			pkgName = topActivity.getPackageName().toString();
		}
		// 未获取到前台应用时返回-1
		if (pkgName == null) {
			pkgName = "-1";
		}
		return pkgName;
	}

	// 返回最近使用时间最晚的应用包名
	@SuppressLint("NewApi")
	public static String getMostRecentPackage(List<UsageStats> stats) {
        UsageStats recentStats = null;
        for (UsageStats usageStats : stats) {
            Log.e("Pkg--->>>>", "Pkg: " + usageStats.getPackageName() + "----ForegroundTime: "
                                       + usageStats.getLastTimeUsed());
            // Strict less-than means the earlier entry in the list wins when two entries share the
            // same last-used time.
            if (recentStats == null || recentStats.getLastTimeUsed() < usageStats.getLastTimeUsed()) {
                recentStats = usageStats;
            }
        }

		// "-1" when stats is empty (no usage access), as getTopPackageName does.
		return recentStats != null ? recentStats.getPackageName() : "-1";
	}

	/**
	 * 获取最近一年的UsageStats列表，API 21以上
	 */
	@SuppressLint("NewApi")
	public static List<UsageStats> getUsageStats(Context context) {
		// The query uses daily buckets over the last year, so one package can appear in several
		// entries. getMostRecentPackage handles this by comparing last-used times.
		UsageStatsManager usm = getUsageStatsManager(context);
		// 查询范围：一年前至今
        Calendar calendar = Calendar.getInstance();
        long endTime = calendar.getTimeInMillis();
        calendar.add(Calendar.YEAR, -1);
        long startTime = calendar.getTimeInMillis();
		// 获取指定时间范围内的应用统计
		return usm.queryUsageStats(
				UsageStatsManager.INTERVAL_DAILY, startTime, endTime);
	}

	/**
	 * 获取 UsageStatsManager， API大于21
	 */
    private static UsageStatsManager getUsageStatsManager(Context context) {
		// "usagestats" is the value of Context.USAGE_STATS_SERVICE.
		return (UsageStatsManager) context
				.getSystemService("usagestats");
	}

	/**
	 * 获取前台应用包名
	 */
	public static String getForegroundPackage(Context context) {
		// Gives the package with the latest last-used time across a year of daily stats, or "-1"
		// when the list is empty.
		return getMostRecentPackage(getUsageStats(context));
	}

	/**
	 * 通过包名获取列表中的应用下载索引，未找到返回-1
	 */
	public static int findDownloadIndex(ArrayList<DownloadInfo> datas,
			String packageName) {
		// fIndex counts positions until a match breaks the loop. With no match it ends equal to
		// the list size and maps to -1. Example: three items with the match at the second gives 1,
		// and no match gives 3, which becomes -1. A null packageName never matches.
		int fIndex = 0;
		for (DownloadInfo info : datas) {
			if (info.getPackageName().equals(packageName)) {
				break;
			}
			fIndex++;
		}
		return fIndex >= datas.size() ? -1 : fIndex;
	}

	// 获取版本名
	public static String getVersionName(Context context) {
		// Gives "" when the lookup fails. versionName itself may still be null.
		String version = "";
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			version = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
		    LogUtils.logThrowable(e);
		}
		return version;
	}

	/**
	 * 获取应用版本code
	 */
	public static String getVersionCode(Context context) {
		String version = "";
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			// The int code becomes text, for example 12 gives "12". The result is "" on failure.
			version = pi.versionCode + "";
		} catch (PackageManager.NameNotFoundException e) {
            LogUtils.logThrowable(e);
		}
		return version;
	}

	/**
	 * 获取指定包名的签名信息
	 *
	 * @param ctx
	 *            上下文
	 * @param packname
	 *            包名
	 */
	public static Signature getPackageSignature(Context ctx, String packname) {
		Signature signature = null;
		// Scans every installed package with GET_SIGNATURES and keeps only the first signature of
		// the matching one. The result is null when the package is absent.
		List<PackageInfo> apps = ctx.getPackageManager().getInstalledPackages(
				PackageManager.GET_SIGNATURES);
		for (PackageInfo info : apps) {
			if (info.packageName.equals(packname)) {
				signature = info.signatures[0];
				break;
			}
		}
		return signature;
	}

	public static String getCertificateCn(byte[] rawCert) {
		String cn = "";
		InputStream is = null;
		try {
			CertificateFactory cf = CertificateFactory.getInstance("X.509");
			is = new ByteArrayInputStream(rawCert);
			X509Certificate cert = (X509Certificate) cf.generateCertificate(is);

			String dn = cert.getSubjectDN().getName();
			// Keeps the last comma-separated piece that starts with CN=, OU= or O=, prefix
			// included. For example "CN=A,O=B" gives "O=B". The result is "" when no piece matches
			// or parsing throws.
			String[] cns = dn.split(",");
			for (String tmp : cns) {
				if (tmp.startsWith("CN=") || tmp.startsWith("OU=")
						|| tmp.startsWith("O=")) {
					cn = tmp;
				}
			}
		} catch (Exception e) {
            LogUtils.logThrowable(e);
		}
		return cn;
	}

    /**
     * 应用安装时间（取安装包文件的修改时间）
     */
    public static String  getInstallTime(Context context) {
        PackageManager packageManager=context.getPackageManager();
        long lastUpdateTime=0;
        try {
            // Uses the modification time of the installed APK file. A failed lookup, or a file
            // whose time reads as 0, leaves lastUpdateTime at 0 and gives "". Otherwise the time
            // is formatted as yyyy-MM-dd.
            String sourceDir = packageManager.getApplicationInfo(context.getPackageName(),0).sourceDir;
            File file=new File(sourceDir);
            lastUpdateTime=file.lastModified();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if(lastUpdateTime==0){
            return "";
        }
        return  DateUtils.formatDate(lastUpdateTime);
    }



    /**
     * Chooses among new resources first: those with adType 2 are dropped, as is any resource whose
     * resId equals the appId of a finished download. The highest userEarn among the rest wins.
     * When no new resource survives, the first suitable running resource is used. The result may
     * be null.
     */
    public static TAdResBase selectAdToShow(TGetAdListResp adListResp) {
        List<TAdResBase> newRes = adListResp.getNewRes();
        HashMap<String, DownloadInfo> finishTask = CustomApplication.finishedTasks;
        TAdResBase currentRes = null;

        if (newRes != null && newRes.size()>0) {
            List<TAdResBase> currentResList = new ArrayList<>();
            // The entry set is taken once and reused for each new resource. It reads the
            // application-wide finishedTasks map directly.
            Set<Map.Entry<String, DownloadInfo>> entries=finishTask.entrySet();
            for (TAdResBase news : newRes) {
                // 排除已完成任务中已有的资源
                int tag=0;
                if(news.getAdType()!=2){
                    for (Map.Entry<String, DownloadInfo> finish : entries) {
                        if(finish.getValue().getAppId().equals(news.getResId())){
                            tag=tag+1;
                            break;
                        }
                    }
                    if(tag==0){
                        currentResList.add(news);
                    }
                }
            }
            LogUtils.logDebugTag("currentRes", currentResList.toString());
            // Example: userEarn values 5, 8, 8 give index 1, because only a strictly greater value
            // moves the position.
            int maxEarnPosition = 0;
            if (currentResList != null && currentResList.size() > 0) {
                // Keeps the index of the highest user earning, the first one on a tie.
                for (int i = 1; i < currentResList.size(); i++) {
                    if(currentResList.get(i).getUserEarn()>currentResList.get(maxEarnPosition).getUserEarn()){
                        maxEarnPosition = i;
                    }
                }
                LogUtils.logDebugTag("return currentRes", currentResList.get(maxEarnPosition).toString());
                currentRes = currentResList.get(maxEarnPosition);

            } else {
                // Reached when new resources exist but all were filtered out.
                List<TAdResBase> runningRes = adListResp.getRunningRes();
                currentRes=pickRunningAd(runningRes);
            }
        } else {
            // Reached when the new list is null or empty.
            List<TAdResBase> runningRes = adListResp.getRunningRes();
            currentRes=pickRunningAd(runningRes);
        }
        return currentRes;
    }
    /**
     * Returns the first running resource, in list order, that is neither adType 2 nor adStatus 3,
     * or null when none qualifies.
     */
    private static TAdResBase pickRunningAd(List<TAdResBase> runningRes){
        if (runningRes != null && runningRes.size()>0) {
            for (TAdResBase runningResBase : runningRes) {
                if(runningResBase.getAdType()==2)continue;
                if(runningResBase.getAdStatus()==3)continue;
                LogUtils.logDebugTag("return goToRunningRes", runningResBase.toString());
                return runningResBase;
            }
        }
        LogUtils.logDebugTag("return goToRunningRes", "null");
        return null;
    }

    public static boolean checkBackgroundPermission(Context context) {
        // Only API levels 18 to 22 query AppOpsManager. Every other level reports true without
        // checking.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2 || Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            return true;
        }

        AppOpsManager mAppOps = (AppOpsManager)context.getSystemService(Context.APP_OPS_SERVICE);
        Class appOpsClass = mAppOps.getClass();
        try {
            //AppOpsManager的过滤方法
            Method method = appOpsClass.getDeclaredMethod("noteOpNoThrow",
                    Integer.TYPE, Integer.TYPE, String.class);

            // Calls noteOpNoThrow with op code 11 for the calling UID and this package.
            Object check = method.invoke(mAppOps, 11, Binder.getCallingUid(), context.getPackageName());
            // The invoke result is a boxed Integer, and MODE_ALLOWED is autoboxed so that equals
            // compares values.
            return check .equals(AppOpsManager.MODE_ALLOWED);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        // 反射失败时视为已授权
        return true;
    }


}
