/*
 * Runs the app's request helpers against the local server replacement. It covers activation per
 * device id, the ad list's split by status, task rewards paid once, the new-user red packet,
 * withdrawals checked against the balance, and plain GETs reusing one Volley queue. Each test
 * first waits for the activation the app sends at start. Probe.call runs the looper until an
 * answer arrives and turns a Volley error into a failure.
 */
package com.selvenex.mkmoney.common.net;

import android.app.Application;

import com.android.volley.NetworkDispatcher;
import com.selvenex.mkmoney.Probe;
import com.selvenex.mkmoney.common.useractivate.UserActivator;
import com.selvenex.mkmoney.common.userinfo.UserInfoProvider;
import com.selvenex.mkmoney.ui.bean.commonbean.TAdResBase;
import com.selvenex.mkmoney.ui.bean.commonbean.TUserInfo;
import com.selvenex.mkmoney.ui.bean.reqbean.TWithdrawMoneyReq;
import com.selvenex.mkmoney.ui.bean.rspbean.TActivateUserResp;
import com.selvenex.mkmoney.ui.bean.rspbean.TGetAdListResp;
import com.selvenex.mkmoney.ui.bean.rspbean.TGetUserMoneyInfoResp;
import com.selvenex.mkmoney.ui.bean.rspbean.TMoneyRecordResp;
import com.selvenex.mkmoney.ui.bean.rspbean.TTaskCompleteResp;
import com.selvenex.mkmoney.ui.bean.rspbean.TWithdrawMoneyResp;
import com.selvenex.mkmoney.ui.global.AppConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The app's API calls on the server replacement; ads and prices are those of stubs/stubserver/stubdata.json. */
@RunWith(RobolectricTestRunner.class)
public class NetRequestsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private TGetAdListResp adList() {
        return Probe.call(l -> NetRequests.requestAdList(app, l));
    }

    /**
     * Asserts that every ad in the group has the expected status, using the ad's id as the failure
     * message, and returns the ids in list order. The tests use 0 for new, 1 for running and 2 for
     * done.
     */
    private static List<String> ids(List<TAdResBase> ads, int adStatus) {
        List<String> ids = new ArrayList<>();
        for (TAdResBase ad : ads) {
            assertEquals(ad.getResId(), adStatus, ad.getAdStatus());
            ids.add(ad.getResId());
        }
        return ids;
    }

    @Test
    public void activationKeepsUidPerCidAndAdListIsSplitPerUser() {
        TUserInfo info = Probe.activatedUser();
        String uid = info.getUid();
        assertNotNull(uid);
        // A second activation with the same cid, sent with request code 401, must give back the
        // same uid and a positive reward.
        TActivateUserResp again = Probe.call(l -> UserActivator.activateWithListener(app, 401, l));
        assertEquals(uid, again.getUid());
        assertTrue(again.getRewardMoney() > 0);

        TGetAdListResp list = adList();
        assertEquals(Arrays.asList("101", "102", "103"), ids(list.getNewRes(), 0));
        assertTrue(list.getRunningRes().isEmpty() && list.getDoneRes().isEmpty() && list.getMissRes().isEmpty());
        // AppInstallReceiver's report of the installed app takes the ad
        TTaskCompleteResp taken = Probe.call(l -> NetRequests.requestTaskComplete("101", "1", 1, 1.0, true, app, l));
        assertEquals(2, taken.getTaskStatus());
        list = adList();
        assertEquals(Arrays.asList("102", "103"), ids(list.getNewRes(), 0));
        assertEquals(Arrays.asList("101"), ids(list.getRunningRes(), 1));

        // another device: a new cid is a new user, whose ads are all new
        info.setCid(UUID.randomUUID().toString());
        info.setUid(null);
        TActivateUserResp other = Probe.call(l -> UserActivator.activateWithListener(app, 401, l));
        assertNotEquals(uid, other.getUid());
        // The new uid is stored so the ad list below is fetched for the new user.
        info.setUid(other.getUid());
        assertEquals(Arrays.asList("101", "102", "103"), ids(adList().getNewRes(), 0));
    }

    @Test
    public void rewardsArePaidOnceAndWithdrawalBeyondBalanceIsRefused() {
        Probe.activatedUser();
        // ad 103's only task: use the app 5 minutes, ￥1.5 (ServiceRunningApp's report)
        TTaskCompleteResp paid = Probe.call(l -> NetRequests.requestTaskComplete("103", "2", 1, 1.5, false, app, l));
        assertEquals(1, paid.getTaskStatus());
        assertEquals(1.5, paid.getUserMoney().getMoney(), 0.001);
        // The same report a second time leaves the earned total at 1.5, the records hold one
        // entry, and ad 103 ends up in the done group with status 2.
        TTaskCompleteResp again = Probe.call(l -> NetRequests.requestTaskComplete("103", "2", 1, 1.5, false, app, l));
        assertEquals(1.5, again.getUserMoney().getEarnedTotal(), 0.001);
        TMoneyRecordResp earned = Probe.call(l -> NetRequests.requestMoneyRecords(app, 0, l));
        assertEquals(1, earned.getRecords().size());
        assertEquals(Arrays.asList("103"), ids(adList().getDoneRes(), 2));
        // the new user's red packet closed on the home screen: MainActivity reports 0 and counts it
        // as received; paid once
        TTaskCompleteResp closed = Probe.call(l -> NetRequests.requestTaskComplete("newUserReward", "null", 0, 0, false, app, l));
        assertEquals(2.5, closed.getUserMoney().getMoney(), 0.001);
        TTaskCompleteResp claimed = Probe.call(l -> NetRequests.requestTaskComplete("newUserReward", "null", 0, 1.0, false, app, l));
        assertEquals(2.5, claimed.getUserMoney().getMoney(), 0.001);

        // as ZfbExchangeActivity builds it
        TWithdrawMoneyResp refused = Probe.call(l -> NetRequests.requestWithdraw(withdrawal(3), app, l));
        assertEquals(-1, refused.getReason());
        TWithdrawMoneyResp granted = Probe.call(l -> NetRequests.requestWithdraw(withdrawal(2), app, l));
        assertEquals(0, granted.getReason());
        TGetUserMoneyInfoResp money = Probe.call(l -> NetRequests.requestUserMoneyInfo(app, l));
        assertEquals(0.5, money.getMoney(), 0.001);
        assertEquals(2.0, money.getWithdrawed(), 0.001);
    }

    @Test
    public void plainGetsShareOneQueue() {
        String[] got = new String[2];
        NetRequests.sendVolleyString(app, AppConstants.shareUrl, s -> got[0] = s, e -> { throw new AssertionError(e); });
        Probe.until(() -> got[0] != null);
        // A second queue would start its own NetworkDispatcher threads, so an unchanged count
        // after the second GET shows both went through one queue.
        long dispatchers = dispatchers();
        NetRequests.sendVolleyString(app, AppConstants.shareUrl, s -> got[1] = s, e -> { throw new AssertionError(e); });
        Probe.until(() -> got[1] != null);
        assertEquals(dispatchers, dispatchers());
    }

    /**
     * Counts the live NetworkDispatcher threads across the whole JVM, not just those of one queue.
     */
    private static long dispatchers() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    /**
     * Builds the request with the provider's current user, a fixed account and name, and withdraw
     * type 4.
     */
    private TWithdrawMoneyReq withdrawal(int money) {
        TWithdrawMoneyReq req = new TWithdrawMoneyReq();
        req.setUserInfo(UserInfoProvider.getUserInfo(app));
        req.setAccount("13800000000");
        req.setName("张三");
        req.setMoney(money);
        req.setWithdrawType(4);
        return req;
    }
}
