/*
 * Shows a paged list of activities with pull-to-refresh and load-on-scroll. The paging state lives
 * in page and isRefresh: onRefresh resets page to 1, onBottom increments it, and getActivitiesList
 * fetches the current page, then replaces or appends rows, sets the footer state and toggles the
 * no-data text. Tapping a row pushes ActivityInfoFragment with the item's id.
 */
package com.quavizo.btgame.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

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
import com.quavizo.btgame.model.bean.ActivitiesInfoBean;
import com.quavizo.btgame.net.DataCallBack;
import com.quavizo.btgame.net.HttpApiHolder;
import com.quavizo.btgame.ui.holder.Activities2Holder;
import com.quavizo.btgame.utils.UIHelper;
import com.quavizo.btgame.utils.logger.Logger;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 活动中心：活动列表（分页，下拉刷新），点击打开活动详情。
 */
public class ActivitiesCenterFragment extends BaseFragment {

    private LRecyclerView mLRecyclerView;
    private TextView tvNoData;
    LRecyclerViewAdapter mLRecyclerViewAdapter;
    BaseRecyclerAdapter mAdapter;

    /**
     * Set only by pull-to-refresh, so refreshComplete stops the header spinner for refresh
     * requests and not for load-more ones.
     */
    private boolean isRefresh = false;
    /**
     * 从1开始，-1表示已经没有更多
     */
    private int page = 1;
    /**
     * Page size sent to the server and passed to the footer helper.
     */
    private int pageCount = 12;

    @Override
    protected String getBaseFragmentTag() {
        return "活动中心";
    }

    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    @Override
    public int getContentLayout() {
        return R.layout.fragment_activities_center;
    }

    @Override
    public void bindView(Bundle savedInstanceState) {
        initActionBackBarAndTitle("活动中心");
        mLRecyclerView = (LRecyclerView) findViewById(R.id.lRecyclerView);
        tvNoData = (TextView) findViewById(R.id.tv_no_data);
        initList();
        // Starts the first load as a refresh, so page is 1 and the list is built through the same
        // path as a pull.
        mLRecyclerView.forceToRefresh();
    }

    private void initList() {
        mLRecyclerView.setLayoutManager(new LinearLayoutManager(_mActivity));
        List<ActivitiesInfoBean> list = new ArrayList<>();
        mAdapter = new BaseRecyclerAdapter<>(list, R.layout.item_activities_center, Activities2Holder.class);
        // Rows hold ActivitiesInfoBean and other data is ignored; start pushes the detail fragment
        // onto this fragment's stack.
        mAdapter.setmOnItemClickListener((view, position, data) -> {
            if (data != null && data instanceof ActivitiesInfoBean) {
                start(ActivityInfoFragment.newInstance(((ActivitiesInfoBean) data).getId()));
            }
        });
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mAdapter);
        mLRecyclerView.setAdapter(mLRecyclerViewAdapter);
        mLRecyclerView.setRefreshProgressStyle(3);
        mLRecyclerView.setArrowImageView(R.drawable.ic_pulltorefresh_arrow);
        mLRecyclerView.setLScrollListener(new LRecyclerView.LScrollListener() {
            @Override
            public void onRefresh() {
                // Resets the footer so a list that had reached TheEnd can load more again after a
                // refresh.
                RecyclerViewStateUtils.setFooterViewState(mLRecyclerView, LoadingFooter.State.Normal);
                isRefresh = true;
                page = 1;
                getActivitiesList();
            }

            @Override
            public void onScrollUp() {
            }

            @Override
            public void onScrollDown() {
            }

            @Override
            public void onBottom() {
                // page is -1 once a later page came back empty; the footer shows the end and no
                // request is sent.
                if (page < 0) {
                    RecyclerViewStateUtils.setFooterViewState(_mActivity, mLRecyclerView, pageCount, LoadingFooter.State.TheEnd, null);
                } else {
                    LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(mLRecyclerView);
                    // A bottom event during a pending load-more is ignored, which keeps page from
                    // being incremented twice for one request.
                    if (state == LoadingFooter.State.Loading) {
                        Logger.e("the state is Loading, just wait..");
                        return;
                    }
                    RecyclerViewStateUtils.setFooterViewState(_mActivity, mLRecyclerView, pageCount, LoadingFooter.State.Loading, null);
                    page++;
                    getActivitiesList();
                }
            }

            @Override
            public void onScrolled(int distanceX, int distanceY) {
            }

            @Override
            public void onScrollStateChanged(int state) {
            }
        });
    }

    private void refreshComplete() {
        if (isRefresh) {
            isRefresh = false;
            mLRecyclerView.refreshComplete();
        }
    }

    public void getActivitiesList() {
        // Trace with pageCount 12: page 1 returns 12 rows, page 2 returns 5 (17 shown), page 3
        // returns none, so a toast appears, page becomes -1 and later bottom events only show the
        // end footer.
        HttpApiHolder.getInstance().getActivitiesList(this, page, pageCount, new DataCallBack() {
                    @Override
                    public void onData(String data) {
                        refreshComplete();
                        Type listType = new TypeToken<BaseBean<List<ActivitiesInfoBean>>>() {
                        }.getType();
                        Gson gson = new Gson();
                        BaseBean<List<ActivitiesInfoBean>> baseBean = gson.fromJson(data, listType);
                        if (baseBean == null) {
                            return;
                        }
                        if (baseBean.isStateOK() && baseBean.getData() != null && !baseBean.getData().isEmpty()) {
                            // On page 1 the old rows are cleared first, so a refresh replaces the
                            // list instead of appending to it.
                            if (page == 1) {
                                mAdapter.clear();
                            }
                            mAdapter.addAll(baseBean.getData());
                            mLRecyclerViewAdapter.notifyDataSetChanged();
                            RecyclerViewStateUtils.setFooterViewState(mLRecyclerView, LoadingFooter.State.Normal);
                        } else if (baseBean.isStateOK()) {
                            // An empty first page clears the list and leaves page at 1; an empty
                            // later page marks the end.
                            if (page == 1) {
                                mAdapter.clear();
                                mLRecyclerViewAdapter.notifyDataSetChanged();
                            } else {
                                UIHelper.showToast("没有更多记录了");
                                page = -1;
                            }
                            RecyclerViewStateUtils.setFooterViewState(mLRecyclerView, LoadingFooter.State.TheEnd);
                        } else {
                            // A failed state only shows the server message and leaves the rows
                            // unchanged.
                            UIHelper.showToast(baseBean.getMsg());
                        }
                        // Runs for every parsed response, so the empty text follows the rows
                        // actually held.
                        tvNoData.setVisibility(mAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Errors only end the refresh indicator; rows are left untouched.
                        refreshComplete();
                    }
                });
    }
}
