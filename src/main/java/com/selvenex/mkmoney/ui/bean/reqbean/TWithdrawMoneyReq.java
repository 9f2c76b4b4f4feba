/*
 * Holds one withdrawal request: the amount, the target account, the payout channel, and the
 * identity and contact details sent along with it.
 */
package com.selvenex.mkmoney.ui.bean.reqbean;

/**
 * 提现请求
 */
public class TWithdrawMoneyReq extends TBaseReq {
    private String phone;
    private String name;
    private String idCard;
    private String account;//提现账号
    private String otherInfo;
    private String qq;
    /**
     * The amount as a double, e.g. 10.5 yuan; no rounding is done here.
     */
    private double money;//提现金额
    /**
     * Set it to 4 for Alipay; a request whose setter is never called keeps 0.
     */
    private int withdrawType;//4 支付宝

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getOtherInfo() {
        return otherInfo;
    }

    public void setOtherInfo(String otherInfo) {
        this.otherInfo = otherInfo;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public int getWithdrawType() {
        return withdrawType;
    }

    public void setWithdrawType(int withdrawType) {
        this.withdrawType = withdrawType;
    }
}
