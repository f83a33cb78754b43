/*
 * Horizontal progress bar drawn as an orange reached bar, then the percentage text, then a grey
 * unreached bar, with the text riding at the end of the reached part. setProgress clamps into
 * 0..max and setMax ignores values below 1. Both setters invalidate, so onDraw recomputes every
 * position from the current width and padding.
 */
package com.quavizo.btgame.widget.numberprogressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * @Description: 带百分比数字的水平进度条：已完成部分、百分比文字、未完成部分
 */
public class NumberProgressBar extends View {

    private int mMax = 100;
    private int mProgress = 0;

    private final int mReachedColor = Color.parseColor("#FF9800");
    private final int mUnreachedColor = Color.parseColor("#CCCCCC");

    private final float mReachedBarHeight;
    private final float mUnreachedBarHeight;
    private final float mTextOffset;

    private final Paint mReachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mUnreachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public NumberProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumberProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        float scaledDensity = getResources().getDisplayMetrics().scaledDensity;
        mReachedBarHeight = 2f * density;
        mUnreachedBarHeight = 1f * density;
        mTextOffset = 3f * density;

        mReachedPaint.setColor(mReachedColor);
        mUnreachedPaint.setColor(mUnreachedColor);
        mTextPaint.setColor(mReachedColor);
        mTextPaint.setTextSize(10f * scaledDensity);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height fits the taller of the text line and the thicker bar, plus vertical padding;
        // width takes the spec size whatever its mode.
        int textHeight = (int) (mTextPaint.descent() - mTextPaint.ascent());
        int desiredHeight = Math.max(textHeight, (int) Math.max(mReachedBarHeight, mUnreachedBarHeight))
                + getPaddingTop() + getPaddingBottom();
        int width = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, resolveSize(desiredHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int left = getPaddingLeft();
        int right = getWidth() - getPaddingRight();
        float centerY = getHeight() / 2f;
        // Integer percentage, truncated: progress 2 of max 3 gives 66%.
        String text = (mMax > 0 ? mProgress * 100 / mMax : 0) + "%";
        float textWidth = mTextPaint.measureText(text);
        float total = right - left;
        // Reached length is the same share of the padded width: 200 px wide at 50 of 100 ends 100
        // px after left.
        float reachedEnd = left + (mMax > 0 ? total * mProgress / mMax : 0);

        // At zero progress the text starts flush at left with no gap; near the end it is pulled
        // back so it ends at right, e.g. right 200 and a 30 px text starting at 185 moves to 170.
        float textStart = reachedEnd + (mProgress > 0 ? mTextOffset : 0);
        if (textStart + textWidth > right) {
            textStart = right - textWidth;
        }
        // The bar stops one gap before the text, so it shortens when the text is pulled back.
        float barEnd = textStart - (mProgress > 0 ? mTextOffset : 0);
        if (barEnd > left) {
            canvas.drawRect(left, centerY - mReachedBarHeight / 2, barEnd, centerY + mReachedBarHeight / 2, mReachedPaint);
        }
        // Shifts the baseline so the text box is centred on centerY.
        float textY = centerY - (mTextPaint.descent() + mTextPaint.ascent()) / 2;
        canvas.drawText(text, textStart, textY, mTextPaint);

        float unreachedStart = textStart + textWidth + mTextOffset;
        if (unreachedStart < right) {
            canvas.drawRect(unreachedStart, centerY - mUnreachedBarHeight / 2, right, centerY + mUnreachedBarHeight / 2, mUnreachedPaint);
        }
    }

    public void setMax(int max) {
        if (max > 0) {
            mMax = max;
            invalidate();
        }
    }

    public void setProgress(int progress) {
        mProgress = Math.max(0, Math.min(progress, mMax));
        invalidate();
    }
}
