/*
 * Response bean adding no fields; it carries only what the base response holds.
 */
package com.selvenex.mkmoney.ui.bean.rspbean;

public class TFeedbackResp extends TBaseResp{

}
