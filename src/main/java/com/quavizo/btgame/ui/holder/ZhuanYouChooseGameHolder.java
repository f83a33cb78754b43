/*
 * Binds one game that can receive a transfer to a row of the choose-game list. init must run
 * first: it reads the hosting fragment from the tag_first view tag and looks up every widget.
 * setDatas then fills icon, name, transfer rate, genre, pay rate, transfer welfare and platform
 * icons. Tapping the transfer frame hands the row's bean back to the fragment, which must be a
 * ZhuanYouChooseGameFragment for the cast in doTransfer to succeed.
 */
package com.quavizo.btgame.ui.holder;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.OnClick;

import com.github.jdsjlzx.BaseHolder;
import com.quavizo.btgame.R;
import com.quavizo.btgame.base.BaseFragment;
import com.quavizo.btgame.model.bean.ZhuanYouApplyInfoBean;
import com.quavizo.btgame.ui.fragment.ZhuanYouChooseGameFragment;
import com.quavizo.btgame.utils.glide.GlideLoadHelper;
import com.quavizo.btgame.widget.imageview.RoundImageView;

import java.util.List;

public class ZhuanYouChooseGameHolder extends BaseHolder<ZhuanYouApplyInfoBean.EnableRollinGameBean> {

    private RoundImageView mIvGameImage;
    private TextView mTvGameName;
    private TextView mTvTransferRate;
    private TextView mTvGameType;
    private TextView mTvRechargeRate;
    private TextView mTvTransferWelfare;
    private FrameLayout mLlTransfer;
    private TextView mTvTransfer;

    BaseFragment baseFragment;

    /**
     * Bean of the currently bound row; setDatas replaces it so the click handler acts on the item
     * now shown.
     */
    ZhuanYouApplyInfoBean.EnableRollinGameBean enableRollinGameBean;
    private ImageView mIvAndroid;
    private ImageView mIvIos;

    public ZhuanYouChooseGameHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void init() {
        super.init();
        baseFragment = (BaseFragment) mView.getTag(R.id.tag_first);
        mIvGameImage = (RoundImageView) mView.findViewById(R.id.iv_game_image);
        mTvGameName = (TextView) mView.findViewById(R.id.tv_game_name);
        mTvTransferRate = (TextView) mView.findViewById(R.id.tv_transfer_rate);
        mTvGameType = (TextView) mView.findViewById(R.id.tv_game_type);
        mTvRechargeRate = (TextView) mView.findViewById(R.id.tv_recharge_rate);
        mTvTransferWelfare = (TextView) mView.findViewById(R.id.tv_transfer_welfare);
        mLlTransfer = (FrameLayout) mView.findViewById(R.id.ll_transfer);
        mTvTransfer = (TextView) mView.findViewById(R.id.tv_transfer);
        mIvAndroid = (ImageView) mView.findViewById(R.id.iv_android);
        mIvIos = (ImageView) mView.findViewById(R.id.iv_ios);
    }

    @Override
    public void setDatas(List<ZhuanYouApplyInfoBean.EnableRollinGameBean> mDatas, int position) {
        super.setDatas(mDatas, position);
        enableRollinGameBean = mDatas.get(position);
        GlideLoadHelper.getInstance().loadBTPortrait(enableRollinGameBean.getGameicon(), mIvGameImage);
        mTvGameName.setText(enableRollinGameBean.getGamename());
        // The rate is shown as a percentage followed by a fixed label, e.g. "80" gives "80%" plus
        // that label.
        mTvTransferRate.setText(enableRollinGameBean.getRollin_rate() + "%转移");
        mTvGameType.setText(enableRollinGameBean.getGenre_name());
        // Pay rate reads as a ratio against one, e.g. "100" gives "1:100".
        mTvRechargeRate.setText("1:" + enableRollinGameBean.getPay_rate());
        mTvTransferWelfare.setText(enableRollinGameBean.getRollin_total() + enableRollinGameBean.getGamecoin());

        // Mark values 1, 2 and 3 show the Android icon, the iOS icon, or both; any other value
        // leaves both icons as the previous binding of this recycled view left them.
        switch (enableRollinGameBean.getClient_mark()){
            case "1":
                //android
                mIvAndroid.setVisibility(View.VISIBLE);
                mIvIos.setVisibility(View.GONE);
                break;
            case "2":
                //ios
                mIvAndroid.setVisibility(View.GONE);
                mIvIos.setVisibility(View.VISIBLE);
                break;
            case "3":
                //android/ios
                mIvAndroid.setVisibility(View.VISIBLE);
                mIvIos.setVisibility(View.VISIBLE);
                break;
        }
    }

    @OnClick({R.id.ll_transfer})
    public void doTransfer() {
        // Without a tagged fragment the tap is ignored.
        if (baseFragment != null) {
            ((ZhuanYouChooseGameFragment) baseFragment).doTransfer(enableRollinGameBean);
        }
    }
}
