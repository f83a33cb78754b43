/*
 * Shows one game from the user's CPS list and forwards taps to the hosting MyCpsGameFragment. init
 * reads the host fragment from the row view's tag_first tag and finds each view by id. setDatas
 * stores the row's bean and fills icon, name and the coloured platform name. It then styles the
 * action button as recharge or, in the fragment's manager mode, as delete. Both click handlers
 * hand the stored bean, or its cid, back to the fragment, and do nothing if the tag held no
 * MyCpsGameFragment.
 */
package com.quavizo.btgame.ui.holder;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import butterknife.OnClick;

import com.github.jdsjlzx.BaseHolder;
import com.quavizo.btgame.R;
import com.quavizo.btgame.base.BaseFragment;
import com.quavizo.btgame.model.bean.CpsGameInfoBean;
import com.quavizo.btgame.ui.fragment.MyCpsGameFragment;
import com.quavizo.btgame.utils.glide.GlideLoadHelper;
import com.quavizo.btgame.widget.imageview.RoundImageView;

import java.util.List;

public class MyCpsGameHolder extends BaseHolder<CpsGameInfoBean> {

    private RoundImageView mGameIconIV;
    private TextView mTvGameName;
    private TextView mTvGameClient;
    private TextView mBtnDetail;

    public MyCpsGameHolder(View itemView) {
        super(itemView);
    }

    /**
     * Host fragment read from the view tag in init. It may be null, and each user checks for that.
     */
    BaseFragment fragment;

    @OnClick(R.id.btn_detail)
    public void toCpsRechargeOrDelete(){
        if (fragment != null && fragment instanceof MyCpsGameFragment){
            ((MyCpsGameFragment) fragment).toCpsRechargeOrDelete(cpsGameInfoBean);
        }
    }

    @OnClick(R.id.rl_item_content)
    public void toCpsDetail(){
        if (fragment != null && fragment instanceof MyCpsGameFragment){
            ((MyCpsGameFragment) fragment).toCpsDetail(cpsGameInfoBean.getCid());
        }
    }

    @Override
    public void init() {
        super.init();
        fragment = (BaseFragment) mView.getTag(R.id.tag_first);
        mGameIconIV = (RoundImageView) mView.findViewById(R.id.gameIconIV);
        mTvGameName = (TextView) mView.findViewById(R.id.tv_game_name);
        mTvGameClient = (TextView) mView.findViewById(R.id.tv_game_client);
        mBtnDetail = (TextView) mView.findViewById(R.id.btn_detail);
    }

    CpsGameInfoBean cpsGameInfoBean;

    @Override
    public void setDatas(List<CpsGameInfoBean> mDatas, int position) {
        super.setDatas(mDatas, position);
        cpsGameInfoBean = mDatas.get(position);

        GlideLoadHelper.getInstance().loadCpsPortrait(cpsGameInfoBean.getGameicon(), mGameIconIV);
        mTvGameName.setText(cpsGameInfoBean.getGamename());
        mTvGameClient.setText(cpsGameInfoBean.getPlat_name());
        // Color.parseColor throws on a null or malformed plat_color. In that case the platform
        // name still shows in the layout's colorPrimary.
        try {
            mTvGameClient.setTextColor(Color.parseColor(cpsGameInfoBean.getPlat_color()));
        } catch (Exception e) {
            e.printStackTrace();
            mTvGameClient.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
        }

        // The recharge label, background and white text are applied on every bind and only
        // overridden in manager mode. A recycled row that showed delete is therefore reset.
        mBtnDetail.setText("充值");
        mBtnDetail.setBackgroundResource(R.drawable.btn_shape_game_discount);
        mBtnDetail.setTextColor(Color.parseColor("#FFFFFF"));

        if (fragment != null &&  fragment instanceof MyCpsGameFragment){

            // isManager is read at bind time, so the button follows a change of the fragment's
            // mode only once rows are bound again.
            boolean isManager = ((MyCpsGameFragment)fragment).isManager();
            if (isManager){
                mBtnDetail.setText("删除");
                mBtnDetail.setTextColor(Color.parseColor("#FF5151"));
                mBtnDetail.setBackgroundResource(R.drawable.shape_red_tag_stroke_2);
            }
        }

    }
}
