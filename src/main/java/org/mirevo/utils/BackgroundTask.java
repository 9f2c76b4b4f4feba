/*
 * Runs doInBackground on a new thread between two callbacks: onPreExecute runs synchronously on
 * the thread calling execute, and onPostExecute is posted back through a Handler once the
 * background work returns. The Handler binds to the Looper of the thread that constructs the task,
 * so construction must happen on a thread with a Looper, and that thread runs onPostExecute.
 */
package org.mirevo.utils;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 后台处理任务基类
 */
public abstract class BackgroundTask {
    private final TaskHandler handler = new TaskHandler(this);

    /**
     * 运行前调用的方法
     */
    public void onPreExecute() {
    }

    /**
     * 后台执行任务
     */
    public abstract void doInBackground();

    /**
     * 运行后调用的处理方法
     */
    public void onPostExecute() {
    }

    /**
     * 启动任务
     */
    public void execute() {
        this.onPreExecute();
        new Thread() {
            @Override
            public void run() {
                BackgroundTask.this.doInBackground();
                BackgroundTask.this.handler.sendEmptyMessage(0);
            }
        }.start();
    }

    static class TaskHandler extends Handler {
        /**
         * Held weakly so a pending message does not keep the task alive; if the task has been
         * collected, onPostExecute is skipped.
         */
        private WeakReference<BackgroundTask> target = null;

        public TaskHandler(BackgroundTask target) {
            this.target = new WeakReference<BackgroundTask>(target);
        }

        @Override
        public void handleMessage(Message msg) {
            BackgroundTask instance = this.target.get();
            if (instance != null) {
                instance.onPostExecute();
            }
        }
    }
}
