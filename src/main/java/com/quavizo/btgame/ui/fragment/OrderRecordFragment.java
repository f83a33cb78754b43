/*
 * Shows a paged list of balance records, where type 1 and type 2 pick which list the server
 * returns. A pull-to-refresh sets page to 1 and requests again. Reaching the bottom increments
 * page and requests the next page, unless page is -1, which marks the end. The response handler
 * replaces the rows on page 1 and appends on later pages. It also sets the footer state and shows
 * the empty-list text. Together, page, isRefresh and the footer state decide whether another
 * request may start.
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
import com.quavizo.btgame.model.UserInfoModel;
import com.quavizo.btgame.model.bean.OrderRecordInfoBean;
import com.quavizo.btgame.model.bean.UserInfoBean;
import com.quavizo.btgame.net.DataCallBack;
import com.quavizo.btgame.net.HttpApiHolder;
import com.quavizo.btgame.ui.holder.OrderRecordHolder;
import com.quavizo.btgame.utils.UIHelper;
import com.quavizo.btgame.utils.logger.Logger;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 收支明细：type 1 平台币明细（默认），type 2 金币明细（邀请奖励）。分页列表，下拉刷新。
 */
public class OrderRecordFragment extends BaseFragment {

    /**
     * The type values are sent to the server as strings through String.valueOf(type).
     */
    public final static int TYPE_PTB = 1;
    public final static int TYPE_GOLD = 2;

    /**
     * Starts as TYPE_PTB and is replaced from the arguments in bindView. Any value other than
     * TYPE_GOLD is titled as platform coins but is still sent to the server unchanged.
     */
    private int type = TYPE_PTB;

    private LRecyclerView mLRecyclerView;
    private TextView tvNoData;
    LRecyclerViewAdapter mLRecyclerViewAdapter;
    BaseRecyclerAdapter mAdapter;

    /**
     * True only from onRefresh until the next response, error or no-user return, so
     * refreshComplete stops the header spinner only after a pull refresh and not after a bottom
     * load.
     */
    private boolean isRefresh = false;
    /**
     * 从1开始，-1表示已经没有更多
     */
    private int page = 1;
    /**
     * Sent as the page size and also passed to the footer utility.
     */
    private int pageCount = 12;

    public static OrderRecordFragment newInstance(int type) {
        OrderRecordFragment fragment = new OrderRecordFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected String getBaseFragmentTag() {
        return type == TYPE_GOLD ? "金币明细" : "平台币明细";
    }

    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    @Override
    public int getContentLayout() {
        return R.layout.fragment_order_record;
    }

    @Override
    public void bindView(Bundle savedInstanceState) {
        if (getArguments() != null) {
            type = getArguments().getInt("type", TYPE_PTB);
        }
        initActionBackBarAndTitle(type == TYPE_GOLD ? "金币明细" : "平台币明细");
        mLRecyclerView = (LRecyclerView) findViewById(R.id.lRecyclerView);
        tvNoData = (TextView) findViewById(R.id.tv_no_data);
        initList();
        // Runs the first load through the refresh path, so page 1 and isRefresh are set the same
        // way as for a manual pull.
        mLRecyclerView.forceToRefresh();
    }

    private void initList() {
        mLRecyclerView.setLayoutManager(new LinearLayoutManager(_mActivity));
        List<OrderRecordInfoBean> list = new ArrayList<>();
        // 行内点击备注时通过tag_first调用showFloatView
        mAdapter = new BaseRecyclerAdapter<>(list, R.layout.item_order_record, OrderRecordHolder.class)
                .setTag(R.id.tag_first, this);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mAdapter);
        mLRecyclerView.setAdapter(mLRecyclerViewAdapter);
        mLRecyclerView.setRefreshProgressStyle(3);
        mLRecyclerView.setArrowImageView(R.drawable.ic_pulltorefresh_arrow);
        mLRecyclerView.setLScrollListener(new LRecyclerView.LScrollListener() {
            @Override
            public void onRefresh() {
                // Resets a TheEnd footer and the -1 page marker, so bottom loading works again
                // after a refresh.
                RecyclerViewStateUtils.setFooterViewState(mLRecyclerView, LoadingFooter.State.Normal);
                isRefresh = true;
                page = 1;
                getOrderRecordList();
            }

            @Override
            public void onScrollUp() {
            }

            @Override
            public void onScrollDown() {
            }

            @Override
            public void onBottom() {
                // A page of -1 means an earlier later-page request came back empty, so only the
                // end footer is shown and no request is made.
                if (page < 0) {
                    RecyclerViewStateUtils.setFooterViewState(_mActivity, mLRecyclerView, pageCount, LoadingFooter.State.TheEnd, null);
                } else {
                    LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(mLRecyclerView);
                    // The Loading footer state serves as the in-flight flag and stops duplicate
                    // page requests; onData sets it back to Normal or TheEnd.
                    if (state == LoadingFooter.State.Loading) {
                        Logger.e("the state is Loading, just wait..");
                        return;
                    }
                    RecyclerViewStateUtils.setFooterViewState(_mActivity, mLRecyclerView, pageCount, LoadingFooter.State.Loading, null);
                    // Incremented before the request, so the response handler sees the page it
                    // asked for, e.g. after page 1 has loaded the next bottom event requests page
                    // 2.
                    page++;
                    getOrderRecordList();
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

    /**
     * Stops the header only for pull refreshes and clears the flag, so a later bottom load doesn't
     * call refreshComplete again.
     */
    private void refreshComplete() {
        if (isRefresh) {
            isRefresh = false;
            mLRecyclerView.refreshComplete();
        }
    }

    /**
     * Requests the current page with the current type and page size; the response handler decides
     * whether to replace or append.
     */
    public void getOrderRecordList() {
        UserInfoBean userInfoBean = UserInfoModel.getInstance().getUserInfo();
        // Without a logged-in user it still stops the refresh header, so the spinner doesn't keep
        // turning.
        if (userInfoBean == null) {
            refreshComplete();
            return;
        }
        HttpApiHolder.getInstance().getOrderRecordList(this, userInfoBean.getUsername(), userInfoBean.getToken(),
                String.valueOf(type), page, pageCount, new DataCallBack() {
                    @Override
                    public void onData(String data) {
                        // The header is stopped for every response, whether or not it succeeded.
                        refreshComplete();
                        Type listType = new TypeToken<BaseBean<List<OrderRecordInfoBean>>>() {
                        }.getType();
                        Gson gson = new Gson();
                        BaseBean<List<OrderRecordInfoBean>> baseBean = gson.fromJson(data, listType);
                        // A null result leaves the list, the footer and the empty-list text
                        // unchanged.
                        if (baseBean == null) {
                            return;
                        }
                        // A non-empty page replaces the rows when it is page 1 and appends them
                        // otherwise.
                        if (baseBean.isStateOK() && baseBean.getData() != null && !baseBean.getData().isEmpty()) {
                            if (page == 1) {
                                mAdapter.clear();
                            }
                            mAdapter.addAll(baseBean.getData());
                            mLRecyclerViewAdapter.notifyDataSetChanged();
                            RecyclerViewStateUtils.setFooterViewState(mLRecyclerView, LoadingFooter.State.Normal);
                        } else if (baseBean.isStateOK()) {
                            if (page == 1) {
                                mAdapter.clear();
                                mLRecyclerViewAdapter.notifyDataSetChanged();
                            } else {
                                UIHelper.showToast("没有更多记录了");
                                page = -1;
                            }
                            RecyclerViewStateUtils.setFooterViewState(mLRecyclerView, LoadingFooter.State.TheEnd);
                        } else {
                            UIHelper.showToast(baseBean.getMsg());
                        }
                        // The empty-list text follows the adapter's row count after every handled
                        // response.
                        tvNoData.setVisibility(mAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On a network error the only extra step here is stopping the refresh
                        // header.
                        super.onError(e);
                        refreshComplete();
                    }
                });
    }
}
