/*
 * Shows a text view above an arrow image in a vertical layout, and toggles between two states.
 * Collapsed, the text is limited to a fixed line count; expanded, it has no limit. A click
 * anywhere on the layout, or a call to expand(), flips the state, swaps the arrow and notifies the
 * listener. getMoreTextLineCount measures the full text on its own, so callers can decide whether
 * the arrow is needed at all.
 */
package com.quavizo.btgame.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.Layout;
import android.text.StaticLayout;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavizo.btgame.R;

/**
 * @Description: 可折叠的多行文本，折叠时最多显示getMaxLine()行，点击或expand()切换展开/收起
 */
public class MoreTextView extends LinearLayout {

    /**
     * Collapsed line limit; the shown code never changes it after construction.
     */
    private static final int DEFAULT_MAX_LINE = 3;

    public interface OnExpandListener {
        void onExpand(boolean isExpand);
    }

    private TextView mTextView;
    private ImageView mArrowView;
    /**
     * The one value for the collapsed limit, used by both the constructor and expand().
     */
    private int maxLine = DEFAULT_MAX_LINE;
    private boolean isExpand = false;
    private OnExpandListener mOnExpandListener;

    public MoreTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTextView = new TextView(context);
        mTextView.setTextColor(Color.parseColor("#666666"));
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        // Starts collapsed, matching isExpand being false.
        mTextView.setMaxLines(maxLine);
        addView(mTextView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mArrowView = new ImageView(context);
        mArrowView.setImageResource(R.mipmap.ic_game_detail_arrow_down);
        LayoutParams arrowParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        arrowParams.gravity = Gravity.CENTER_HORIZONTAL;
        addView(mArrowView, arrowParams);

        // The listener sits on the whole layout, so tapping either the text or the arrow toggles.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                expand();
            }
        });
    }

    /**
     * Setting new text keeps the current expanded or collapsed state.
     */
    public void setText(CharSequence text) {
        mTextView.setText(text);
    }

    /**
     * 是否显示展开/收起箭头
     */
    public void setArrowVisible(boolean visible) {
        // Hiding the arrow does not stop a click from toggling.
        mArrowView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setOnExpandListener(OnExpandListener listener) {
        mOnExpandListener = listener;
    }

    /**
     * 切换展开/收起
     */
    public void expand() {
        isExpand = !isExpand;
        // Integer.MAX_VALUE in effect removes the line limit.
        mTextView.setMaxLines(isExpand ? Integer.MAX_VALUE : maxLine);
        mArrowView.setImageResource(isExpand ? R.mipmap.ic_game_detail_arrow_up : R.mipmap.ic_game_detail_arrow_down);
        if (mOnExpandListener != null) {
            // Runs after the text and arrow are updated, and receives the new state.
            mOnExpandListener.onExpand(isExpand);
        }
    }

    public boolean isExpand() {
        return isExpand;
    }

    /**
     * 折叠时最多显示的行数
     */
    public int getMaxLine() {
        return maxLine;
    }

    /**
     * 全部文本所占的行数(与是否折叠无关)，未完成布局时按父布局或屏幕宽度计算
     */
    public int getMoreTextLineCount() {
        CharSequence text = mTextView.getText();
        if (text == null || text.length() == 0) {
            return 0;
        }
        // Before layout every view reports width 0. The fallbacks therefore go in order: the text
        // view's own width, this layout's inner width, the parent's inner width, and finally the
        // screen width.
        int width = mTextView.getWidth();
        if (width <= 0) {
            width = getWidth() - getPaddingLeft() - getPaddingRight();
        }
        if (width <= 0 && getParent() instanceof View) {
            View parent = (View) getParent();
            width = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
        }
        if (width <= 0) {
            width = getResources().getDisplayMetrics().widthPixels;
        }
        // The text view's padding is removed, and Math.max keeps StaticLayout from getting a width
        // of zero or less: a 20px width with 24px of padding is measured at 1px.
        width = Math.max(1, width - mTextView.getPaddingLeft() - mTextView.getPaddingRight());
        // Laying out with the same paint, line spacing and font padding as mTextView counts the
        // lines it would render, ignoring maxLines. The result can therefore exceed getMaxLine: 5
        // lines while collapsed shows 3.
        StaticLayout layout = new StaticLayout(text, mTextView.getPaint(), width, Layout.Alignment.ALIGN_NORMAL,
                mTextView.getLineSpacingMultiplier(), mTextView.getLineSpacingExtra(), mTextView.getIncludeFontPadding());
        return layout.getLineCount();
    }
}
