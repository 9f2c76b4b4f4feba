/*
 * Empties the crash directory, then lets two threads die with uncaught IllegalStateExceptions so
 * the app's handler writes its logs, and reads every file back. Each log must have a timestamped
 * name and exactly one STACK_TRACE entry, preceded by the device model, channel and version.
 * Together the logs must include the second crash.
 */
package com.selvenex.mkmoney.common.uehandler;

import android.os.Build;

import com.selvenex.mkmoney.ui.global.AppConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The app's crash handler writes a log of each crash, and only of that crash. */
@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

    @Test
    public void eachCrashLogHoldsTheDeviceAndOnlyItsOwnCrash() throws Exception {
        File dir = new File(AppConstants.appDir, "crash");
        File[] old = dir.listFiles();
        // listFiles returns null when the directory does not exist yet, so the cleanup loop then
        // does nothing.
        for (int i = 0; old != null && i < old.length; i++) {
            old[i].delete();
        }
        for (String crash : new String[]{"第一次崩溃", "第二次崩溃"}) {
            Thread thread = new Thread(() -> {
                throw new IllegalStateException(crash);
            });
            thread.start();
            // The uncaught-exception handler runs on the dying thread before it terminates, so
            // join returns only after that crash's log has been written.
            thread.join();
        }
        StringBuilder all = new StringBuilder();
        for (File log : dir.listFiles()) {
            String text = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
            assertTrue(log.getName().matches("crash-\\d{4}-\\d\\d-\\d\\d_\\d\\d-\\d\\d-\\d\\d\\.log"));
            // The limit -1 keeps trailing empty pieces, so the number of pieces minus one counts
            // every "STACK_TRACE=", even one at the very end.
            assertEquals(text, 1, text.split("STACK_TRACE=", -1).length - 1);
            assertTrue(text.contains("petName=" + Build.MODEL + "\n"));
            assertTrue(text.contains("EditionId:013\nVersion:666_233_10004\nSTACK_TRACE=java.lang.IllegalStateException: "));
            all.append(text);
        }
        assertTrue(all.toString().contains("IllegalStateException: 第二次崩溃"));
    }
}
