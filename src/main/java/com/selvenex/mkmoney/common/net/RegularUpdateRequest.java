/*
 * Binds the regular update endpoint to ApiRequest: calls go to AppConstants.regularUpdateUrl with
 * request code 940 and TRegularUpdateResp as the response class.
 */
package com.selvenex.mkmoney.common.net;

import com.selvenex.mkmoney.ui.bean.rspbean.TRegularUpdateResp;
import com.selvenex.mkmoney.ui.global.AppConstants;

/**
 * regular update
 * <p/>
 */
public class RegularUpdateRequest extends ApiRequest {
    @Override
    public String getUrl() {
        return AppConstants.regularUpdateUrl;
    }

    @Override
    public int getRequestCode() {
        return 940;
    }

    @Override
    public Class getResponseClass() {
        return TRegularUpdateResp.class;
    }
}
