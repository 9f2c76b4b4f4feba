/*
 * Robolectric tests for the withdrawal path. Each test starts from an activated user whose 1030
 * converted points give a 10.3 yuan server balance. It opens the account book, follows its link to
 * the Alipay withdrawal screen and submits from there. Server figures are read back through the
 * same NetRequests calls the app uses, so every money assertion compares what the screen shows
 * with the server's own numbers.
 */
package com.selvenex.mkmoney.ui.activity;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.selvenex.mkmoney.Probe;
import com.selvenex.mkmoney.R;
import com.selvenex.mkmoney.common.net.NetRequests;
import com.selvenex.mkmoney.common.userinfo.UserInfoProvider;
import com.selvenex.mkmoney.ui.bean.reqbean.TWithdrawMoneyReq;
import com.selvenex.mkmoney.ui.bean.rspbean.TGetUserMoneyInfoResp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.selvenex.mkmoney.Probe.text;
import static com.selvenex.mkmoney.Probe.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Money: the account book, the Alipay withdrawal and its records, on a user with 10.3 yuan. */
@RunWith(RobolectricTestRunner.class)
public class AccountbookActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void earn() {
        // Order matters: the points are converted for the user that activatedUser sets up, so that
        // call has to come first.
        Probe.activatedUser();
        // 1030 offer-wall points are 10.3 yuan at the server
        Probe.call(l -> NetRequests.convertPoints(app, 1, 1030, l));
    }

    /**
     * Returns the server's current balance and withdrawn total through Probe.call, independent of
     * anything a screen shows.
     */
    private TGetUserMoneyInfoResp serverMoney() {
        return Probe.call(l -> NetRequests.requestUserMoneyInfo(app, l));
    }

    /** Opens the account book, waits for the server's figures, checks its links and taps 立即提现. */
    private ZfbExchangeActivity openWithdrawal() {
        AccountbookActivity book = Robolectric.buildActivity(AccountbookActivity.class).setup().get();
        // The figures arrive asynchronously, so the test waits for tv3 first; after that, tv1 and
        // tv2 hold server values rather than their initial text.
        Probe.until(() -> text(book, R.id.tv3).equals("我的余额:\n￥10.3"));
        assertEquals("￥10.3", text(book, R.id.tv1));
        assertEquals("已兑换:\n￥0.0", text(book, R.id.tv2));
        // Each click is followed by reading the next started activity. The 明细 intent must be
        // consumed before the tv5 one, or the class check below would read the wrong intent.
        book.findViewById(R.id.iv1).performClick(); // 明细
        assertEquals(TotalActivity.class.getName(), shadowOf(book).getNextStartedActivity().getComponent().getClassName());
        book.findViewById(R.id.tv5).performClick();
        Intent next = shadowOf(book).getNextStartedActivity();
        assertEquals(ZfbExchangeActivity.class.getName(), next.getComponent().getClassName());
        // The withdrawal screen is built from the exact intent the book sent, so whatever extras
        // it carries reach the screen.
        ZfbExchangeActivity zfb = Robolectric.buildActivity(ZfbExchangeActivity.class, next).setup().get();
        assertEquals("可提现余额:￥10.3", text(zfb, R.id.tv_aa));
        return zfb;
    }

    /**
     * Fills all five withdrawal fields with well-formed values. The refusal test calls this only
     * after it has checked the empty-field message.
     */
    private static void fill(ZfbExchangeActivity zfb) {
        ((EditText) zfb.findViewById(R.id.edit)).setText("pay@example.com");
        ((EditText) zfb.findViewById(R.id.edit2)).setText("张三");
        ((EditText) zfb.findViewById(R.id.edit3)).setText("11010519491231002X");
        ((EditText) zfb.findViewById(R.id.edit4)).setText("13800138000");
        ((EditText) zfb.findViewById(R.id.edit5)).setText("12345");
    }

    @Test
    public void withdrawalFromTheAccountBookIsDeductedAndListed() {
        ZfbExchangeActivity zfb = openWithdrawal();
        fill(zfb);
        // tv1 picks the 10 yuan amount and tv6 submits.
        zfb.findViewById(R.id.tv1).performClick(); // 10元
        zfb.findViewById(R.id.tv6).performClick();
        // The wait covers the server round trip. On success the screen shows this toast and
        // finishes itself.
        Probe.until(() -> "提现状态: 申请成功,请等待到账".equals(toast()));
        assertTrue(zfb.isFinishing());
        // the balance left, rounded to cents (10.3 - 10 is 0.3000000000000007 in doubles)
        assertEquals("可提现余额:￥0.3", text(zfb, R.id.tv_aa));
        // The server agrees: 10.3 - 10 leaves 0.3, and 10 is counted as withdrawn.
        TGetUserMoneyInfoResp money = serverMoney();
        assertEquals(0.3, money.getMoney(), 1e-9);
        assertEquals(10, money.getWithdrawed(), 1e-9);

        zfb.findViewById(R.id.tv_a).performClick(); // 提现记录
        Intent next = shadowOf(zfb).getNextStartedActivity();
        ExchangeRecordActivity records = Robolectric.buildActivity(ExchangeRecordActivity.class, next).setup().get();
        ListView list = records.findViewById(R.id.list_view);
        // The adapter puts a pull-to-refresh header at position 0, so a single record gives a
        // count of 2 and sits at position 1.
        Probe.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2); // pull header + 1 row
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("支付宝提现 pay@example.com", text(row, R.id.tv_name));
        assertEquals("￥10.0", text(row, R.id.tv_1));
        assertEquals("处理中", text(row, R.id.tv_2));
        assertEquals(View.GONE, records.findViewById(R.id.rel_).getVisibility());
    }

    @Test
    public void withdrawalRefusedForAnEmptyFieldAndBeyondTheServerBalance() {
        ZfbExchangeActivity zfb = openWithdrawal();
        // Submitting with the account field empty is refused on the device before any request, so
        // the server balance is still the full 10.3.
        zfb.findViewById(R.id.tv1).performClick();
        zfb.findViewById(R.id.tv6).performClick();
        assertEquals("请输入支付宝账号", toast());
        assertEquals(10.3, serverMoney().getMoney(), 1e-9); // nothing was sent

        // meanwhile 10 yuan leave the account elsewhere, so the screen's 10.3 is out of date
        TWithdrawMoneyReq other = new TWithdrawMoneyReq();
        // The second withdrawal is sent straight through NetRequests with the same user info,
        // bypassing the screen, and takes the server balance to 0.3.
        other.setUserInfo(UserInfoProvider.getUserInfo(app));
        other.setMoney(10);
        other.setAccount("other@example.com");
        Probe.call(l -> NetRequests.requestWithdraw(other, app, l));

        fill(zfb);
        zfb.findViewById(R.id.tv6).performClick();
        // The screen still offers 10.3 and lets 10 be requested. The refusal comes from the
        // server, so the screen stays open showing its old figure.
        Probe.until(() -> "余额不足".equals(toast())); // the server's reason -1
        assertFalse(zfb.isFinishing());
        assertEquals("可提现余额:￥10.3", text(zfb, R.id.tv_aa));
        // Only the out-of-band request was deducted: the balance is 0.3 and the withdrawn total is
        // 10.
        TGetUserMoneyInfoResp money = serverMoney();
        assertEquals(0.3, money.getMoney(), 1e-9);
        assertEquals(10, money.getWithdrawed(), 1e-9);
    }
}
