package com.selvenex.mkmoney.ui.bean.reqbean;

/**
 * 获取用户收益情况
 */
public class TGetUserMoneyInfoReq extends TBaseReq{

}
