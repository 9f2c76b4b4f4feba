/*
 * Wraps android.util.Log with a fixed default tag or a tag taken from the caller's class name.
 * Every method is gated by the enabled flag.
 */
package com.selvenex.mkmoney.ui.utils;

import android.util.Log;

public class LogUtils {

    private static final String TAG = "mkmoney";

    /**
     * Starts true, and being private, it can only change inside this class, which never assigns
     * it, so every call logs.
     */
    private static boolean enabled=true;

    // Debug
    public static void logDebug(String msg) {
        logDebugTag(TAG, msg);
    }

    public static void logDebugTag(String tag, String msg) {
        if (enabled)
            Log.d(tag, msg);
    }

    // Error
    public static void logError(String msg) {
        logErrorTag(TAG, msg);
    }

    public static void logErrorTag(String tag, String msg) {
        if (enabled)
            Log.e(tag, msg);
    }

    // Throwable
    public static void logThrowable(Throwable ex) {
        // The enabled check happens inside logErrorWithTrace, so this path respects the flag as
        // well.
        logErrorWithTrace(TAG, ex.getMessage(), ex);
    }

    public static void logThrowableTag(String tag, Throwable ex) {
        if (enabled)
            logErrorWithTrace(tag, ex.getMessage(), ex);
    }

    // Error throwable
    public static void logErrorWithTrace(String tag, String msg, Throwable ex) {
        if (enabled)
            Log.e(tag, msg, ex);
    }

    // the following method for Object type, such as LogUtils.logDebugObject(this, "localUpdate");
    public static void logDebugObject(Object object, String msg) {
        // The tag is the runtime class's simple name, so object must be non-null.
        if (enabled)
            Log.d(object.getClass().getSimpleName(), msg);
    }

    public static void logErrorObject(Object object, String msg) {
        if (enabled)
            Log.e(object.getClass().getSimpleName(), msg);
    }

    public static void logThrowableObject(Object object, Throwable ex) {
        logErrorObjectWithTrace(object, ex.getMessage(), ex);
    }

    public static void logErrorObjectWithTrace(Object object, String msg,
                                               Throwable ex) {
        if (enabled)
            Log.e(object.getClass().getSimpleName(), msg, ex);
    }

}
