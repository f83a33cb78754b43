// Stand-in for the LRecyclerView library (com.github.jdsjlzx): wraps a list adapter with header and footer rows.
package com.github.jdsjlzx.recyclerview;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows in order: the pull-to-refresh header of its LRecyclerView (when enabled), the header views,
 * the rows of the wrapped adapter, the footer views. Changes of the wrapped adapter are passed on.
 */
public class LRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_REFRESH_HEADER = 10000;
    private static final int TYPE_FOOTER = 10001;
    private static final int TYPE_HEADER_BASE = 10002;

    private final RecyclerView.Adapter mInnerAdapter;
    private final List<View> mHeaderViews = new ArrayList<>();
    private final List<View> mFooterViews = new ArrayList<>();
    private View mRefreshHeader;

    public LRecyclerViewAdapter(RecyclerView.Adapter innerAdapter) {
        this.mInnerAdapter = innerAdapter;
        // Every change of the wrapped adapter becomes a full notifyDataSetChanged in this stub,
        // while the LRecyclerView library passes on range changes shifted past the header rows.
        innerAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                notifyDataSetChanged();
            }
        });
    }

    public RecyclerView.Adapter getInnerAdapter() {
        return mInnerAdapter;
    }

    /** Set by LRecyclerView; null when pull-to-refresh is off. */
    void setRefreshHeader(View refreshHeader) {
        this.mRefreshHeader = refreshHeader;
        notifyDataSetChanged();
    }

    public void addHeaderView(View view) {
        mHeaderViews.add(view);
        notifyDataSetChanged();
    }

    public void addFooterView(View view) {
        mFooterViews.add(view);
        notifyDataSetChanged();
    }

    public View getFooterView() {
        return mFooterViews.isEmpty() ? null : mFooterViews.get(0);
    }

    public int getFooterViewsCount() {
        return mFooterViews.size();
    }

    private int getRefreshHeaderCount() {
        return mRefreshHeader != null ? 1 : 0;
    }

    /** Number of rows before the first row of the wrapped adapter. */
    public int getInnerOffset() {
        return getRefreshHeaderCount() + mHeaderViews.size();
    }

    @Override
    public int getItemCount() {
        return getInnerOffset() + mInnerAdapter.getItemCount() + mFooterViews.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < getRefreshHeaderCount()) {
            return TYPE_REFRESH_HEADER;
        }
        int offset = getInnerOffset();
        if (position < offset) {
            return TYPE_HEADER_BASE + position - getRefreshHeaderCount();
        }
        int innerCount = mInnerAdapter.getItemCount();
        if (position < offset + innerCount) {
            return mInnerAdapter.getItemViewType(position - offset);
        }
        return TYPE_FOOTER;
    }

    private boolean isSpecialType(int viewType) {
        return viewType == TYPE_REFRESH_HEADER || viewType == TYPE_FOOTER
                || (viewType >= TYPE_HEADER_BASE && viewType < TYPE_HEADER_BASE + mHeaderViews.size());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == TYPE_REFRESH_HEADER) {
            view = mRefreshHeader;
        } else if (viewType == TYPE_FOOTER) {
            view = mFooterViews.get(0);
        } else if (isSpecialType(viewType)) {
            view = mHeaderViews.get(viewType - TYPE_HEADER_BASE);
        } else {
            return mInnerAdapter.onCreateViewHolder(parent, viewType);
        }
        ViewParent oldParent = view.getParent();
        if (oldParent instanceof ViewGroup) {
            ((ViewGroup) oldParent).removeView(view);
        }
        if (!(view.getLayoutParams() instanceof RecyclerView.LayoutParams)) {
            int height = view.getLayoutParams() != null ? view.getLayoutParams().height : ViewGroup.LayoutParams.WRAP_CONTENT;
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        }
        RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(view) {
        };
        holder.setIsRecyclable(false);
        return holder;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int offset = getInnerOffset();
        if (position >= offset && position < offset + mInnerAdapter.getItemCount()) {
            mInnerAdapter.onBindViewHolder(holder, position - offset);
        }
    }

    /**
     * Unlike the LRecyclerView library, this stub does not pass the attach on to the wrapped
     * adapter. In a staggered grid, its header and footer rows also keep a single span instead of
     * spanning the full width.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = (GridLayoutManager) manager;
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return isSpecialType(getItemViewType(position)) ? gridManager.getSpanCount() : 1;
                }
            });
        }
    }
}
