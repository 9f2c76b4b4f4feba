/*
 * Checks the records list and the account book's loading dialog under Robolectric. The first test
 * starts TotalActivity with no active network and then puts the saved network back. It pulls to
 * refresh twice: once to see the empty view, and once after a points conversion adds a record. The
 * second test points the balance URL at a local socket that never answers and checks that
 * destroying the account book dismisses its dialog.
 */
package com.selvenex.mkmoney.ui.activity;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;

import com.selvenex.mkmoney.Probe;
import com.selvenex.mkmoney.R;
import com.selvenex.mkmoney.common.net.NetRequests;
import com.selvenex.mkmoney.ui.global.AppConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetAddress;
import java.net.ServerSocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Records (TotalActivity). */
@RunWith(RobolectricTestRunner.class)
public class TotalActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void refreshAfterAnOfflineStartShowsTheRecords() {
        Probe.activatedUser();
        ShadowConnectivityManager net = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
        // The online NetworkInfo is read before it is cleared, so the same object can be put back
        // after the offline start.
        NetworkInfo online = ((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        net.setActiveNetworkInfo(null);
        // Setup runs with no active network, so the screen's first load shows the no-network toast
        // instead of records.
        TotalActivity total = Robolectric.buildActivity(TotalActivity.class).setup().get();
        assertEquals(app.getString(R.string.no_network), Probe.toast());
        net.setActiveNetworkInfo(online);

        ListView list = total.findViewById(R.id.list_view);
        View empty = total.findViewById(R.id.rel_);
        // A refresh after going back online; the list must load even though the first load failed.
        Probe.pull(list);
        Probe.until(() -> empty.getVisibility() == View.VISIBLE); // no records yet
        assertNotNull(list.getAdapter());

        // Converting 1030 points gives the ¥10.3 row checked below, that is 100 points to the
        // yuan.
        Probe.call(l -> NetRequests.convertPoints(app, 1, 1030, l));
        Probe.pull(list);
        Probe.until(() -> list.getAdapter().getCount() == 2); // pull header + 1 row
        assertEquals(View.GONE, empty.getVisibility());
        // Index 1 skips the header row at position 0.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("积分兑换", Probe.text(row, R.id.tv_name));
        assertEquals("￥10.3", Probe.text(row, R.id.tv_1));
    }

    /** The account book, left while its balance answer is due (a silent server), closes its loading dialog. */
    @Test
    public void leavingBeforeTheAnswerClosesTheDialog() throws Exception {
        String url = AppConstants.userMoneyInfoUrl;
        // Port 0 lets the system pick a free port. The socket never calls accept, so a connection
        // can be queued in its backlog of 1 but no answer ever comes and the request stays
        // pending.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            Probe.setUrl("userMoneyInfoUrl", "http://127.0.0.1:" + silent.getLocalPort() + "/");
            ActivityController<AccountbookActivity> book = Robolectric.buildActivity(AccountbookActivity.class).setup();
            Dialog loading = ShadowDialog.getLatestDialog();
            assertTrue(loading.isShowing());
            // The whole lifecycle runs to destroy while the balance request is still open; the
            // dialog must be closed by then.
            book.pause().stop().destroy();
            assertFalse(loading.isShowing());
        } finally {
            // Restored in finally so that a failed assertion still leaves the usual URL for later
            // tests.
            Probe.setUrl("userMoneyInfoUrl", url);
        }
    }
}
