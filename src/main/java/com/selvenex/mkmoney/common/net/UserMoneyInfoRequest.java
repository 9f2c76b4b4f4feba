/*
 * Binds the user money info endpoint to ApiRequest: calls go to AppConstants.userMoneyInfoUrl with
 * request code 302 and TGetUserMoneyInfoResp as the response class.
 */
package com.selvenex.mkmoney.common.net;

import com.selvenex.mkmoney.ui.bean.rspbean.TGetUserMoneyInfoResp;
import com.selvenex.mkmoney.ui.global.AppConstants;

/**
 * get user money info
 * <p/>
 */
public class UserMoneyInfoRequest extends ApiRequest {
    @Override
    public String getUrl() {
        return AppConstants.userMoneyInfoUrl;
    }

    @Override
    public int getRequestCode() {
        return 302;
    }

    @Override
    public Class getResponseClass() {
        return TGetUserMoneyInfoResp.class;
    }
}
