/*
 * Shows one first-recharge entry with icon, game name and expiry, and routes its taps to the
 * hosting MyGiftFragment. init takes the host fragment from the row view's tag_first tag. setDatas
 * keeps the row's bean so the click handlers act on the last bound item.
 */
package com.quavizo.btgame.ui.holder;

import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.github.jdsjlzx.BaseHolder;
import com.quavizo.btgame.R;
import com.quavizo.btgame.base.BaseFragment;
import com.quavizo.btgame.model.bean.FirstRechargeBean;
import com.quavizo.btgame.ui.fragment.MyGiftFragment;
import com.quavizo.btgame.utils.glide.GlideLoadHelper;
import com.quavizo.btgame.widget.imageview.BaseImageView;

import java.util.List;

public class MyFirstRechargeHolder extends BaseHolder<FirstRechargeBean> {

    @Bind(R.id.iv_game_image)
    BaseImageView ivGameImage;
    @Bind(R.id.tv_game_name)
    TextView tvGameName;
    @Bind(R.id.tv_dateline)
    TextView tvDateLine;

    public MyFirstRechargeHolder(View itemView) {
        super(itemView);
    }

    BaseFragment baseFragment;

    /**
     * A tap on either the get button or the game image opens the same game detail, using the game
     * id of the last bound bean.
     */
    @OnClick({R.id.btn_get, R.id.iv_game_image})
    public void goGameDetail() {
        if (baseFragment != null && baseFragment instanceof MyGiftFragment) {
            ((MyGiftFragment) baseFragment).goGameDetail(firstRechargeBean.getGameid());
        }
    }

    @OnClick(R.id.tv_explain)
    public void showUsage() {
        // The usage dialog gets the bean's user name, game name and amount. Nothing happens unless
        // the host is a MyGiftFragment.
        if (baseFragment != null && baseFragment instanceof MyGiftFragment) {
            ((MyGiftFragment) baseFragment).showFirstChargeUsageDialog(firstRechargeBean.getUsername(), firstRechargeBean.getGamename(), firstRechargeBean.getAmount());
        }
    }

    @Override
    public void init() {
        super.init();
        baseFragment = (BaseFragment) mView.getTag(R.id.tag_first);
    }

    FirstRechargeBean firstRechargeBean;

    @Override
    public void setDatas(List<FirstRechargeBean> mDatas, int position) {
        super.setDatas(mDatas, position);
        firstRechargeBean = mDatas.get(position);
        GlideLoadHelper.getInstance().loadBTPortrait(firstRechargeBean.getGameicon(), ivGameImage);
        tvGameName.setText(firstRechargeBean.getGamename());
        // The expiry string is appended unchanged after the fixed prefix, so a null expiry shows
        // as the text null.
        tvDateLine.setText("截止至" + firstRechargeBean.getExpiry());
    }
}
