/*
 * Asks for an ad list; reqType picks the kind of list, and callers supply its values.
 */
package com.selvenex.mkmoney.ui.bean.reqbean;

/**
 * 广告列表请求
 */
public class TGetAdListReq extends TBaseReq {
    private int reqType;

    public int getReqType() {
        return reqType;
    }

    public void setReqType(int reqType) {
        this.reqType = reqType;
    }
}
