/*
 * Small shared helpers for copying text to the clipboard, formatting timestamps and durations,
 * masking phone numbers, detecting Chinese characters, and classifying a time as today or tomorrow
 * in the device's time zone.
 */
package com.quavizo.btgame.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * @Description: 通用工具
 */
public class Utils {

    /**
     * 复制文本到剪贴板
     *
     * @param context
     * @param text
     * @return 是否复制成功
     */
    public static boolean copyString(Context context, String text) {
        if (context == null || TextUtils.isEmpty(text)) {
            return false;
        }
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm == null) {
            return false;
        }
        // The label "text" is the clip's description. The returned true reports only that the clip
        // was set.
        cm.setPrimaryClip(ClipData.newPlainText("text", text));
        return true;
    }

    /**
     * 按格式显示时间戳
     *
     * @param timeMillis 毫秒
     * @param pattern    如"yyyy-MM-dd HH:mm"
     * @return
     */
    public static String formatTimeStamp(long timeMillis, String pattern) {
        // A fresh formatter is made on each call, so concurrent callers never share one
        // SimpleDateFormat, which is not thread-safe.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(timeMillis));
    }

    /**
     * 剩余时长，如"2天03小时15分"，不足1分钟时为"45秒"
     *
     * @param millis 毫秒
     * @return
     */
    public static String formatTime(long millis) {
        // Negative input clamps to 0 and gives "0秒". For 93,780,000 ms: 93,780 s is 1 day, 2 hours
        // and 3 minutes, so "1天02小时03分". Seconds are dropped once the total reaches a minute.
        long totalSeconds = Math.max(0, millis / 1000);
        long days = totalSeconds / (24 * 3600);
        long hours = totalSeconds % (24 * 3600) / 3600;
        long minutes = totalSeconds % 3600 / 60;
        long seconds = totalSeconds % 60;
        if (totalSeconds < 60) {
            return seconds + "秒";
        }
        if (days > 0) {
            return days + "天" + String.format(Locale.CHINA, "%02d小时%02d分", hours, minutes);
        }
        return String.format(Locale.CHINA, "%02d小时%02d分", hours, minutes);
    }

    /**
     * 隐藏手机号中间四位，如"138****5678"
     *
     * @param phone
     * @return
     */
    public static String hideTelNum(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return "";
        }
        if (phone.length() >= 11) {
            // Keeps the first 3 and last 4 characters, so a 12-character string loses the 5 in
            // between: "123456789012" gives "123****9012".
            return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
        }
        if (phone.length() > 4) {
            // For 5 to 10 characters, four characters around the middle are masked: "12345678" has
            // start 2 and gives "12****78". Four or fewer characters come back unchanged.
            int start = (phone.length() - 4) / 2;
            return phone.substring(0, start) + "****" + phone.substring(start + 4);
        }
        return phone;
    }

    /**
     * 是否含有中文字符
     *
     * @param str
     * @return
     */
    public static boolean isChinese(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        for (int i = 0; i < str.length(); i++) {
            Character.UnicodeBlock ub = Character.UnicodeBlock.of(str.charAt(i));
            // Full-width forms and CJK punctuation also count, so a string holding only "，"
            // returns true.
            if (ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                    || ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                    || ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                    || ub == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                    || ub == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断时间戳是今天还是明天
     *
     * @param timeMillis 毫秒
     * @return 0今天，1明天，其它为-1
     */
    public static int isTodayOrTomorrow(long timeMillis) {
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        // Clones of midnight today, moved one and two days on, mark the ends of the two windows.
        // Adding to the day field rolls over month and year ends.
        Calendar tomorrow = (Calendar) today.clone();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        Calendar afterTomorrow = (Calendar) today.clone();
        afterTomorrow.add(Calendar.DAY_OF_MONTH, 2);
        if (timeMillis >= today.getTimeInMillis() && timeMillis < tomorrow.getTimeInMillis()) {
            return 0;
        }
        if (timeMillis >= tomorrow.getTimeInMillis() && timeMillis < afterTomorrow.getTimeInMillis()) {
            return 1;
        }
        return -1;
    }
}
