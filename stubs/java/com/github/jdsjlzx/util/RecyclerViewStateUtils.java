// Stand-in for the LRecyclerView library (com.github.jdsjlzx): sets the load-more footer of an LRecyclerView.
package com.github.jdsjlzx.util;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.github.jdsjlzx.view.LoadingFooter;

public class RecyclerViewStateUtils {

    /**
     * Shows the footer in the given state, adding it first when needed. A list shorter than one
     * page gets no footer. The error listener is set for NetWorkError.
     */
    public static void setFooterViewState(Activity instance, RecyclerView recyclerView, int pageSize, LoadingFooter.State state, View.OnClickListener errorListener) {
        if (instance == null || instance.isFinishing()) {
            return;
        }
        RecyclerView.Adapter outerAdapter = recyclerView.getAdapter();
        if (!(outerAdapter instanceof LRecyclerViewAdapter)) {
            return;
        }
        LRecyclerViewAdapter lRecyclerViewAdapter = (LRecyclerViewAdapter) outerAdapter;
        if (lRecyclerViewAdapter.getInnerAdapter().getItemCount() < pageSize) {
            return;
        }
        LoadingFooter footerView;
        if (lRecyclerViewAdapter.getFooterViewsCount() > 0) {
            footerView = (LoadingFooter) lRecyclerViewAdapter.getFooterView();
        } else {
            footerView = new LoadingFooter(instance);
            lRecyclerViewAdapter.addFooterView(footerView);
        }
        footerView.setState(state);
        if (state == LoadingFooter.State.NetWorkError) {
            footerView.setOnClickListener(errorListener);
        }
        recyclerView.scrollToPosition(lRecyclerViewAdapter.getItemCount() - 1);
    }

    /**
     * Changes the state of a footer that is already there; does nothing otherwise.
     */
    public static void setFooterViewState(RecyclerView recyclerView, LoadingFooter.State state) {
        RecyclerView.Adapter outerAdapter = recyclerView.getAdapter();
        if (outerAdapter instanceof LRecyclerViewAdapter && ((LRecyclerViewAdapter) outerAdapter).getFooterViewsCount() > 0) {
            LoadingFooter footerView = (LoadingFooter) ((LRecyclerViewAdapter) outerAdapter).getFooterView();
            footerView.setState(state);
        }
    }

    /**
     * The state of the footer, Normal when the list has none.
     */
    public static LoadingFooter.State getFooterViewState(RecyclerView recyclerView) {
        RecyclerView.Adapter outerAdapter = recyclerView.getAdapter();
        if (outerAdapter instanceof LRecyclerViewAdapter && ((LRecyclerViewAdapter) outerAdapter).getFooterViewsCount() > 0) {
            LoadingFooter footerView = (LoadingFooter) ((LRecyclerViewAdapter) outerAdapter).getFooterView();
            return footerView.getState();
        }
        return LoadingFooter.State.Normal;
    }
}
