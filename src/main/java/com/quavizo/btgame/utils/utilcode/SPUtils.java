/*
 * Wraps one named, private SharedPreferences file for reading and writing string and boolean
 * values. Each write opens its own editor and finishes with apply, so later reads see the change
 * at once while the disk write runs in the background.
 */
package com.quavizo.btgame.utils.utilcode;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * @Description: SharedPreferences读写
 */
public class SPUtils {

    private SharedPreferences sp;

    /**
     * @param context
     * @param spName  SharedPreferences文件名
     */
    public SPUtils(Context context, String spName) {
        // MODE_PRIVATE keeps the file readable only by this app.
        sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
    }

    public void putString(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    /**
     * @return 不存在时为null
     */
    public String getString(String key) {
        // Reading a key that was stored with another type, such as a boolean, makes
        // SharedPreferences throw ClassCastException.
        return sp.getString(key, null);
    }

    public void putBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    /**
     * @return 不存在时为false
     */
    public boolean getBoolean(String key) {
        return sp.getBoolean(key, false);
    }

    public void remove(String key) {
        sp.edit().remove(key).apply();
    }
}
