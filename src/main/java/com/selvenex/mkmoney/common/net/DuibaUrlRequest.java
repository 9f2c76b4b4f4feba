/*
 * Binds the duiba URL endpoint to ApiRequest: calls go to AppConstants.duibaUrl with request code
 * 950 and TGetDuibaUrlResp as the response class.
 */
package com.selvenex.mkmoney.common.net;

import com.selvenex.mkmoney.ui.bean.rspbean.TGetDuibaUrlResp;
import com.selvenex.mkmoney.ui.global.AppConstants;

/**
 * get duiba url
 * <p/>
 */
public class DuibaUrlRequest extends ApiRequest {
    @Override
    public String getUrl() {
        return AppConstants.duibaUrl;
    }

    @Override
    public int getRequestCode() {
        return 950;
    }

    @Override
    public Class getResponseClass() {
        return TGetDuibaUrlResp.class;
    }
}
