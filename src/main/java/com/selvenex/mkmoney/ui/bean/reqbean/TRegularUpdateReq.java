package com.selvenex.mkmoney.ui.bean.reqbean;

/**
 * 定时检查更新
 */
public class TRegularUpdateReq extends TBaseReq{
}
