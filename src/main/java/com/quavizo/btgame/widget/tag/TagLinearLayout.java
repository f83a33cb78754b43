/*
 * Vertical LinearLayout that splits a held list of tag views into horizontal row layouts, opening
 * a new row when the next tag would pass the usable width, with 5 dp gaps. drawLayoutViews stores
 * the list and arranges it at once with the current width, and onSizeChanged arranges again
 * whenever the width changes. Each arrange removes all rows and rebuilds them from the stored
 * list.
 */
package com.quavizo.btgame.widget.tag;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 标签布局，按可用宽度把标签View分到多个水平行中
 */
public class TagLinearLayout extends LinearLayout {

    private final int mHorizontalSpacing;
    private final int mVerticalSpacing;
    private final List<View> mTagViews = new ArrayList<>();

    public TagLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        float density = getResources().getDisplayMetrics().density;
        mHorizontalSpacing = (int) (5 * density + 0.5f);
        mVerticalSpacing = (int) (5 * density + 0.5f);
    }

    /**
     * 用给定的标签View替换当前内容
     *
     * @param views
     */
    public void drawLayoutViews(List<View> views) {
        mTagViews.clear();
        if (views != null) {
            mTagViews.addAll(views);
        }
        arrangeRows(getWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw) {
            // 宽度确定或变化后重新分行，post避免在布局过程中改动子View
            post(new Runnable() {
                @Override
                public void run() {
                    arrangeRows(getWidth());
                }
            });
        }
    }

    private void arrangeRows(int width) {
        removeAllViews();
        int maxLineWidth = width - getPaddingLeft() - getPaddingRight();
        // Before the first layout the width is 0, so the screen width stands in, and the pass made
        // from onSizeChanged later corrects it.
        if (maxLineWidth <= 0) {
            maxLineWidth = getResources().getDisplayMetrics().widthPixels;
        }
        LinearLayout row = null;
        int lineWidth = 0;
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        for (View view : mTagViews) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            // Measured with no limit, giving each tag its natural width.
            view.measure(unspecified, unspecified);
            int childWidth = view.getMeasuredWidth();
            // The first tag opens a row; a tag alone on a row stays there even when wider than the
            // limit.
            if (row == null || (lineWidth > 0 && lineWidth + mHorizontalSpacing + childWidth > maxLineWidth)) {
                row = new LinearLayout(getContext());
                row.setOrientation(HORIZONTAL);
                LayoutParams rowParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                // Every row but the first gets the vertical gap as top margin.
                if (getChildCount() > 0) {
                    rowParams.topMargin = mVerticalSpacing;
                }
                addView(row, rowParams);
                lineWidth = 0;
            }
            LayoutParams childParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // The gap becomes the left margin of every tag but a row's first, and is counted in
            // lineWidth as well.
            if (lineWidth > 0) {
                childParams.leftMargin = mHorizontalSpacing;
                lineWidth += mHorizontalSpacing;
            }
            row.addView(view, childParams);
            lineWidth += childWidth;
        }
    }
}
