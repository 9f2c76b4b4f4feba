/*
 * Checks that the shared CustomToast instance, shown again with a different view, still detaches
 * that new view after its display time.
 */
package com.selvenex.mkmoney.ui.utils;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CustomToastTest {

    @Test
    public void sharedToastShownWithANewViewStillHidesItself() {
        Application app = RuntimeEnvironment.getApplication();
        CustomToast toast = CustomToast.getInstance(app);
        toast.setView(new TextView(app));
        toast.show();
        // Idling lets the first show run before the view is swapped.
        shadowOf(Looper.getMainLooper()).idle();
        View next = new TextView(app);
        toast.setView(next);
        toast.show();
        // Advances the main looper by three seconds, after which the second view must have no
        // parent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(next.getParent());
    }
}
