/*
 * Drives the hero board against the test server. Two sign-ins, the first made with the server
 * clock set a week back, give the user a score in both the current and the previous period before
 * the board opens. The test closes the explanation dialog shown on first entry and checks the
 * header figures and the week range. It then likes the user's own row and confirms the like at the
 * server, and switches to the previous-period tab to check the award. Last, it recreates the
 * activity to see that the explanation stays away while the list can still be pulled. The private
 * row helper finds a user's row in either list.
 */
package com.selvenex.mkmoney.heromodule;

import android.app.Application;
import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.selvenex.mkmoney.Probe;
import com.selvenex.mkmoney.R;
import com.selvenex.mkmoney.TestApplication;
import com.selvenex.mkmoney.common.net.NetRequests;
import com.selvenex.mkmoney.heromodule.bean.THeroListResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;

import static com.selvenex.mkmoney.Probe.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The hero board: this period's and the last period's list, a like, the explanation. */
@RunWith(RobolectricTestRunner.class)
public class HeroActivityTest {

    /** The list's row of this user, as the list shows it. */
    private static View row(ListView list, String uid) {
        // Rows are built straight from the adapter with no recycled view, so rows off screen are
        // found too. A row without a name view is skipped, and null means the uid is not listed.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView name = (TextView) row.findViewById(R.id.hero_itm_name);
            if (name != null && uid.contentEquals(name.getText())) {
                return row;
            }
        }
        return null;
    }

    @Test
    public void boardShowsBothPeriodsCountsALikeAndExplainsOnFirstEntry() {
        Application app = RuntimeEnvironment.getApplication();
        // Taken once so that both server clock settings below come from the same instant.
        long now = System.currentTimeMillis();
        String uid = Probe.activatedUser().getUid();
        // 7 * 24 * 3600 * 1000L is one week in milliseconds (604,800,000), so this sign-in counts
        // in the previous weekly period and puts the user on the 上期 list.
        TestApplication.SERVER.setTime(now - 7 * 24 * 3600 * 1000L);
        Probe.call(l -> NetRequests.signIn(app, 1, 0, 0, l));
        // The clock goes back to the present so the second sign-in scores in the current period.
        TestApplication.SERVER.setTime(now);
        Probe.call(l -> NetRequests.signIn(app, 1, 0, 0, l));

        HeroActivity activity = Robolectric.buildActivity(HeroActivity.class).setup().get();
        View screen = activity.getWindow().getDecorView();
        // The first entry to the board opens the explanation dialog by itself.
        Dialog explain = ShadowDialog.getLatestDialog();
        assertTrue(explain.isShowing());
        explain.findViewById(R.id.hero_ex_close).performClick();
        assertFalse(explain.isShowing());
        // The header fields fill in after setup, so the praise count having text is the signal
        // that the figures below are ready.
        Probe.until(() -> text(screen, R.id.hero_praise).length() > 0);
        assertEquals("0.1", text(screen, R.id.hero_value));
        assertEquals(uid, text(screen, R.id.hero_name));
        assertEquals("0", text(screen, R.id.hero_praise));
        LocalDate monday = LocalDate.now().with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
        // The range runs Monday to Sunday of the current week; if today is a Thursday, it starts
        // three days back and ends three days ahead.
        assertEquals("本次冲榜时间为" + monday + " 至 " + monday.plusDays(6), text(screen, R.id.hero_rank_time));

        Probe.until(() -> screen.findViewById(R.id.hero_curr) != null && screen.findViewById(R.id.hero_pre) != null);
        View mine = row((ListView) screen.findViewById(R.id.hero_curr), uid);
        // The rank in the header must match the number on the user's own row.
        assertEquals(text(screen, R.id.hero_ranking), text(mine, R.id.hero_it_num));
        assertEquals("英雄值0.1", text(mine, R.id.hero_it_value));
        mine.findViewById(R.id.hero_it_parse).performClick();
        // The row is fetched anew rather than reusing mine, because each getView call with a null
        // view builds a fresh row; after the like, the new row's button no longer accepts clicks.
        assertFalse(row((ListView) screen.findViewById(R.id.hero_curr), uid).findViewById(R.id.hero_it_parse).isClickable());
        int likes = 0;
        // The like reaches the server asynchronously, so the board is read up to 100 times until
        // it reports a nonzero count.
        for (int i = 0; i < 100 && likes == 0; i++) {
            THeroListResp board = Probe.call(l -> NetRequests.requestHeroList(app, 0, null, l));
            likes = board.getLikes();
        }
        assertEquals(1, likes);

        // 上期: last week's winners with their awards
        ViewGroup tabs = (ViewGroup) screen.findViewById(R.id.tabs);
        // Tab 1 is the previous period; the pager must follow the click.
        tabs.getChildAt(1).performClick();
        assertEquals(1, ((ViewPager) screen.findViewById(R.id.pager)).getCurrentItem());
        View last = row((ListView) screen.findViewById(R.id.hero_pre), uid);
        assertEquals("英雄值0.1", text(last, R.id.hero_it_value));
        // The award comes from the rank: rank 1 shows "￥ 50", 2 shows "￥ 20", 3 shows "￥ 10"; a
        // rank above three would index past the array and fail the test.
        assertEquals("￥ " + new int[]{50, 20, 10}[Integer.parseInt(text(last, R.id.hero_it_num)) - 1],
                text(last, R.id.hero_it_money));

        // The right-hand title icon opens the explanation again on demand.
        screen.findViewById(R.id.iv_right).performClick();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.hero_ex_close));
        // recreated by the system: loads anew, explains no more, and its list still refreshes
        View again = Robolectric.buildActivity(HeroActivity.class).setup().recreate().get().getWindow().getDecorView();
        // After recreation, the latest dialog is not the explanation, so it is shown only on the
        // first entry.
        assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.hero_ex_close));
        Probe.until(() -> again.findViewById(R.id.hero_curr) != null && row((ListView) again.findViewById(R.id.hero_curr), uid) != null);
        Probe.pull((ListView) again.findViewById(R.id.hero_curr));
        // The pull's dialog must end hidden, which shows that the recreated screen's refresh
        // completes.
        Probe.until(() -> !ShadowDialog.getLatestDialog().isShowing());
    }
}
