/*
 * Tests the sliding menu on the home screen. For each of four menu rows, paired by index with the
 * screen it should start, the menu is opened with the title toggle, the row is clicked, the
 * started intent is checked and the menu is expected to close. Back with the menu open closes only
 * the menu. The About screen, opened from the last intent, shows its title and version and leaves
 * through its back icon.
 */
package com.selvenex.mkmoney.ui;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.selvenex.mkmoney.Probe;
import com.selvenex.mkmoney.R;
import com.selvenex.mkmoney.ui.activity.AboutActivity;
import com.selvenex.mkmoney.ui.activity.AccountCenterActivity;
import com.selvenex.mkmoney.ui.activity.AccountbookActivity;
import com.selvenex.mkmoney.ui.activity.QuestionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The sliding menu to each screen, and About. */
@RunWith(RobolectricTestRunner.class)
public class SlidingMenuTest {

    @Test
    public void menuOpensEachScreenAndClosesAndAboutShowsNameAndVersion() {
        Probe.activatedUser();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        View toggle = home.findViewById(R.id.iv_back);
        // rows and screens are parallel arrays: the row at index i must start the screen at index
        // i, so both must change together.
        int[] rows = {R.id.rel, R.id.rel2, R.id.rel4, R.id.rel5};
        Class<?>[] screens = {AccountCenterActivity.class, AccountbookActivity.class, QuestionActivity.class, AboutActivity.class};
        Intent next = null;
        for (int i = 0; i < rows.length; i++) {
            final View row = home.findViewById(rows[i]);
            // Each row is hidden before the toggle, which shows that the previous iteration's menu
            // really closed.
            assertFalse(row.isShown());
            toggle.performClick();
            assertTrue(row.isShown());
            row.performClick();
            next = Probe.next();
            assertEquals(screens[i].getName(), Probe.screen(next));
            // The menu closes with an animation, so hiding is awaited rather than asserted.
            Probe.until(() -> !row.isShown());
        }
        // Two toggles open and then close the menu, leaving it hidden.
        toggle.performClick();
        toggle.performClick();
        assertFalse(home.findViewById(R.id.rel).isShown());
        // Back with the menu open closes it and nothing else, so one more Back stays
        toggle.performClick();
        pressBack(home);
        assertFalse(home.findViewById(R.id.rel).isShown());
        pressBack(home);
        // A second Back after the menu has closed must not finish the home screen.
        assertFalse(home.isFinishing());

        // About has the title bar, whose back leaves it
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, next).setup().get();
        assertEquals("关于我们", Probe.text(about, R.id.tv_center));
        assertEquals("版本 1.0", Probe.text(about, R.id.about_version));
        about.findViewById(R.id.iv_back).performClick();
        assertTrue(about.isFinishing());
    }

    /**
     * Sends both halves of a Back key press, so handlers acting on either the down or the up event
     * see it.
     */
    private static void pressBack(MainActivity home) {
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }
}
