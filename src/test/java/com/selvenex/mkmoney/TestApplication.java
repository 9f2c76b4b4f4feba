package com.selvenex.mkmoney;

import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import stubserver.StubServer;

/**
 * The app as the tests start it: the server replacement runs on a free loopback port, and
 * test.properties in external storage points AppConstants at it before CustomApplication starts.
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
        super.onCreate();
    }
}
