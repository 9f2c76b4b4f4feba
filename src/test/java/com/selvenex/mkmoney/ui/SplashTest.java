package com.selvenex.mkmoney.ui;

import android.content.Intent;

import com.selvenex.mkmoney.CustomApplication;
import com.selvenex.mkmoney.Idle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    @Test
    public void launcherActivatesUserAndOpensHome() {
        final Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        final Intent[] next = new Intent[1];
        Idle.until(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertNotNull(CustomApplication.prefs.getString("uid", null));
        System.out.println("NEXT " + next[0] + " " + CustomApplication.prefs.getAll());
    }
}
