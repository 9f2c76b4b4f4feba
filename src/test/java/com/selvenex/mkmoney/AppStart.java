/*
 * Drives the app as a scripted session under Robolectric. It builds the launcher Splash, then lets
 * the main looper run and follows each activity start within the app's package, printing the
 * visible text of the screen it ends on. Taps come from the steps system property, split on
 * whitespace: each step is either a view id name, resolved through the resources, or "back". After
 * every step settle runs again and may return a new screen. print walks the view tree depth first
 * and expands adapter views row by row.
 */
package com.selvenex.mkmoney;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.selvenex.mkmoney.ui.Splash;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): opens the app under Robolectric the way Android does, from the
 * launcher's Splash, against the server replacement, starts each screen the app asks for, and
 * prints what each screen shows. -Dsteps="id id ..." are a person's taps, by view id name, or
 * "back".
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        System.out.println("server replacement: " + TestApplication.SERVER.getBaseUrl());
        // Settling right away lets Splash forward to whichever screen it opens before the first
        // step acts.
        Activity screen = settle(Robolectric.buildActivity(Splash.class).setup().get());
        // An unset property splits to one empty string, which the isEmpty check skips.
        for (String step : System.getProperty("steps", "").trim().split("\\s+")) {
            if (step.isEmpty()) {
                continue;
            }
            System.out.println("> " + step);
            if (step.equals("back")) {
                screen.onBackPressed();
            } else {
                // An unknown name resolves to id 0, which normally finds no view. Both a missing
                // view and a click with no listener, where performClick returns false, are
                // reported, and the run goes on.
                View view = screen.findViewById(screen.getResources().getIdentifier(step, "id", screen.getPackageName()));
                if (view == null || !view.performClick()) {
                    System.out.println("no view to tap: " + step);
                }
            }
            screen = settle(screen);
        }
    }

    /** Runs the main looper until nothing more comes, starting each screen the app asks for. */
    private static Activity settle(Activity screen) throws Exception {
        // The loop ends only after 100 passes in a row without a new activity. At 20 ms a pass
        // that is roughly two seconds of quiet, and each new screen resets the count to 0.
        for (int quiet = 0; quiet < 100; quiet++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // getNextStartedActivity consumes the intent, so starts outside the app's package, or
            // with no component, are dropped instead of built.
            if (next != null && next.getComponent() != null
                    && next.getComponent().getPackageName().equals(screen.getPackageName())) {
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                // The new screen is built with the intent that started it, so its extras reach it;
                // the previous screen is left as it was.
                screen = Robolectric.buildActivity(type, next).setup().get();
                quiet = 0;
            }
            Thread.sleep(20);
        }
        System.out.println("== " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView(), "");
        return screen;
    }

    private static void print(View view, String indent) {
        // A view that is invisible or gone hides its whole subtree from the output.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        // Adapter views are printed from their adapters' getView, numbering each row "[i]" and
        // indenting it two spaces, so rows not yet laid out appear too. The else-if keeps their
        // children from being printed a second time.
        if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null) {
            AdapterView<?> list = (AdapterView<?>) view;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                System.out.println(indent + "[" + i + "]");
                print(list.getAdapter().getView(i, null, list), indent + "  ");
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent);
            }
        }
    }
}
