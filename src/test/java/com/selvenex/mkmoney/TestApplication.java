package com.selvenex.mkmoney;

import android.os.Environment;

import com.android.volley.RequestQueue;
import com.selvenex.mkmoney.common.useractivate.UserActivator;
import com.selvenex.mkmoney.common.userinfo.UserInfoProvider;
import com.selvenex.mkmoney.ui.db.TaskFailDbHelper;
import com.selvenex.mkmoney.ui.manager.DownloadManager2;
import com.selvenex.mkmoney.ui.utils.RedPacketAlarmManager;
import com.selvenex.mkmoney.ui.utils.RefreshAlarmManager;

import org.mirevo.net.NetClient;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Field;

import stubserver.StubServer;

/**
 * The app as the tests start it: the server replacement runs on a free loopback port, and
 * test.properties in external storage points AppConstants at it before CustomApplication starts.
 * Each test (and each onCreate a test calls again) starts as a new process would.
 */
public class TestApplication extends CustomApplication {
    public static final StubServer SERVER = startServer();

    private static StubServer startServer() {
        try {
            return new StubServer().start(0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void onCreate() {
        File dir = new File(Environment.getExternalStorageDirectory(), getPackageName());
        dir.mkdirs();
        try (FileWriter out = new FileWriter(new File(dir, "test.properties"))) {
            out.write("serverBaseUrl=" + SERVER.getBaseUrl() + "\n");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        try {
            newProcess();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }

    /**
     * Prefs and storage are new for each test, but the JVM's statics outlive the Application: this
     * drops those a new process would have fresh, so each test is a new user on a new install.
     */
    private static void newProcess() throws ReflectiveOperationException {
        // the user info (cid, uid) and the account, built from an earlier test's prefs and answers
        field(UserInfoProvider.class, "userInfo").set(null, null);
        field(UserInfoProvider.class, "userAccount").set(null, null);
        // the alarm managers, bound to an earlier test's Application
        field(RefreshAlarmManager.class, "instance").set(null, null);
        field(RedPacketAlarmManager.class, "instance").set(null, null);
        // the Volley queue: an earlier test's requests would be answered to this test's app
        Object client = field(NetClient.class, "instance").get(null);
        if (client != null) {
            RequestQueue queue = (RequestQueue) field(NetClient.class, "requestQueue").get(client);
            queue.cancelAll((RequestQueue.RequestFilter) r -> true);
            queue.stop();
            field(NetClient.class, "instance").set(null, null);
        }
        // the failed reports' database, which stays open once a store has used it
        field(TaskFailDbHelper.class, "instance").set(null, null);
        // the activation Splash waits on, the tasks done, waiting to install, downloading
        UserActivator.answered = false;
        CustomApplication.finishedTasks.clear();
        CustomApplication.pendingInstalls.clear();
        if (CustomApplication.appContext != null) { // else DownloadManager2 is not loaded yet (it needs appContext)
            DownloadManager2.getInstance().getDownloadInfoMap().clear();
            DownloadManager2.downloadName = null;
        }
        // not the process's, but kept by the JVM's one server: its clock, which tests move
        SERVER.setTime(System.currentTimeMillis());
    }

    private static Field field(Class<?> type, String name) throws NoSuchFieldException {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }
}
