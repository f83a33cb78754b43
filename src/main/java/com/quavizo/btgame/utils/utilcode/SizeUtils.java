/*
 * Converts density-independent pixels to screen pixels.
 */
package com.quavizo.btgame.utils.utilcode;

import android.content.Context;

/**
 * @Description: 尺寸换算
 */
public class SizeUtils {

    /**
     * dp转px
     */
    public static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 3dp at density 1.5 is 4.5,
        // plus 0.5 gives 5.
        return (int) (dpValue * scale + 0.5f);
    }
}
