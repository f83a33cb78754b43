/*
 * Fills one game row of a list from a GameInfoBean: icon, name, an optional tag and the label of
 * the download button. The views are the @Bind fields, which MoreGameHolder$$ViewBinder assigns,
 * so binding must happen before setDatas runs or these calls hit null views.
 */
package com.quavizo.btgame.ui.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import com.github.jdsjlzx.BaseHolder;
import com.quavizo.btgame.ConstantValue;
import com.quavizo.btgame.R;
import com.quavizo.btgame.model.bean.GameInfoBean;
import com.quavizo.btgame.utils.glide.GlideLoadHelper;
import com.quavizo.btgame.widget.imageview.RoundImageView;

import java.util.List;

public class MoreGameHolder extends BaseHolder<GameInfoBean> {

    @Bind(R.id.gameIconIV)
    RoundImageView mGameIconIV;
    @Bind(R.id.tv_game_tag)
    TextView mTvGameTag;
    @Bind(R.id.tv_game_name)
    TextView mTvGameName;
    @Bind(R.id.tv_download_txt)
    TextView mTvDownloadTxt;

    public MoreGameHolder(View itemView) {
        super(itemView);
    }

    GameInfoBean gameInfoBean;

    @Override
    public void setDatas(List<GameInfoBean> mDatas, int position) {
        super.setDatas(mDatas, position);
        gameInfoBean = mDatas.get(position);

        GlideLoadHelper.getInstance().loadBTPortrait(gameInfoBean.getGameicon(), mGameIconIV);
        mTvGameName.setText(gameInfoBean.getGamename());

        // A null or empty first tag hides the tag view with GONE, so it takes no space. Both
        // branches set visibility, so a recycled row never keeps the previous item's state.
        if (TextUtils.isEmpty(gameInfoBean.getBiaoqian1())) {
            mTvGameTag.setVisibility(View.GONE);
        } else {
            mTvGameTag.setVisibility(View.VISIBLE);
            mTvGameTag.setText(gameInfoBean.getBiaoqian1());
        }

        mTvDownloadTxt.setText(ConstantValue.isDownloadHide() ? "查看" : "下载");
    }
}
