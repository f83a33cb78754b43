/*
 * Binds question and answer entries into expandable rows with an arrow that follows the open
 * state. The entry marked to expand is opened automatically at most once per adapter: the first
 * bound marked entry whose posted task finds its row still showing it. Later marked entries and
 * rebinds do not open on their own.
 */
package com.quavizo.btgame.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.andexert.expandablelayout.library.ExpandableLayout;
import com.quavizo.btgame.R;
import com.quavizo.btgame.model.bean.RebateGuideBean;

import java.util.List;

/**
 * 返利指南的问答列表（ExpandableLayoutListView）：问题在头部，展开后显示答案。
 * 标记为展开的一条在第一次显示时自动展开
 */
public class RebateGuideAdapter extends BaseAdapter {

    private Context mContext;
    private List<RebateGuideBean> mDatas;
    /**
     * Becomes true once a marked entry has been opened, or was found already open. After that no
     * row opens by itself, even if several entries are marked.
     */
    private boolean defaultExpanded;

    public RebateGuideAdapter(Context context, List<RebateGuideBean> datas) {
        this.mContext = context;
        this.mDatas = datas;
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public RebateGuideBean getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_rebate_guide, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        RebateGuideBean bean = getItem(position);
        holder.tvQuestion.setText(bean.getQuestion());
        holder.tvAnswer.setText(bean.getAnswer());

        // Replaced on each bind, so a recycled row's arrow follows its new entry.
        holder.row.setOnExpandListener2((expanded, view) -> setArrow(holder, expanded));
        // The holder remembers the bean it last bound, so the posted task can tell whether the row
        // was rebound before the task ran.
        holder.bean = bean;
        // The list sets the row's open state after getView returns, so the arrow follows it then.
        // The entry marked to expand is opened once, through its header as a tap would, so that
        // the list keeps track of it.
        holder.row.post(() -> {
            // Example: a row is bound to marked entry A, then recycled to B before the post runs.
            // holder.bean is B, so A's task skips and defaultExpanded stays false, and A can still
            // open when it is bound again.
            if (holder.bean == bean && bean.isExpand() && !defaultExpanded) {
                defaultExpanded = true;
                if (!holder.row.isOpened()) {
                    holder.row.getHeaderLayout().performClick();
                }
            }
            // Runs in every case, so the arrow matches the row's final state, including right
            // after the automatic open.
            setArrow(holder, holder.row.isOpened());
        });
        return convertView;
    }

    private void setArrow(ViewHolder holder, boolean expanded) {
        holder.ivArrow.setImageResource(expanded ? R.mipmap.ic_arrow_down : R.mipmap.ic_arrow_right);
    }

    static class ViewHolder {
        RebateGuideBean bean;
        ExpandableLayout row;
        TextView tvQuestion;
        ImageView ivArrow;
        TextView tvAnswer;

        ViewHolder(View view) {
            row = (ExpandableLayout) view.findViewById(R.id.row);
            tvQuestion = (TextView) view.findViewById(R.id.tv_question);
            ivArrow = (ImageView) view.findViewById(R.id.iv_arrow);
            tvAnswer = (TextView) view.findViewById(R.id.tv_answer);
        }
    }
}
