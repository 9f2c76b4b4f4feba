/*
 * Shared base for request beans, holding one user-info object that every request subclass
 * inherits.
 */
package com.selvenex.mkmoney.ui.bean.reqbean;

import com.selvenex.mkmoney.ui.bean.commonbean.TUserInfo;

public class TBaseReq {
    private TUserInfo userInfo;

    public TUserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(TUserInfo userInfo) {
        this.userInfo = userInfo;
    }

    @Override
    public String toString() {
        return "{" +
                "\"userInfo\":" + userInfo.toString() +
                "}";
    }
}
