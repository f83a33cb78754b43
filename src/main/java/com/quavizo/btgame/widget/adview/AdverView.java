/*
 * Vertical text ad strip that shows adapter rows a page at a time, sliding each page up and out
 * while the next slides in from below every 3000 ms. setAdapter stops flipping, drops the old
 * pages and builds one vertical LinearLayout per page from the adapter's rows. It never restarts
 * flipping, so callers call start() after it, and start() only flips when there are at least two
 * pages.
 */
package com.quavizo.btgame.widget.adview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

/**
 * @Description: 垂直自动滚动的文字广告条，每页若干行，按页向上滚动
 */
public class AdverView extends ViewFlipper {

    private static final int INTERVAL = 3000;
    private static final long ANIM_DURATION = 500;

    private AdViewAdapter mAdapter;

    public AdverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlipInterval(INTERVAL);
        // The incoming page moves from one own height below (Y 1) to its place (Y 0), and the
        // outgoing page from 0 to -1, so the strip reads as scrolling up.
        Animation in = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        in.setDuration(ANIM_DURATION);
        Animation out = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
        out.setDuration(ANIM_DURATION);
        setInAnimation(in);
        setOutAnimation(out);
    }

    /**
     * 设置数据并重建各页，从第一页开始
     *
     * @param adapter
     */
    public void setAdapter(AdViewAdapter adapter) {
        stopFlipping();
        removeAllViews();
        mAdapter = adapter;
        if (adapter == null) {
            return;
        }
        for (int page = 0; page < adapter.getPageCount(); page++) {
            LinearLayout pageView = new LinearLayout(getContext());
            pageView.setOrientation(LinearLayout.VERTICAL);
            // Rows are sliced by index: with getCount 5 and getShowCount 2, page 2 runs from start
            // 4 to end min(6, 5) = 5, a single row.
            int start = page * adapter.getShowCount();
            int end = Math.min(start + adapter.getShowCount(), adapter.getCount());
            for (int i = start; i < end; i++) {
                // Height 0 with weight 1 splits the page height evenly among its rows, so a short
                // last page has taller rows.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1);
                pageView.addView(adapter.createRowView(getContext(), i), lp);
            }
            addView(pageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * 开始滚动，只有一页时不滚动
     */
    public void start() {
        if (mAdapter != null && mAdapter.getPageCount() > 1) {
            startFlipping();
        }
    }

    /**
     * 停止滚动
     */
    public void stop() {
        stopFlipping();
    }
}
