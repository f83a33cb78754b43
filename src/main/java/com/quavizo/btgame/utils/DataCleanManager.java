/*
 * Measures and clears cached files. getFolderSize sums file lengths recursively, and getFormatSize
 * turns a byte count into a two-decimal unit string. clearImageCache empties the directory from
 * CacheManager and, on the main thread only, Glide's memory cache.
 */
package com.quavizo.btgame.utils;

import android.content.Context;
import android.os.Looper;

import com.bumptech.glide.Glide;
import com.quavizo.btgame.cache.CacheManager;

import java.io.File;
import java.math.BigDecimal;

/**
 * @Description: 缓存大小统计与清理
 */
public class DataCleanManager {

    /**
     * 清除图片缓存目录中的文件，并清空Glide内存缓存
     *
     * @param context
     */
    public static void clearImageCache(Context context) {
        deleteFilesInDir(CacheManager.getInstance().getImageCacheDir(context));
        // Glide only allows clearMemory on the main thread. From other threads the disk files are
        // still deleted, but memory is left as is.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Glide.get(context).clearMemory();
        }
    }

    /**
     * 目录(含子目录)下文件的总大小
     *
     * @param file
     * @return 字节数
     */
    public static long getFolderSize(File file) {
        long size = 0;
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        File[] files = file.listFiles();
        // listFiles returns null on an I/O error, and such a directory counts as 0.
        if (files != null) {
            for (File f : files) {
                size += getFolderSize(f);
            }
        }
        return size;
    }

    /**
     * 格式化大小，不足1KB时为"0K"
     *
     * @param size 字节数
     * @return 如"1.25MB"
     */
    public static String getFormatSize(long size) {
        // 1023 bytes gives "0K". 1,310,720 bytes gives 1280 KB, then 1.25 MB, so "1.25MB".
        double kiloByte = size / 1024d;
        if (kiloByte < 1) {
            return "0K";
        }
        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            return scale(kiloByte) + "KB";
        }
        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            return scale(megaByte) + "MB";
        }
        double teraBytes = gigaByte / 1024;
        if (teraBytes < 1) {
            return scale(gigaByte) + "GB";
        }
        return scale(teraBytes) + "TB";
    }

    private static String scale(double value) {
        // Goes through Double.toString so BigDecimal sees the short decimal form. 1.5 becomes
        // "1.50" after rounding half up to two places.
        return new BigDecimal(Double.toString(value)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    private static void deleteFilesInDir(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                // Subdirectories are emptied first because File.delete fails on a non-empty
                // directory. The top directory itself is kept.
                deleteFilesInDir(f);
            }
            f.delete();
        }
    }
}
