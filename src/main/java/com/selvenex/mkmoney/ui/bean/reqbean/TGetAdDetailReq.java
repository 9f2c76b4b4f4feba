/*
 * Request bean naming one resource by id and version, plus an integer ad status, on top of the
 * inherited user info.
 */
package com.selvenex.mkmoney.ui.bean.reqbean;

public class TGetAdDetailReq extends TBaseReq {
    private String resId;
    private String resVersion;
    /**
     * Primitive int, so it reads as 0 when never set.
     */
    private int adStatus;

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

    public int getAdStatus() {
        return adStatus;
    }

    public void setAdStatus(int adStatus) {
        this.adStatus = adStatus;
    }

    @Override
    public String toString() {
        return "TGetAdDetailReq{" +
                "resId='" + resId + '\'' +
                ", resVersion='" + resVersion + '\'' +
                ", adStatus=" + adStatus +
                "} " + super.toString();
    }
}
