/*
 * Sender behind NetRequests.uploadResourceAction; responses use TBaseResp. Unlike the fixed-code
 * senders, each call gets a new code: 1001, then 1002, and so on.
 */
package com.selvenex.mkmoney.common.net;

import com.selvenex.mkmoney.ui.bean.rspbean.TBaseResp;
import com.selvenex.mkmoney.ui.global.AppConstants;

import java.util.concurrent.atomic.AtomicInteger;

public class UploadActionTask extends ApiRequest {
    private AtomicInteger requestCounter = new AtomicInteger(1000);
    @Override
    public String getUrl() {
        return AppConstants.uploadResourceUrl;
    }

    @Override
    public int getRequestCode() {
        return requestCounter.incrementAndGet();
    }

    @Override
    public Class getResponseClass() {
        return TBaseResp.class;
    }
}
