/*
 * Binds the point conversion endpoint to ApiRequest: calls go to AppConstants.convertPointUrl with
 * request code 800 and TConvertPointResp as the response class.
 */
package com.selvenex.mkmoney.common.net;

import com.selvenex.mkmoney.ui.bean.rspbean.TConvertPointResp;
import com.selvenex.mkmoney.ui.global.AppConstants;

/**
 * convert point
 * <p/>
 */
public class ConvertPointRequest extends ApiRequest {

    @Override
    public String getUrl() {
        return AppConstants.convertPointUrl;
    }

    @Override
    public int getRequestCode() {
        return 800;
    }

    @Override
    public Class getResponseClass() {
        return TConvertPointResp.class;
    }
}
