/*
 * Binds one row of a list whose final row differs from the others. init looks up the game info
 * panel, icon, name, server name, recharge button and "find more" frame once. setDatas then only
 * toggles visibility by position and writes no text or images.
 */
package com.quavizo.btgame.ui.holder;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.jdsjlzx.BaseHolder;
import com.quavizo.btgame.R;
import com.quavizo.btgame.widget.imageview.RoundImageView;

import java.util.List;

public class FreeRechargeHolder extends BaseHolder {
    private LinearLayout mLlGameInfo;
    private Button mTvFreeRecharge;
    private TextView mTvGameName;
    private TextView mTvServerName;
    private RoundImageView mGameIconIV;
    private FrameLayout mLlGameFindMore;


    public FreeRechargeHolder(View itemView) {
        super(itemView);

    }

    @Override
    public void init() {
        super.init();
        mLlGameInfo = (LinearLayout) mView.findViewById(R.id.ll_game_info);
        mGameIconIV = (RoundImageView) mView.findViewById(R.id.gameIconIV);
        mTvGameName = (TextView) mView.findViewById(R.id.tv_game_name);
        mTvServerName = (TextView) mView.findViewById(R.id.tv_server_name);
        mTvFreeRecharge = (Button) mView.findViewById(R.id.tv_free_recharge);
        mLlGameFindMore = (FrameLayout) mView.findViewById(R.id.ll_game_find_more);

    }

    @Override
    public void setDatas(List mDatas, int position) {
        super.setDatas(mDatas, position);

        // The position is compared with mDatas.size() - 1, so with 4 items only index 3 takes this
        // branch, and a one-item list shows only the find-more frame. Both branches set all three
        // states because a recycled holder keeps what its previous row left.
        if (position == mDatas.size() - 1) {
            // last item shows the "find more" entry instead of game info
            mLlGameInfo.setVisibility(View.INVISIBLE);
            // INVISIBLE, unlike GONE, keeps the panel's space in the layout, and disabling it
            // stops the hidden panel from taking clicks.
            mLlGameInfo.setEnabled(false);
            mLlGameFindMore.setVisibility(View.VISIBLE);
        } else {
            mLlGameInfo.setVisibility(View.VISIBLE);
            mLlGameInfo.setEnabled(true);
            mLlGameFindMore.setVisibility(View.GONE);
        }


    }
}
