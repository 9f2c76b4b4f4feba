/*
 * Request bean carrying a day number, a money amount and an integer request type alongside the
 * inherited user info; printing it shows only the user info.
 */
package com.selvenex.mkmoney.ui.bean.reqbean;

public class TSignInReq extends TBaseReq{
	private int day;
	private double money;
	private int reqType;

	public int getDay() {
		return day;
	}

	public void setDay(int day) {
		this.day = day;
	}

	public int getReqType() {
		return reqType;
	}

	public void setReqType(int reqType) {
		this.reqType = reqType;
	}

	public double getMoney() {
		return money;
	}

	public void setMoney(double money) {
		this.money = money;
	}
}
