/*
 * Shows one game in a list of CpsGameInfoBean entries and forwards taps to the hosting fragment.
 * init reads the host fragment from the item view's tag_first tag and looks up the child views.
 * setDatas stores the row's bean and fills the icon, name, genre, size and minimum discount. A tap
 * on the row or on the reward frame passes that stored bean to CpsGameFragment.toSearchCpsClients,
 * so the click always refers to the row last bound to this holder.
 */
package com.quavizo.btgame.ui.holder;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.OnClick;

import com.github.jdsjlzx.BaseHolder;
import com.quavizo.btgame.R;
import com.quavizo.btgame.base.BaseFragment;
import com.quavizo.btgame.model.bean.CpsGameInfoBean;
import com.quavizo.btgame.ui.fragment.CpsGameFragment;
import com.quavizo.btgame.utils.glide.GlideLoadHelper;
import com.quavizo.btgame.widget.imageview.RoundImageView;
import com.quavizo.btgame.widget.tag.TagCloudLayout;

import java.util.List;

public class GameCpsListHolder extends BaseHolder<CpsGameInfoBean> {
    private LinearLayout mLlRootview;
    private RoundImageView mGameIconIV;
    private ImageView mIvSpeedTag;
    private TextView mTvGameName;
    private TextView mTvTag;
    private TagCloudLayout mTagCloudLayout;
    private LinearLayout mLlTag;
    private TextView mTvGameType;
    private TextView mTvGameSize;
    private TextView mTvGameDes;
    private FrameLayout mLlApplyReward;
    private TextView mTvApplyReward;

    /**
     * Read from the item view's tag in init, where anything stored under tag_first must be a
     * BaseFragment or the cast throws. It is null when no tag is set, and toCpsClient checks for
     * that.
     */
    BaseFragment fragment;
    CpsGameInfoBean cpsGameInfoBean;

    public GameCpsListHolder(View itemView) {
        super(itemView);

    }

    /**
     * The whole row and the apply-reward frame lead to the same call. Only a CpsGameFragment host
     * reacts, so under any other fragment type the tap does nothing.
     */
    @OnClick({R.id.ll_rootview, R.id.ll_apply_reward})
    public void toCpsClient() {
        if (fragment != null && fragment instanceof CpsGameFragment) {
            ((CpsGameFragment) fragment).toSearchCpsClients(cpsGameInfoBean);
        }
    }

    @Override
    public void init() {
        super.init();
        fragment = (BaseFragment) mView.getTag(R.id.tag_first);
        mLlRootview = (LinearLayout) mView.findViewById(R.id.ll_rootview);
        mGameIconIV = (RoundImageView) mView.findViewById(R.id.gameIconIV);
        mIvSpeedTag = (ImageView) mView.findViewById(R.id.iv_speed_tag);
        mTvGameName = (TextView) mView.findViewById(R.id.tv_game_name);
        mTvTag = (TextView) mView.findViewById(R.id.tv_tag);
        mTagCloudLayout = (TagCloudLayout) mView.findViewById(R.id.tag_cloud_layout);
        mLlTag = (LinearLayout) mView.findViewById(R.id.ll_tag);
        mTvGameType = (TextView) mView.findViewById(R.id.tv_game_type);
        mTvGameSize = (TextView) mView.findViewById(R.id.tv_game_size);
        mTvGameDes = (TextView) mView.findViewById(R.id.tv_game_des);
        mLlApplyReward = (FrameLayout) mView.findViewById(R.id.ll_apply_reward);
        mTvApplyReward = (TextView) mView.findViewById(R.id.tv_apply_reward);
    }


    @Override
    public void setDatas(List<CpsGameInfoBean> mDatas, int position) {
        super.setDatas(mDatas, position);
        cpsGameInfoBean = mDatas.get(position);
        GlideLoadHelper.getInstance().loadCpsPortrait(cpsGameInfoBean.getGameicon(), mGameIconIV);
        mTvGameName.setText(cpsGameInfoBean.getGamename());
        mTvGameType.setText(cpsGameInfoBean.getGenre_name());
        // The size is shown with an "M" suffix, e.g. a size of 52 shows "52M".
        mTvGameSize.setText(cpsGameInfoBean.getA_size() + "M");
        mTvGameDes.setText(cpsGameInfoBean.getGameintro());
        // The minimum discount gets the 折 suffix, e.g. 3.5 shows "3.5折".
        mTvApplyReward.setText(cpsGameInfoBean.getA_min_discount() + "折");
    }


}
