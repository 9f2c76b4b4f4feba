/*
 * Carries feedback text plus two contact fields, a phone number and a QQ number, on top of the
 * common request fields in TBaseReq.
 */
package com.selvenex.mkmoney.ui.bean.reqbean;

/**
 * 意见反馈请求
 */
public class TFeedbackReq extends TBaseReq {
    private String content;
    private String phoneNumber;
    private String qq;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }
}
