/*
 * Tests the new user's red packet dialog on the home screen. openHome activates a user, opens the
 * home screen, waits for task rows and returns the showing dialog that has the claim button, or
 * null. Both tests claim or close the packet and then use the shared check: the first task opens
 * in explanation mode, the dialog is gone, the pending reward is zero, and the income records and
 * the account totals match the server. A restart after claiming must offer no packet again.
 */
package com.selvenex.mkmoney.ui;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.selvenex.mkmoney.Probe;
import com.selvenex.mkmoney.R;
import com.selvenex.mkmoney.common.net.NetRequests;
import com.selvenex.mkmoney.common.userinfo.UserInfoProvider;
import com.selvenex.mkmoney.ui.bean.rspbean.TGetUserMoneyInfoResp;
import com.selvenex.mkmoney.ui.activity.ApplicationDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/** The new user's red packet dialog on the home screen. */
@RunWith(RobolectricTestRunner.class)
public class NewUserRedPacketTest {

    /** Opens the home screen once the user is activated and its tasks have come; returns the red packet dialog. */
    private static Dialog openHome() {
        Probe.activatedUser();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        final ListView list = (ListView) home.findViewById(R.id.home_lv);
        // The list counts its header views, so a count above the header count means at least one
        // task row has arrived.
        Probe.until(() -> list.getCount() > list.getHeaderViewsCount());
        // Only a dialog that is still showing and has the claim button counts as the red packet;
        // null means none was offered.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(R.id.hb_tv_lq) != null) {
                return dialog;
            }
        }
        return null;
    }

    private static void assertFirstTaskOpened(Dialog dialog, String records) {
        Intent next = Probe.next();
        assertEquals(ApplicationDetailsActivity.class.getName(), Probe.screen(next));
        assertEquals("101", next.getStringExtra("resId"));
        assertEquals("Explanation", next.getStringExtra("mode"));
        assertFalse(dialog.isShowing());
        // The pending reward drops to zero once the packet is settled, whether it was claimed or
        // closed.
        assertEquals(0, UserInfoProvider.getUserAccount().getRewardMoney(), 0);
        // Records are compared as one string in the order the app keeps them, packet first.
        assertEquals(records, Probe.incomeRecords());
        // the packet adds to what the account held, as at the server
        TGetUserMoneyInfoResp server = Probe.call(l -> NetRequests.requestUserMoneyInfo(RuntimeEnvironment.getApplication(), l));
        // A tolerance of 1e-9 absorbs floating-point rounding while still requiring the local
        // account to equal the server's figures.
        assertEquals(server.getMoney(), UserInfoProvider.getUserAccount().getMoney(), 1e-9);
        assertEquals(server.getEarnedTotal(), UserInfoProvider.getUserAccount().getEarnedTotal(), 1e-9);
    }

    @Test
    public void claimPaysAndOpensFirstTaskAndIsNotOfferedAgain() {
        Probe.activatedUser();
        // The watching reward is paid before the home screen opens, so the records afterwards hold
        // both entries.
        Probe.call(l -> NetRequests.requestTaskComplete("watchingHtml", "null", 0, 0.2, false, RuntimeEnvironment.getApplication(), l));
        Dialog dialog = openHome();
        assertEquals("送你一个1.0元红包", ((TextView) dialog.findViewById(R.id.tv_money)).getText().toString());
        dialog.findViewById(R.id.hb_tv_lq).performClick();
        assertFirstTaskOpened(dialog, "新人红包 1.0, 观看奖励 0.2");
        // 再次启动: 已领过, 不再弹出
        RuntimeEnvironment.getApplication().onCreate();
        assertNull(openHome());
    }

    @Test
    public void closeAlsoSettlesTheReward() {
        Dialog dialog = openHome();
        // Closing settles the same reward as claiming, so the same checks apply with only the
        // packet's record.
        dialog.findViewById(R.id.main_close).performClick();
        assertFirstTaskOpened(dialog, "新人红包 1.0");
    }
}
