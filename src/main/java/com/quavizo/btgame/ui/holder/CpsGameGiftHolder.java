/*
 * Binds one gift row and forwards its two clickable texts to the hosting activity. init reads the
 * host from the tag_first view tag. Clicks act only when that host is a CpsGameDetailActivity:
 * detail passes the bound bean, and receive passes its card id and plat id. setDatas shows the
 * card name and the remaining stock as a whole percentage.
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
import com.quavizo.btgame.model.bean.CpsCardInfoBean;
import com.quavizo.btgame.ui.activity.CpsGameDetailActivity;

import java.util.List;

public class CpsGameGiftHolder extends BaseHolder<CpsCardInfoBean> {

    BaseActivity baseActivity;

    @Bind(R.id.tv_game_name)
    public TextView tvGameName;
    @Bind(R.id.tv_game_card_left)
    public TextView tvGameCardLeft;
    @Bind(R.id.tv_card_detail)
    public TextView tvCardDetail;
    @Bind(R.id.tv_receive)
    public TextView tvReceive;

    CpsCardInfoBean cpsCardInfoBean;

    public CpsGameGiftHolder(View itemView) {
        super(itemView);
    }

    @OnClick({R.id.tv_card_detail})
    public void showCardDetail() {
        if (null != baseActivity && baseActivity instanceof CpsGameDetailActivity) {
            ((CpsGameDetailActivity) baseActivity).showGiftDetail(cpsCardInfoBean);
        }
    }

    @OnClick({R.id.tv_receive})
    public void cardReceive() {
        if (null != baseActivity && baseActivity instanceof CpsGameDetailActivity) {
            ((CpsGameDetailActivity) baseActivity).getCpsCard(cpsCardInfoBean.getCardid(), cpsCardInfoBean.getPlat_id());
        }
    }


    @Override
    public void init() {
        super.init();
        // If the tag is missing or holds another activity type, both click handlers do nothing.
        baseActivity=(BaseActivity)mView.getTag(R.id.tag_first);

    }

    @Override
    public void setDatas(List<CpsCardInfoBean> mDatas, int position) {
        super.setDatas(mDatas, position);

        cpsCardInfoBean = mDatas.get(position);

        tvGameName.setText(cpsCardInfoBean.getCardname());
        tvCardDetail.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        int totalCardCount = cpsCardInfoBean.getCardcountall();
        int leftCount = totalCardCount - cpsCardInfoBean.getCardcountget();

        // A total of zero is shown as 0%, since the integer division below would otherwise throw.
        if(totalCardCount==0){
            tvGameCardLeft.setText("库存礼包：0%");
        }else {
            // Multiplying before dividing keeps the percentage, which is then truncated. With a
            // total of 3 and 1 taken, 2 * 100 / 3 = 66, shown as 66%; dividing first would give 0.
            tvGameCardLeft.setText("库存礼包：" + leftCount * 100 / totalCardCount+"%");
        }
    }
}
