/*
 * Shows one recharge that can be claimed for a rebate, and passes a tap on the apply area to the
 * hosting ApplyNewRewardFragment. init takes the host fragment from the row's tag_first tag and
 * looks up every view by id. setDatas stores the bean, which applyReward hands whole to the
 * fragment.
 */
package com.quavizo.btgame.ui.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.OnClick;

import com.github.jdsjlzx.BaseHolder;
import com.quavizo.btgame.R;
import com.quavizo.btgame.base.BaseFragment;
import com.quavizo.btgame.model.bean.RebateInfoBean;
import com.quavizo.btgame.ui.fragment.ApplyNewRewardFragment;
import com.quavizo.btgame.utils.glide.GlideLoadHelper;
import com.quavizo.btgame.widget.imageview.RoundImageView;

import java.util.List;

public class RebateGameListHolder extends BaseHolder<RebateInfoBean> {

    public RebateGameListHolder(View itemView) {
        super(itemView);
    }

    BaseFragment fragment;

    /**
     * Does nothing unless the tag held an ApplyNewRewardFragment; otherwise the last bound bean is
     * passed on.
     */
    @OnClick(R.id.ll_apply_reward)
    public void applyReward(){
        if (fragment != null && fragment instanceof ApplyNewRewardFragment){
            ((ApplyNewRewardFragment) fragment).goApplyReward(rebateInfoBean);
        }
    }

    private RoundImageView gameIconIV;
    private TextView tvGameName;
    private TextView tvRechargeTime;
    private TextView tvRechargeAmount;
    private FrameLayout llApplyReward;
    private TextView mTvUserShowName;

    @Override
    public void init() {
        super.init();
        // A missing tag leaves fragment null, which applyReward checks before use. A tag of
        // another type fails this cast.
        fragment = (BaseFragment) mView.getTag(R.id.tag_first);

        gameIconIV = (RoundImageView) mView.findViewById(R.id.gameIconIV);
        tvGameName = (TextView) mView.findViewById(R.id.tv_game_name);
        tvRechargeTime = (TextView) mView.findViewById(R.id.tv_recharge_time);
        tvRechargeAmount = (TextView) mView.findViewById(R.id.tv_recharge_amount);
        llApplyReward = (FrameLayout) mView.findViewById(R.id.ll_apply_reward);
        mTvUserShowName = (TextView)mView.findViewById(R.id.tv_user_show_name);
    }

    RebateInfoBean rebateInfoBean;

    @Override
    public void setDatas(List<RebateInfoBean> mDatas, int position) {
        super.setDatas(mDatas, position);
        rebateInfoBean = mDatas.get(position);
        GlideLoadHelper.getInstance().loadBTPortrait(rebateInfoBean.getGameicon(), gameIconIV);
        tvGameName.setText(rebateInfoBean.getGamename());
        tvRechargeTime.setText(rebateInfoBean.getRechargeTime());
        // The recharge time is shown as given, and the amount gets 元 appended, so "30" becomes
        // "30元".
        tvRechargeAmount.setText(rebateInfoBean.getRechargeAmount() + "元");

        // The user display name is wrapped in parentheses when non-empty. Otherwise the text is
        // cleared, so a recycled row does not keep the previous item's name.
        if (!TextUtils.isEmpty(rebateInfoBean.getUsershowname())){
            mTvUserShowName.setText("(" + rebateInfoBean.getUsershowname() + ")");
        } else {
            mTvUserShowName.setText("");
        }
    }


}
