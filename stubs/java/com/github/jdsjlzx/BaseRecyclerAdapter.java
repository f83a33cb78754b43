// Stand-in for the LRecyclerView library (com.github.jdsjlzx): a list adapter that builds one holder class per row.
package com.github.jdsjlzx;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows a list with one layout and one BaseHolder subclass, created through its (View)
 * constructor. Values given with setTag(key, value) are put on every item view before its holder
 * is created, so holders read them in init() with mView.getTag(key). A null list is taken as an
 * empty list of the adapter's own, which getData() hands out for filling.
 */
public class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<BaseHolder<T>> {

    public interface OnItemClickListener {
        void onItemClick(View view, int position, Object data);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(View view, int position, Object data);
    }

    private final List<T> mDatas;
    private final int mLayoutId;
    private final Class<? extends BaseHolder> mHolderClass;
    private final SparseArray<Object> mTags = new SparseArray<>();

    private OnItemClickListener mOnItemClickListener;
    private OnItemLongClickListener mOnItemLongClickListener;

    public BaseRecyclerAdapter(List<T> mDatas, int mLayoutId, Class<? extends BaseHolder> mHolderClass) {
        this.mDatas = mDatas != null ? mDatas : new ArrayList<>();
        this.mLayoutId = mLayoutId;
        this.mHolderClass = mHolderClass;
    }

    public BaseRecyclerAdapter<T> setTag(int key, Object tag) {
        mTags.put(key, tag);
        return this;
    }

    public void setmOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public void setmOnItemLonClickListener(OnItemLongClickListener listener) {
        this.mOnItemLongClickListener = listener;
    }

    @SuppressWarnings("unchecked")
    @Override
    public BaseHolder<T> onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(mLayoutId, parent, false);
        for (int i = 0; i < mTags.size(); i++) {
            view.setTag(mTags.keyAt(i), mTags.valueAt(i));
        }
        BaseHolder<T> holder;
        try {
            Constructor<? extends BaseHolder> constructor = mHolderClass.getDeclaredConstructor(View.class);
            constructor.setAccessible(true);
            holder = constructor.newInstance(view);
        } catch (Exception e) {
            throw new RuntimeException("cannot create " + mHolderClass.getName(), e);
        }
        holder.init();
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseHolder<T> holder, int position) {
        holder.setDatas(mDatas, position);
        final int pos = position;
        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(v -> mOnItemClickListener.onItemClick(v, pos, mDatas.get(pos)));
        }
        if (mOnItemLongClickListener != null) {
            holder.itemView.setOnLongClickListener(v -> {
                mOnItemLongClickListener.onItemLongClick(v, pos, mDatas.get(pos));
                return true;
            });
        }
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public List<T> getData() {
        return mDatas;
    }

    public void clear() {
        mDatas.clear();
        notifyDataSetChanged();
    }

    public void addAll(List<T> list) {
        mDatas.addAll(list);
        notifyDataSetChanged();
    }

    public void setAll(List<T> list) {
        mDatas.clear();
        mDatas.addAll(list);
        notifyDataSetChanged();
    }
}
