/*
 * Removes ads with status 0 whose package is already installed, changing and returning the same
 * list. getFinishedAds copies ads with status 2 into a new list.
 */
package com.selvenex.mkmoney.ui.utils;

import android.content.Context;

import com.selvenex.mkmoney.ui.bean.commonbean.TAdResBase;

import java.util.ArrayList;
import java.util.List;

public class AdFilterUtils {

    public static List<TAdResBase> removeInstalledApps(Context c, List<TAdResBase> list) {
        // Matches are collected first and removed after the loop, because removing from the list
        // inside the for-each would throw ConcurrentModificationException.
        List<TAdResBase> listDel = new ArrayList<TAdResBase>();
        List<String> ins = InstalledAppUtils.getInstalledPackageNames(c);
        for (TAdResBase item : list) {
            if (item.getAdStatus() == 0) {
                if (ins.contains(item.getPackageName())) {
                    listDel.add(item);
                }
            }
        }

        // The caller's list is changed in place, so any other holder of this list also sees the
        // removals.
        list.removeAll(listDel);
        return list;
    }

    /**
     * The input list is left unchanged, and the result is empty when no item has status 2.
     */
    public static List<TAdResBase> getFinishedAds(List<TAdResBase> list) {
        List<TAdResBase> finish = new ArrayList<TAdResBase>();
        for (TAdResBase item : list) {
            if (item.getAdStatus() == 2) {
                finish.add(item);
            }
        }
        return finish;
    }
}
