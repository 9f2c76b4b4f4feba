package com.selvenex.mkmoney.common.net;

import android.app.Application;

import com.android.volley.VolleyError;
import com.selvenex.mkmoney.Idle;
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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mirevo.net.NetClient;
import org.mirevo.net.resp.ResponseMarker;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The app's API calls on the server replacement; ads and prices are those of stubs/stubserver/stubdata.json. */
@RunWith(RobolectricTestRunner.class)
public class NetRequestsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Makes one of the app's calls as the device of this cid and user uid, and returns the answer.
     * The app's user info (one per JVM) carries them while the call builds its request.
     */
    @SuppressWarnings("unchecked")
    private <T> T call(String cid, String uid, Consumer<NetClient.ResponseListener> send) {
        final Object[] out = new Object[1];
        TUserInfo info = UserInfoProvider.getUserInfo(app);
        String oldCid = info.getCid(), oldUid = info.getUid();
        info.setCid(cid);
        info.setUid(uid);
        try {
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
        } finally {
            info.setCid(oldCid);
            info.setUid(oldUid);
        }
        Idle.until(() -> out[0] != null);
        if (out[0] instanceof VolleyError) {
            throw new AssertionError(out[0]);
        }
        return (T) out[0];
    }

    private String activate(String cid) {
        TActivateUserResp resp = call(cid, null, l -> UserActivator.activateWithListener(app, 401, l));
        return resp.getUid();
    }

    private TGetAdListResp adList(String cid, String uid) {
        return call(cid, uid, l -> NetRequests.requestAdList(app, l));
    }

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
        String cid = UUID.randomUUID().toString(), otherCid = UUID.randomUUID().toString();
        TActivateUserResp first = call(cid, null, l -> UserActivator.activateWithListener(app, 401, l));
        String uid = first.getUid();
        assertNotNull(uid);
        assertTrue(first.getRewardMoney() > 0);
        assertEquals(uid, activate(cid));
        String otherUid = activate(otherCid);
        assertNotEquals(uid, otherUid);

        TGetAdListResp list = adList(cid, uid);
        assertEquals(Arrays.asList("101", "102", "103"), ids(list.getNewRes(), 0));
        assertTrue(list.getRunningRes().isEmpty() && list.getDoneRes().isEmpty() && list.getMissRes().isEmpty());
        // AppInstallReceiver's report of the installed app takes the ad
        TTaskCompleteResp taken = call(cid, uid, l -> NetRequests.requestTaskComplete("101", "1", 1, 1.0, true, app, l));
        assertEquals(2, taken.getTaskStatus());
        list = adList(cid, uid);
        assertEquals(Arrays.asList("102", "103"), ids(list.getNewRes(), 0));
        assertEquals(Arrays.asList("101"), ids(list.getRunningRes(), 1));
        assertEquals(Arrays.asList("101", "102", "103"), ids(adList(otherCid, otherUid).getNewRes(), 0));
    }

    @Test
    public void rewardsArePaidOnceAndWithdrawalBeyondBalanceIsRefused() {
        String cid = UUID.randomUUID().toString();
        String uid = activate(cid);
        // ad 103's only task: use the app 5 minutes, ￥1.5 (ServiceRunningApp's report)
        TTaskCompleteResp paid = call(cid, uid, l -> NetRequests.requestTaskComplete("103", "2", 1, 1.5, false, app, l));
        assertEquals(1, paid.getTaskStatus());
        assertEquals(1.5, paid.getUserMoney().getMoney(), 0.001);
        TTaskCompleteResp again = call(cid, uid, l -> NetRequests.requestTaskComplete("103", "2", 1, 1.5, false, app, l));
        assertEquals(1.5, again.getUserMoney().getEarnedTotal(), 0.001);
        TMoneyRecordResp earned = call(cid, uid, l -> NetRequests.requestMoneyRecords(app, 0, l));
        assertEquals(1, earned.getRecords().size());
        assertEquals(Arrays.asList("103"), ids(adList(cid, uid).getDoneRes(), 2));
        // the new user's red packet closed on the home screen: MainActivity reports 0 and counts it
        // as received; paid once
        TTaskCompleteResp closed = call(cid, uid, l -> NetRequests.requestTaskComplete("newUserReward", "null", 0, 0, false, app, l));
        assertEquals(2.5, closed.getUserMoney().getMoney(), 0.001);
        TTaskCompleteResp claimed = call(cid, uid, l -> NetRequests.requestTaskComplete("newUserReward", "null", 0, 1.0, false, app, l));
        assertEquals(2.5, claimed.getUserMoney().getMoney(), 0.001);

        // as ZfbExchangeActivity builds it
        TWithdrawMoneyResp refused = call(cid, uid, l -> NetRequests.requestWithdraw(withdrawal(3), app, l));
        assertEquals(-1, refused.getReason());
        TWithdrawMoneyResp granted = call(cid, uid, l -> NetRequests.requestWithdraw(withdrawal(2), app, l));
        assertEquals(0, granted.getReason());
        TGetUserMoneyInfoResp money = call(cid, uid, l -> NetRequests.requestUserMoneyInfo(app, l));
        assertEquals(0.5, money.getMoney(), 0.001);
        assertEquals(2.0, money.getWithdrawed(), 0.001);
    }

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
