/*
 * Static helpers around Android packages. install hands an APK file to the system installer.
 * isAvailable and open query and launch an installed package through PackageManager.
 * getPackageName reads the package name from an APK file without installing it.
 */
package com.quavizo.btgame.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import java.io.File;

/**
 * @Description: 安装包的安装、检测与打开
 */
public class ApkUtils {

    /**
     * 调起系统安装界面安装apk
     *
     * @param context
     * @param file    apk文件
     */
    public static void install(Context context, File file) {
        if (context == null || file == null || !file.exists()) {
            UIHelper.showToast("安装包不存在");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK is needed because the context may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // 7.0起文件需经FileProvider共享，authority为"包名.fileprovider"
            try {
                // getUriForFile throws IllegalArgumentException when the file lies outside the
                // provider's configured paths, and the catch then falls back to a plain file URI.
                uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
                // The installer needs this read grant to open the content URI.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                uri = Uri.fromFile(file);
            }
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // A missing handler for the intent, or any other start failure, becomes a toast instead of
        // a crash.
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            UIHelper.showToast("无法打开安装程序");
        }
    }

    /**
     * 应用是否已安装
     *
     * @param context
     * @param packageName
     * @return
     */
    public static boolean isAvailable(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            // getPackageInfo throws NameNotFoundException for an absent package, and the catch
            // maps that to false.
            return context.getPackageManager().getPackageInfo(packageName, 0) != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 打开已安装的应用
     *
     * @param context
     * @param packageName
     */
    public static void open(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        // null when the package is not installed or has no launcher activity.
        if (intent == null) {
            UIHelper.showToast("无法打开该应用");
            return;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 读取apk文件的包名
     *
     * @param context
     * @param apkPath
     * @return 无法解析时为null
     */
    public static String getPackageName(Context context, String apkPath) {
        if (context == null || TextUtils.isEmpty(apkPath)) {
            return null;
        }
        // Parses the archive at the path without installing it. An unreadable or invalid file
        // yields null.
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apkPath, 0);
        return info != null ? info.packageName : null;
    }
}
