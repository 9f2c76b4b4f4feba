/*
 * Mutable holder for one user's contact details and money figures, with one plain getter and
 * setter per field and no checks or derived values. Strings start as null, amounts as 0.0 and the
 * time as 0 until set. Amounts are doubles, so fractional sums carry binary rounding. Nothing here
 * ties balance, withdrawn amount and total earned together; any such relation is left to the code
 * that sets them.
 */
package com.selvenex.mkmoney.common.userinfo;

/**
 * 用户的账户信息
 */

public class UserAccount {
    /**
     * UserInfoProvider hands out a single shared instance, so a setter called anywhere changes
     * what every other reader sees.
     */
    private String phone; //电话
    private String htmlUrl;
    private String nickname; //昵称
    private double earnedTotal; // 赚取的总金额
    private double withdrawed; // 已提现的金额
    private double money; // 账户里的余额
    private double missed;
    private double await; // 待入账的金额
    private double rewardMoney;
    private double rewardUploadInfo;
    private double rewardWatching;
    private long lastUploadInfoTime;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getHtmlUrl() {
        return htmlUrl;
    }

    public void setHtmlUrl(String htmlUrl) {
        this.htmlUrl = htmlUrl;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nkname) {
        this.nickname = nkname;
    }

    public double getRewardMoney() {
        return rewardMoney;
    }

    public void setRewardMoney(double rewardMoney) {
        this.rewardMoney = rewardMoney;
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

    public double getEarnedTotal() {
        return earnedTotal;
    }

    public void setEarnedTotal(double earnedTotal) {
        this.earnedTotal = earnedTotal;
    }

    public double getWithdrawed() {
        return withdrawed;
    }

    public void setWithdrawed(double withdrawed) {
        this.withdrawed = withdrawed;
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public double getMissed() {
        return missed;
    }

    public void setMissed(double missed) {
        this.missed = missed;
    }

    public double getAwait() {
        return await;
    }

    public void setAwait(double await) {
        this.await = await;
    }

}
