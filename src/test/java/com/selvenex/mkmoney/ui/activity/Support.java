package com.selvenex.mkmoney.ui.activity;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.selvenex.mkmoney.CustomApplication;
import com.selvenex.mkmoney.Idle;
import com.selvenex.mkmoney.R;
import com.selvenex.mkmoney.common.useractivate.UserActivator;
import com.selvenex.mkmoney.common.userinfo.UserInfoProvider;
import com.selvenex.mkmoney.ui.bean.commonbean.TUserInfo;

import org.mirevo.net.NetClient;
import org.mirevo.net.resp.ResponseMarker;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.UUID;
import java.util.function.Consumer;

/** What the screen tests here share: a user of their own, the app's calls, the toast on screen. */
final class Support {
    private Support() {
    }

    /**
     * The app's user info lives as long as the JVM, so every test would be one user at the server:
     * once the app's own activation has answered, this gives it a new device id and activates it
     * as the app does at start, which makes a new user with the account fields of a new install.
     */
    static void freshUser() {
        Idle.until(() -> CustomApplication.prefs.getString("uid", null) != null);
        TUserInfo info = UserInfoProvider.getUserInfo(CustomApplication.appContext);
        info.setCid(UUID.randomUUID().toString());
        info.setUid(null);
        UserActivator.activate(CustomApplication.appContext);
        Idle.until(() -> info.getUid() != null);
    }

    /** Makes one of the app's calls (NetRequests) and returns its answer. */
    @SuppressWarnings("unchecked")
    static <T> T call(Consumer<NetClient.ResponseListener> send) {
        final Object[] out = new Object[1];
        send.accept(new NetClient.ResponseListener() {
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
            throw new AssertionError(out[0]);
        }
        return (T) out[0];
    }

    /** The text of the newest toast on screen: ToastUtils draws its own window titled "Toast". */
    static String toast() {
        WindowManager wm = (WindowManager) CustomApplication.appContext.getSystemService(Context.WINDOW_SERVICE);
        String text = null;
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if ("Toast".contentEquals(((WindowManager.LayoutParams) v.getLayoutParams()).getTitle())) {
                text = ((TextView) v.findViewById(R.id.tv)).getText().toString();
            }
        }
        return text;
    }

    static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
