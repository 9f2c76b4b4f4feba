/*
 * Response to a withdrawal request: the base response fields plus one integer reason code, with
 * the base class's text appended in toString.
 */
package com.selvenex.mkmoney.ui.bean.rspbean;

/**
 * 提现返回
 */
public class TWithdrawMoneyResp extends TBaseResp {
    private int reason;//-1 余额不足

    public int getReason() {
        return reason;
    }

    public void setReason(int reason) {
        this.reason = reason;
    }

    @Override
    public String toString() {
        return "TWithdrawMoneyResp{" +
                "reason=" + reason +
                "} " + super.toString();
    }
}
