/*
 * Resolves the app's storage root paths, each ending in a slash, using the context held by
 * ApplicationHelper. Also sums the size of a file or directory tree.
 */
package com.example.mylibrary.utils;

import android.content.Context;

import com.example.mylibrary.application.ApplicationHelper;

import java.io.File;

public class FileUtil {
    /** 外部文件根目录（h5、log），应用未初始化时用临时目录 */
    public static String getFileRootdir() {
        Context context = ApplicationHelper.getInstance().getApplicationContext();
        if (context == null) {
            // Lets callers such as the logger get a path before ApplicationHelper.init, by falling
            // back to the JVM temp directory.
            return System.getProperty("java.io.tmpdir") + "/LS/";
        }
        return context.getExternalFilesDir(null).getAbsolutePath() + "/";
    }

    /** 私有文件根目录（db） */
    public static String getPrivateFileRootdir() {
        // No null check here, so this must only be called after ApplicationHelper.init.
        return ApplicationHelper.getInstance().getApplicationContext().getFilesDir().getAbsolutePath() + "/";
    }

    /** 文件或目录（递归）的大小，字节 */
    public static long getFileSize(File file) {
        // listFiles returns null for a plain file, which ends the recursion. An empty directory
        // sums to 0.
        File[] children = file.listFiles();
        if (children == null) {
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += getFileSize(child);
        }
        return size;
    }
}
