/*
 * Thin pass-throughs: dp conversion goes to DensityUtil and screen size to DeviceInfo, so
 * behaviour and units come from those classes.
 */
package com.selvenex.mkmoney.ui.utils;

import android.content.Context;

import com.selvenex.mkmoney.common.userinfo.DeviceInfo;

public class ScreenUtil {

    public static int dpToPx(Context context, float dp) {
        return DensityUtil.dip2px(context, dp);
    }

    public static int getScreenWidth(Context context) {
        return DeviceInfo.getScreenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return DeviceInfo.getScreenHeight(context);
    }

}
