/*
 * Binds one record of a transfer's detail list, showing amount, apply time and review status on a
 * background that alternates by row. init reads the fragment from tag_first and finds the widgets
 * before setDatas runs. Tapping the status text asks the fragment to show the record's remark
 * through showFloatView, with the status frame passed alongside.
 */
package com.quavizo.btgame.ui.holder;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.OnClick;

import com.github.jdsjlzx.BaseHolder;
import com.quavizo.btgame.R;
import com.quavizo.btgame.base.BaseFragment;
import com.quavizo.btgame.model.bean.ZhuanYouRecordInfoBean;
import com.quavizo.btgame.utils.Utils;

import java.util.List;

public class ZhuanYouRecordDetailHolder extends BaseHolder<ZhuanYouRecordInfoBean> {
    private LinearLayout mRootView;
    private TextView mTvWelfare;
    private TextView mTvTime;
    private FrameLayout mFlStatus;
    private TextView mTvStatus;

    BaseFragment baseFragment;

    ZhuanYouRecordInfoBean zhuanYouRecordInfoBean;


    public ZhuanYouRecordDetailHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void init() {
        super.init();
        baseFragment = (BaseFragment) mView.getTag(R.id.tag_first);
        mRootView = (LinearLayout) mView.findViewById(R.id.rootView);
        mTvWelfare = (TextView) mView.findViewById(R.id.tv_welfare);
        mTvTime = (TextView) mView.findViewById(R.id.tv_time);
        mFlStatus = (FrameLayout) mView.findViewById(R.id.fl_status);
        mTvStatus = (TextView) mView.findViewById(R.id.tv_status);
    }

    @Override
    public void setDatas(List<ZhuanYouRecordInfoBean> mDatas, int position) {
        super.setDatas(mDatas, position);
        zhuanYouRecordInfoBean = mDatas.get(position);

        // Even positions get the white shape and odd ones the gray, e.g. rows 0, 1, 2 go white,
        // gray, white.
        if (position % 2 == 0) {
            mView.setBackgroundResource(R.drawable.shape_white_radius);
        } else {
            mView.setBackgroundResource(R.drawable.shape_gray_radius);
        }

        mTvWelfare.setText(String.valueOf(zhuanYouRecordInfoBean.getRoll_amount()));
        // Apply time is seconds in text; on a parse failure the previous time text of this
        // recycled view stays.
        try {
            long timestamp = Long.parseLong(zhuanYouRecordInfoBean.getApply_time()) * 1000;
            mTvTime.setText(Utils.formatTimeStamp(timestamp, "yyyy-MM-dd\nHH:mm"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        String status = zhuanYouRecordInfoBean.getStatus();
        // Only "0" and "1" are handled, giving pending text in a light gray color or reviewed text
        // in the normal color; other values keep the earlier text and color.
        if ("0".equals(status)) {
            mTvStatus.setText("审核中...");
            mTvStatus.setTextColor(mContext.getResources().getColor(R.color.color_cccccc));
        } else if ("1".equals(status)) {
            mTvStatus.setText("已审核");
            mTvStatus.setTextColor(mContext.getResources().getColor(R.color.text_color_normal));
        }
    }

    @OnClick({R.id.tv_status})
    public void showRemark() {
        if (baseFragment != null) {
            baseFragment.showFloatView(zhuanYouRecordInfoBean.getRemark(), mFlStatus);
        }
    }
}
