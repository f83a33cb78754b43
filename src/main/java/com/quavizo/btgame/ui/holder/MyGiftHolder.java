/*
 * Shows one gift code the user has received and lets them copy it or open the game. init takes the
 * host fragment from the row's tag_first tag. setDatas fills the icon, a title made from game name
 * plus card name, a yyyy-MM-dd claim date and the code itself. The copy handler reads the code
 * back from the text view, so it copies whatever the last setDatas displayed.
 */
package com.quavizo.btgame.ui.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.github.jdsjlzx.BaseHolder;
import com.quavizo.btgame.R;
import com.quavizo.btgame.base.BaseFragment;
import com.quavizo.btgame.model.bean.CardInfoBean;
import com.quavizo.btgame.ui.fragment.MyGiftFragment;
import com.quavizo.btgame.utils.UIHelper;
import com.quavizo.btgame.utils.Utils;
import com.quavizo.btgame.utils.glide.GlideLoadHelper;
import com.quavizo.btgame.widget.imageview.RoundImageView;

import java.util.List;

public class MyGiftHolder extends BaseHolder<CardInfoBean> {

    @Bind(R.id.iv_game_image)
    public RoundImageView ivGameImage;
    @Bind(R.id.tv_game_name)
    public TextView tvGameName;
    @Bind(R.id.tv_gift_code)
    TextView tvGiftCode;
    @Bind(R.id.tv_time)
    public TextView tvTime;

    public MyGiftHolder(View itemView) {
        super(itemView);
    }

    BaseFragment fragment;

    @OnClick(R.id.btn_copy)
    public void copy() {
        boolean isCopy = Utils.copyString(mContext, tvGiftCode.getText().toString());
        if (isCopy) {
            UIHelper.showToast("礼包码已复制");
        }
    }

    @OnClick(R.id.iv_game_image)
    public void toGameDetail() {
        if (fragment != null && fragment instanceof MyGiftFragment) {
            MyGiftFragment giftFragment = (MyGiftFragment) fragment;
            // Which id opens the detail depends on the fragment's current tab: gameid on the gift
            // tab and cid on the CPS gift tab. On any other tab nothing happens.
            if (giftFragment.getTab() == MyGiftFragment.TAB_Gift) {
                giftFragment.goGameDetail(cardInfoBean.getGameid());
            } else if (giftFragment.getTab() == MyGiftFragment.TAB_CPS_GIFT) {
                giftFragment.goGameDetail(cardInfoBean.getCid());
            }

        }
    }

    @Override
    public void init() {
        super.init();
        fragment = (BaseFragment) mView.getTag(R.id.tag_first);
    }

    CardInfoBean cardInfoBean;

    @Override
    public void setDatas(List<CardInfoBean> mDatas, int position) {
        super.setDatas(mDatas, position);
        cardInfoBean = mDatas.get(position);

        GlideLoadHelper.getInstance().loadBTPortrait(cardInfoBean.getGameicon(), ivGameImage);
        // Game name and card name are joined with no separator.
        tvGameName.setText(cardInfoBean.getGamename() + cardInfoBean.getCardname());

        String getTime;
        // The time can come in either gettime or get_time. gettime wins when non-empty; otherwise
        // get_time is used even if it is empty too, and an empty value then fails the parse below.
        if (TextUtils.isEmpty(cardInfoBean.getGettime())) {
            getTime = cardInfoBean.getGet_time();
        } else {
            getTime = cardInfoBean.getGettime();
        }
        try {
            // The value is in seconds, so times 1000 gives milliseconds, e.g. 1500000000 becomes
            // 1500000000000. A null or non-numeric value throws and is printed, and the date text
            // is cleared.
            long time = Long.parseLong(getTime) * 1000;
            tvTime.setText(Utils.formatTimeStamp(time, "yyyy-MM-dd"));
        } catch (Exception e) {
            e.printStackTrace();
            tvTime.setText("");
        }

        tvGiftCode.setText(cardInfoBean.getCard());
    }
}
