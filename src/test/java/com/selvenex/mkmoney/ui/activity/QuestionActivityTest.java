/*
 * Tests the feedback screen. Blank content is refused on the device; a real message is sent, then
 * read back from the test server's stored reports for the current user.
 */
package com.selvenex.mkmoney.ui.activity;

import android.widget.EditText;

import com.selvenex.mkmoney.CustomApplication;
import com.selvenex.mkmoney.Probe;
import com.selvenex.mkmoney.R;
import com.selvenex.mkmoney.TestApplication;
import com.selvenex.mkmoney.common.userinfo.UserInfoProvider;
import com.selvenex.mkmoney.ui.bean.reqbean.TFeedbackReq;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static com.selvenex.mkmoney.Probe.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Feedback. */
@RunWith(RobolectricTestRunner.class)
public class QuestionActivityTest {

    private static List<TFeedbackReq> feedback() {
        List<TFeedbackReq> out = new ArrayList<>();
        // Keeps only the TFeedbackReq objects among everything the test server has recorded for
        // the current user's uid.
        for (Object o : TestApplication.SERVER.reports(UserInfoProvider.getUserInfo(CustomApplication.appContext).getUid())) {
            if (o instanceof TFeedbackReq) {
                out.add((TFeedbackReq) o);
            }
        }
        return out;
    }

    @Test
    public void emptyContentIsRefusedThenTheFeedbackIsSent() {
        QuestionActivity screen = Robolectric.buildActivity(QuestionActivity.class).setup().get();
        // The user is activated after the screen is built but before anything is submitted.
        Probe.activatedUser();
        ((EditText) screen.findViewById(R.id.qs_content)).setText("   ");
        screen.findViewById(R.id.qs_btn).performClick();
        assertEquals("内容不能为空", toast());
        assertFalse(screen.isFinishing());

        ((EditText) screen.findViewById(R.id.qs_content)).setText(" 提现两天还没到账 ");
        ((EditText) screen.findViewById(R.id.qs_phone)).setText("13800138000");
        screen.findViewById(R.id.qs_btn).performClick();
        Probe.until(() -> "提交成功".equals(toast()));
        assertTrue(screen.isFinishing());
        List<TFeedbackReq> sent = feedback();
        // Exactly one feedback arrived, which shows the blank attempt sent nothing.
        assertEquals(1, sent.size());
        TFeedbackReq last = sent.get(sent.size() - 1);
        // The content is trimmed before sending, and the untouched QQ field is sent as an empty
        // string.
        assertEquals("提现两天还没到账", last.getContent());
        assertEquals("13800138000", last.getPhoneNumber());
        assertEquals("", last.getQq());
    }
}
