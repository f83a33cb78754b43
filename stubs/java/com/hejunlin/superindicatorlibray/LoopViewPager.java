// Stand-in for LoopViewPager (com.hejunlin.superindicatorlibray): a ViewPager that, once looping is on,
// moves to the next page every few seconds and wraps from the last page to the first.
package com.hejunlin.superindicatorlibray;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class LoopViewPager extends ViewPager {

    private static final long LOOP_INTERVAL = 3000;

    private boolean looperPic;

    private final Runnable nextPage = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            if (looperPic && adapter != null && adapter.getCount() > 1) {
                setCurrentItem((getCurrentItem() + 1) % adapter.getCount(), true);
            }
            if (looperPic) {
                postDelayed(this, LOOP_INTERVAL);
            }
        }
    };

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLooperPic(boolean looperPic) {
        this.looperPic = looperPic;
        removeCallbacks(nextPage);
        if (looperPic) {
            postDelayed(nextPage, LOOP_INTERVAL);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        setLooperPic(looperPic);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(nextPage);
        super.onDetachedFromWindow();
    }
}
