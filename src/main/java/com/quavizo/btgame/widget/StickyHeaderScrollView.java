/*
 * Extends NestedScrollView to report the scroll position, arrival at the top and bottom, a
 * three-value scroll state, and when a view tagged "sticky" reaches the top. Touch moves set the
 * touch-scroll state. After the finger lifts, a runnable polls the offset every 50ms and reports
 * fling until the offset stops changing, then idle. Each scroll change and each layout re-checks
 * the bottom and sticky conditions. The isAtBottom and isFixed flags make each crossing report
 * only once.
 */
package com.quavizo.btgame.widget;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

/**
 * @Description: 可吸顶的滚动容器。内容中 android:tag="sticky" 的View滚到顶部时回调onFix，
 * 回到原位置以下时回调onReset；另外回调滚动位置、到顶、到底与滚动状态
 */
public class StickyHeaderScrollView extends NestedScrollView {

    /**
     * Only the first matching view that findViewWithTag finds is tracked.
     */
    public static final String STICKY_TAG = "sticky";

    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_TOUCH_SCROLL = 1;
    public static final int SCROLL_STATE_FLING = 2;

    public interface OnScrollListener {
        void onTopArrived();

        void onBottomArrived();

        void onScrollStateChanged(NestedScrollView view, int scrollState);

        void onScrollChanged(int l, int t, int oldl, int oldt);
    }

    public interface OnFixHeadListener {
        void onFix();

        void onReset();
    }

    private OnScrollListener mOnScrollListener;
    private OnFixHeadListener mFixHeadListener;

    /**
     * Edge flags that keep onFix/onReset and onBottomArrived from repeating on every pixel
     * scrolled.
     */
    private boolean isFixed = false;
    private boolean isAtBottom = false;
    private int mScrollState = SCROLL_STATE_IDLE;
    /**
     * Offset seen at the previous poll; -1 until the first finger lift.
     */
    private int mLastCheckY = -1;

    private final Runnable mIdleChecker = new Runnable() {
        @Override
        public void run() {
            // Two readings 50ms apart with the same offset mean motion has stopped. Readings of
            // 400 then 400 give idle; 380 then 400 give fling and another poll.
            if (mLastCheckY == getScrollY()) {
                setScrollState(SCROLL_STATE_IDLE);
            } else {
                mLastCheckY = getScrollY();
                setScrollState(SCROLL_STATE_FLING);
                postDelayed(this, 50);
            }
        }
    };

    public StickyHeaderScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollListener(OnScrollListener listener) {
        mOnScrollListener = listener;
    }

    public void setFixHeadListener(OnFixHeadListener listener) {
        mFixHeadListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // A new drag cancels any pending poll, so an old poll cannot report idle in the
                // middle of the drag.
                removeCallbacks(mIdleChecker);
                setScrollState(SCROLL_STATE_TOUCH_SCROLL);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The offset is recorded at lift, so a release without a fling reads the same
                // value at the first poll and goes straight to idle without reporting fling.
                mLastCheckY = getScrollY();
                removeCallbacks(mIdleChecker);
                postDelayed(mIdleChecker, 50);
                break;
        }
        // Always forwards the event to NestedScrollView, so normal scrolling and flinging still
        // work.
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnScrollListener != null) {
            mOnScrollListener.onScrollChanged(l, t, oldl, oldt);
            // onTopArrived fires only on the move into offset 0, not while resting there.
            if (t == 0 && oldt != 0) {
                mOnScrollListener.onTopArrived();
            }
        }
        // Bottom and sticky checks run even without a scroll listener; checkBottom reports only
        // when one is set.
        checkBottom(t);
        checkFixHead(t);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // 内容高度变化(如加载更多)后重新判断是否仍在底部
        View child = getChildAt(0);
        // Only clears the flag; the next scroll reports a fresh arrival. With a view height of 800
        // at offset 1200, content growing from 2000 to 3000px gives 2000 < 3000 and clears it.
        if (child != null && getScrollY() + getHeight() < child.getMeasuredHeight()) {
            isAtBottom = false;
        }
        // Re-checks the header after layout, because it may have moved without any scroll.
        checkFixHead(getScrollY());
    }

    private void checkBottom(int t) {
        View child = getChildAt(0);
        if (child == null) {
            return;
        }
        // t > 0 stops content shorter than the view from counting as at the bottom at offset 0.
        // With a view height of 800 and content of 2000, the bottom is reached at offset 1200.
        boolean atBottom = t > 0 && t + getHeight() >= child.getMeasuredHeight();
        // Without a listener the flag stays false, so a listener attached later still gets the
        // first arrival.
        if (atBottom && !isAtBottom && mOnScrollListener != null) {
            isAtBottom = true;
            mOnScrollListener.onBottomArrived();
        } else if (!atBottom) {
            isAtBottom = false;
        }
    }

    private void checkFixHead(int t) {
        if (mFixHeadListener == null) {
            return;
        }
        View header = findViewWithTag(STICKY_TAG);
        if (header == null) {
            return;
        }
        int headerTop = getTopInContent(header);
        // t > 0 stops a header at the very top of the content (headerTop 0) from being fixed at
        // rest. With headerTop 300 it fixes at offset 300 and resets at 299.
        if (!isFixed && t >= headerTop && t > 0) {
            isFixed = true;
            mFixHeadListener.onFix();
        } else if (isFixed && t < headerTop) {
            isFixed = false;
            mFixHeadListener.onReset();
        }
    }

    /**
     * View相对滚动内容顶部的位置
     */
    private int getTopInContent(View view) {
        // Adds up the tops of each ancestor up to this view, giving the position within the
        // scrolled content: a top of 120 inside a block at 500 gives 620.
        int top = view.getTop();
        ViewParent parent = view.getParent();
        while (parent instanceof View && parent != this) {
            View p = (View) parent;
            top += p.getTop();
            parent = p.getParent();
        }
        return top;
    }

    private void setScrollState(int state) {
        // Listeners hear only real changes, so repeated MOVE events report touch scroll once.
        if (mScrollState != state) {
            mScrollState = state;
            if (mOnScrollListener != null) {
                mOnScrollListener.onScrollStateChanged(this, state);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removing the pending poll on detach stops it from posting itself again once the view is
        // off the window.
        removeCallbacks(mIdleChecker);
        super.onDetachedFromWindow();
    }
}
