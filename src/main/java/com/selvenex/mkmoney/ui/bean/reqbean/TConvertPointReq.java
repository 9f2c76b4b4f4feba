/*
 * Carries one points conversion, naming the platform and the number of points, on top of the
 * common request fields in TBaseReq.
 */
package com.selvenex.mkmoney.ui.bean.reqbean;

/**
 * 积分兑换请求
 */
public class TConvertPointReq extends TBaseReq {
    private int platformId;//积分平台
    /**
     * A double, so fractional point counts can be carried.
     */
    private double point;//积分数

    public int getPlatformId() {
        return platformId;
    }

    public void setPlatformId(int platformId) {
        this.platformId = platformId;
    }

    public double getPoint() {
        return point;
    }

    public void setPoint(double point) {
        this.point = point;
    }
}
