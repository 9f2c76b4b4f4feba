package com.selvenex.mkmoney.ui;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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

/** Job 15: the sliding menu to each screen, and About. */
@RunWith(RobolectricTestRunner.class)
public class SlidingMenuTest {

    @Test
    public void menuOpensEachScreenAndClosesAndAboutShowsNameAndVersion() {
        Probe.activatedUser();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        View toggle = home.findViewById(R.id.iv_back);
        int[] rows = {R.id.rel, R.id.rel2, R.id.rel4, R.id.rel5};
        Class<?>[] screens = {AccountCenterActivity.class, AccountbookActivity.class, QuestionActivity.class, AboutActivity.class};
        Intent next = null;
        for (int i = 0; i < rows.length; i++) {
            final View row = home.findViewById(rows[i]);
            assertFalse(row.isShown());
            toggle.performClick();
            assertTrue(row.isShown());
            row.performClick();
            next = Probe.next();
            assertEquals(screens[i].getName(), Probe.screen(next));
            Probe.until(() -> !row.isShown());
        }
        toggle.performClick();
        toggle.performClick();
        assertFalse(home.findViewById(R.id.rel).isShown());

        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, next).setup().get();
        ViewGroup page = (ViewGroup) ((ViewGroup) about.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("倍儿赚", ((TextView) page.getChildAt(1)).getText().toString());
        assertEquals("版本 1.0", ((TextView) page.getChildAt(2)).getText().toString());
    }
}
