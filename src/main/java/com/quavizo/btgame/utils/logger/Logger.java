/*
 * Writes debug and error messages to logcat under one fixed tag. It also pretty-prints JSON
 * strings with a two-space indent before logging them, and logs text that does not parse as JSON
 * unchanged.
 */
package com.quavizo.btgame.utils.logger;

import android.text.TextUtils;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 日志输出
 */
public class Logger {

    private static final String TAG = "BTGame";

    public static void d(String msg) {
        // String.valueOf turns a null message into the text "null", so Log never receives null.
        Log.d(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    /**
     * 格式化输出json，无法解析时原样输出
     *
     * @param tag
     * @param json
     */
    public static void json(String tag, String json) {
        // An empty or null tag falls back to the shared tag.
        String tagStr = TextUtils.isEmpty(tag) ? TAG : tag;
        if (TextUtils.isEmpty(json)) {
            Log.d(tagStr, "Empty/Null json content");
            return;
        }
        String message;
        try {
            // Only the first character after trimming picks the parser, so "  [1,2]" becomes an
            // indented array, while plain text such as "ok" skips parsing.
            String trimmed = json.trim();
            if (trimmed.startsWith("{")) {
                message = new JSONObject(trimmed).toString(2);
            } else if (trimmed.startsWith("[")) {
                message = new JSONArray(trimmed).toString(2);
            } else {
                message = json;
            }
        } catch (JSONException e) {
            // Malformed JSON, such as "{a:", is logged as the original untrimmed string.
            message = json;
        }
        Log.d(tagStr, message);
    }
}
