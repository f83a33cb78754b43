/*
 * Single-line text ticker that keeps its own copy of a RollDataBean list and every 3000 ms slides
 * up to the next item's content, wrapping after the last. The ticking is a Runnable that reposts
 * itself and is only posted while the view is attached and holds at least two items. setData,
 * attach and detach each remove it first, so at most one is pending. A click reports the index
 * currently shown.
 */
package com.quavizo.btgame.widget.scrolltextview;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.quavizo.btgame.model.bean.RollDataBean;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 单行垂直滚动文字，每隔一段时间向上切换到下一条，点击回调当前条目位置
 */
public class ScrollTextView extends TextSwitcher {

    private static final long INTERVAL = 3000;
    private static final long ANIM_DURATION = 400;

    public interface OnItemClickListener {
        void onItemClick(int position, View view);
    }

    private final List<RollDataBean> mData = new ArrayList<>();
    private int mCurrentPosition = 0;
    private OnItemClickListener mOnItemClickListener;
    private boolean isAttached = false;

    /**
     * With 3 items the positions run 0, 1, 2, 0; if fewer than two items remain the runnable stops
     * reposting.
     */
    private final Runnable mScrollRunnable = new Runnable() {
        @Override
        public void run() {
            if (mData.size() > 1) {
                mCurrentPosition = (mCurrentPosition + 1) % mData.size();
                setText(getItemText(mCurrentPosition));
                postDelayed(this, INTERVAL);
            }
        }
    };

    public ScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The factory makes the two TextViews the switcher alternates between; it must be set
        // before any setText.
        setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                TextView textView = new TextView(getContext());
                textView.setSingleLine(true);
                textView.setEllipsize(TextUtils.TruncateAt.END);
                textView.setGravity(Gravity.CENTER_VERTICAL);
                textView.setTextColor(Color.parseColor("#333333"));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                textView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT));
                return textView;
            }
        });
        Animation in = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        in.setDuration(ANIM_DURATION);
        Animation out = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
        out.setDuration(ANIM_DURATION);
        setInAnimation(in);
        setOutAnimation(out);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bound check covers an empty list, where position 0 has no item.
                if (mOnItemClickListener != null && mCurrentPosition < mData.size()) {
                    mOnItemClickListener.onItemClick(mCurrentPosition, v);
                }
            }
        });
    }

    /**
     * 设置滚动内容，从第一条开始显示
     *
     * @param data
     */
    public void setData(List<RollDataBean> data) {
        // Cancelled first so a pending tick cannot read the list while it is being replaced.
        removeCallbacks(mScrollRunnable);
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        mCurrentPosition = 0;
        // setCurrentText shows the first item without animation; an empty list shows an empty
        // string.
        setCurrentText(mData.isEmpty() ? "" : getItemText(0));
        startScroll();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    private CharSequence getItemText(int position) {
        String content = mData.get(position).getContent();
        // Null content is shown as an empty string.
        return content == null ? "" : content;
    }

    private void startScroll() {
        removeCallbacks(mScrollRunnable);
        // Before attachment only the flag blocks posting; onAttachedToWindow starts the ticking
        // then.
        if (isAttached && mData.size() > 1) {
            postDelayed(mScrollRunnable, INTERVAL);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        isAttached = true;
        startScroll();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cleared before the removal so a later setData does not post while detached.
        isAttached = false;
        removeCallbacks(mScrollRunnable);
        super.onDetachedFromWindow();
    }
}
