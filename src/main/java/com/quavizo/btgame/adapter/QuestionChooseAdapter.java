/*
 * Lists security questions and greys out any question already picked by one of three question
 * slots. The setters only store positions and do not refresh, so the caller must notify the
 * adapter to see the grey change. A tap only reports its position; picking and moving questions
 * between slots is left to the caller.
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
 * 密保问题列表。每项为"问题@取值"，显示"@"前的问题；已被三个问题位之一选用的问题置灰。
 * 点击只回调，选用与否由调用方决定
 */
public class QuestionChooseAdapter extends RecyclerView.Adapter<QuestionChooseAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(View itemLayoutView, int position);
    }

    private Context mContext;
    private List<String> mDatas;
    /**
     * -1 means the slot has no question chosen, and it matches no row.
     */
    private int selectedPosition1 = -1;
    private int selectedPosition2 = -1;
    private int selectedPosition3 = -1;
    private OnItemClickListener mOnItemClickListener;

    public QuestionChooseAdapter(Context context, List<String> datas) {
        this.mContext = context;
        this.mDatas = datas;
    }

    public void setOnItemClickListenter(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    /**
     * Does not refresh rows. The new grey shows only after the caller notifies the adapter.
     */
    public void setSelectedPosition1(int selectedPosition1) {
        this.selectedPosition1 = selectedPosition1;
    }

    public void setSelectedPosition2(int selectedPosition2) {
        this.selectedPosition2 = selectedPosition2;
    }

    public void setSelectedPosition3(int selectedPosition3) {
        this.selectedPosition3 = selectedPosition3;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_question_choose, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // For example, "Question?@3" shows "Question?". A string without "@" is shown whole.
        holder.tvName.setText(mDatas.get(position).split("@")[0]);
        // A question used by any of the three slots is greyed out, but it stays clickable.
        boolean used = position == selectedPosition1 || position == selectedPosition2 || position == selectedPosition3;
        holder.tvName.setTextColor(mContext.getResources().getColor(used ? R.color.color_999999 : R.color.text_color_normal));
        holder.itemView.setOnClickListener(v -> {
            int pos = holder.getAdapterPosition();
            // Taps on a holder with NO_POSITION, or made while no listener is set, are dropped.
            if (pos != RecyclerView.NO_POSITION && mOnItemClickListener != null) {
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
