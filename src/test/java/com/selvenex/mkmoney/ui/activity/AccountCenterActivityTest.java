/*
 * Tests the profile screen and its one-time reward against the test server. A new user's screen
 * offers the reward; the form accepts submit only once all seven fields are filled, and the submit
 * pays 0.5 once. earned() reads the earned total from the server. A later visit must show every
 * stored field and no reward offer, and a repeated submit still carrying the reward must leave the
 * earned total unchanged.
 */
package com.selvenex.mkmoney.ui.activity;

import android.app.Application;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.selvenex.mkmoney.Probe;
import com.selvenex.mkmoney.R;
import com.selvenex.mkmoney.common.net.NetRequests;
import com.selvenex.mkmoney.ui.bean.rspbean.TGetUserMoneyInfoResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static com.selvenex.mkmoney.Probe.choose;
import static com.selvenex.mkmoney.Probe.text;
import static com.selvenex.mkmoney.Probe.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The profile: view, edit, submit, and its reward paid once. */
@RunWith(RobolectricTestRunner.class)
public class AccountCenterActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Reads the server's earned total, so the checks do not depend on what the screen shows.
     */
    private double earned() {
        return Probe.<TGetUserMoneyInfoResp>call(l -> NetRequests.requestUserMoneyInfo(app, l)).getEarnedTotal();
    }

    @Test
    public void filledProfileIsSavedAndPaysTheRewardOnce() {
        Probe.activatedUser();
        AccountCenterActivity screen = Robolectric.buildActivity(AccountCenterActivity.class).setup().get();
        TextView button = screen.findViewById(R.id.red_tv);
        assertEquals("点击此处填写信息领取0.5元红包", button.getText().toString());
        // The last-change line comes from the server answer, so it is awaited; "尚未填写" means the
        // profile was never filled.
        Probe.until(() -> text(screen, R.id.tv_last_time).equals("最后修改时间：尚未填写"));

        // The first click switches the screen into edit mode, turning the button into submit.
        button.performClick();
        assertEquals("提交", button.getText().toString());
        assertFalse(button.isClickable()); // until all seven fields are filled
        ((EditText) screen.findViewById(R.id.red_nc)).setText("小张");
        ((EditText) screen.findViewById(R.id.red_name)).setText("张三");
        ((EditText) screen.findViewById(R.id.red_phone)).setText("13800138000");
        choose(screen, R.id.red_sex, 1);
        choose(screen, R.id.red_zy, 2);
        choose(screen, R.id.red_num, 1);
        // Six fields are filled; without the birth date, submit still refuses clicks.
        assertFalse(button.isClickable());
        screen.findViewById(R.id.red_sr).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at 0, so 1990, 4, 6 is 6 May 1990, later shown as "1990.5.6".
        date.updateDate(1990, 4, 6);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The picker's result reaches the form through the main looper, so it is run before
        // checking the button.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(button.isClickable());

        button.performClick();
        // The button reads "编辑" once the server has accepted the submit; only then are the toast
        // and the total checked.
        Probe.until(() -> "编辑".equals(button.getText().toString()));
        assertEquals("领取成功0.5元", toast());
        assertEquals(0.5, earned(), 1e-9);

        // a later visit shows what the server keeps, and offers no reward again
        AccountCenterActivity again = Robolectric.buildActivity(AccountCenterActivity.class).setup().get();
        Probe.until(() -> text(again, R.id.red_nc).equals("小张"));
        assertEquals("编辑", text(again, R.id.red_tv));
        assertEquals("张三", text(again, R.id.red_name));
        assertEquals("13800138000", text(again, R.id.red_phone));
        assertEquals("女", text(again, R.id.red_tv_sex));
        assertEquals("1990.5.6", text(again, R.id.red_tv_sr));
        // Option index 2 of the occupation field shows "全职妈妈", and index 1 of the number field
        // shows "50~150人".
        assertEquals("全职妈妈", text(again, R.id.red_tv_zy));
        assertEquals("50~150人", text(again, R.id.red_tv_num));
        assertFalse(text(again, R.id.tv_last_time).endsWith("尚未填写"));

        // a second submit still carrying the reward (its first answer lost) pays nothing
        Probe.call(l -> NetRequests.updateUserDetail(app, "张三", "1990.5.6", 2, 2, "小张", "13800138000", 1, 0.5, "全职妈妈", l));
        assertEquals(0.5, earned(), 1e-9);
    }
}
