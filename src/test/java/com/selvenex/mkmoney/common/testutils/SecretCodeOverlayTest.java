/*
 * Imitates the dialer's secret code. It gives the app's package a signature, resolves the receiver
 * registered for the SECRET_CODE intent, calls it directly and takes the newest WindowManager view
 * as the overlay. The overlay's text is checked line by line: build fields, channel and internal
 * version, the server base URL, the stored uid and the signature's hashCode. Finally its close
 * button must remove the window.
 */
package com.selvenex.mkmoney.common.testutils;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import com.selvenex.mkmoney.CustomApplication;
import com.selvenex.mkmoney.Probe;
import com.selvenex.mkmoney.R;
import com.selvenex.mkmoney.TestApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The dialer's secret code opens the overlay, which shows the device's details in a window over the app and closes. */
@RunWith(RobolectricTestRunner.class)
public class SecretCodeOverlayTest {

    @Test
    public void showsTheDeviceDetailsAndClosesWithItsButton() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Probe.activatedUser();
        // the host's part: an installed app is signed
        Signature signature = new Signature("30820122300d06092a864886f70d01010105000382010f00");
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{signature};
        // the dialer's secret code *#*#666233#*#*: Android hands it to the receivers whose filter matches
        Intent code = new Intent("android.provider.Telephony.SECRET_CODE", Uri.parse("android_secret_code://666233"));
        // Resolution goes through the receivers' intent filters, and exactly one must match. It is
        // then instantiated by class name and its onReceive is called on this thread instead of
        // sending a broadcast.
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(code, 0);
        assertEquals(1, receivers.size());
        ((BroadcastReceiver) Class.forName(receivers.get(0).activityInfo.name).newInstance()).onReceive(app, code);
        List<View> windows = Probe.windows();
        // The overlay is taken as the last view added to WindowManager, so any window opened after
        // it would be picked instead.
        View overlay = windows.get(windows.size() - 1);
        String info = ((TextView) overlay.findViewById(R.id.tv)).getText().toString();
        assertTrue(info, info.startsWith("设备名称: " + Build.MANUFACTURER + "__" + Build.BRAND + "__" + Build.MODEL
                + "\n渠道号: 013\n"));
        assertTrue(info, info.contains("版本号（内部）: 666_233_10004\n"));
        // The environment line must equal the server replacement's base URL, which shows the app
        // read test.properties; the UID line must match the uid kept in prefs.
        assertTrue(info, info.contains("环境: " + TestApplication.SERVER.getBaseUrl() + "\nUID: "
                + CustomApplication.prefs.getString("uid", null) + "\n"));
        assertTrue(info, info.contains("系统版本: " + Build.VERSION.RELEASE + "(" + Build.VERSION.SDK_INT + ")\n"
                + "签名hashcode:" + signature.hashCode() + "\n"));

        // Closing must take the overlay out of WindowManager's list of views, not just hide it.
        overlay.findViewById(R.id.img_close).performClick();
        assertFalse(Probe.windows().contains(overlay));
    }
}
