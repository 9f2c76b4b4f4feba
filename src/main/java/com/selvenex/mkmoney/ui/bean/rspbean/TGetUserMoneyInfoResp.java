/*
 * Response bean holding five money figures as doubles: total earned, withdrawn, current money,
 * missed and awaiting. Other responses nest it as their user-money field, so its toString output
 * appears inside theirs.
 */
package com.selvenex.mkmoney.ui.bean.rspbean;

public class TGetUserMoneyInfoResp extends TBaseResp{
	/**
	 * All five figures default to 0.0 when a value is never set.
	 */
	private double earnedTotal;
	private double withdrawed;
	private double money;
	private double missed;
	private double await;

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

	@Override
	public String toString() {
		return "TGetUserMoneyInfoResp{" +
				"earnedTotal=" + earnedTotal +
				", withdrawed=" + withdrawed +
				", money=" + money +
				", missed=" + missed +
				", await=" + await +
				"} " + super.toString();
	}
}
