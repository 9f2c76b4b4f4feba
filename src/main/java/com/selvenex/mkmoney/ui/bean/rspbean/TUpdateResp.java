/*
 * Response bean with an integer update flag, a url and a message text, extending the base
 * response.
 */
package com.selvenex.mkmoney.ui.bean.rspbean;

/**
 * 检查更新返回
 */
public class TUpdateResp extends TBaseResp{
    /**
     * Int flag, so it reads as 0 when unset.
     */
    private int hasUpdate;//是否有更新
    /**
     * Null until set; toString prints it in quotes.
     */
    private String url;
    private String updateMsg;

    public String getUpdateMsg() {
        return updateMsg;
    }

    public void setUpdateMsg(String updateMsg) {
        this.updateMsg = updateMsg;
    }

    public int getHasUpdate() {
        return hasUpdate;
    }

    public void setHasUpdate(int hasUpdate) {
        this.hasUpdate = hasUpdate;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return "TUpdateResp{" +
                "hasUpdate=" + hasUpdate +
                ", url='" + url + '\'' +
                "} " + super.toString();
    }
}
