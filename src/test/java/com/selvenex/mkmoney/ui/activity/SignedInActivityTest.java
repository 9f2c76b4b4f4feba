/*
 * Drives the daily sign-in screen under Robolectric against the test server. open() builds the
 * activity and waits for its grid, then each test clicks the sign button and checks the dialog,
 * the day cell and the income records. The first test signs in twice on one day. The second signs
 * in on the two previous days by moving the server clock back, then installs a WeChat package so
 * sharing is offered. It finishes the red-packet share by launching WXEntryActivity with a success
 * result. Income records are read as one comma-joined string, newest first.
 */
package com.selvenex.mkmoney.ui.activity;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.selvenex.mkmoney.Probe;
import com.selvenex.mkmoney.R;
import com.selvenex.mkmoney.TestApplication;
import com.selvenex.mkmoney.common.net.NetRequests;
import com.selvenex.mkmoney.ui.bean.rspbean.TSignInResp;
import com.selvenex.mkmoney.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static com.selvenex.mkmoney.Probe.incomeRecords;
import static com.selvenex.mkmoney.Probe.toasts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The daily sign-in and the share reward through WeChat's answer (WXEntryActivity). */
@RunWith(RobolectricTestRunner.class)
public class SignedInActivityTest {

    /**
     * Builds and sets up the activity, then waits until the grid has an adapter, because callers
     * read grid cells and a null adapter would fail them.
     */
    private static SignedInActivity open() {
        SignedInActivity screen = Robolectric.buildActivity(SignedInActivity.class).setup().get();
        GridView grid = (GridView) screen.findViewById(R.id.gridView);
        Probe.until(() -> grid.getAdapter() != null);
        return screen;
    }

    @Test
    public void signPaysTheDayOnceAndShowsTheSignedDay() {
        SignedInActivity screen = open();
        GridView grid = (GridView) screen.findViewById(R.id.gridView);
        TextView sign = (TextView) screen.findViewById(R.id.sign_in);
        assertEquals(7, grid.getAdapter().getCount());

        sign.performClick();
        // The click's outcome arrives later, so the button's text changing to the signed-today
        // label is the sign that the sign-in answer was handled.
        Probe.until(() -> "今日已签到".contentEquals(sign.getText()));
        // 服务器推荐了任务, 所以签到结果在任务对话框里
        Dialog done = ShadowDialog.getLatestDialog();
        assertEquals("已获得10分奖励！", ((TextView) done.findViewById(R.id.com_jl)).getText().toString());
        // Cell 0 is today's for a first sign-in; getCreatedFromResId tells which drawable the
        // cell's background was made from.
        assertEquals(R.drawable.sign_bg_press, shadowOf(grid.getAdapter().getView(0, null, grid)
                .findViewById(R.id.rl).getBackground()).getCreatedFromResId());
        // The dialog's ten points are recorded as 0.1, so ten points count as 0.1 here.
        assertEquals("签到奖励 0.1", incomeRecords());

        // A second click on the same day must only toast and leave the records as they were, so
        // the day is paid at most once.
        sign.performClick();
        assertTrue(toasts().contains("今天已经签过到！"));
        assertEquals("签到奖励 0.1", incomeRecords());
    }

    @Test
    public void thirdDayRedPacketIsPaidWhenWeChatAnswersTheShare() {
        Application app = RuntimeEnvironment.getApplication();
        long now = System.currentTimeMillis(), day = 24 * 3600 * 1000L;
        // Signs in two days ago and then yesterday, i running 2 then 1, so today's click makes
        // three days in a row, the red-packet day.
        for (int i = 2; i >= 1; i--) {
            TestApplication.SERVER.setTime(now - i * day);
            Probe.call(l -> NetRequests.signIn(app, 1, 0, 0, l));
        }
        // The clock goes back to now before the screen opens, so today's click counts as the third
        // day.
        TestApplication.SERVER.setTime(now);
        // A package named com.tencent.mm makes the shadow package manager report WeChat as
        // installed.
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(weChat);

        SignedInActivity screen = open();
        screen.findViewById(R.id.sign_in).performClick();
        // Waits for the dialog that has the open-packet button, not just any dialog, so an earlier
        // dialog is not read by mistake.
        Probe.until(() -> ShadowDialog.getLatestDialog().findViewById(R.id.sign_openhb) != null);
        Dialog packet = ShadowDialog.getLatestDialog();
        packet.findViewById(R.id.sign_openhb).performClick();
        assertEquals(View.VISIBLE, packet.findViewById(R.id.sign_open).getVisibility());
        assertEquals("0.1", ((TextView) packet.findViewById(R.id.hb_je)).getText().toString());
        assertEquals("已连续签到3天", ((TextView) packet.findViewById(R.id.hb_next)).getText().toString());
        // 红包日的钱在分享之后才发
        assertEquals("签到奖励 0.1, 签到奖励 0.1", incomeRecords());

        // Sharing sends a request to the timeline scene; getLastSentReq reads back the last
        // request handed to the WeChat API.
        packet.findViewById(R.id.share).performClick();
        SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.getLastSentReq();
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        // A signIn call with first argument 0 fetches the share URL from the server, to check that
        // the shared page uses that same link.
        TSignInResp signIn = Probe.call(l -> NetRequests.signIn(app, 0, 0, 0, l));
        assertEquals(signIn.getShareUrl(), ((WXWebpageObject) req.message.mediaObject).webpageUrl);

        // errCode 0 with type 2 plays WeChat's success answer to the share; the entry activity
        // must finish at once.
        Intent shared = new Intent(app, WXEntryActivity.class).putExtra("errCode", 0).putExtra("type", 2);
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, shared).setup().get().isFinishing());
        Probe.until(() -> toasts().contains("分享成功获得0.1元奖励！"));
        // The packet's 0.1 now comes ahead of the two sign-in rewards, so it was paid only after
        // the share's answer.
        assertEquals("签到红包 0.1, 签到奖励 0.1, 签到奖励 0.1", incomeRecords());
    }
}
