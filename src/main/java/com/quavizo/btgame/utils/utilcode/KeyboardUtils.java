/*
 * Hides the soft keyboard, given either an Activity or a specific View whose window token
 * identifies the window.
 */
package com.quavizo.btgame.utils.utilcode;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * @Description: 软键盘相关
 */
public class KeyboardUtils {

    /**
     * 隐藏当前焦点所在窗口的软键盘
     *
     * @param activity
     */
    public static void hideSoftInput(Activity activity) {
        // When nothing has focus, the decor view still supplies a window token for the input
        // method manager.
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        hideSoftInput(activity, view);
    }

    /**
     * 隐藏指定View所在窗口的软键盘
     *
     * @param context
     * @param view
     */
    public static void hideSoftInput(Context context, View view) {
        // Null arguments are ignored instead of throwing.
        if (context == null || view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Flags 0 hide the keyboard whether it was shown explicitly or implicitly. A detached
            // view has no window token, and then nothing is hidden.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
