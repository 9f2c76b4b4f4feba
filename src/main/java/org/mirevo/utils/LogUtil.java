/*
 * Writes tagged messages to the Android log, each prefixed with the calling class, method and
 * line, and drops any message below a configurable minimum level. The level, tag and class-name
 * style are static, so one setting applies to every caller in the process.
 */
package org.mirevo.utils;

import android.util.Log;

/**
 * 日志输出，使用方法<br> LogUtil.setLevel(Log.DEBUG); LogUtil.setTag("CLog");
 * LogUtil.debug("Test");
 */
public class LogUtil {

    private static boolean showFullClassName;
    private static String tag = "ALOG";
    /**
     * Android log priorities rise from VERBOSE to ERROR, so this default lets only error()
     * through; after setLevel(Log.WARN), warn() and error() print and the rest are skipped.
     */
    private static int level = Log.ERROR;

    public static void setFullClassName(boolean isFullClassName) {
        showFullClassName = isFullClassName;
    }

    /**
     * 设置输出等级
     * @param level 等级
     */
    public static void setLevel(int level) {
        LogUtil.level = level;
    }

    /**
     * 设置输出默认TAG
     * @param tag 输出TAG
     */
    public static void setTag(String tag) {
        LogUtil.tag = tag;
    }

    /**
     * 输出Verbose等级日志
     * @param msg 信息
     */
    public static void verbose(String msg) {
        if (level <= Log.VERBOSE) {
            Log.v(tag, getCallerInfo() + msg);
        }
    }

    /**
     * 输出Debug等级日志
     * @param msg 信息
     */
    public static void debug(String msg) {
        if (level <= Log.DEBUG) {
            Log.d(tag, getCallerInfo() + msg);
        }
    }

    /**
     * 输出Info等级日志
     * @param msg 信息
     */
    public static void info(String msg) {
        if (level <= Log.INFO) {
            Log.i(tag, getCallerInfo() + msg);
        }
    }

    /**
     * 输出Warn等级日志
     * @param msg 信息
     */
    public static void warn(String msg) {
        if (level <= Log.WARN) {
            Log.w(tag, getCallerInfo() + msg);
        }
    }

    /**
     * 输出Error等级日志
     * @param msg 信息
     */
    public static void error(String msg) {
        if (level <= Log.ERROR) {
            Log.e(tag, getCallerInfo() + msg);
        }
    }

    private static String getCallerInfo() {
        // Index 4 skips the frames of the stack lookup itself, this method and the level method,
        // leaving the code that called debug, info and so on; it is only right when this is called
        // directly from one of those level methods.
        StackTraceElement caller = Thread.currentThread().getStackTrace()[4];
        String className = caller.getClassName();
        if (!showFullClassName) {
            // For example "org.mirevo.Foo" becomes "Foo"; a class without a package has no dot and
            // is kept whole.
            int dotIndex = className.lastIndexOf('.');
            if (dotIndex != -1) {
                className = className.substring(dotIndex + 1);
            }
        }
        return (className + "." + caller.getMethodName() + "(" + caller
                .getLineNumber() + "): ");
    }
}
