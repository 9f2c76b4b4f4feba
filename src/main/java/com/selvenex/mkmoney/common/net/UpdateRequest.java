/*
 * Binds the update check endpoint to ApiRequest: calls go to AppConstants.checkUpdateUrl with
 * request code 301 and TUpdateResp as the response class.
 */
package com.selvenex.mkmoney.common.net;

import com.selvenex.mkmoney.ui.bean.rspbean.TUpdateResp;
import com.selvenex.mkmoney.ui.global.AppConstants;

/**
 * check update
 * <p/>
 */
public class UpdateRequest extends ApiRequest {

    @Override
    public String getUrl() {
        return AppConstants.checkUpdateUrl;
    }

    @Override
    public int getRequestCode() {
        return 301;
    }

    @Override
    public Class getResponseClass() {
        return TUpdateResp.class;
    }
}
