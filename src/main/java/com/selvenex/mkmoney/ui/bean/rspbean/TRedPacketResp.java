/*
 * Response bean with an integer result code, a money amount, a share message, a next-time string
 * and the resource id and version it relates to.
 */
package com.selvenex.mkmoney.ui.bean.rspbean;

/**
 * No toString override, so printing falls back to the inherited one.
 */
public class TRedPacketResp extends TBaseResp {
    private int result;
    private double money;
    private String shareMsg;
    /**
     * Kept as a string, so no date parsing happens in this class.
     */
    private String nextTime;
    private String resId;
    private String resVersion;

    public String getNextTime() {
        return nextTime;
    }

    public void setNextTime(String nextTime) {
        this.nextTime = nextTime;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public String getShareMsg() {
        return shareMsg;
    }

    public void setShareMsg(String shareMsg) {
        this.shareMsg = shareMsg;
    }

    public String getResId() {
        return resId;
    }

    public void setResId(String resId) {
        this.resId = resId;
    }

    public String getResVersion() {
        return resVersion;
    }

    public void setResVersion(String resVersion) {
        this.resVersion = resVersion;
    }
}
