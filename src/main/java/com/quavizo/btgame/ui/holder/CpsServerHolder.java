/*
 * Binds one game row and routes taps on it to the hosting fragment. init finds the views and reads
 * the host from the tag_first view tag. setDatas fills in the icon, name, genre, begin time,
 * platform name in the platform's colour, and the discount with 折 appended. Taps on
 * layout_game_size or tv_apply_reward pass the game's cid to toCpsDetail, but only when the host
 * is a CpsServerFragment.
 */
package com.quavizo.btgame.ui.holder;

import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.OnClick;

import com.github.jdsjlzx.BaseHolder;
import com.quavizo.btgame.R;
import com.quavizo.btgame.base.BaseFragment;
import com.quavizo.btgame.model.bean.CpsGameInfoBean;
import com.quavizo.btgame.ui.fragment.CpsServerFragment;
import com.quavizo.btgame.utils.Utils;
import com.quavizo.btgame.utils.glide.GlideLoadHelper;
import com.quavizo.btgame.widget.imageview.RoundImageView;

import java.util.List;

public class CpsServerHolder extends BaseHolder<CpsGameInfoBean> {

    private RoundImageView mGameIconIV;
    private TextView mTvGameName;
    private LinearLayout mLayoutGameSize;
    private TextView mTvGameType;
    private LinearLayout mLayoutDownload;
    private TextView mTvGameSize;
    private TextView mTextDescription;
    private TextView mTvApplyReward;

    /**
     * Host read from the view tag in init. When it is null or not a CpsServerFragment, taps do
     * nothing.
     */
    BaseFragment baseFragment;
    CpsGameInfoBean cpsGameInfoBean;

    public CpsServerHolder(View itemView) {
        super(itemView);
    }

    @OnClick({R.id.layout_game_size,R.id.tv_apply_reward})
    public void toCpsDetail(){
        if(null!=baseFragment && baseFragment instanceof CpsServerFragment){
            ((CpsServerFragment)baseFragment).toCpsDetail(cpsGameInfoBean.getCid());
        }
    }


    @Override
    public void init() {
        super.init();

        baseFragment=(BaseFragment)mView.getTag(R.id.tag_first);

        mGameIconIV = (RoundImageView) mView.findViewById(R.id.gameIconIV);
        mTvGameName = (TextView) mView.findViewById(R.id.tv_game_name);
        mLayoutGameSize = (LinearLayout) mView.findViewById(R.id.layout_game_size);
        mTvGameType = (TextView) mView.findViewById(R.id.tv_game_type);
        mLayoutDownload = (LinearLayout) mView.findViewById(R.id.layout_download);
        mTvGameSize = (TextView) mView.findViewById(R.id.tv_game_size);
        mTextDescription = (TextView) mView.findViewById(R.id.text_description);
        mTvApplyReward = (TextView) mView.findViewById(R.id.tv_apply_reward);
    }

    @Override
    public void setDatas(List<CpsGameInfoBean> mDatas, int position) {
        super.setDatas(mDatas, position);

        cpsGameInfoBean = mDatas.get(position);

        GlideLoadHelper.getInstance().loadCpsPortrait(cpsGameInfoBean.getGameicon(), mGameIconIV);

        mTvGameName.setText(cpsGameInfoBean.getGamename());
        mTvGameType.setText(cpsGameInfoBean.getGenre_name());

        // begintime is whole seconds as a string and must parse as a number. Unlike the colour
        // below, a parse failure is not caught here.
        long timeStamp =Long.parseLong(cpsGameInfoBean.getBegintime())*1000;

        // Despite its name, mTvGameSize shows the begin time as month, day, hour and minute.
        mTvGameSize.setText( Utils.formatTimeStamp(timeStamp,"MM月dd日 HH:mm"));

        mTextDescription.setText(cpsGameInfoBean.getPlat_name());
        try {
            // Color.parseColor throws on an unparsable value; the exception is caught, and the
            // text keeps the colour the recycled view already had.
            mTextDescription.setTextColor(Color.parseColor(cpsGameInfoBean.getPlat_color()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        mTvApplyReward.setText(cpsGameInfoBean.getDiscount()+"折");
    }
}
