/*
 * Reports one action through the StatReporter singleton and polls the server replacement's stored
 * reports for that uid until one carries the test's parameter. It then checks that report's
 * resource and action ids.
 */
package com.selvenex.mkmoney.common.stat;

import com.selvenex.mkmoney.Probe;
import com.selvenex.mkmoney.TestApplication;
import com.selvenex.mkmoney.ui.bean.reqbean.TUploadResourceActionReq;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** An action the app reports reaches the server, with the user, the resource and its parameter. */
@RunWith(RobolectricTestRunner.class)
public class StatReporterTest {

    @Test
    public void reportedActionReachesTheServer() {
        String uid = Probe.activatedUser().getUid();
        // The nanoTime suffix makes the parameter unique, so no other report for this user can
        // match it.
        String para = "_" + System.nanoTime();
        StatReporter.getInstance().reportAction("101", "1503", para);
        TUploadResourceActionReq[] seen = new TUploadResourceActionReq[1];
        // Reporting happens asynchronously, so the server's list is re-read on every poll; if
        // several reports matched, the last one would win.
        Probe.until(() -> {
            for (Object r : TestApplication.SERVER.reports(uid)) {
                if (r instanceof TUploadResourceActionReq && para.equals(((TUploadResourceActionReq) r).getPara())) {
                    seen[0] = (TUploadResourceActionReq) r;
                }
            }
            return seen[0] != null;
        });
        assertEquals("101", seen[0].getResId());
        assertEquals("1503", seen[0].getActionId());
    }
}
