/*
 * Shows the signed-in user's reward application records in one list, with a no-data view when the
 * list ends up empty. bindView sets the title, builds an empty adapter and then requests the
 * records, so the adapter exists before the response callback fills it. Each successful response
 * replaces the whole list and then decides the empty view from the adapter's item count, while a
 * failed state only shows the server message. The support button and goGameRewardDetail push
 * further fragments with start.
 */
package com.quavizo.btgame.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.OnClick;

import com.github.jdsjlzx.BaseRecyclerAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quavizo.btgame.R;
import com.quavizo.btgame.base.BaseFragment;
import com.quavizo.btgame.base.BasePresenter;
import com.quavizo.btgame.model.BaseBean;
import com.quavizo.btgame.model.UserInfoModel;
import com.quavizo.btgame.model.bean.GameRewardDetailInfoBean;
import com.quavizo.btgame.model.bean.UserInfoBean;
import com.quavizo.btgame.net.DataCallBack;
import com.quavizo.btgame.net.HttpApiHolder;
import com.quavizo.btgame.ui.holder.GameRewardListHolder;
import com.quavizo.btgame.utils.UIHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class RewardRecordFragment extends BaseFragment {

    @Bind(R.id.recyclerView)
    RecyclerView mRecyclerView;

    @Bind(R.id.layout_no_data)
    View layoutNoData;
    @Bind(R.id.iv_no_data)
    ImageView iv_no_data;

    @Override
    protected String getBaseFragmentTag() {
        return "返利申请明细";
    }

    @Override
    public BasePresenter getPresenter() {
        // No presenter is used; the request goes straight through HttpApiHolder with this fragment
        // passed as its first argument.
        return null;
    }

    @OnClick(R.id.btn_kefu)
    public void goToKefu() {
        start(new KefuCenterFragment());
    }

    @Override
    public void bindView(Bundle savedInstanceState) {
        initActionBackBarAndTitle("返利申请明细");
        initList();
        getGameRewardDetail();
    }

    BaseRecyclerAdapter mAdapter;

    private void initList() {
        final LinearLayoutManager layoutManage = new LinearLayoutManager(_mActivity);
        mRecyclerView.setLayoutManager(layoutManage);
        List<GameRewardDetailInfoBean> list = new ArrayList<>();
        // Rows use the item_game_reward layout bound by GameRewardListHolder, and the adapter also
        // carries this fragment under R.id.tag_first, which gives code holding the adapter a
        // reference back to it.
        mAdapter = new BaseRecyclerAdapter(list, R.layout.item_game_reward, GameRewardListHolder.class)
                .setTag(R.id.tag_first, this);
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Pushes GameRewardDetailFragment for the given reward_id onto the fragment stack.
     */
    public void goGameRewardDetail(String reward_id) {
        start(GameRewardDetailFragment.newInstance(false, reward_id));
    }

    /**
     * Reads the adapter count after an update: zero items shows layoutNoData with the no-record
     * image, and any other count hides it. It only runs after a successful response, so until then
     * the no-data view keeps its layout default.
     */
    private void setEmptyImage() {
        if (mAdapter.getItemCount() == 0) {
            layoutNoData.setVisibility(View.VISIBLE);
            iv_no_data.setImageResource(R.mipmap.ic_no_record);
        } else {
            layoutNoData.setVisibility(View.GONE);
        }
    }

    @Override
    public int getContentLayout() {
        return R.layout.fragment_reward_record;
    }

    public void getGameRewardDetail() {
        UserInfoBean userInfoBean = UserInfoModel.getInstance().getUserInfo();
        // Without stored user info no request is sent and the list stays empty.
        if (userInfoBean != null) {
            HttpApiHolder.getInstance().getGameRewardDetail(this, userInfoBean.getUsername(), userInfoBean.getToken(), null, new DataCallBack() {
                @Override
                public void onData(String data) {
                    Type type = new TypeToken<BaseBean<List<GameRewardDetailInfoBean>>>() {
                    }.getType();
                    Gson gson = new Gson();
                    BaseBean<List<GameRewardDetailInfoBean>> baseBean = gson.fromJson(data, type);
                    if (baseBean.isStateOK()) {

                        // Clearing first makes each response replace the list rather than append,
                        // so a null data field leaves zero items and setEmptyImage shows the
                        // no-data view.
                        mAdapter.clear();
                        if (baseBean.getData() != null) {
                            mAdapter.addAll(baseBean.getData());
                        }
                        mAdapter.notifyDataSetChanged();
                        setEmptyImage();
                    } else {
                        UIHelper.showToast(baseBean.getMsg());
                    }
                }
            });

        }
    }
}
