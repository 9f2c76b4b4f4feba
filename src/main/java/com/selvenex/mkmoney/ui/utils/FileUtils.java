/*
 * Provides file helpers that create missing folders and read or overwrite whole files as UTF-8
 * through Spring's FileCopyUtils. readText turns IO errors into a logged null, writeText throws
 * them, and writeRawText calls writeText and only logs its failures.
 */
package com.selvenex.mkmoney.ui.utils;

import org.springframework.util.FileCopyUtils;

import java.io.File;
import java.io.IOException;

public class FileUtils {

    /**
     * 目录不存在时创建目录，返回 dir 下的 name 文件（不创建文件本身）
     */
    public static File getFile(String dir, String name) {
        File folder = new File(dir);
        if (!folder.exists()) {
            // The mkdirs result is ignored, so a failed creation only shows up later when the file
            // is used.
            folder.mkdirs();
        }
        return new File(folder, name);
    }

    /**
     * 创建目录和文件，文件已存在时直接返回
     */
    public static File createFile(String dir, String name) throws IOException {
        File file = getFile(dir, name);
        if (!file.exists()) {
            // createNewFile returns false if the file appeared in the meantime and throws
            // IOException on failure; in the false case the same File is still returned.
            file.createNewFile();
        }
        return file;
    }

    /**
     * 以 UTF-8 读取整个文件，文件不存在或读取失败时返回 null
     */
    public static String readText(String path) {
        File file = new File(path);
        // isFile is false both for a missing path and for a directory, so both return null without
        // logging.
        if (!file.isFile()) {
            return null;
        }
        try {
            return new String(FileCopyUtils.copyToByteArray(file), "UTF-8");
        } catch (IOException e) {
            LogUtils.logThrowable(e);
            return null;
        }
    }

    /**
     * 以 UTF-8 覆盖写入，目录或文件不存在时创建
     */
    public static void writeText(String path, String text) throws IOException {
        File file = new File(path);
        File parent = file.getParentFile();
        // getParentFile is null for a bare name, which then resolves against the working
        // directory.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // Replaces any existing content; text must be non-null because getBytes is called on it.
        FileCopyUtils.copy(text.getBytes("UTF-8"), file);
    }

    /**
     * 同 writeText，但失败时只记日志，不抛出异常
     */
    public static void writeRawText(String path, String text) {
        try {
            writeText(path, text);
        } catch (IOException e) {
            LogUtils.logThrowable(e);
        }
    }

}
