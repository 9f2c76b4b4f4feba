/*
 * Picks a root path for app files, preferring external storage when it is mounted.
 */
package com.selvenex.mkmoney.ui.utils;

import android.content.Context;
import android.os.Environment;

public class StorageUtils {

    /**
     * 外部存储根目录；未挂载时用应用私有目录
     */
    public static String getStorageDir(Context context) {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        // The internal files directory needs no mount state and no storage permission.
        return context.getFilesDir().getAbsolutePath();
    }

}
