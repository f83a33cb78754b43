/*
 * Shows option strings in a RecyclerView and highlights one tapped option until releaseSelected.
 * Subclasses pass their own item layout through the protected constructor; that layout needs a
 * TextView with id tv_name for the holder. getItemString returns the raw string, including the
 * value after "@", so the caller can read the value at the clicked position.
 */
package com.quavizo.btgame.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavizo.btgame.R;

import java.util.List;

/**
 * 游戏列表筛选弹窗里的分类/排序选项。
 * 每项为"显示文字@取值"，显示"@"前的文字；点中的一项高亮，直到releaseSelected
 */
public class TypeChooseAdapter extends RecyclerView.Adapter<TypeChooseAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(View itemLayoutView, int position);
    }

    private Context mContext;
    private List<String> mDatas;
    private int selectedPosition = -1;
    private OnItemClickListener mOnItemClickListener;
    /**
     * The layout resource inflated for every row, fixed at construction.
     */
    private int mItemLayout;

    public TypeChooseAdapter(Context context, List<String> datas) {
        this(context, datas, R.layout.item_type_choose);
    }

    protected TypeChooseAdapter(Context context, List<String> datas, int itemLayout) {
        this.mContext = context;
        this.mDatas = datas;
        this.mItemLayout = itemLayout;
    }

    public void setOnItemClickListenter(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    /**
     * Returns the full "text@value" string. The caller splits it to get the value.
     */
    public String getItemString(int position) {
        return mDatas.get(position);
    }

    /**
     * 取消高亮
     */
    public void releaseSelected() {
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(mItemLayout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // For example, "Hot@2" shows "Hot". A string without "@" is shown whole.
        holder.tvName.setText(mDatas.get(position).split("@")[0]);
        boolean selected = position == selectedPosition;
        holder.tvName.setTextColor(mContext.getResources().getColor(selected ? R.color.colorPrimary : R.color.text_color_normal));
        holder.tvName.setBackgroundResource(selected ? R.drawable.drawable_tab_stroke_center : R.drawable.bg_shape_stroke_gray_1);
        holder.itemView.setOnClickListener(v -> {
            // The position is read at tap time because rows may have moved since binding. A holder
            // with NO_POSITION is leaving or awaits layout, so the tap is ignored.
            int pos = holder.getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) {
                return;
            }
            // The highlight is stored and every row is rebound before the listener runs, so the
            // listener already sees the new selection.
            selectedPosition = pos;
            notifyDataSetChanged();
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(v, pos);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvName;

        ViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }
}
