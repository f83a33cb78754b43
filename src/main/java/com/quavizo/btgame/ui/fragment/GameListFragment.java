/*
 * Shows a paged list of games for the list_type given by the caller, with pull-to-refresh,
 * load-more at the bottom and an empty-state text. The refresh callback resets page to 1 and the
 * bottom callback increments it; both then call getGameList. The response replaces the list on
 * page 1 or appends to it on later pages, and an empty later page sets page to -1 so no further
 * pages are requested. The adapter carries this fragment under tag_first, so each GameListHolder
 * can call goGameDetail, which opens GameDetailActivity.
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
import com.quavizo.btgame.model.bean.GameInfoBean;
import com.quavizo.btgame.net.DataCallBack;
import com.quavizo.btgame.net.HttpApiHolder;
import com.quavizo.btgame.ui.activity.GameDetailActivity;
import com.quavizo.btgame.ui.holder.GameListHolder;
import com.quavizo.btgame.ui.inter.OnGameDetail;
import com.quavizo.btgame.utils.UIHelper;
import com.quavizo.btgame.utils.logger.Logger;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 游戏专区列表：标题由调用方给出，type 1 为首充福利专区（有首充福利的游戏）。分页列表，下拉刷新，点击进入游戏详情。
 */
public class GameListFragment extends BaseFragment implements OnGameDetail {

    private String title;
    /**
     * Sent unchanged as the list_type request parameter.
     */
    private int type;

    private LRecyclerView mLRecyclerView;
    private TextView tvNoData;
    LRecyclerViewAdapter mLRecyclerViewAdapter;
    BaseRecyclerAdapter mAdapter;

    /**
     * True only while a pull-to-refresh is pending, so refreshComplete stops the spinner for
     * refresh loads and not for load-more loads.
     */
    private boolean isRefresh = false;
    /**
     * 从1开始，-1表示已经没有更多
     */
    private int page = 1;
    /**
     * Number of items requested per page; it is also passed to the footer state helper.
     */
    private int pageCount = 12;

    public static GameListFragment newInstance(String title, int type) {
        GameListFragment fragment = new GameListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected String getBaseFragmentTag() {
        return "游戏专区列表";
    }

    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    @Override
    public int getContentLayout() {
        return R.layout.fragment_game_list;
    }

    @Override
    public void bindView(Bundle savedInstanceState) {
        if (getArguments() != null) {
            title = getArguments().getString("title");
            type = getArguments().getInt("type");
        }
        // A missing title becomes an empty title rather than null.
        initActionBackBarAndTitle(title == null ? "" : title);
        mLRecyclerView = (LRecyclerView) findViewById(R.id.lRecyclerView);
        tvNoData = (TextView) findViewById(R.id.tv_no_data);
        initList();
        // Asks the list view to refresh; onRefresh below then resets the page and performs the
        // first load.
        mLRecyclerView.forceToRefresh();
    }

    private void initList() {
        mLRecyclerView.setLayoutManager(new LinearLayoutManager(_mActivity));
        List<GameInfoBean> list = new ArrayList<>();
        // GameListHolder通过tag_first回调goGameDetail
        mAdapter = new BaseRecyclerAdapter<>(list, R.layout.item_game_center, GameListHolder.class)
                .setTag(R.id.tag_first, this);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mAdapter);
        mLRecyclerView.setAdapter(mLRecyclerViewAdapter);
        mLRecyclerView.setRefreshProgressStyle(3);
        mLRecyclerView.setArrowImageView(R.drawable.ic_pulltorefresh_arrow);
        mLRecyclerView.setLScrollListener(new LRecyclerView.LScrollListener() {
            @Override
            public void onRefresh() {
                // The footer goes back to Normal, so load-more works again after an earlier end
                // state.
                RecyclerViewStateUtils.setFooterViewState(mLRecyclerView, LoadingFooter.State.Normal);
                isRefresh = true;
                page = 1;
                getGameList();
            }

            @Override
            public void onScrollUp() {
            }

            @Override
            public void onScrollDown() {
            }

            @Override
            public void onBottom() {
                // Once an empty page has set page to -1, reaching the bottom only shows the end
                // footer and sends no request.
                if (page < 0) {
                    RecyclerViewStateUtils.setFooterViewState(_mActivity, mLRecyclerView, pageCount, LoadingFooter.State.TheEnd, null);
                } else {
                    LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(mLRecyclerView);
                    // A bottom event while a page is still loading is ignored, so scrolling cannot
                    // fire duplicate requests for the same page.
                    if (state == LoadingFooter.State.Loading) {
                        Logger.e("the state is Loading, just wait..");
                        return;
                    }
                    RecyclerViewStateUtils.setFooterViewState(_mActivity, mLRecyclerView, pageCount, LoadingFooter.State.Loading, null);
                    // The page number advances before the request; after page 2 has loaded, for
                    // example, the next bottom event asks for page 3.
                    page++;
                    getGameList();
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
        // Load-more responses leave the refresh state alone, because isRefresh is false for them.
        if (isRefresh) {
            isRefresh = false;
            mLRecyclerView.refreshComplete();
        }
    }

    public void getGameList() {
        // A TreeMap keeps the parameters sorted by key: game_type, list_type, page, pagecount.
        Map<String, String> params = new TreeMap<>();
        // game_type is always "1" here; only list_type, page and pagecount vary.
        params.put("game_type", "1");
        params.put("list_type", String.valueOf(type));
        params.put("page", String.valueOf(page));
        params.put("pagecount", String.valueOf(pageCount));
        HttpApiHolder.getInstance().getGameList(this, params, new DataCallBack() {
                    @Override
                    public void onData(String data) {
                        // Called first, so the refresh spinner stops whatever the response
                        // contains.
                        refreshComplete();
                        Type listType = new TypeToken<BaseBean<List<GameInfoBean>>>() {
                        }.getType();
                        Gson gson = new Gson();
                        BaseBean<List<GameInfoBean>> baseBean = gson.fromJson(data, listType);
                        // Gson yields null for an empty body, and then nothing else on the page
                        // changes.
                        if (baseBean == null) {
                            return;
                        }
                        if (baseBean.isStateOK() && baseBean.getData() != null && !baseBean.getData().isEmpty()) {
                            // Page 1 replaces the list and later pages append to it, so two full
                            // pages of 12 give 24 rows.
                            if (page == 1) {
                                mAdapter.clear();
                            }
                            mAdapter.addAll(baseBean.getData());
                            mLRecyclerViewAdapter.notifyDataSetChanged();
                            RecyclerViewStateUtils.setFooterViewState(mLRecyclerView, LoadingFooter.State.Normal);
                        } else if (baseBean.isStateOK()) {
                            // An empty first page clears the list and shows the no-data text. An
                            // empty later page marks the end, so page becomes -1 and further loads
                            // stop.
                            if (page == 1) {
                                mAdapter.clear();
                                mLRecyclerViewAdapter.notifyDataSetChanged();
                            } else {
                                UIHelper.showToast("没有更多记录了");
                                page = -1;
                            }
                            RecyclerViewStateUtils.setFooterViewState(mLRecyclerView, LoadingFooter.State.TheEnd);
                        } else {
                            // A failed state keeps the current items and shows the server's
                            // message.
                            UIHelper.showToast(baseBean.getMsg());
                        }
                        // Evaluated after every parsed response, so the no-data text follows the
                        // adapter's item count.
                        tvNoData.setVisibility(mAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // On error only the refresh indicator is reset; the page number and the
                        // items stay as they were.
                        refreshComplete();
                    }
                });
    }

    @Override
    public void goGameDetail(String gameid) {
        GameDetailActivity.newInstance(_mActivity, gameid);
    }
}
