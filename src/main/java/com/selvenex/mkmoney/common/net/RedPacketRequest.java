/*
 * Same URL and response class as RedPacketDetailRequest; only the request code differs, 931 here
 * against 930 there.
 */
package com.selvenex.mkmoney.common.net;

import com.selvenex.mkmoney.ui.bean.rspbean.TRedPacketResp;
import com.selvenex.mkmoney.ui.global.AppConstants;

public class RedPacketRequest extends ApiRequest {

	@Override
	public String getUrl() {
		return AppConstants.redPacketUrl;
	}

	@Override
	public int getRequestCode() {
		return 931;
	}

	@Override
	public Class getResponseClass() {
		return TRedPacketResp.class;
	}
}
