/*
 * Shows a two-tab table of server openings (today and tomorrow) in a pull-to-refresh list.
 * bindView builds the list, clicks the first tab so that dt selects today's entries, and then
 * forces a refresh. The refresh listener marks isRefresh and requests the table. A successful
 * response is cached in cpsServerInfoBean and the list is filled from the day that dt names; later
 * tab clicks only re-filter the cached data. Through the isRefresh flag, both the data callback
 * and the error callback end the refresh animation.
 */
package com.quavizo.btgame.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.RadioButton;

import butterknife.Bind;
import butterknife.OnClick;

import com.github.jdsjlzx.BaseRecyclerAdapter;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.github.jdsjlzx.util.RecyclerViewStateUtils;
import com.github.jdsjlzx.view.LoadingFooter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quavizo.btgame.R;
import com.quavizo.btgame.base.BaseFragment;
import com.quavizo.btgame.base.BasePresenter;
import com.quavizo.btgame.model.BaseBean;
import com.quavizo.btgame.model.bean.CpsServerInfoBean;
import com.quavizo.btgame.net.DataCallBack;
import com.quavizo.btgame.net.HttpApiHolder;
import com.quavizo.btgame.ui.activity.CpsGameDetailActivity;
import com.quavizo.btgame.ui.holder.CpsServerHolder;
import com.quavizo.btgame.utils.UIHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * CPS 开服表
 */
public class CpsServerFragment extends BaseFragment {
    @Override
    protected String getBaseFragmentTag() {
        return "cps开服表";
    }

    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    @Bind(R.id.tab_open_server_1)
    RadioButton tabOpenServer1;
    @Bind(R.id.lRecyclerView)
    public LRecyclerView mLRecyclerView;

    /**
     * Sets dt and redraws from the cached table. Before the first response the cache is null, so
     * setServerList does nothing.
     */
    @OnClick({R.id.tab_open_server_1, R.id.tab_open_server_2})
    public void gameTabSwitch(View view) {
        switch (view.getId()) {
            case R.id.tab_open_server_1:
                dt = ServerToday;
                break;
            case R.id.tab_open_server_2:
                dt = ServerTomorrow;
                break;
            default:
                break;
        }

        setServerList(cpsServerInfoBean);
    }

    /**
     * Both are compile-time constants, which is what lets them serve as case labels in
     * setServerList.
     */
    private final int ServerToday = 1;
    private final int ServerTomorrow = 2;

    @Override
    public void bindView(Bundle savedInstanceState) {
        initActionBackBarAndTitle("");

        initListL();

        // performClick runs gameTabSwitch, so dt is set to today before any data arrives.
        tabOpenServer1.performClick();

        mLRecyclerView.forceToRefresh();
    }

    BaseRecyclerAdapter mAdapter = null;
    LRecyclerViewAdapter mLRecyclerViewAdapter = null;

    private void initListL() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(_mActivity);
        mLRecyclerView.setLayoutManager(layoutManager);
        List<CpsServerInfoBean> list = new ArrayList<>();
        mAdapter = new BaseRecyclerAdapter<CpsServerInfoBean>(list,
                R.layout.item_common_game_list_server, CpsServerHolder.class)
                .setTag(R.id.tag_first, this);

        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mAdapter);
        mLRecyclerView.setAdapter(mLRecyclerViewAdapter);

        mLRecyclerView.setRefreshProgressStyle(3);
        mLRecyclerView.setArrowImageView(R.drawable.ic_pulltorefresh_arrow);

        // Only onRefresh does any work, and it resets the footer to Normal before each reload.
        mLRecyclerView.setLScrollListener(new LRecyclerView.LScrollListener() {
            @Override
            public void onRefresh() {
                RecyclerViewStateUtils.setFooterViewState(mLRecyclerView, LoadingFooter.State.Normal);

                isRefresh = true;
                getGameServerList();
            }

            @Override
            public void onScrollUp() {

            }

            @Override
            public void onScrollDown() {

            }

            @Override
            public void onBottom() {

            }

            @Override
            public void onScrolled(int distanceX, int distanceY) {

            }

            @Override
            public void onScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public int getContentLayout() {
        return R.layout.fragment_cps_server;
    }


    public void toCpsDetail(String cid) {
        CpsGameDetailActivity.newInstance(_mActivity, cid);
    }


    /**
     * Last table returned, kept so that tab clicks need no new request.
     */
    CpsServerInfoBean cpsServerInfoBean;

    private void setServerList(CpsServerInfoBean data) {
        if (data != null) {
            cpsServerInfoBean = data;

            mAdapter.clear();
            // A dt of 0 (no tab clicked yet) matches no case and leaves the list empty.
            switch (dt) {
                case ServerToday:
                    if (cpsServerInfoBean.getToday() != null) {
                        mAdapter.addAll(cpsServerInfoBean.getToday());
                    }
                    break;
                case ServerTomorrow:
                    if (cpsServerInfoBean.getTomorrow() != null) {
                        mAdapter.addAll(cpsServerInfoBean.getTomorrow());
                    }
                    break;
                default:
                    break;
            }
            // Notifies the wrapping LRecyclerViewAdapter rather than mAdapter, since the wrapper
            // is the adapter attached to the view.
            mLRecyclerViewAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Set only by onRefresh and cleared by the first callback that sees it, so refreshComplete
     * runs once per pull.
     */
    private boolean isRefresh = false;

    private void getGameServerList() {
        HttpApiHolder.getInstance().getCpsServer(this, new DataCallBack() {
            @Override
            public void onData(final String data) {
                if (isRefresh) {
                    isRefresh = false;
                    mLRecyclerView.refreshComplete();
                }

                Type listType = new TypeToken<BaseBean<CpsServerInfoBean>>() {
                }.getType();
                Gson gson = new Gson();
                BaseBean<CpsServerInfoBean> mBaseBean = gson.fromJson(data, listType);
                // A non-OK state or a missing data object shows the server's message and keeps the
                // previous list.
                if (mBaseBean.isStateOK() && mBaseBean.getData() != null) {
                    setServerList(mBaseBean.getData());
                } else {
                    UIHelper.showToast(mBaseBean.getMsg());
                }
            }

            @Override
            public void onError(Throwable ex) {
                super.onError(ex);
                if (isRefresh) {
                    isRefresh = false;
                    mLRecyclerView.refreshComplete();
                }
            }
        });
    }

    /**
     * Stays 0 until a tab is clicked, then holds ServerToday or ServerTomorrow.
     */
    private int dt = 0;
}
