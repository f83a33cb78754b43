/*
 * Shows one CPS game in search results with platform, genre, size and discount, and sends taps to
 * the hosting SearchCpsFragment. Here init reads the host fragment from the tag_second tag, not
 * tag_first. setDatas stores the bean. toCpsDetail passes the host and that bean to goGameDetail,
 * which opens the game info only when both are usable.
 */
package com.quavizo.btgame.ui.holder;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.github.jdsjlzx.BaseHolder;
import com.quavizo.btgame.R;
import com.quavizo.btgame.base.BaseFragment;
import com.quavizo.btgame.model.bean.CpsGameInfoBean;
import com.quavizo.btgame.ui.fragment.SearchCpsFragment;
import com.quavizo.btgame.utils.glide.GlideLoadHelper;
import com.quavizo.btgame.widget.imageview.BaseImageView;

import java.util.List;

public class SearchGameHolder extends BaseHolder<CpsGameInfoBean> {

    @Bind(R.id.gameIconIV)
    BaseImageView gameIconIV;
    @Bind(R.id.tv_game_name)
    TextView tvGameName;
    @Bind(R.id.tv_game_size)
    TextView tvGameSize;
    @Bind(R.id.tv_game_type)
    TextView tvGameType;
    @Bind(R.id.tv_game_platform)
    TextView tvGamePlatform;
    @Bind(R.id.tv_apply_reward)
    TextView btnDiscount;

    public SearchGameHolder(View itemView) {
        super(itemView);
    }

    BaseFragment fragment;

    /**
     * The item area and btn_discount both route to the same detail call.
     */
    @OnClick({R.id.rl_item_content, R.id.btn_discount})
    public void toCpsDetail() {
        goGameDetail(fragment, gameClientInfoBean);
    }

    @Override
    public void init() {
        super.init();
        fragment = (BaseFragment) mView.getTag(R.id.tag_second);
    }

    CpsGameInfoBean gameClientInfoBean;

    @Override
    public void setDatas(List<CpsGameInfoBean> mDatas, int position) {
        super.setDatas(mDatas, position);
        gameClientInfoBean = mDatas.get(position);
        GlideLoadHelper.getInstance().loadCpsPortrait(gameClientInfoBean.getGameicon(), gameIconIV);
        tvGameName.setText(gameClientInfoBean.getGamename());

        tvGamePlatform.setText(gameClientInfoBean.getPlat_name());
        // A null or malformed platform colour only skips the tint. No fallback colour is set, so
        // the view keeps whatever colour it already had, including one from a recycled row.
        try {
            tvGamePlatform.setTextColor(Color.parseColor(gameClientInfoBean.getPlat_color()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        tvGameType.setText(gameClientInfoBean.getGenre_name());
        // Size and discount get their units appended to the values as given. For example, fsize
        // "120" shows "120M" and a discount of "8" shows "8折".
        tvGameSize.setText(gameClientInfoBean.getFsize() + "M");
        btnDiscount.setText(gameClientInfoBean.getF_pay_discount() + "折");
    }

    public void goGameDetail(BaseFragment searchFragment, CpsGameInfoBean gameClientInfoBean) {
        // A null bean returns at once, and a null host or a host of another type also does
        // nothing.
        if (gameClientInfoBean == null) {
            return;
        }
        if (searchFragment != null && searchFragment instanceof SearchCpsFragment) {
            ((SearchCpsFragment) searchFragment).toCpsGameInfo(gameClientInfoBean);
        }
    }
}
