/*
 * Supplies request metadata: the promotion channel id and the request signature. The channel is
 * read once from the installed APK's zip entries and cached in a static field, and getTgid prefers
 * a tgid set through setTgid and otherwise falls back to that channel. getSignKey builds a sorted
 * parameter string for MD5Utils.encode, and MapToString serializes parameters with Gson.
 */
package com.quavizo.btgame.net.utils;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.quavizo.btgame.AppApplication;
import com.quavizo.btgame.utils.MD5Utils;

import java.util.Enumeration;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class AppUtils {

    /**
     * 签名用的 app key
     */
    private static final String APP_KEY = "btgame_2017_app_key";

    /**
     * 安装包里没有渠道文件时用的渠道号
     */
    private static final String DEFAULT_CHANNEL = "0";

    private static final String CHANNEL_PREFIX = "META-INF/channel_";

    /**
     * Cached channel; null until getChannelFromApk first runs, after which it is not read again,
     * even when reading the APK failed and the default was stored.
     */
    private static String channel;

    private static String tgid;

    /**
     * 推广渠道：登录用户所属的渠道，未登录时为安装包的渠道
     */
    public static String getTgid() {
        // A null or empty tgid, for instance after setTgid(null), falls back to the APK channel.
        if (TextUtils.isEmpty(tgid)) {
            return getChannelFromApk();
        }
        return tgid;
    }

    public static void setTgid(String tgid) {
        AppUtils.tgid = tgid;
    }

    /**
     * 从安装包的 META-INF/channel_xxx 文件名中取渠道号，没有时返回默认渠道
     */
    public static String getChannelFromApk() {
        if (channel != null) {
            return channel;
        }
        String result = DEFAULT_CHANNEL;
        ZipFile zipFile = null;
        try {
            Context context = AppApplication.getContext();
            String apkPath = context.getApplicationInfo().sourceDir;
            zipFile = new ZipFile(apkPath);
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                String name = entries.nextElement().getName();
                // The length check skips an entry named exactly META-INF/channel_; e.g.
                // META-INF/channel_1024 yields 1024, and the first matching entry wins.
                if (name.startsWith(CHANNEL_PREFIX) && name.length() > CHANNEL_PREFIX.length()) {
                    result = name.substring(CHANNEL_PREFIX.length());
                    break;
                }
            }
        } catch (Exception e) {
            // Any failure, such as a null context or an APK that cannot be opened as a zip, leaves
            // result at DEFAULT_CHANNEL.
            e.printStackTrace();
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        channel = result;
        return channel;
    }

    /**
     * 签名：除 sign 外值不为空的参数按 key 排序拼成 key=value&...，再拼上 &key=APP_KEY 取 MD5
     *
     * @param params
     * @return
     */
    public static String getSignKey(Map<String, String> params) {
        // TreeMap orders keys naturally, so the string does not depend on the caller's map order;
        // e.g. {b=2, sign=x, a=1, c=} gives a=1&b=2&key= followed by APP_KEY, skipping sign and
        // the empty c.
        Map<String, String> sorted = new TreeMap<>(params);
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : sorted.entrySet()) {
            String value = entry.getValue();
            if ("sign".equals(entry.getKey()) || value == null || value.length() == 0) {
                continue;
            }
            sb.append(entry.getKey()).append("=").append(value).append("&");
        }
        sb.append("key=").append(APP_KEY);
        return MD5Utils.encode(sb.toString());
    }

    /**
     * 参数转成 json 字符串（值为 null 的参数不写入）
     *
     * @param params
     * @return
     */
    public static String MapToString(Map<String, String> params) {
        return new Gson().toJson(params);
    }
}
