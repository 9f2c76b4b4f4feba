/*
 * Sender shared by NetRequests.updateUserDetail and requestUserDetail. It returns
 * AppConstants.userDetailUrl, the fixed request code 700 and TUserDetailResp.
 */
package com.selvenex.mkmoney.common.net;

import com.selvenex.mkmoney.ui.bean.rspbean.TUserDetailResp;
import com.selvenex.mkmoney.ui.global.AppConstants;

public class UserDetailTask extends ApiRequest{

    @Override
    public String getUrl() {
        return AppConstants.userDetailUrl;
    }

    @Override
    public int getRequestCode() {
        return 700;
    }

    @Override
    public Class getResponseClass() {
        return TUserDetailResp.class;
    }
}
