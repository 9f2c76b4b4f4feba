/*
 * Base class for the response types: it marks them with ResponseMarker and carries the server's
 * current time.
 */
package com.selvenex.mkmoney.ui.bean.rspbean;

import org.mirevo.net.resp.ResponseMarker;

/**
 * 所有返回的基类: 携带服务器时间
 */
public class TBaseResp implements ResponseMarker {
    /**
     * Stays 0 until set, e.g. when a response lacks the field.
     */
    private long timeMillis;//服务器当前时间(毫秒)

    public long getTimeMillis() {
        return timeMillis;
    }

    public void setTimeMillis(long timeMillis) {
        this.timeMillis = timeMillis;
    }

    @Override
    public String toString() {
        return "TBaseResp{" +
                "timeMillis=" + timeMillis +
                '}';
    }
}
