/*
 * Finds five views in init and fills them in setDatas from one GameInfoBean: a big image, the
 * round icon, the name, the description, and an info line built from genre and package size.
 */
package com.quavizo.btgame.ui.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.github.jdsjlzx.BaseHolder;
import com.quavizo.btgame.R;
import com.quavizo.btgame.model.bean.GameInfoBean;
import com.quavizo.btgame.utils.glide.GlideLoadHelper;
import com.quavizo.btgame.widget.imageview.BaseImageView;
import com.quavizo.btgame.widget.imageview.RoundImageView;

import java.util.List;

/**
 * A featured game card in GameTagListFragment: the big picture (a local image when the bean has
 * one), icon, name, slogan, genre and size. The tap is the adapter's item listener.
 */
public class SpecialGameHolder extends BaseHolder<GameInfoBean> {

    private BaseImageView mIvGameImage;
    private RoundImageView mGameIconIV;
    private TextView mTvGameName;
    private TextView mTvGameDes;
    private TextView mTvGameInfo;

    public SpecialGameHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void init() {
        super.init();
        mIvGameImage = (BaseImageView) mView.findViewById(R.id.iv_game_image);
        mGameIconIV = (RoundImageView) mView.findViewById(R.id.gameIconIV);
        mTvGameName = (TextView) mView.findViewById(R.id.tv_game_name);
        mTvGameDes = (TextView) mView.findViewById(R.id.tv_game_des);
        mTvGameInfo = (TextView) mView.findViewById(R.id.tv_game_info);
    }

    @Override
    public void setDatas(List<GameInfoBean> mDatas, int position) {
        super.setDatas(mDatas, position);
        GameInfoBean gameInfoBean = mDatas.get(position);
        // A non-zero local resource id wins over the image URL. Zero means none, so the picture is
        // then loaded from getImgurl without a fade. Both paths use the same horizontal
        // placeholder.
        if (gameInfoBean.getBigGameImgRes() != 0) {
            mIvGameImage.loadLocalImage(gameInfoBean.getBigGameImgRes(), R.mipmap.ic_placeholder_horizontal);
        } else {
            mIvGameImage.loadImageNoFade(gameInfoBean.getImgurl(), R.mipmap.ic_placeholder_horizontal);
        }
        GlideLoadHelper.getInstance().loadBTPortrait(gameInfoBean.getGameicon(), mGameIconIV);
        mTvGameName.setText(gameInfoBean.getGamename());
        mTvGameDes.setText(gameInfoBean.getGamedes());
        // A null genre becomes empty, so the concatenation below never produces the text "null".
        String info = gameInfoBean.getGenre_name() == null ? "" : gameInfoBean.getGenre_name();
        if (!TextUtils.isEmpty(gameInfoBean.getApksize())) {
            // The separator is added only when a genre is already present, and the size is shown
            // with an M suffix. Genre "RPG" with size "512" gives "RPG | 512M", no genre gives
            // "512M", and an empty size leaves just the genre.
            info += (info.length() > 0 ? " | " : "") + gameInfoBean.getApksize() + "M";
        }
        mTvGameInfo.setText(info);
    }
}
