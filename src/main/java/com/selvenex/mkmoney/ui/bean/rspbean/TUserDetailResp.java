/*
 * Returns the stored profile fields and the time of the last change, on top of the server time.
 */
package com.selvenex.mkmoney.ui.bean.rspbean;

/**
 * 用户资料返回
 */
public class TUserDetailResp extends TBaseResp {
    private String name;
    private String birthday;
    private int sex;
    private int friendsNumber;
    private String nickName;
    private String mobileNumber;
    private String career;
    /**
     * 0 means the profile was never filled in, so a nonzero value shows it has been saved at least
     * once.
     */
    private long lastModyfyTime;//上次修改时间, 0 未填写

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

    public String getCareer() {
        return career;
    }

    public void setCareer(String career) {
        this.career = career;
    }

    public long getLastModyfyTime() {
        return lastModyfyTime;
    }

    public void setLastModyfyTime(long lastModyfyTime) {
        this.lastModyfyTime = lastModyfyTime;
    }

    @Override
    public String toString() {
        // Only name, nickName, sex and lastModyfyTime appear, followed by the TBaseResp text.
        return "TUserDetailResp{" +
                "name='" + name + '\'' +
                ", nickName='" + nickName + '\'' +
                ", sex=" + sex +
                ", lastModyfyTime=" + lastModyfyTime +
                "} " + super.toString();
    }
}
