// Stand-in for the LRecyclerView library (com.github.jdsjlzx): the "load more" footer row.
package com.github.jdsjlzx.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Footer of an LRecyclerView list: a spinner while the next page loads, a note at the end of the
 * list or after a network error, nothing in the Normal state.
 */
public class LoadingFooter extends LinearLayout {

    public enum State {
        Normal, TheEnd, Loading, NetWorkError
    }

    private State mState = State.Normal;
    private final ProgressBar mProgressBar;
    private final TextView mTextView;

    public LoadingFooter(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        setPadding(0, padding, 0, padding);
        mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        addView(mProgressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mTextView = new TextView(context);
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mTextView.setPadding(padding, 0, 0, 0);
        addView(mTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setState(State.Normal);
    }

    public State getState() {
        return mState;
    }

    public void setState(State state) {
        mState = state;
        switch (state) {
            case Loading:
                setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.VISIBLE);
                mTextView.setText("正在加载...");
                break;
            case TheEnd:
                setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.GONE);
                mTextView.setText("没有更多记录了");
                break;
            case NetWorkError:
                setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.GONE);
                mTextView.setText("网络不给力，点击重试");
                break;
            default:
                mProgressBar.setVisibility(View.GONE);
                mTextView.setText("");
                setVisibility(View.GONE);
                break;
        }
    }
}
