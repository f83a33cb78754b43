/*
 * Stores lists as JSON strings in a private SharedPreferences file named by the caller, one key
 * per list.
 */
package com.quavizo.btgame.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 用Gson把List存入SharedPreferences
 */
public class ListDataSave {

    private SharedPreferences preferences;

    public ListDataSave(Context context, String preferenceName) {
        preferences = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
    }

    /**
     * 保存List
     *
     * @param tag
     * @param dataList
     */
    public <T> void setDataList(String tag, List<T> dataList) {
        if (dataList == null) {
            // A null list removes the key, so a later read returns an empty list.
            preferences.edit().remove(tag).apply();
            return;
        }
        // apply writes to disk in the background, while reads through the same preferences see the
        // new value at once.
        preferences.edit().putString(tag, new Gson().toJson(dataList)).apply();
    }

    /**
     * 读取List
     *
     * @param tag
     * @return 未保存过时为空List
     */
    public List<String> getDataList(String tag) {
        String json = preferences.getString(tag, null);
        if (TextUtils.isEmpty(json)) {
            return new ArrayList<>();
        }
        // Always parses as a list of strings, so only lists saved with String elements come back
        // unchanged.
        List<String> list = new Gson().fromJson(json, new TypeToken<List<String>>() {
        }.getType());
        return list != null ? list : new ArrayList<String>();
    }
}
