/*
 * Collects the package name of every package the package manager reports, in the order it returns
 * them.
 */
package com.selvenex.mkmoney.ui.utils;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.ArrayList;
import java.util.List;

public class InstalledAppUtils {

    /**
     * 所有已安装应用的包名（含系统应用）
     */
    public static List<String> getInstalledPackageNames(Context context) {
        List<String> names = new ArrayList<String>();
        // Flag 0 requests no extra details such as activities or permissions; only packageName is
        // read from each entry.
        List<PackageInfo> pkgs = context.getPackageManager().getInstalledPackages(0);
        for (PackageInfo p : pkgs) {
            names.add(p.packageName);
        }
        return names;
    }

}
