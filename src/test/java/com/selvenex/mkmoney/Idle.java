package com.selvenex.mkmoney;

import android.os.Looper;

import java.util.concurrent.Callable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Runs the paused main looper until the app's network answers have come and a condition holds. */
public final class Idle {
    private Idle() {
    }

    public static void until(Callable<Boolean> condition) {
        try {
            for (int i = 0; !condition.call(); i++) {
                if (i == 1000) {
                    fail("timed out waiting");
                }
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
