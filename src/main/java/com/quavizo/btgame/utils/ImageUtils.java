/*
 * Writes a Bitmap to disk as a PNG, then registers a saved file with the system media store so it
 * appears in the gallery.
 */
package com.quavizo.btgame.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * @Description: 图片保存
 */
public class ImageUtils {

    /**
     * 把Bitmap以PNG保存到指定目录
     *
     * @param bitmap
     * @param dirPath  目录
     * @param fileName 文件名
     * @return 保存后的文件路径，失败时为null
     */
    public static String saveBitmap(Bitmap bitmap, String dirPath, String fileName) {
        if (bitmap == null) {
            return null;
        }
        File dir = new File(dirPath);
        // Creates missing parent directories, and returns null if that fails before any file is
        // opened.
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        File file = new File(dir, fileName);
        FileOutputStream out = null;
        try {
            // An existing file with the same name is overwritten.
            out = new FileOutputStream(file);
            // PNG is lossless, so the quality value of 100 has no effect here.
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                return null;
            }
            out.flush();
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // The finally block closes the stream on every path, including the early null return
            // after a failed compress.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 把已保存的图片加入系统相册并通知媒体库刷新
     *
     * @param context
     * @param path     图片路径
     * @param fileName 相册中显示的名称
     */
    public static void showImageToGallery(Context context, String path, String fileName) {
        try {
            MediaStore.Images.Media.insertImage(context.getContentResolver(), path, fileName, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The scan broadcast is sent even when insertImage failed, so the file at path is still
        // scanned.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
    }
}
