/*
 * Binds the red packet endpoint to ApiRequest: calls go to AppConstants.redPacketUrl with request
 * code 930 and TRedPacketResp as the response class.
 */
package com.selvenex.mkmoney.common.net;

import com.selvenex.mkmoney.ui.bean.rspbean.TRedPacketResp;
import com.selvenex.mkmoney.ui.global.AppConstants;

/**
 * get red packet detail
 */
public class RedPacketDetailRequest extends ApiRequest {
    @Override
    public String getUrl() {
        return AppConstants.redPacketUrl;
    }

    @Override
    public int getRequestCode() {
        return 930;
    }

    @Override
    public Class getResponseClass() {
        return TRedPacketResp.class;
    }
}
