/*
 * Binds one transfer entry to a record row showing the source game, the target game and the
 * welfare obtained with its game coin. init reads the fragment from tag_first and finds the
 * widgets, then setDatas fills them from the bean at the given position. Tapping the detail frame
 * passes that bean to ZhuanYouFragment.zhuanYouRecordDetail, so the tagged fragment must be a
 * ZhuanYouFragment.
 */
package com.quavizo.btgame.ui.holder;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.OnClick;

import com.github.jdsjlzx.BaseHolder;
import com.quavizo.btgame.R;
import com.quavizo.btgame.base.BaseFragment;
import com.quavizo.btgame.model.bean.ZhuanYouInfoBean;
import com.quavizo.btgame.ui.fragment.ZhuanYouFragment;

import java.util.List;

public class ZhuanYouRecordHolder extends BaseHolder<ZhuanYouInfoBean> {
    private TextView mTvTransferGameName1;
    private TextView mTvTransferGameName2;
    private TextView mTvZhuanyouWelfare;
    private FrameLayout mLlZhuanyouDetail;
    private TextView mTvZhuanyouDetail;

    /**
     * Null when the view had no tag_first, in which case the detail tap does nothing.
     */
    BaseFragment fragment;
    ZhuanYouInfoBean zhuanYouInfoBean;

    public ZhuanYouRecordHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void init() {
        super.init();
        fragment = (BaseFragment) mView.getTag(R.id.tag_first);
        mTvTransferGameName1 = (TextView) mView.findViewById(R.id.tv_transfer_game_name_1);
        mTvTransferGameName2 = (TextView) mView.findViewById(R.id.tv_transfer_game_name_2);
        mTvZhuanyouWelfare = (TextView) mView.findViewById(R.id.tv_zhuanyou_welfare);
        mLlZhuanyouDetail = (FrameLayout) mView.findViewById(R.id.ll_zhuanyou_detail);
        mTvZhuanyouDetail = (TextView) mView.findViewById(R.id.tv_zhuanyou_detail);
    }

    @Override
    public void setDatas(List<ZhuanYouInfoBean> mDatas, int position) {
        super.setDatas(mDatas, position);
        // Stored so the click handler opens the detail of the item this row currently shows.
        zhuanYouInfoBean = mDatas.get(position);

        mTvTransferGameName1.setText(zhuanYouInfoBean.getRollout_gamename());
        mTvTransferGameName2.setText(zhuanYouInfoBean.getRollin_gamename());
        mTvZhuanyouWelfare.setText(zhuanYouInfoBean.getGot_total()+ zhuanYouInfoBean.getGamecoin());
    }

    @OnClick({R.id.ll_zhuanyou_detail})
    public void zhuanYouDetail() {
        if (fragment != null) {
            ((ZhuanYouFragment) fragment).zhuanYouRecordDetail(zhuanYouInfoBean);
        }
    }

}
