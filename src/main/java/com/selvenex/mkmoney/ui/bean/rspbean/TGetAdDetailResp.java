/*
 * Response bean wrapping one ad-detail object; toString prints that object through its own
 * toString, or null, and then the base-response text.
 */
package com.selvenex.mkmoney.ui.bean.rspbean;

import com.selvenex.mkmoney.ui.bean.commonbean.TAdDetail;

public class TGetAdDetailResp extends TBaseResp {
    private TAdDetail adDetail;

    public TAdDetail getAdDetail() {
        return adDetail;
    }

    public void setAdDetail(TAdDetail adDetail) {
        this.adDetail = adDetail;
    }

    @Override
    public String toString() {
        return "TGetAdDetailResp{" +
                "adDetail=" + adDetail +
                "} " + super.toString();
    }
}
