/*
 * Starts one named background HandlerThread when the class loads and hands out a Handler and
 * Looper bound to it, so work posted through them runs one message at a time off the main thread.
 */
package com.selvenex.mkmoney.common.concurrent;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

public class HandlerExecutor {
    private static HandlerThread handlerThread;
    private static Handler handler;

    static {
        handlerThread = new HandlerThread("MM-HandlerExecutor");
        handlerThread.start();

        handler = new Handler(handlerThread.getLooper());
    }

    public static Handler getHandler() {
        return handler;
    }

    public static Looper getLooper() {
        return handlerThread == null ? Looper.getMainLooper() : handlerThread.getLooper();
    }
}
