/*
 * Binds one gift card of a game and forwards its two actions to whichever host is registered. init
 * reads a fragment from tag_first and an activity from tag_second. setDatas stores the card and
 * fills its name and remaining stock. The detail and receive taps each call same-named methods on
 * a GameGiftFragment and on an AbstractGameDownloadActivity. The two hosts are checked separately,
 * so if both tags hold matching hosts, both get the call.
 */
package com.quavizo.btgame.ui.holder;

import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.github.jdsjlzx.BaseHolder;
import com.quavizo.btgame.R;
import com.quavizo.btgame.base.BaseActivity;
import com.quavizo.btgame.base.BaseFragment;
import com.quavizo.btgame.model.bean.GameInfoBean;
import com.quavizo.btgame.ui.activity.AbstractGameDownloadActivity;
import com.quavizo.btgame.ui.fragment.GameGiftFragment;

import java.util.List;

public class GiftHolder extends BaseHolder<GameInfoBean.CardlistBean> {


    @Bind(R.id.tv_game_name)
    public TextView tvGameName;
    @Bind(R.id.tv_card_detail)
    public TextView tvCardDetail;
    @Bind(R.id.tv_game_card_left)
    public TextView tvGameCardLeft;
    @Bind(R.id.tv_receive)
    public TextView tvReceive;

    BaseFragment baseFragment;
    /**
     * Read from tag_second, where a stored value must be a BaseActivity or the cast in init
     * throws. When it is null, only the fragment route remains.
     */
    BaseActivity baseActivity;

    GameInfoBean.CardlistBean cardlistBean;

    public GiftHolder(View itemView) {
        super(itemView);
    }

    @OnClick(R.id.tv_card_detail)
    public void cardDetail() {
        if (baseFragment != null && baseFragment instanceof GameGiftFragment) {
            ((GameGiftFragment) baseFragment).showGiftDetail(cardlistBean);
        }
        if (baseActivity != null && baseActivity instanceof AbstractGameDownloadActivity) {
            ((AbstractGameDownloadActivity) baseActivity).showGiftDetail(cardlistBean);
        }
    }

    @OnClick(R.id.tv_receive)
    public void cardReceive() {
        // The receive action passes only the card id, while the detail action passes the whole
        // bean.
        if (baseFragment != null && baseFragment instanceof GameGiftFragment) {
            ((GameGiftFragment) baseFragment).getCard(cardlistBean.getCardid());
        }
        if (baseActivity != null && baseActivity instanceof AbstractGameDownloadActivity) {
            ((AbstractGameDownloadActivity) baseActivity).getCard(cardlistBean.getCardid());
        }
    }


    @OnClick(R.id.tv_card_detail)
    public void showCardDetail() {
    }

    @Override
    public void init() {
        super.init();
        baseFragment = (BaseFragment) mView.getTag(R.id.tag_first);
        baseActivity =  (BaseActivity) mView.getTag(R.id.tag_second);
    }

    @Override
    public void setDatas(List<GameInfoBean.CardlistBean> mDatas, int position) {
        super.setDatas(mDatas, position);
        cardlistBean = mDatas.get(position);
        tvGameName.setText(cardlistBean.getCardname());
        // Underline is added to the existing paint flags, anti-aliasing included. It is reapplied
        // on every bind.
        tvCardDetail.getPaint().setFlags(tvCardDetail.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
        // The stock follows the 库存礼包 (gift stock) label, e.g. 12 shows "库存礼包：12".
        tvGameCardLeft.setText("库存礼包：" + cardlistBean.getLibaokucun());


    }


}
