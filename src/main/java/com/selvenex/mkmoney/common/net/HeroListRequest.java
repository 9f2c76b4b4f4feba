/*
 * Binds the hero list endpoint to ApiRequest, with THeroListResp as the response class and a fresh
 * request code for each call.
 */
package com.selvenex.mkmoney.common.net;

import com.selvenex.mkmoney.heromodule.bean.THeroListResp;
import com.selvenex.mkmoney.ui.global.AppConstants;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * hero list
 * <p/>
 */
public class HeroListRequest extends ApiRequest {

    private static AtomicInteger requestCounter = new AtomicInteger(20000);

    @Override
    public String getUrl() {
        return AppConstants.heroListUrl;
    }

    @Override
    public int getRequestCode() {
        // The counter starts at 20000, so the first request gets 20001, the next 20002, and no two
        // requests in one process share a code.
        return requestCounter.incrementAndGet();
    }

    @Override
    public Class getResponseClass() {
        return THeroListResp.class;
    }
}
