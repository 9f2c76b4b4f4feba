package com.selvenex.mkmoney.ui.activity;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.selvenex.mkmoney.Idle;
import com.selvenex.mkmoney.R;
import com.selvenex.mkmoney.common.net.NetRequests;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;

import static com.selvenex.mkmoney.ui.activity.Support.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Job 4, records (TotalActivity), with issue 9 item 2. */
@RunWith(RobolectricTestRunner.class)
public class TotalActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** A finger pulling the list down from its top and letting go. */
    private static void pull(ListView list) {
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 0, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, 800, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10, 800, 0));
    }

    @Test
    public void refreshAfterAnOfflineStartShowsTheRecords() {
        Support.freshUser();
        ShadowConnectivityManager net = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
        NetworkInfo online = ((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        net.setActiveNetworkInfo(null);
        TotalActivity total = Robolectric.buildActivity(TotalActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.no_network), toast());
        net.setActiveNetworkInfo(online);

        ListView list = total.findViewById(R.id.list_view);
        View empty = total.findViewById(R.id.rel_);
        pull(list);
        Idle.until(() -> empty.getVisibility() == View.VISIBLE); // no records yet
        assertNotNull(list.getAdapter());

        Support.call(l -> NetRequests.convertPoints(app, 1, 1030, l));
        pull(list);
        Idle.until(() -> list.getAdapter().getCount() == 2); // pull header + 1 row
        assertEquals(View.GONE, empty.getVisibility());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("积分兑换", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("￥10.3", ((TextView) row.findViewById(R.id.tv_1)).getText().toString());
    }
}
