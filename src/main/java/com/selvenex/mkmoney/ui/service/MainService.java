/*
 * Unbound background service that, when created, reports action "1701" through StatReporter and
 * asks to be restarted if killed.
 */
package com.selvenex.mkmoney.ui.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.selvenex.mkmoney.common.stat.StatReporter;

public class MainService extends Service {

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        StatReporter.getInstance().reportAction(null, "1701", null);
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {


        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }
}
