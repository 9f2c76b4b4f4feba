/*
 * Request bean adding an integer request type; the inherited toString prints only the user info.
 */
package com.selvenex.mkmoney.ui.bean.reqbean;

/**
 * 收益信息请求
 */
public class TMoneyRecordReq extends TBaseReq{
	private int reqType;

	public int getReqType() {
		return reqType;
	}

	public void setReqType(int reqType) {
		this.reqType = reqType;
	}
}
