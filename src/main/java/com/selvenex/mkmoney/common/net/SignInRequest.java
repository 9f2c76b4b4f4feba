/*
 * Binds the sign-in endpoint to ApiRequest: calls go to AppConstants.signInUrl with request code
 * 910 and TSignInResp as the response class.
 */
package com.selvenex.mkmoney.common.net;

import com.selvenex.mkmoney.ui.bean.rspbean.TSignInResp;
import com.selvenex.mkmoney.ui.global.AppConstants;

/**
 * sign in
 * <p/>
 */
public class SignInRequest extends ApiRequest {

    @Override
    public String getUrl() {
        return AppConstants.signInUrl;
    }

    @Override
    public int getRequestCode() {
        return 910;
    }

    @Override
    public Class getResponseClass() {
        return TSignInResp.class;
    }
}
