/*
 * Binds the ad list endpoint to ApiRequest: calls go to AppConstants.adListUrl with request code
 * 303 and TGetAdListResp as the response class.
 */
package com.selvenex.mkmoney.common.net;

import com.selvenex.mkmoney.ui.bean.rspbean.TGetAdListResp;
import com.selvenex.mkmoney.ui.global.AppConstants;

/**
 * advertise list request
 * <p/>
 */
public class AdListRequest extends ApiRequest {
    @Override
    public String getUrl() {
        return AppConstants.adListUrl;
    }

    @Override
    public int getRequestCode() {
        return 303;
    }

    @Override
    public Class getResponseClass() {
        return TGetAdListResp.class;
    }
}
