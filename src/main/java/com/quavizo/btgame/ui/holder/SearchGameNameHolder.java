package com.quavizo.btgame.ui.holder;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.github.jdsjlzx.BaseHolder;
import com.quavizo.btgame.R;
import com.quavizo.btgame.model.bean.CpsGameInfoBean;

import java.util.List;

/**
 * A game name suggested while typing in SearchCpsFragment, with its platform in the platform's
 * colour. The tap is the adapter's item listener.
 */
public class SearchGameNameHolder extends BaseHolder<CpsGameInfoBean> {

    private TextView mTvGameName;
    private TextView mTvGamePlatform;

    public SearchGameNameHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void init() {
        super.init();
        mTvGameName = (TextView) mView.findViewById(R.id.tv_game_name);
        mTvGamePlatform = (TextView) mView.findViewById(R.id.tv_game_platform);
    }

    @Override
    public void setDatas(List<CpsGameInfoBean> mDatas, int position) {
        super.setDatas(mDatas, position);
        CpsGameInfoBean cpsGameInfoBean = mDatas.get(position);
        mTvGameName.setText(cpsGameInfoBean.getGamename());
        mTvGamePlatform.setText(cpsGameInfoBean.getPlat_name());
        // A missing or malformed colour falls back to grey.
        try {
            mTvGamePlatform.setTextColor(Color.parseColor(cpsGameInfoBean.getPlat_color()));
        } catch (Exception e) {
            mTvGamePlatform.setTextColor(Color.parseColor("#999999"));
        }
    }
}
