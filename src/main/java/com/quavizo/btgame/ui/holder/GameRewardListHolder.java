/*
 * Shows one recharge-reward record, made up of the game name, the amount with a "+" prefix and the
 * date, and opens its detail. init reads the host fragment from tag_first, and setDatas stores the
 * row's bean. When the detail text is tapped, detail passes that bean's id to
 * RewardRecordFragment.goGameRewardDetail.
 */
package com.quavizo.btgame.ui.holder;

import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.github.jdsjlzx.BaseHolder;
import com.quavizo.btgame.R;
import com.quavizo.btgame.base.BaseFragment;
import com.quavizo.btgame.model.bean.GameRewardDetailInfoBean;
import com.quavizo.btgame.ui.fragment.RewardRecordFragment;

import java.util.List;

public class GameRewardListHolder extends BaseHolder<GameRewardDetailInfoBean> {
    @Bind(R.id.tv_name)
    public TextView tvName;
    @Bind(R.id.tv_total)
    public TextView tvTotal;
    @Bind(R.id.tv_time)
    public TextView tvTime;
    @Bind(R.id.tv_game_reward_detail)
    public TextView tvGameRewardDetail;

    BaseFragment baseFragment;
    GameRewardDetailInfoBean gameRewardDetailInfoBean;

    public GameRewardListHolder(View itemView) {
        super(itemView);
    }

    @OnClick({R.id.tv_game_reward_detail})
    public void detail() {
        // Any host other than a RewardRecordFragment ignores the tap.
        if (baseFragment != null && baseFragment instanceof RewardRecordFragment) {
            ((RewardRecordFragment) baseFragment).goGameRewardDetail(gameRewardDetailInfoBean.getId());
        }
    }

    @Override
    public void init() {
        super.init();
        baseFragment = (BaseFragment) mView.getTag(R.id.tag_first);
    }

    @Override
    public void setDatas(List<GameRewardDetailInfoBean> mDatas, int position) {
        super.setDatas(mDatas, position);
        gameRewardDetailInfoBean = mDatas.get(position);

        tvName.setText(gameRewardDetailInfoBean.getGamename());
        // The amount is prefixed as text, e.g. 30 shows "+30".
        tvTotal.setText("+" + gameRewardDetailInfoBean.getChongzhijine());
        tvTime.setText(gameRewardDetailInfoBean.getChongzhiriqi());

    }


}
