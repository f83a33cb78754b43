/*
 * Shows a number in a small red rounded TextView at the top-right corner of another view. The
 * constructor styles it entirely in code. setTargetView then places it over a target, either by
 * joining the target's FrameLayout parent or by putting a new FrameLayout in the target's place,
 * so the badge can overlap it.
 */
package com.quavizo.btgame.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * @Description: 角标，显示在目标View的右上角
 */
public class BadgeView extends TextView {

    public BadgeView(Context context) {
        this(context, null);
    }

    public BadgeView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public BadgeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // END|TOP gravity only takes effect inside a FrameLayout, which is why setTargetView puts
        // the badge into one.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.TOP);
        setLayoutParams(lp);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        setGravity(Gravity.CENTER);
        int padding = dip2px(4);
        setPadding(padding, 0, padding, 0);
        // A 16dp minimum square with 8dp corners draws a single digit as a circle and a longer
        // number as a pill.
        setMinWidth(dip2px(16));
        setMinHeight(dip2px(16));
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.RED);
        bg.setCornerRadius(dip2px(8));
        setBackgroundDrawable(bg);
    }

    /**
     * 显示数字
     *
     * @param count
     */
    public void setBadgeCount(int count) {
        // Any int is shown as it is, including 0 and negative values; hiding the badge is up to
        // the caller.
        setText(String.valueOf(count));
    }

    /**
     * 把角标挂到目标View上：目标的父布局是FrameLayout时直接加入，否则用一个FrameLayout包住目标
     *
     * @param target
     */
    public void setTargetView(View target) {
        // Detaching first lets the badge move to another target, or be removed entirely by passing
        // null.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if (target == null) {
            return;
        }
        // A target without a ViewGroup parent is skipped, and the badge stays detached.
        ViewParent parent = target.getParent();
        // The badge is appended after the target, so it draws above it and aligns to the
        // FrameLayout's top-right corner.
        if (parent instanceof FrameLayout) {
            ((FrameLayout) parent).addView(this);
        } else if (parent instanceof ViewGroup) {
            // The target's index and layout params are saved before it is removed, so the wrapper
            // takes over its exact slot. For example, the third child of a LinearLayout keeps
            // index 2 with the same weight and margins.
            ViewGroup parentContainer = (ViewGroup) parent;
            int index = parentContainer.indexOfChild(target);
            ViewGroup.LayoutParams targetParams = target.getLayoutParams();
            parentContainer.removeView(target);

            FrameLayout badgeContainer = new FrameLayout(getContext());
            // Inside the wrapper the target fills the container, and the container's size comes
            // from the target's original params.
            target.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            parentContainer.addView(badgeContainer, index, targetParams);
            badgeContainer.addView(target);
            // Added last so the badge draws above the target.
            badgeContainer.addView(this);
        }
    }

    private int dip2px(float dip) {
        return (int) (dip * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }
}
