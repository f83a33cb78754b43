/*
 * Reads the display size in pixels from the context's resources, plus the height of the system
 * status bar.
 */
package com.quavizo.btgame.utils.utilcode;

import android.content.Context;

/**
 * @Description: 屏幕尺寸相关
 */
public class ScreenUtils {

    /**
     * 屏幕宽度(px)
     */
    public static int getScreenWidth(Context context) {
        // These are the metrics of the current configuration, so width and height swap when the
        // device rotates.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 屏幕高度(px)
     */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 状态栏高度(px)，取不到时为0
     */
    public static int getStatusBarHeight(Context context) {
        // Looks up the platform dimen status_bar_height by name. getIdentifier returns 0 when that
        // resource is absent, and the method then returns 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }
}
