package com.selvenex.mkmoney.ui.bean.reqbean;

/**
 * 激活用户请求
 */
public class TActivateUserReq extends TBaseReq{

}
