/*
 * Holds the profile fields a user can fill in, the reqType that selects query or update, and the
 * reward amount being claimed. Every field is a plain value with no checks.
 */
package com.selvenex.mkmoney.ui.bean.reqbean;

/**
 * 用户资料: reqType 0 查询, 1 修改
 */
public class TUserDetailReq extends TBaseReq {
    private String name;
    /**
     * Free text; no date format is checked here.
     */
    private String birthday;
    /**
     * The default 0 means not filled, so an unset field reads as no answer rather than as a sex.
     */
    private int sex;//0未填 1男 2女
    private int friendsNumber;
    private String nickName;
    private String mobileNumber;
    /**
     * With the default 0, a freshly built request is a query; set it to 1 to save changes.
     */
    private int reqType;
    private double reward;//领取的资料奖励
    private String career;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getFriendsNumber() {
        return friendsNumber;
    }

    public void setFriendsNumber(int friendsNumber) {
        this.friendsNumber = friendsNumber;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public int getReqType() {
        return reqType;
    }

    public void setReqType(int reqType) {
        this.reqType = reqType;
    }

    public double getReward() {
        return reward;
    }

    public void setReward(double reward) {
        this.reward = reward;
    }

    public String getCareer() {
        return career;
    }

    public void setCareer(String career) {
        this.career = career;
    }
}
