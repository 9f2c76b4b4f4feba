/*
 * Holds user-activation results: an id, several reward amounts, the time of the last info upload,
 * a link string and a nested money-summary bean. It extends the base response, whose string form
 * toString appends last.
 */
package com.selvenex.mkmoney.ui.bean.rspbean;

/**
 * 激活用户返回参数
 */
public class TActivateUserResp extends TBaseResp {
    private String uid;//用户id
    private double rewardMoney;//激活用户赠送的钱

    /**
     * Null until set; string concatenation in toString prints it as null rather than failing.
     */
    private TGetUserMoneyInfoResp userMoney;//更新用户信息

    private double rewardUploadInfo;//上传用户信息奖励
    private double rewardWatching;//观看奖励
    /**
     * Primitive long, so an unset value reads as 0.
     */
    private long lastUploadInfoTime;//上次上传信息的时间

    /**
     * Plain string, null until set; toString wraps it in quotes, so a null shows as 'null'.
     */
    private String htmlUrl;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public double getRewardMoney() {
        return rewardMoney;
    }

    public void setRewardMoney(double rewardMoney) {
        this.rewardMoney = rewardMoney;
    }

    public TGetUserMoneyInfoResp getUserMoney() {
        return userMoney;
    }

    public void setUserMoney(TGetUserMoneyInfoResp userMoney) {
        this.userMoney = userMoney;
    }

    public double getRewardUploadInfo() {
        return rewardUploadInfo;
    }

    public void setRewardUploadInfo(double rewardUploadInfo) {
        this.rewardUploadInfo = rewardUploadInfo;
    }

    public double getRewardWatching() {
        return rewardWatching;
    }

    public void setRewardWatching(double rewardWatching) {
        this.rewardWatching = rewardWatching;
    }

    public long getLastUploadInfoTime() {
        return lastUploadInfoTime;
    }

    public void setLastUploadInfoTime(long lastUploadInfoTime) {
        this.lastUploadInfoTime = lastUploadInfoTime;
    }

    public String getHtmlUrl() {
        return htmlUrl;
    }

    public void setHtmlUrl(String htmlUrl) {
        this.htmlUrl = htmlUrl;
    }

    @Override
    public String toString() {
        return "TActivateUserResp{" +
                "uid='" + uid + '\'' +
                ", rewardMoney=" + rewardMoney +
                ", rewardUploadInfo=" + rewardUploadInfo +
                ", rewardWatching=" + rewardWatching +
                ", htmlUrl='" + htmlUrl + '\'' +
                ", userMoney=" + userMoney +
                ", lastUploadInfoTime=" + lastUploadInfoTime +
                "} " + super.toString();
    }
}
