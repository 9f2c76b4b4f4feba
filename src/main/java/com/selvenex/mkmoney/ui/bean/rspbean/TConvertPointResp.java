/*
 * Response bean with the money gained from one conversion and an updated nested money summary;
 * toString appends the inherited base-response text.
 */
package com.selvenex.mkmoney.ui.bean.rspbean;

public class TConvertPointResp extends TBaseResp{
	private double gainedMoney;
	/**
	 * Same money-summary type that the activation and task-complete responses also nest.
	 */
	private TGetUserMoneyInfoResp userMoney;

	public double getGainedMoney() {
		return gainedMoney;
	}

	public void setGainedMoney(double gainedMoney) {
		this.gainedMoney = gainedMoney;
	}

	public TGetUserMoneyInfoResp getUserMoney() {
		return userMoney;
	}

	public void setUserMoney(TGetUserMoneyInfoResp userMoney) {
		this.userMoney = userMoney;
	}

	@Override
	public String toString() {
		return "TConvertPointResp{" +
				"gainedMoney=" + gainedMoney +
				", userMoney=" + userMoney +
				"} " + super.toString();
	}
}
