/*
 * Shows one order record as four columns, and lets a tap on the last column open a floating view
 * with the record's extra content. init casts the row's tag_first tag directly to
 * OrderRecordFragment. setDatas stripes the row, fills the columns, tints the amount and enables
 * the tap only when content exists.
 */
package com.quavizo.btgame.ui.holder;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.github.jdsjlzx.BaseHolder;
import com.quavizo.btgame.R;
import com.quavizo.btgame.model.bean.OrderRecordInfoBean;
import com.quavizo.btgame.ui.fragment.OrderRecordFragment;
import com.quavizo.btgame.utils.Utils;

import java.util.List;

public class OrderRecordHolder extends BaseHolder<OrderRecordInfoBean> {
    @Bind(R.id.tv_tab_1)
    TextView mTvTab1;
    @Bind(R.id.tv_tab_2)
    TextView mTvTab2;
    @Bind(R.id.tv_tab_3)
    TextView mTvTab3;
    @Bind(R.id.tv_tab_4)
    TextView mTvTab4;
    @Bind(R.id.fl_tab)
    View flTab;

    public OrderRecordHolder(View itemView) {
        super(itemView);
    }

    OrderRecordFragment fragment;

    @OnClick(R.id.fl_tab)
    public void showDetail() {
        if (fragment != null) {
            fragment.showFloatView(orderRecordInfoBean.getContent(), flTab);
        }
    }

    @Override
    public void init() {
        super.init();
        fragment = (OrderRecordFragment) mView.getTag(R.id.tag_first);
    }

    OrderRecordInfoBean orderRecordInfoBean;

    @Override
    public void setDatas(List<OrderRecordInfoBean> mDatas, int position) {
        super.setDatas(mDatas, position);
        orderRecordInfoBean = mDatas.get(position);

        // Rows alternate by position: for example, positions 0 and 2 get light grey and positions
        // 1 and 3 get white.
        if (position % 2 == 0) {
            this.itemView.setBackgroundColor(Color.parseColor("#F9F9F9"));
        } else if (position % 2 == 1) {
            this.itemView.setBackgroundColor(Color.parseColor("#FFFFFF"));
        }


        // logtime is in seconds, so times 1000 gives milliseconds; 1500000000 becomes
        // 1500000000000. A null or non-numeric logtime throws NumberFormatException out of
        // setDatas.
        Long timestamp = Long.parseLong(orderRecordInfoBean.getLogtime()) * 1000;
        mTvTab1.setText(Utils.formatTimeStamp(timestamp, "yyyy-MM-dd\nHH:mm:ss"));

        mTvTab2.setText(orderRecordInfoBean.getTotal());
        // Amounts above zero are red, and zero or negative amounts are blue. For example, "12.5"
        // is red and "-3" is blue. The total is parsed here, so a non-numeric total throws.
        if (Float.parseFloat(orderRecordInfoBean.getTotal()) > 0) {
            mTvTab2.setTextColor(Color.parseColor("#FF5151"));
        } else {
            mTvTab2.setTextColor(Color.parseColor("#77A7FF"));
        }

        mTvTab3.setText(orderRecordInfoBean.getTypename());
        mTvTab4.setText(orderRecordInfoBean.getRemark());

        // Disabling flTab keeps showDetail from running for rows without content. The down arrow
        // is cleared in that branch so a recycled row does not keep it.
        if (!TextUtils.isEmpty(orderRecordInfoBean.getContent())) {
            flTab.setEnabled(true);
            Drawable drawable = mContext.getResources().getDrawable(R.mipmap.ic_arrow_down);
            mTvTab4.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        } else {
            flTab.setEnabled(false);
            mTvTab4.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
    }
}
