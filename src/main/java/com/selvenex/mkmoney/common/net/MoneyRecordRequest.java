/*
 * Binds the money record endpoint to ApiRequest: calls go to AppConstants.moneyRecordUrl with
 * request code 900 and TMoneyRecordResp as the response class.
 */
package com.selvenex.mkmoney.common.net;

import com.selvenex.mkmoney.ui.bean.rspbean.TMoneyRecordResp;
import com.selvenex.mkmoney.ui.global.AppConstants;

/**
 * money record
 */
public class MoneyRecordRequest extends ApiRequest {
    @Override
    public String getUrl() {
        return AppConstants.moneyRecordUrl;
    }

    @Override
    public int getRequestCode() {
        return 900;
    }

    @Override
    public Class getResponseClass() {
        return TMoneyRecordResp.class;
    }
}
