package com.selvenex.mkmoney.ui.bean.reqbean;

/**
 * 应用更新
 */
public class TUpdateReq extends TBaseReq{
}
