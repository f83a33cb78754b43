/*
 * Runs as one shared instance. It stores JSON by key, and downloaded-game records by download URL,
 * in two private SharedPreferences files, and it also provides directories for saved images and
 * for Glide's disk cache. Every preference access goes through AppApplication's context, so it
 * works only after Application.onCreate. Writes use apply, which updates memory at once and disk
 * in the background, so a read right afterwards sees the new value.
 */
package com.quavizo.btgame.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.quavizo.btgame.AppApplication;
import com.quavizo.btgame.model.cachebean.CacheGameBean;

import java.io.File;

/**
 * 本地缓存：
 * 接口返回的json按key存于SharedPreferences "BTGame_JsonCache"；
 * 下载过的游戏（CacheGameBean）以下载地址（下载任务的taskKey）为key存于 "BTGame_DownloadCache"；
 * 图片保存目录与Glide的图片缓存目录都在应用自己的目录下。
 */
public class CacheManager {

    private static final String JSON_CACHE = "BTGame_JsonCache";
    private static final String DOWNLOAD_CACHE = "BTGame_DownloadCache";

    /**
     * Glide默认的磁盘缓存目录名（在getCacheDir()下）
     */
    private static final String IMAGE_CACHE_DIR = "image_manager_disk_cache";

    /**
     * volatile makes the fully built instance visible to other threads. The outer check skips
     * locking once the instance exists, and the inner check stops two threads that both saw null
     * from building two instances.
     */
    private static volatile CacheManager instance;

    private Gson gson = new Gson();

    private CacheManager() {
    }

    public static CacheManager getInstance() {
        if (instance == null) {
            synchronized (CacheManager.class) {
                if (instance == null) {
                    instance = new CacheManager();
                }
            }
        }

        return instance;
    }

    private SharedPreferences getPreferences(String name) {
        return AppApplication.getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * 缓存json
     */
    public void cacheJsonData(String key, String json) {
        // A null or empty key is ignored here, and reads with such a key return null.
        if (TextUtils.isEmpty(key)) {
            return;
        }
        getPreferences(JSON_CACHE).edit().putString(key, json).apply();
    }

    /**
     * 读取缓存的json，没有时返回null
     */
    public String getCacheJsonData(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        return getPreferences(JSON_CACHE).getString(key, null);
    }

    /**
     * 缓存下载的游戏信息，key为下载地址
     */
    public void cacheDownloadData(CacheGameBean cacheGameBean) {
        if (cacheGameBean == null || TextUtils.isEmpty(cacheGameBean.getGameDownloadUrl())) {
            return;
        }
        // The record is stored as Gson JSON under its download URL, so saving the same URL again
        // replaces the earlier record.
        getPreferences(DOWNLOAD_CACHE).edit()
                .putString(cacheGameBean.getGameDownloadUrl(), gson.toJson(cacheGameBean))
                .apply();
    }

    /**
     * 按下载任务的taskKey（下载地址）取游戏信息，没有时返回null
     */
    public CacheGameBean getCacheDownloadData(String taskKey) {
        if (TextUtils.isEmpty(taskKey)) {
            return null;
        }
        String json = getPreferences(DOWNLOAD_CACHE).getString(taskKey, null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            // A stored string that no longer parses into CacheGameBean gives null instead of an
            // exception.
            return gson.fromJson(json, CacheGameBean.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 保存图片（如分享二维码）的目录
     */
    public File getImageDir() {
        Context context = AppApplication.getContext();
        // The external app-specific pictures directory is null when external storage is
        // unavailable, so the internal files/images directory is used instead.
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(context.getFilesDir(), "images");
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * Glide的图片缓存目录
     */
    public File getImageCacheDir(Context context) {
        // Uses the same directory name as Glide's default under the cache dir, so this points at
        // the images Glide keeps.
        File dir = new File(context.getCacheDir(), IMAGE_CACHE_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
