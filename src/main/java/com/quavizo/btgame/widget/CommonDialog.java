/*
 * Shows a caller-supplied view as a dialog with no title bar on a transparent window, sized and
 * placed by the constructor's width, height and gravity.
 */
package com.quavizo.btgame.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * @Description: 以自定义View为内容的通用弹框，可指定宽高与位置
 */
public class CommonDialog extends Dialog {

    /**
     * @param context
     * @param view    弹框内容
     * @param width   宽(px或LayoutParams常量)
     * @param height  高(px或LayoutParams常量)
     * @param gravity 弹框在窗口中的位置，如Gravity.BOTTOM
     */
    public CommonDialog(Context context, View view, int width, int height, int gravity) {
        super(context);
        // Android requires window features to be requested before any content is set, so this must
        // run before setContentView or the dialog throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(view);
        Window window = getWindow();
        if (window != null) {
            // Replaces the default dialog frame so that only the content view's own background
            // shows.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // The values go into the window attributes unchanged, so pixel sizes and LayoutParams
            // constants such as MATCH_PARENT both work.
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = width;
            lp.height = height;
            lp.gravity = gravity;
            window.setAttributes(lp);
        }
    }
}
