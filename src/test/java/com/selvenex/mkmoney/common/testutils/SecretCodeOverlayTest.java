package com.selvenex.mkmoney.common.testutils;

import android.app.Application;
import android.content.pm.Signature;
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

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 16: the secret overlay shows the device's details in a window over the app and closes. */
@RunWith(RobolectricTestRunner.class)
public class SecretCodeOverlayTest {

    @Test
    public void showsTheDeviceDetailsAndClosesWithItsButton() {
        Application app = RuntimeEnvironment.getApplication();
        Probe.activatedUser();
        // the host's part: an installed app is signed
        Signature signature = new Signature("30820122300d06092a864886f70d01010105000382010f00");
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{signature};
        SecretCodeOverlay.getInstance().show(app);
        List<View> windows = Probe.windows();
        View overlay = windows.get(windows.size() - 1);
        String info = ((TextView) overlay.findViewById(R.id.tv)).getText().toString();
        assertTrue(info, info.startsWith("设备名称: " + Build.MANUFACTURER + "__" + Build.BRAND + "__" + Build.MODEL
                + "\n渠道号: 013\n"));
        assertTrue(info, info.contains("版本号（内部）: 666_233_10004\n"));
        assertTrue(info, info.contains("环境: " + TestApplication.SERVER.getBaseUrl() + "\nUID: "
                + CustomApplication.prefs.getString("uid", null) + "\n"));
        assertTrue(info, info.contains("系统版本: " + Build.VERSION.RELEASE + "(" + Build.VERSION.SDK_INT + ")\n"
                + "签名hashcode:" + signature.hashCode() + "\n"));

        overlay.findViewById(R.id.img_close).performClick();
        assertFalse(Probe.windows().contains(overlay));
    }
}
