/*
 * Binds one discounted game from a GameInfoBean list and opens its detail page on tap. init takes
 * the host fragment from the tag_first tag and finds the child views. setDatas stores the row's
 * bean and fills the icon, shortened name, discount, size, genre, a view or download label, a
 * launch-day badge and the intro. itemClick on the root row passes the stored bean's game id to
 * the host when the host implements OnGameDetail.
 */
package com.quavizo.btgame.ui.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.OnClick;

import com.github.jdsjlzx.BaseHolder;
import com.quavizo.btgame.ConstantValue;
import com.quavizo.btgame.R;
import com.quavizo.btgame.base.BaseFragment;
import com.quavizo.btgame.model.bean.GameInfoBean;
import com.quavizo.btgame.ui.inter.OnGameDetail;
import com.quavizo.btgame.utils.Utils;
import com.quavizo.btgame.utils.glide.GlideLoadHelper;
import com.quavizo.btgame.widget.imageview.RoundImageView;
import com.quavizo.btgame.widget.tag.TagCloudLayout;

import java.util.List;

public class GameDiscountListHolder extends BaseHolder<GameInfoBean> {
    private LinearLayout mLlRootview;
    private RoundImageView mGameIconIV;
    private ImageView mIvSpeedTag;
    private TextView mTvGameName;
    private TextView mTvGameDiscount;
    private TextView mTvTag;
    private TagCloudLayout mTagCloudLayout;
    private LinearLayout mLlTag;
    private TextView mTvGameSize;
    private TextView mTvGameType;
    private TextView mTvGameStarting;
    private TextView mTvGameDes;
    private FrameLayout mLlDownload;
    private TextView mTvDownload;

    BaseFragment baseFragment;
    GameInfoBean gameInfoBean;


    public GameDiscountListHolder(View itemView) {
        super(itemView);

    }

    /**
     * Uses the bean from the last setDatas call, and a host that does not implement OnGameDetail
     * ignores the tap.
     */
    @OnClick({R.id.ll_rootview})
    public void itemClick() {
        if (baseFragment != null && baseFragment instanceof OnGameDetail) {
            ((OnGameDetail) baseFragment).goGameDetail(gameInfoBean.getGameid());
        }
    }

    @Override
    public void init() {
        super.init();
        baseFragment = (BaseFragment) mView.getTag(R.id.tag_first);
        mLlRootview = (LinearLayout) mView.findViewById(R.id.ll_rootview);
        mGameIconIV = (RoundImageView) mView.findViewById(R.id.gameIconIV);
        mIvSpeedTag = (ImageView) mView.findViewById(R.id.iv_speed_tag);
        mTvGameName = (TextView) mView.findViewById(R.id.tv_game_name);
        mTvGameDiscount = (TextView) mView.findViewById(R.id.tv_game_discount);
        mTvTag = (TextView) mView.findViewById(R.id.tv_tag);
        mTagCloudLayout = (TagCloudLayout) mView.findViewById(R.id.tag_cloud_layout);
        mLlTag = (LinearLayout) mView.findViewById(R.id.ll_tag);
        mTvGameSize = (TextView) mView.findViewById(R.id.tv_game_size);
        mTvGameType = (TextView) mView.findViewById(R.id.tv_game_type);
        mTvGameStarting = (TextView) mView.findViewById(R.id.tv_game_starting);
        mTvGameDes = (TextView) mView.findViewById(R.id.tv_game_des);
        mLlDownload = (FrameLayout) mView.findViewById(R.id.ll_download);
        mTvDownload = (TextView) mView.findViewById(R.id.tv_download);
    }

    @Override
    public void setDatas(List<GameInfoBean> mDatas, int position) {
        super.setDatas(mDatas, position);
        gameInfoBean = mDatas.get(position);
        GlideLoadHelper.getInstance().loadDiscountPortrait(gameInfoBean.getGameicon(), mGameIconIV);

        String gameName = gameInfoBean.getGamename();
        // A name longer than 9 characters is cut to its first 8 plus "...", so a 12-character name
        // shows 8 characters and the dots, while a 9-character name shows whole.
        if (gameName.length() > 9){
            mTvGameName.setText(gameName.substring(0,8)+"...");
        }else {
            mTvGameName.setText(gameName);
        }

        mTvGameDiscount.setText(gameInfoBean.getDiscount());
        mTvGameSize.setText(gameInfoBean.getApksize() + "M");
        mTvGameType.setText(gameInfoBean.getGenre_name());
        // The label follows the global ConstantValue.isDownloadHide flag: 查看 (view) when it is
        // true, 下载 (download) otherwise.
        if (ConstantValue.isDownloadHide()) {
            mTvDownload.setText("查看");
        } else {
            mTvDownload.setText("下载");
        }
        // The badge is hidden when is_index is "0" or the online time is empty. Any other is_index
        // value, null included, goes on to the time check.
        if ("0".equals(gameInfoBean.getIs_index())) {
            mTvGameStarting.setVisibility(View.GONE);
        } else {
            if (TextUtils.isEmpty(gameInfoBean.getGame_online_time())) {
                mTvGameStarting.setVisibility(View.GONE);
            } else {
                mTvGameStarting.setVisibility(View.VISIBLE);
                try {
                    // The online time is read as seconds and multiplied by 1000 to give
                    // milliseconds, and only its day of month ("dd") is shown, e.g. day 05 gives
                    // "05日首发". A non-numeric value makes parseLong throw, and the catch then hides
                    // the badge.
                    String days = Utils.formatTimeStamp(1000 * Long.parseLong(gameInfoBean.getGame_online_time()), "dd");
                    StringBuilder sb = new StringBuilder();
                    sb.append(days).append("日首发");
                    mTvGameStarting.setText(sb.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                    mTvGameStarting.setVisibility(View.GONE);
                }
            }
        }
        mTvGameDes.setText(gameInfoBean.getGame_intro());
    }


}
