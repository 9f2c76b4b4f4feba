package com.selvenex.mkmoney.ui.bean.rspbean;

import org.mirevo.net.resp.ResponseMarker;

/**
 * 上传应用信息返回
 */
public class TUploadPkgResp implements ResponseMarker {
}
