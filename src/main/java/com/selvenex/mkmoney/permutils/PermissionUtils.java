/*
 * Static helpers for runtime permissions: a check for API level 23 or above, a collector of the
 * permissions an Activity lacks, a rationale query that accepts an Activity, a support Fragment or
 * a platform Fragment, and a resolver from such an object to its Activity. getDeniedPermissions
 * calls checkSelfPermission on the Activity, which exists only from API 23. Callers should
 * therefore test isAboveMarshmallow before using it.
 */
package com.selvenex.mkmoney.permutils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述 ：权限判断工具类
 */
public final class PermissionUtils {

    /**
     * A private constructor, so the class is used only through its static methods.
     */
    private PermissionUtils() {

    }

    /**
     * 判断SDK版本是否是 6.0以上
     */
    public static boolean isAboveMarshmallow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * 判断是否被拒绝的权限集合
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static List<String> getDeniedPermissions(Activity activity, String... permission) {

        // Always returns a list, never null. Order and duplicates follow the arguments, and no
        // arguments give an empty list.
        List<String> denyPermissions = new ArrayList<>();
        for (String value : permission) {
            if (activity.checkSelfPermission(value) != PackageManager.PERMISSION_GRANTED) {
                denyPermissions.add(value);
            }
        }
        return denyPermissions;
    }


    /**
     * 是否需要显示权限说明
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static boolean shouldShowRationale(Object object, String perm) {
        // The support Fragment is tested before the platform one. null or any other type yields
        // false.
        if (object instanceof Activity) {
            return ActivityCompat.shouldShowRequestPermissionRationale((Activity) object, perm);
        } else if (object instanceof Fragment) {
            return ((Fragment) object).shouldShowRequestPermissionRationale(perm);
        } else if (object instanceof android.app.Fragment) {
            return ((android.app.Fragment) object).shouldShowRequestPermissionRationale(perm);
        } else {
            return false;
        }
    }

    /**
     * 获取对象所在的Activity
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static Activity getActivity(Object object) {
        // null or an unsupported type yields null. So does a Fragment whose getActivity returns
        // null.
        if (object instanceof Activity) {
            return (Activity) object;
        } else if (object instanceof Fragment) {
            return ((Fragment) object).getActivity();
        } else if (object instanceof android.app.Fragment) {
            return ((android.app.Fragment) object).getActivity();
        } else {
            return null;
        }
    }

    public static boolean isListEmpty(List list) {
        // Treats null the same as an empty list.
        return list == null || list.isEmpty();
    }
}
