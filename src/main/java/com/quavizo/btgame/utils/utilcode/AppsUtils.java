/*
 * Reads the running app's own version name and code from the PackageManager, and passes APK
 * installation on to ApkUtils. AppInfo is an immutable pair that carries the two version values
 * back to callers.
 */
package com.quavizo.btgame.utils.utilcode;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.quavizo.btgame.utils.ApkUtils;

import java.io.File;

/**
 * @Description: 应用信息相关
 */
public class AppsUtils {

    /**
     * 当前应用的信息
     *
     * @param context
     * @return 读取失败时为null
     */
    public static AppInfo getAppInfo(Context context) {
        try {
            // Flags 0 ask only for the basic package info, which already carries versionName and
            // versionCode.
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return new AppInfo(pi.versionName, pi.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            // On a failed lookup the stack trace is printed and callers get null, so they must
            // check the result before reading versions.
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 安装指定路径的apk
     *
     * @param context
     * @param filePath
     */
    public static void installApp(Context context, String filePath) {
        // The path is wrapped in a File without checking that it exists, so a wrong path is
        // handled however ApkUtils.install handles it.
        ApkUtils.install(context, new File(filePath));
    }

    /**
     * Both fields are set only by the constructor and are exposed only through getters.
     */
    public static class AppInfo {
        private String versionName;
        private int versionCode;

        public AppInfo(String versionName, int versionCode) {
            this.versionName = versionName;
            this.versionCode = versionCode;
        }

        public String getVersionName() {
            return versionName;
        }

        public int getVersionCode() {
            return versionCode;
        }
    }
}
