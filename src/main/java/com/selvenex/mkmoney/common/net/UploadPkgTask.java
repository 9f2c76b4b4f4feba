/*
 * Sender behind NetRequests.uploadPackages; responses use TBaseResp. Its fixed code 100 is the one
 * that method's listener cancels on NetClient after every reply.
 */
package com.selvenex.mkmoney.common.net;

import com.selvenex.mkmoney.ui.bean.rspbean.TBaseResp;
import com.selvenex.mkmoney.ui.global.AppConstants;

public class UploadPkgTask extends ApiRequest {
    @Override
    public String getUrl() {
        return AppConstants.uploadPkgUrl;
    }

    @Override
    public int getRequestCode() {
        return 100;
    }

    @Override
    public Class getResponseClass() {
        return TBaseResp.class;
    }
}
