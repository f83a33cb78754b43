/*
 * Shows charge amounts in a RecyclerView grid and keeps one highlighted position. A tap highlights
 * its row and then calls the listener. selectPosition highlights without calling it, and
 * releaseSelected clears the highlight to -1. Each change rebinds every row through
 * notifyDataSetChanged, so the old highlight is redrawn plain.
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
 * 平台币充值金额网格。每项为"金额@显示文字"，显示"@"后的文字（没有时显示金额加"元"）；
 * 点中的一项高亮，直到releaseSelected
 */
public class CoinChooseAdapter extends RecyclerView.Adapter<CoinChooseAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(View itemLayoutView, int position);
    }

    private Context mContext;
    private List<String> mDatas;
    /**
     * -1 matches no row, so nothing is highlighted until a tap or selectPosition.
     */
    private int selectedPosition = -1;
    private OnItemClickListener mOnItemClickListener;

    public CoinChooseAdapter(Context context, List<String> datas) {
        this.mContext = context;
        this.mDatas = datas;
    }

    public void setOnItemClickListenter(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    /**
     * 高亮一项，不回调点击
     */
    public void selectPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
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
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_coin_choose, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        String[] split = mDatas.get(position).split("@");
        // Shows the text after the first "@". For example, "100@Gift" shows "Gift", and "100"
        // alone shows "100元". With two "@", only the part between them is shown.
        holder.tvName.setText(split.length > 1 ? split[1] : split[0] + "元");
        boolean selected = position == selectedPosition;
        holder.tvName.setTextColor(mContext.getResources().getColor(selected ? R.color.colorPrimary : R.color.text_color_normal));
        holder.tvName.setBackgroundResource(selected ? R.drawable.drawable_tab_stroke_center : R.drawable.bg_shape_stroke_gray_1);
        holder.itemView.setOnClickListener(v -> {
            // The position is read at tap time rather than taken from the bind, because rows may
            // have moved since. NO_POSITION means the holder is being removed or awaits layout, so
            // the tap is dropped.
            int pos = holder.getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) {
                return;
            }
            // The new highlight is stored before the listener runs, so the listener already sees
            // it.
            selectedPosition = pos;
            // The earlier highlighted position is not kept, so every row is rebound to clear it.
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
