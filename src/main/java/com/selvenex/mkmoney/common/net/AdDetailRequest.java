/*
 * Binds the ad detail endpoint to ApiRequest: calls go to AppConstants.adDetailUrl with request
 * code 501 and TGetAdDetailResp as the response class.
 */
package com.selvenex.mkmoney.common.net;

import com.selvenex.mkmoney.ui.bean.rspbean.TGetAdDetailResp;
import com.selvenex.mkmoney.ui.global.AppConstants;

/**
 * advertise detail request
 * <p/>
 */
public class AdDetailRequest extends ApiRequest {
    @Override
    public String getUrl() {
        return AppConstants.adDetailUrl;
    }

    @Override
    public int getRequestCode() {
        return 501;
    }

    @Override
    public Class getResponseClass() {
        return TGetAdDetailResp.class;
    }
}
