/*
 * Looks up the icon and name views in init. In setDatas it hands the game's icon URL and the round
 * image view to GlideLoadHelper, then sets the name.
 */
package com.quavizo.btgame.ui.holder;

import android.view.View;
import android.widget.TextView;

import com.github.jdsjlzx.BaseHolder;
import com.quavizo.btgame.R;
import com.quavizo.btgame.model.bean.SearchGameBean;
import com.quavizo.btgame.utils.glide.GlideLoadHelper;
import com.quavizo.btgame.widget.imageview.RoundImageView;

import java.util.List;

/**
 * A recommended game in SearchFragment while the search box is empty: icon and name. The tap is
 * the adapter's item listener.
 */
public class RecommendHolder extends BaseHolder<SearchGameBean> {

    private RoundImageView mGameIconIV;
    private TextView mTvGameName;

    public RecommendHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void init() {
        super.init();
        mGameIconIV = (RoundImageView) mView.findViewById(R.id.gameIconIV);
        mTvGameName = (TextView) mView.findViewById(R.id.tv_game_name);
    }

    @Override
    public void setDatas(List<SearchGameBean> mDatas, int position) {
        super.setDatas(mDatas, position);
        // position must be a valid index into mDatas. Only the icon and name fields of the bean
        // are read.
        SearchGameBean searchGameBean = mDatas.get(position);
        GlideLoadHelper.getInstance().loadBTPortrait(searchGameBean.getGameicon(), mGameIconIV);
        mTvGameName.setText(searchGameBean.getGamename());
    }
}
