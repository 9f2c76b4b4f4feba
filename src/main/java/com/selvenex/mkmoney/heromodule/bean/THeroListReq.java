/*
 * Holds the two values a hero-list request adds to the inherited base request, a uid string and an
 * int request type, each read and written through plain accessors.
 */
package com.selvenex.mkmoney.heromodule.bean;

import com.selvenex.mkmoney.ui.bean.reqbean.TBaseReq;

/**
 * 描述 ： 英雄榜请求参数类
 */
public class THeroListReq extends TBaseReq {
    /**
     * likedUid : 为他点赞的uid
     */
    private String likedUid;
    /**
     * reqType : 请求的类型
     */
    private int reqType;


    public String getLikedUid() {
        return likedUid;
    }

    public void setLikedUid(String likedUid) {
        this.likedUid = likedUid;
    }

    public int getReqType() {
        return reqType;
    }

    public void setReqType(int reqType) {
        this.reqType = reqType;
    }
}
