/*
 * Request bean with an integer request type beside the inherited user info.
 */
package com.selvenex.mkmoney.ui.bean.reqbean;

public class TResPacketReq extends TBaseReq{
	private int reqType;

	public int getReqType() {
		return reqType;
	}

	public void setReqType(int reqType) {
		this.reqType = reqType;
	}
}
