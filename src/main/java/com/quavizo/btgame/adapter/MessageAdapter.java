/*
 * Binds stored messages into expandable list rows and reuses views through a ViewHolder kept in
 * each row's tag. Unread rows show a dot and a darker title. When a row opens while its bean is
 * unread, the message is marked read in MessageDb, the bean is updated in place and the row is
 * redrawn. The arrow icon follows the open state, both on expand events and after each bind.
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
import com.quavizo.btgame.db.MessageBean;
import com.quavizo.btgame.db.MessageDb;
import com.quavizo.btgame.utils.Utils;

import java.util.List;

/**
 * 消息列表（ExpandableLayoutListView）：标题、时间与未读标记在头部，展开后显示内容。
 * 展开一条未读消息即标记为已读
 */
public class MessageAdapter extends BaseAdapter {

    private Context mContext;
    private List<MessageBean> mDatas;

    public MessageAdapter(Context context, List<MessageBean> datas) {
        this.mContext = context;
        this.mDatas = datas;
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public MessageBean getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row keeps its holder in the tag, so findViewById runs once per inflated row.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_message, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MessageBean bean = getItem(position);
        holder.tvTitle.setText(bean.getTitle());
        // The stored time is in milliseconds and is shown to the minute.
        holder.tvTime.setText(Utils.formatTimeStamp(bean.getTime(), "yyyy-MM-dd HH:mm"));
        holder.tvContent.setText(bean.getMsg());
        setReadStatus(holder, bean.getRead() == 1);

        // The listener is replaced on each bind. The lambda captures this bind's bean, so a
        // recycled row acts on the message it shows now.
        holder.row.setOnExpandListener2((expanded, view) -> {
            setArrow(holder, expanded);
            // Only a change to open on an unread bean writes to the database. Collapsing the row,
            // or opening an already read message, does not.
            if (expanded && bean.getRead() == 0) {
                MessageDb.readMessage(bean.getMid());
                // Marking the bean keeps a later expand of the same row from writing again, and
                // keeps a rebind showing it as read.
                bean.setRead(1);
                setReadStatus(holder, true);
            }
        });
        // The list sets the row's open state after getView returns, so the arrow follows it then.
        holder.row.post(() -> setArrow(holder, holder.row.isOpened()));
        return convertView;
    }

    private void setReadStatus(ViewHolder holder, boolean read) {
        // INVISIBLE rather than GONE keeps the dot's space, so titles stay aligned whether read or
        // not.
        holder.viewUnread.setVisibility(read ? View.INVISIBLE : View.VISIBLE);
        holder.tvTitle.setTextColor(mContext.getResources().getColor(read ? R.color.color_999999 : R.color.text_color_normal));
    }

    private void setArrow(ViewHolder holder, boolean expanded) {
        holder.ivArrow.setImageResource(expanded ? R.mipmap.ic_arrow_down : R.mipmap.ic_arrow_right);
    }

    static class ViewHolder {
        ExpandableLayout row;
        View viewUnread;
        TextView tvTitle;
        TextView tvTime;
        ImageView ivArrow;
        TextView tvContent;

        ViewHolder(View view) {
            row = (ExpandableLayout) view.findViewById(R.id.row);
            viewUnread = view.findViewById(R.id.view_unread);
            tvTitle = (TextView) view.findViewById(R.id.tv_title);
            tvTime = (TextView) view.findViewById(R.id.tv_time);
            ivArrow = (ImageView) view.findViewById(R.id.iv_arrow);
            tvContent = (TextView) view.findViewById(R.id.tv_content);
        }
    }
}
