/*
 * Keeps a copied list of items, splits it into pages of a fixed row count, and builds one styled
 * single-line TextView per item. The counting, paging and row-building methods are
 * package-private, so only classes in this package can use them.
 */
package com.quavizo.btgame.widget.adview;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.quavizo.btgame.model.bean.RollDataBean;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: AdverView的数据适配器，每页显示showCount行文字
 */
public class AdViewAdapter<T> {

    /**
     * A separate list, so later changes to the caller's list do not affect the adapter.
     */
    private final List<T> mData = new ArrayList<>();
    private final int mShowCount;

    /**
     * @param data      数据，RollDataBean显示其content，其它类型显示toString()
     * @param showCount 每页显示的行数(至少1行)
     */
    public AdViewAdapter(List<T> data, int showCount) {
        if (data != null) {
            mData.addAll(data);
        }
        // Zero or a negative count becomes 1, which also keeps getPageCount from dividing by zero.
        mShowCount = Math.max(1, showCount);
    }

    int getCount() {
        return mData.size();
    }

    int getShowCount() {
        return mShowCount;
    }

    /**
     * 页数
     */
    int getPageCount() {
        // Ceiling division: 7 items at 3 per page gives (7+2)/3 = 3 pages, and an empty list gives
        // 0.
        return (mData.size() + mShowCount - 1) / mShowCount;
    }

    /**
     * 创建一行文字
     */
    TextView createRowView(Context context, int position) {
        TextView textView = new TextView(context);
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setTextColor(Color.parseColor("#666666"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        // position must lie between 0 and getCount()-1, or the list throws
        // IndexOutOfBoundsException.
        textView.setText(getItemText(mData.get(position)));
        return textView;
    }

    private CharSequence getItemText(T item) {
        if (item instanceof RollDataBean) {
            String content = ((RollDataBean) item).getContent();
            return content == null ? "" : content;
        }
        // A null item shows as "null", while a RollDataBean with null content shows as empty text.
        return String.valueOf(item);
    }
}
