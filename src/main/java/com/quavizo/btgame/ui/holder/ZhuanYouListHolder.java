/*
 * Binds one transfer entry of the transfer list, choosing between two layouts by isBridgeCard.
 * Ordinary entries show the source and target game names, an undo button driven by roll_status, a
 * countdown to expiry and the remaining welfare. Bridge-card entries show only the game name and
 * the paid amount. init must run before setDatas to read the fragment from tag_first and find the
 * widgets, and the three click handlers pass the bound bean to ZhuanYouFragment methods, so the
 * tagged fragment has to be of that type.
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
import com.quavizo.btgame.model.bean.ZhuanYouInfoBean;
import com.quavizo.btgame.ui.fragment.ZhuanYouFragment;
import com.quavizo.btgame.utils.Utils;

import java.util.List;

public class ZhuanYouListHolder extends BaseHolder<ZhuanYouInfoBean> {
    private LinearLayout mLlLayoutZhuanyou1;
    private TextView mTvTransferGameName1;
    private TextView mTvTransferGameName2;
    private TextView mTvDeadLine;
    private TextView mTvTransferWelfare;
    private TextView mTvUndo;
    private TextView mTvGetWelfare;
    private LinearLayout mLlLayoutZhuanyou2;
    private TextView mTvCardGameName;
    private TextView mTvRechargeAmount;
    private FrameLayout mFlApplyTransfer;

    BaseFragment baseFragment;

    /**
     * Bean of the row now shown, refreshed by setDatas and read by every click handler.
     */
    ZhuanYouInfoBean zhuanYouInfoBean;

    public ZhuanYouListHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void init() {
        super.init();
        baseFragment = (BaseFragment) mView.getTag(R.id.tag_first);
        mLlLayoutZhuanyou1 = (LinearLayout) mView.findViewById(R.id.ll_layout_zhuanyou_1);
        mTvTransferGameName1 = (TextView) mView.findViewById(R.id.tv_transfer_game_name_1);
        mTvTransferGameName2 = (TextView) mView.findViewById(R.id.tv_transfer_game_name_2);
        mTvDeadLine = (TextView) mView.findViewById(R.id.tv_dead_line);
        mTvTransferWelfare = (TextView) mView.findViewById(R.id.tv_transfer_welfare);
        mTvUndo = (TextView) mView.findViewById(R.id.tv_undo);
        mTvGetWelfare = (TextView) mView.findViewById(R.id.tv_get_welfare);
        mLlLayoutZhuanyou2 = (LinearLayout) mView.findViewById(R.id.ll_layout_zhuanyou_2);
        mTvCardGameName = (TextView) mView.findViewById(R.id.tv_card_game_name);
        mTvRechargeAmount = (TextView) mView.findViewById(R.id.tv_recharge_amount);
        mFlApplyTransfer = (FrameLayout) mView.findViewById(R.id.fl_apply_transfer);
    }

    @Override
    public void setDatas(List<ZhuanYouInfoBean> mDatas, int position) {
        super.setDatas(mDatas, position);
        zhuanYouInfoBean = mDatas.get(position);

        // Each branch shows its own layout and hides the other, since a recycled view may have
        // shown the opposite kind.
        if (!zhuanYouInfoBean.isBridgeCard()) {
            //不是通天卡
            mLlLayoutZhuanyou1.setVisibility(View.VISIBLE);
            mLlLayoutZhuanyou2.setVisibility(View.GONE);

            mTvTransferGameName1.setText(zhuanYouInfoBean.getRollout_gamename());
            mTvTransferGameName2.setText(zhuanYouInfoBean.getRollin_gamename());

            // Status "1" hides undo and "0" shows it; other values leave the visibility from the
            // previous binding.
            switch (zhuanYouInfoBean.getRoll_status()){
                case "1":
                    mTvUndo.setVisibility(View.GONE);
                    break;
                case "0":
                    mTvUndo.setVisibility(View.VISIBLE);
                    break;
            }
            // Cleared first so that a row whose new item has no valid future expiry does not keep
            // the previous item's countdown.
            mTvDeadLine.setText("");
            try {
                // Expiry is given in seconds; the remaining time is its millisecond value minus
                // now, e.g. an expiry one hour ahead gives about 3600000 ms for formatTime.
                long deadTimer = Long.parseLong(zhuanYouInfoBean.getRoll_expire_time()) * 1000 - System.currentTimeMillis();
                // The deadline stays empty when the expiry has passed or the value fails to parse.
                if(deadTimer > 0L){
                    mTvDeadLine.setText(Utils.formatTime(deadTimer));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            mTvTransferWelfare.setText(zhuanYouInfoBean.getRemain_total() + zhuanYouInfoBean.getGamecoin());

        } else {
            //通天卡
            mLlLayoutZhuanyou1.setVisibility(View.GONE);
            mLlLayoutZhuanyou2.setVisibility(View.VISIBLE);
            mTvCardGameName.setText(zhuanYouInfoBean.getRollout_gamename());
            // The paid total is shown with the 元 currency suffix, e.g. "30" gives "30元".
            mTvRechargeAmount.setText(zhuanYouInfoBean.getPay_total() + "元");
        }
    }

    @OnClick({R.id.tv_undo})
    public void undo() {
        // Each handler does nothing when no fragment was tagged.
        if (baseFragment != null) {
            ((ZhuanYouFragment) baseFragment).undoZhuanYou(zhuanYouInfoBean);
        }
    }

    @OnClick({R.id.tv_get_welfare})
    public void getWelfare() {
        if (baseFragment != null) {
            ((ZhuanYouFragment) baseFragment).getZhuanYouWelfare(zhuanYouInfoBean);
        }
    }

    @OnClick({R.id.fl_apply_transfer})
    public void applyTransfer() {
        if (baseFragment != null) {
            ((ZhuanYouFragment) baseFragment).applyZhuanYou(zhuanYouInfoBean);
        }
    }
}
