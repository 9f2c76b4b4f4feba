/*
 * Sender behind NetRequests.sendFeedback. It supplies AppConstants.feedbackUrl, the fixed request
 * code 600 and TFeedbackResp as the response class.
 */
package com.selvenex.mkmoney.common.net;

import com.selvenex.mkmoney.ui.bean.rspbean.TFeedbackResp;
import com.selvenex.mkmoney.ui.global.AppConstants;

public class FeedbackTask extends ApiRequest{

    @Override
    public String getUrl() {
        return AppConstants.feedbackUrl;
    }

    @Override
    public int getRequestCode() {
        return 600;
    }

    @Override
    public Class getResponseClass() {
        return TFeedbackResp.class;
    }
}
