/*
 * Response bean holding an integer signed flag, current and maximum day counts, current and
 * maximum money, a message, a share link, one ad resource and a list of integers named daysRP.
 */
package com.selvenex.mkmoney.ui.bean.rspbean;

import com.selvenex.mkmoney.ui.bean.commonbean.TAdResBase;

import java.util.List;

public class TSignInResp extends TBaseResp{
	/**
	 * An int rather than a boolean, so its true and false values are set by whoever fills it;
	 * unset reads as 0.
	 */
	private int isSigned;
	private int day;
	private double money;
	private double maxMoney;
	private String msg;
    /**
     * Boxed Integer list, null until set; its elements may also be null.
     */
    private List<Integer> daysRP;
	private TAdResBase ad;
    private String shareUrl;
    private int maxSignInDay;

    public List<Integer> getDaysRP() {
        return daysRP;
    }

    public void setDaysRP(List<Integer> daysRP) {
        this.daysRP = daysRP;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public int getIsSigned() {
		return isSigned;
	}

	public void setIsSigned(int isSigned) {
		this.isSigned = isSigned;
	}

	public int getDay() {
		return day;
	}

	public void setDay(int day) {
		this.day = day;
	}

	public double getMoney() {
		return money;
	}

	public void setMoney(double money) {
		this.money = money;
	}

	public double getMaxMoney() {
		return maxMoney;
	}

	public void setMaxMoney(double maxMoney) {
		this.maxMoney = maxMoney;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public TAdResBase getAd() {
		return ad;
	}

	public void setAd(TAdResBase ad) {
		this.ad = ad;
	}

    public int getMaxSignInDay() {
        return maxSignInDay;
    }

    public void setMaxSignInDay(int maxSignInDay) {
        this.maxSignInDay = maxSignInDay;
    }
}
