/*
 * Carries a list of installed package names with a type value; setInstalls keeps the caller's list
 * by reference rather than a copy.
 */
package com.selvenex.mkmoney.ui.bean.reqbean;

import java.util.List;

/**
 * 上传已安装应用的包名
 */
public class TUploadPkgReq extends TBaseReq {
    private int type;
    private List<String> installs;//包名列表

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<String> getInstalls() {
        return installs;
    }

    public void setInstalls(List<String> installs) {
        this.installs = installs;
    }
}
