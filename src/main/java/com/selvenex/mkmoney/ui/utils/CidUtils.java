/*
 * Keeps one client id in two places, the "cid" key of the "config" preferences and a file under
 * the app's storage directory, and brings them into agreement. The file wins when it has a value.
 * Otherwise the preference value is encrypted and written to the file. When both are empty, a new
 * id from generateCid is saved to preferences and written raw to a newly created file. Call
 * checkOrCreateCid before anything reads "cid" from preferences.
 */
package com.selvenex.mkmoney.ui.utils;

import android.content.Context;

import com.selvenex.mkmoney.ui.global.AppConstants;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

public class CidUtils {
    /**
     * 检查cid：
     * 1.文件中存在cid，同步到SharedPreferences
     * 2.文件中不存在，SharedPreferences中存在，加密写入文件
     * 3.都不存在，重新生成：
     * a/保存到SharedPreferences
     * b/文件夹不存在时创建文件夹和文件
     * c/文件写入Cid
     */
    public static void checkOrCreateCid(Context context) {
        // The file sits at the storage root, then the package name plus
        // AppConstants.propertiesDirName, then "/canstant".
        String rootPath = StorageUtils.getStorageDir(context);
        String uidPath = rootPath + File.separator + context.getPackageName() + AppConstants.propertiesDirName;
        LogUtils.logDebugTag("uidpath", uidPath);
        String fileName = "/canstant";
        String prefCid = context.getSharedPreferences("config", 0).getString("cid", null);
        String fileCid = FileUtils.readText(uidPath + fileName);
        if (!FormatUtils.isEmpty(fileCid)) {
            if (!FormatUtils.isEmpty(prefCid)) {
                if (!prefCid.equals(fileCid)) {
                    // commit writes preferences synchronously, so later reads in the same call see
                    // the file's value.
                    context.getSharedPreferences("config", 0).edit().putString("cid", fileCid).commit();
                }
            } else {
                context.getSharedPreferences("config", 0).edit().putString("cid", fileCid).commit();
            }
        } else {
            // Empty here means null or "", as FormatUtils.isEmpty checks.
            if (!FormatUtils.isEmpty(prefCid)) {
                try {
                    FileUtils.writeText(uidPath + fileName, CryptoUtils.encrypt(prefCid));
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.logThrowable(e);
                }
            } else {
                LogUtils.logDebugTag("CheckOrCreateCid_都为空", "");
                String cid = generateCid();
                context.getSharedPreferences("config", 0).edit().putString("cid", cid).commit();
                File file = new File(uidPath);
                try {
                    LogUtils.logDebugTag("CheckOrCreateCid_创建文件", "正在创建");
                    // The directory and file are created only when the directory is missing. When
                    // the directory already exists, writeRawText is left to produce the file.
                    if (!file.exists()) {
                        file.mkdirs();
                        LogUtils.logDebugTag("filecheckpath", file.getAbsolutePath());
                        File checkFile = new File(uidPath, fileName);
                        checkFile.createNewFile();
                        LogUtils.logDebugTag("CheckOrCreateCid_文件是否存在", checkFile.exists() + " ");
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    LogUtils.logThrowable(e);
                }
                FileUtils.writeRawText(uidPath + fileName, cid);
            }
        }
    }

    /**
     * 生成cid（去掉连字符的UUID）
     */
    private static String generateCid() {
        UUID uuid = UUID.randomUUID();
        String cid = uuid.toString();
        // Removes the four hyphens of the 36-character UUID text by copying the spans 0–8, 9–13,
        // 14–18, 19–23 and 24–end, which leaves 32 hex characters.
        cid = cid.substring(0, 8) + cid.substring(9, 13) + cid.substring(14, 18) + cid.substring(19, 23)
                + cid.substring(24);
        return cid;
    }

}
