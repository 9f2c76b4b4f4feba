/*
 * Reports one user action: the resource id, the action number held as a String, and a free-form
 * para value, on top of TBaseReq.
 */
package com.selvenex.mkmoney.ui.bean.reqbean;

/**
 * 用户操作上报
 */
public class TUploadResourceActionReq extends TBaseReq {
    private String resId;
    private String actionId;//操作编号
    private String para;

    public String getResId() {
        return resId;
    }

    public void setResId(String resId) {
        this.resId = resId;
    }

    public String getActionId() {
        return actionId;
    }

    public void setActionId(String actionId) {
        this.actionId = actionId;
    }

    public String getPara() {
        return para;
    }

    public void setPara(String para) {
        this.para = para;
    }
}
