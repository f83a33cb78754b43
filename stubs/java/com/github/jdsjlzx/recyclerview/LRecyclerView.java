// Stand-in for the LRecyclerView library (com.github.jdsjlzx): a RecyclerView with pull-to-refresh and a bottom callback for paging.
package com.github.jdsjlzx.recyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Used with an LRecyclerViewAdapter. Pulling the list down from its top shows the refresh header;
 * releasing it far enough calls onRefresh, and refreshComplete() hides the header again.
 * onBottom is called when a scroll brings the last row into view (or the list comes to rest
 * there), unless a refresh is running or setNoMore(true) was called.
 */
public class LRecyclerView extends RecyclerView {

    public interface LScrollListener {
        void onRefresh();

        void onScrollUp();

        void onScrollDown();

        void onBottom();

        void onScrolled(int distanceX, int distanceY);

        void onScrollStateChanged(int state);
    }

    private static final float DRAG_RATE = 2f;

    private LScrollListener mLScrollListener;
    private boolean mPullRefreshEnabled = true;
    private boolean mRefreshing;
    private boolean isNoMore;
    private RefreshHeader mRefreshHeader;

    private int mScrolledXDistance;
    private int mScrolledYDistance;
    private boolean mAtBottom;
    private boolean mScrollRequested;
    private float mLastY = -1;

    public LRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mRefreshHeader = new RefreshHeader(context);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter);
        if (adapter instanceof LRecyclerViewAdapter) {
            ((LRecyclerViewAdapter) adapter).setRefreshHeader(mPullRefreshEnabled ? mRefreshHeader : null);
        }
    }

    public void setPullRefreshEnabled(boolean enabled) {
        mPullRefreshEnabled = enabled;
        if (getAdapter() instanceof LRecyclerViewAdapter) {
            ((LRecyclerViewAdapter) getAdapter()).setRefreshHeader(enabled ? mRefreshHeader : null);
        }
    }

    /** The spinner style of the refresh header; this stand-in has a single style. */
    public void setRefreshProgressStyle(int style) {
    }

    public void setArrowImageView(int resId) {
        mRefreshHeader.mArrow.setImageResource(resId);
    }

    public void setLScrollListener(LScrollListener listener) {
        mLScrollListener = listener;
    }

    public void setNoMore(boolean noMore) {
        isNoMore = noMore;
    }

    /**
     * Shows the refresh header and calls onRefresh, as a pull would.
     */
    public void forceToRefresh() {
        if (mPullRefreshEnabled && mLScrollListener != null) {
            startRefresh();
        }
    }

    public void refreshComplete() {
        mRefreshing = false;
        mRefreshHeader.setState(RefreshHeader.STATE_NORMAL);
    }

    private void startRefresh() {
        mRefreshing = true;
        isNoMore = false;
        mRefreshHeader.setState(RefreshHeader.STATE_REFRESHING);
        mLScrollListener.onRefresh();
    }

    @Override
    public void scrollToPosition(int position) {
        mScrollRequested = true;
        super.scrollToPosition(position);
    }

    @Override
    public void smoothScrollToPosition(int position) {
        mScrollRequested = true;
        super.smoothScrollToPosition(position);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // onScrolled of a requested scroll runs inside the layout.
        mScrollRequested = false;
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        mScrolledXDistance += dx;
        mScrolledYDistance += dy;
        if (mScrolledXDistance < 0) {
            mScrolledXDistance = 0;
        }
        if (mScrolledYDistance < 0) {
            mScrolledYDistance = 0;
        }
        if (mLScrollListener != null) {
            if (dy > 0) {
                mLScrollListener.onScrollUp();
            } else if (dy < 0) {
                mLScrollListener.onScrollDown();
            }
            // A layout pass reports (0, 0) even when no row is on screen; only a real scroll is passed on.
            if (dx != 0 || dy != 0) {
                mLScrollListener.onScrolled(mScrolledXDistance, mScrolledYDistance);
            }
        }
        boolean atBottom = isLastItemVisible();
        // A layout without a scroll (the first page arriving, say) does not count as reaching the
        // bottom.
        if (atBottom && !mAtBottom && (dy != 0 || mScrollRequested)) {
            callBottom();
        }
        mAtBottom = atBottom;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (mLScrollListener != null) {
            mLScrollListener.onScrollStateChanged(state);
        }
        if (state == SCROLL_STATE_IDLE && isLastItemVisible()) {
            mAtBottom = true;
            callBottom();
        }
    }

    private void callBottom() {
        if (mLScrollListener != null && !isNoMore && !mRefreshing) {
            mLScrollListener.onBottom();
        }
    }

    /** True when the list has rows of its own and its last row is on screen. */
    private boolean isLastItemVisible() {
        Adapter adapter = getAdapter();
        LayoutManager layoutManager = getLayoutManager();
        if (adapter == null || layoutManager == null || layoutManager.getChildCount() == 0) {
            return false;
        }
        if (adapter instanceof LRecyclerViewAdapter && ((LRecyclerViewAdapter) adapter).getInnerAdapter().getItemCount() == 0) {
            return false;
        }
        int lastVisible;
        if (layoutManager instanceof LinearLayoutManager) {
            lastVisible = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int[] positions = ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null);
            lastVisible = -1;
            for (int p : positions) {
                lastVisible = Math.max(lastVisible, p);
            }
        } else {
            return false;
        }
        return lastVisible >= layoutManager.getItemCount() - 1;
    }

    private boolean isOnTop() {
        // The collapsed header has no height, so it never counts as a visible row: the list is on
        // top while the header is laid out at its top edge.
        return mRefreshHeader.getParent() == this && mRefreshHeader.getTop() >= getPaddingTop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mPullRefreshEnabled || mRefreshing || mLScrollListener == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (mLastY == -1) {
                    mLastY = ev.getRawY();
                }
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                if (isOnTop() && (deltaY > 0 || mRefreshHeader.getVisibleHeight() > 0)) {
                    mRefreshHeader.onMove(deltaY / DRAG_RATE);
                    if (mRefreshHeader.getVisibleHeight() > 0) {
                        return true;
                    }
                }
                break;
            default:
                mLastY = -1;
                if (isOnTop() && mRefreshHeader.getVisibleHeight() > 0) {
                    if (mRefreshHeader.releaseAction()) {
                        startRefresh();
                    }
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * The first row while pull-to-refresh is on: collapsed to no height until pulled or refreshing.
     */
    static class RefreshHeader extends LinearLayout {
        static final int STATE_NORMAL = 0;
        static final int STATE_RELEASE_TO_REFRESH = 1;
        static final int STATE_REFRESHING = 2;

        final ImageView mArrow;
        final ProgressBar mProgressBar;
        final TextView mStatusText;
        private final int mMeasuredHeight;
        private int mState = STATE_NORMAL;

        RefreshHeader(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
            setGravity(Gravity.CENTER);
            mMeasuredHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
            mArrow = new ImageView(context);
            addView(mArrow, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
            mProgressBar.setVisibility(View.GONE);
            addView(mProgressBar, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            mStatusText = new TextView(context);
            mStatusText.setText("下拉刷新");
            mStatusText.setPadding(mMeasuredHeight / 4, 0, 0, 0);
            addView(mStatusText, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        }

        /**
         * Height changes here take effect at once, while the LRecyclerView library's arrow header
         * animates its height and arrow rotation.
         */
        void setState(int state) {
            mState = state;
            switch (state) {
                case STATE_REFRESHING:
                    mArrow.setVisibility(View.GONE);
                    mProgressBar.setVisibility(View.VISIBLE);
                    mStatusText.setText("正在刷新...");
                    setVisibleHeight(mMeasuredHeight);
                    break;
                case STATE_RELEASE_TO_REFRESH:
                    mArrow.setVisibility(View.VISIBLE);
                    mArrow.setRotation(180);
                    mProgressBar.setVisibility(View.GONE);
                    mStatusText.setText("释放立即刷新");
                    break;
                default:
                    mArrow.setVisibility(View.VISIBLE);
                    mArrow.setRotation(0);
                    mProgressBar.setVisibility(View.GONE);
                    mStatusText.setText("下拉刷新");
                    setVisibleHeight(0);
                    break;
            }
        }

        void onMove(float delta) {
            setVisibleHeight(Math.max(0, (int) delta + getVisibleHeight()));
            if (mState != STATE_REFRESHING) {
                if (getVisibleHeight() > mMeasuredHeight) {
                    if (mState != STATE_RELEASE_TO_REFRESH) {
                        setState(STATE_RELEASE_TO_REFRESH);
                    }
                } else if (mState == STATE_RELEASE_TO_REFRESH) {
                    mState = STATE_NORMAL;
                    mArrow.setRotation(0);
                    mStatusText.setText("下拉刷新");
                }
            }
        }

        /** True when the pull went far enough to refresh; otherwise the header collapses. */
        boolean releaseAction() {
            if (mState == STATE_RELEASE_TO_REFRESH) {
                return true;
            }
            setState(STATE_NORMAL);
            return false;
        }

        int getVisibleHeight() {
            ViewGroup.LayoutParams lp = getLayoutParams();
            return lp != null ? Math.max(lp.height, 0) : 0;
        }

        void setVisibleHeight(int height) {
            ViewGroup.LayoutParams lp = getLayoutParams();
            if (lp == null) {
                lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            }
            lp.height = height;
            setLayoutParams(lp);
        }
    }
}
