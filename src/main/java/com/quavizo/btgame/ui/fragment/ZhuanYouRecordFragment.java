/*
 * Shows one record, looked up by id, as a header and a list of detail rows. The header holds the
 * rollout and rollin names, a countdown to expiry and two welfare totals. bindView reads the id,
 * finds the views, builds the list and pull-to-refresh, then makes the first request. The first
 * load, a swipe and the list's onRefresh callback all go through getZhuanyouRecordDetail. It
 * parses the JSON into BaseBean<ZhuanYouRecordBean> and hands the payload to setViewValue, which
 * replaces every list row. The swipe spinner is stopped after a response, or at once when no
 * request can be sent.
 */
package com.quavizo.btgame.ui.fragment;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.widget.TextView;

import butterknife.OnClick;

import com.github.jdsjlzx.BaseRecyclerAdapter;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quavizo.btgame.R;
import com.quavizo.btgame.base.BaseFragment;
import com.quavizo.btgame.base.BasePresenter;
import com.quavizo.btgame.model.BaseBean;
import com.quavizo.btgame.model.UserInfoModel;
import com.quavizo.btgame.model.bean.UserInfoBean;
import com.quavizo.btgame.model.bean.ZhuanYouInfoBean;
import com.quavizo.btgame.model.bean.ZhuanYouRecordBean;
import com.quavizo.btgame.model.bean.ZhuanYouRecordInfoBean;
import com.quavizo.btgame.net.DataCallBack;
import com.quavizo.btgame.net.HttpApiHolder;
import com.quavizo.btgame.ui.holder.ZhuanYouRecordDetailHolder;
import com.quavizo.btgame.utils.UIHelper;
import com.quavizo.btgame.utils.Utils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ZhuanYouRecordFragment extends BaseFragment {

    private AppBarLayout mAppbarLayout;
    private CollapsingToolbarLayout mCollapsingToolbarLayout;
    private TextView mTvTransferGameName1;
    private TextView mTvTransferGameName2;
    private TextView mTvDeadLine;
    private TextView mTvUnReceivedWelfare;
    private TextView mTvReceivedWelfare;
    private LRecyclerView mLRecyclerViewZhuanyouRecordDetail;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    private BaseRecyclerAdapter mZhuanYouRecordAdapter;
    private LRecyclerViewAdapter mZhuanYouRecordLRecyclerViewAdapter;
    /**
     * Record key read from the arguments. While it is null or empty, getZhuanyouRecordDetail sends
     * nothing.
     */
    private String id;

    /**
     * Stores id under the "id" key, which bindView reads back; a fragment created without it never
     * loads.
     */
    public static ZhuanYouRecordFragment newInstance(String id) {
        ZhuanYouRecordFragment zhuanYouRecordFragment = new ZhuanYouRecordFragment();
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        zhuanYouRecordFragment.setArguments(bundle);
        return zhuanYouRecordFragment;
    }

    @Override
    protected String getBaseFragmentTag() {
        return "转游--转游记录";
    }

    @OnClick({R.id.btn_to_kefu})
    public void toKefu() {
        start(new KefuCenterFragment());
    }

    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    @Override
    public void bindView(Bundle savedInstanceState) {
        if (getArguments() != null) {
            id = getArguments().getString("id");
        }
        initActionBackBarAndTitle("转游记录");
        // Must run before initList and setSwipeRefresh, because both dereference the view fields
        // it assigns.
        initViews();
        initList();
        setSwipeRefresh();
        getZhuanyouRecordDetail();
    }

    private void setSwipeRefresh() {
        //下拉刷新
        mSwipeRefreshLayout.setProgressViewOffset(true, -20, 100);
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        mSwipeRefreshLayout.setOnRefreshListener(() -> {
            refreshData();
        });
        // verticalOffset is 0 when the app bar is fully expanded and negative once it collapses,
        // so a pull can start a refresh only while the header is fully shown.
        mAppbarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (verticalOffset >= 0) {
                    mSwipeRefreshLayout.setEnabled(true);
                } else {
                    mSwipeRefreshLayout.setEnabled(false);
                }
            }
        });
    }

    /*** 刷新当前数据*/
    private void refreshData() {
        getZhuanyouRecordDetail();
    }


    private void initList() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(_mActivity);
        mLRecyclerViewZhuanyouRecordDetail.setLayoutManager(linearLayoutManager);

        List<ZhuanYouRecordInfoBean> list = new ArrayList<>();
        // The adapter starts empty and is filled later by setViewValue. The fragment is registered
        // under tag_first, the key the holders in this code read back as their host.
        mZhuanYouRecordAdapter = new BaseRecyclerAdapter(list, R.layout.item_layout_zhuanyou_record_detail, ZhuanYouRecordDetailHolder.class)
                .setTag(R.id.tag_first, this);
        mZhuanYouRecordLRecyclerViewAdapter = new LRecyclerViewAdapter(mZhuanYouRecordAdapter);
        mLRecyclerViewZhuanyouRecordDetail.setAdapter(mZhuanYouRecordLRecyclerViewAdapter);

        // The list's own pull refresh is turned off, so pulls go through mSwipeRefreshLayout; the
        // onRefresh callback below would still reach the same loader.
        mLRecyclerViewZhuanyouRecordDetail.setPullRefreshEnabled(false);
        mLRecyclerViewZhuanyouRecordDetail.setRefreshProgressStyle(3);
        mLRecyclerViewZhuanyouRecordDetail.setArrowImageView(R.drawable.ic_pulltorefresh_arrow);
        mLRecyclerViewZhuanyouRecordDetail.setLScrollListener(new LRecyclerView.LScrollListener() {
            @Override
            public void onScrollUp() {

            }

            @Override
            public void onScrollDown() {

            }

            @Override
            public void onScrolled(int distanceX, int distanceY) {

            }

            @Override
            public void onScrollStateChanged(int state) {

            }

            @Override
            public void onRefresh() {
                getZhuanyouRecordDetail();
            }

            @Override
            public void onBottom() {

            }
        });
    }

    private void initViews() {
        mAppbarLayout = (AppBarLayout) findViewById(R.id.appbar_layout);
        mCollapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar_layout);
        mTvTransferGameName1 = (TextView) findViewById(R.id.tv_transfer_game_name_1);
        mTvTransferGameName2 = (TextView) findViewById(R.id.tv_transfer_game_name_2);
        mTvDeadLine = (TextView) findViewById(R.id.tv_dead_line);
        mTvUnReceivedWelfare = (TextView) findViewById(R.id.tv_un_received_welfare);
        mTvReceivedWelfare = (TextView) findViewById(R.id.tv_received_welfare);
        mLRecyclerViewZhuanyouRecordDetail = (LRecyclerView) findViewById(R.id.lRecyclerView_zhuanyou_record_detail);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
    }

    private void setViewValue(ZhuanYouRecordBean data) {
        // A null payload changes nothing, so the header and rows from the previous load stay on
        // screen.
        if (data != null) {
            ZhuanYouInfoBean zhuanYouInfoBean = data.getRoll_info();
            if (zhuanYouInfoBean != null) {
                mTvTransferGameName1.setText(zhuanYouInfoBean.getRollout_gamename());
                mTvTransferGameName2.setText(zhuanYouInfoBean.getRollin_gamename());
                // The expire time is a string of whole seconds, scaled to milliseconds before now
                // is subtracted; for example, 90 seconds ahead gives 90000 ms. When the result is
                // zero or less, the deadline label keeps its previous text.
                long cuTime = (Long.parseLong(zhuanYouInfoBean.getRoll_expire_time()) * 1000) - System.currentTimeMillis();
                if (cuTime > 0) {
                    mTvDeadLine.setText(Utils.formatTime(cuTime));
                }
                // Each amount is followed directly by the getGamecoin text, with no separator.
                mTvUnReceivedWelfare.setText(String.valueOf(zhuanYouInfoBean.getRemain_total()) + zhuanYouInfoBean.getGamecoin());
                mTvReceivedWelfare.setText(zhuanYouInfoBean.getRollin_total() + zhuanYouInfoBean.getGamecoin());
            }

            List<ZhuanYouRecordInfoBean> zhuanYouRecordInfoBeanList = data.getList();
            // Clearing before adding makes each load replace the rows rather than append to them.
            // A null list leaves the list empty.
            mZhuanYouRecordAdapter.clear();
            if (zhuanYouRecordInfoBeanList != null) {
                mZhuanYouRecordAdapter.addAll(zhuanYouRecordInfoBeanList);
            }
            // The wrapping LRecyclerViewAdapter is the one attached to the view, so it is the one
            // notified.
            mZhuanYouRecordLRecyclerViewAdapter.notifyDataSetChanged();
        }
    }


    @Override
    public int getContentLayout() {
        return R.layout.fragment_zhuan_you_record;
    }

    private void getZhuanyouRecordDetail() {
        // A request needs both a non-empty id and a logged-in user; otherwise nothing is sent and
        // a pull's spinner is ended here.
        if (!TextUtils.isEmpty(id)) {
            UserInfoBean userInfoBean = UserInfoModel.getInstance().getUserInfo();
            if (userInfoBean != null) {
                HttpApiHolder.getInstance().getZhuanyouRecordDetail(this, userInfoBean.getUsername(), userInfoBean.getToken(), id,
                        new DataCallBack() {
                            @Override
                            public void onData(String json) {
                                // The anonymous TypeToken subclass keeps the generic argument that
                                // erasure would drop, so Gson builds ZhuanYouRecordBean as the
                                // data rather than a generic map.
                                Type type = new TypeToken<BaseBean<ZhuanYouRecordBean>>() {
                                }.getType();
                                Gson gson = new Gson();
                                BaseBean<ZhuanYouRecordBean> data = gson.fromJson(json, type);
                                if (data != null) {
                                    if (data.isStateOK()) {
                                        setViewValue(data.getData());
                                    } else {
                                        // A failed state shows the server message and leaves the
                                        // current screen untouched.
                                        UIHelper.showToast(data.getMsg());
                                    }
                                }
                            }

                            @Override
                            public void onAfter() {
                                super.onAfter();
                                // Only a running spinner is stopped, so the first load, which
                                // started no spinner, is unaffected.
                                if (mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing()) {
                                    mSwipeRefreshLayout.setRefreshing(false);
                                }
                            }
                        });
                // Returning skips the stop below, which is left to onAfter once a request was
                // sent.
                return;
            }
        }
        mSwipeRefreshLayout.setRefreshing(false);
    }
}
