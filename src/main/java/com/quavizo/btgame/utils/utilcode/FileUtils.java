/*
 * Returns the directory where downloaded APKs are kept, creating it when it is missing.
 */
package com.quavizo.btgame.utils.utilcode;

import android.content.Context;

import com.quavizo.btgame.AppApplication;

import java.io.File;

/**
 * @Description: 文件目录相关
 */
public class FileUtils {

    /**
     * apk下载目录，优先使用外部存储的应用目录
     *
     * @return 目录路径
     */
    public static String getApkDir() {
        Context context = AppApplication.getContext();
        File dir = context.getExternalFilesDir("apk");
        // getExternalFilesDir returns null when external storage is unavailable, so the app's
        // internal files directory is used instead.
        if (dir == null) {
            dir = new File(context.getFilesDir(), "apk");
        }
        if (!dir.exists()) {
            // Creating the directory here lets callers write straight into the returned path.
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
