/*
 * Carries the credits mall address returned for a TGetDuibaUrlReq, plus the server time from the
 * base class.
 */
package com.selvenex.mkmoney.ui.bean.rspbean;

/**
 * 积分商城地址返回
 */
public class TGetDuibaUrlResp extends TBaseResp {
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return "TGetDuibaUrlResp{" +
                "url='" + url + '\'' +
                "} " + super.toString();
    }
}
