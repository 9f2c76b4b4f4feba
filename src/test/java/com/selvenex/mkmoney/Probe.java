package com.selvenex.mkmoney;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.selvenex.mkmoney.common.net.NetRequests;
import com.selvenex.mkmoney.ui.SplashTest;
import com.selvenex.mkmoney.ui.bean.rspbean.TMoneyRecordResp;
import com.selvenex.mkmoney.ui.utils.RedPacketAlarmManager;
import com.selvenex.mkmoney.ui.utils.RefreshAlarmManager;

import org.mirevo.net.NetClient;
import org.mirevo.net.resp.ResponseMarker;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.util.function.Consumer;

import static org.robolectric.Shadows.shadowOf;

/** What the job tests read back: the server's answers to the app's own requests, the app's toasts. */
public final class Probe {
    private Probe() {
    }

    /**
     * The app in a new process on a new install: a new user, alarm managers bound to this app, and
     * no answer to an earlier test's requests (they would reach that test's listeners here).
     */
    public static class NewProcess extends SplashTest.NewInstall {
        @Override
        public void onCreate() {
            try {
                Field client = NetClient.class.getDeclaredField("instance");
                Field queue = NetClient.class.getDeclaredField("requestQueue");
                client.setAccessible(true);
                queue.setAccessible(true);
                if (client.get(null) != null) {
                    ((RequestQueue) queue.get(client.get(null))).cancelAll((RequestQueue.RequestFilter) r -> true);
                }
                for (Class<?> c : new Class<?>[]{RefreshAlarmManager.class, RedPacketAlarmManager.class}) {
                    Field f = c.getDeclaredField("instance");
                    f.setAccessible(true);
                    f.set(null, null);
                }
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
            super.onCreate();
        }
    }

    /** Sends one of the app's NetRequests and returns the server's answer. */
    @SuppressWarnings("unchecked")
    public static <T extends ResponseMarker> T answer(Consumer<NetClient.ResponseListener> request) {
        final Object[] out = new Object[1];
        request.accept(new NetClient.ResponseListener() {
            @Override
            public void onSuccess(int requestCode, ResponseMarker response) {
                out[0] = response;
            }

            @Override
            public void onError(int requestCode, VolleyError error) {
                out[0] = error;
            }
        });
        Idle.until(() -> out[0] != null);
        if (out[0] instanceof VolleyError) {
            throw new AssertionError((VolleyError) out[0]);
        }
        return (T) out[0];
    }

    /** The user's income records at the server, newest first: "name money, ...". */
    public static String incomeRecords() {
        StringBuilder out = new StringBuilder();
        TMoneyRecordResp r = answer(l -> NetRequests.requestMoneyRecords(CustomApplication.appContext, 0, l));
        for (TMoneyRecordResp.MoneyRecord m : r.getRecords()) {
            out.append(out.length() == 0 ? "" : ", ").append(m.getName()).append(' ').append(m.getMoney());
        }
        return out.toString();
    }

    /** Whether the app's toast (CustomToast, a window of its own) shows the text now. */
    public static boolean toastShows(String text) {
        shadowOf(Looper.getMainLooper()).idle();
        WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        for (View window : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            View tv = window.findViewById(R.id.tv);
            if (window.findViewById(R.id.close) != null && tv instanceof TextView
                    && text.contentEquals(((TextView) tv).getText())) {
                return true;
            }
        }
        return false;
    }
}
