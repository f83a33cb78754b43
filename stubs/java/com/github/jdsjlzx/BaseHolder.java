// Stand-in for the LRecyclerView library (com.github.jdsjlzx): the row holder of BaseRecyclerAdapter.
package com.github.jdsjlzx;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import java.util.List;

/**
 * One row of a BaseRecyclerAdapter. The adapter builds it through its (View) constructor, which
 * binds the ButterKnife fields, after putting the adapter's tags on the item view; then it calls
 * init() once and setDatas(list, position) on each bind.
 */
public class BaseHolder<T> extends RecyclerView.ViewHolder {

    protected View mView;
    protected Context mContext;
    protected int position;

    public BaseHolder(View itemView) {
        super(itemView);
        mView = itemView;
        mContext = itemView.getContext();
        ButterKnife.bind(this, itemView);
    }

    public void init() {
    }

    public void setDatas(List<T> mDatas, int position) {
        this.position = position;
    }
}
