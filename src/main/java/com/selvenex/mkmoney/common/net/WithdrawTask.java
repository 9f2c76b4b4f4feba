/*
 * Sender behind NetRequests.requestWithdraw. It returns AppConstants.withdrawMoneyUrl, the fixed
 * request code 300 and TWithdrawMoneyResp, and the caller-built bean reaches it unchanged.
 */
package com.selvenex.mkmoney.common.net;

import com.selvenex.mkmoney.ui.bean.rspbean.TWithdrawMoneyResp;
import com.selvenex.mkmoney.ui.global.AppConstants;

public class WithdrawTask extends ApiRequest {

    @Override
    public String getUrl() {
        return AppConstants.withdrawMoneyUrl;
    }

    @Override
    public int getRequestCode() {
        return 300;
    }

    @Override
    public Class getResponseClass() {
        return TWithdrawMoneyResp.class;
    }
}
