package com.selvenex.mkmoney.ui.bean.rspbean;

import org.mirevo.net.resp.ResponseMarker;

/**
 * 上传结果返回
 */
public class TUploadBmRest implements ResponseMarker {
}
