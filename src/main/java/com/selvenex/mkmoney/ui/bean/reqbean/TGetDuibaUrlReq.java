/*
 * Asks for the credits mall address, with redirect naming the page to open once signed in.
 */
package com.selvenex.mkmoney.ui.bean.reqbean;

/**
 * 积分商城地址请求
 */
public class TGetDuibaUrlReq extends TBaseReq {
    private String redirect;//登录后跳转的地址

    public String getRedirect() {
        return redirect;
    }

    public void setRedirect(String redirect) {
        this.redirect = redirect;
    }
}
