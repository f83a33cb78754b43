/*
 * Shows one game kind's server-opening lists in three swipeable pages, today, tomorrow and
 * history. Each page is an inflated list with pull-to-refresh, load-more at the bottom and a
 * back-to-top button. The radio tabs and the ViewPager drive each other through switchTab, which
 * sets the shared day key dt, resets page to 1 and forces a refresh only for a day not yet loaded.
 * Every list fetches through getServerInfo with the fragment-wide dt, page and pageCount, and each
 * reply is written into the adapter of the list that asked. For game type "1", an empty first page
 * for today or tomorrow hides that tab and moves on to the next day, and the fragment also redraws
 * all lists when UserInfoModel reports a change.
 */
package com.quavizo.btgame.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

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
import com.quavizo.btgame.adapter.ViewPagerAdapter;
import com.quavizo.btgame.base.BaseFragment;
import com.quavizo.btgame.base.BasePresenter;
import com.quavizo.btgame.model.BaseBean;
import com.quavizo.btgame.model.UserInfoModel;
import com.quavizo.btgame.model.bean.GameInfoBean;
import com.quavizo.btgame.model.bean.UserInfoBean;
import com.quavizo.btgame.net.DataCallBack;
import com.quavizo.btgame.net.HttpApiHolder;
import com.quavizo.btgame.ui.activity.DiscountGameDetailActivity;
import com.quavizo.btgame.ui.activity.GameDetailActivity;
import com.quavizo.btgame.ui.holder.ServerHolder;
import com.quavizo.btgame.ui.inter.OnGameDetail;
import com.quavizo.btgame.utils.UIHelper;
import com.quavizo.btgame.utils.logger.Logger;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class ServerInfoFragment extends BaseFragment implements OnGameDetail, Observer {
    @Bind(R.id.viewpager)
    ViewPager mViewPager;
    @Bind(R.id.tab_server_today)
    RadioButton tabServerToday;
    @Bind(R.id.tab_server_tomorrow)
    RadioButton tabServerTomorrow;
    @Bind(R.id.tab_server_history)
    RadioButton tabServerHistory;
    @Bind(R.id.rg_server)
    RadioGroup rgServer;
    @Bind(R.id.fab)
    FloatingActionButton mFab;
    /**
     * 标签下方的指示线
     */
    private View mEntryToday, mEntryTomorrow, mEntryHistory;
    /**
     * Read from the arguments in bindView. "1" opens the ordinary detail screen and is the only
     * type for which empty days hide tabs.
     */
    private String game_type;
    private List<View> viewPagers;
    private List<LRecyclerView> lRecyclerViews;

    /**
     * page is shared by all three lists rather than held per list. switchTab resets it to 1 on
     * every tab change, and -1 marks the current list as having no more pages.
     */
    private int page = 1;
    private int pageCount = 12;
    /**
     * Each flag turns true once its day returns a data list and then stays true, so later visits
     * to that tab keep the rows without a new request.
     */
    private boolean isLoadToday = false;
    private boolean isLoadTomorrow = false;
    private boolean isLoadHistory = false;
    /**
     * Set by onRefresh so the next reply or error closes the pull-to-refresh spinner.
     */
    private boolean isRefresh = false;
    private String dt = "";

    private List<RadioButton> radioButtonList;
    private int tabPosition = 0;
    /**
     * Set once today's list has returned data. It is read when tomorrow comes back empty, to
     * decide whether to hide the whole tab group or only the tomorrow tab.
     */
    private boolean isTodayList = false;

    public static ServerInfoFragment newInstance(String game_type) {

        ServerInfoFragment fragment = new ServerInfoFragment();
        Bundle bundle = new Bundle();
        // The type travels in the arguments so it survives the system recreating the fragment;
        // bindView reads it back.
        bundle.putString("game_type", game_type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected String getBaseFragmentTag() {
        return "开服表";
    }

    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    @OnClick({R.id.tab_server_today, R.id.tab_server_tomorrow, R.id.tab_server_history})
    public void switchTab(View view) {
        // The tab index matches the page order built in initViewPager, and dt is the day key sent
        // to the server.
        switch (view.getId()) {
            case R.id.tab_server_today:
                tabPosition = 0;
                page = 1;
                dt = "today";
                // A day already loaded keeps its rows and is not fetched again; only a
                // pull-to-refresh reloads it.
                if (!isLoadToday) {
                    lRecyclerViews.get(tabPosition).forceToRefresh();//开始刷新
                }
                break;
            case R.id.tab_server_tomorrow:
                tabPosition = 1;
                page = 1;
                dt = "tomorrow";
                if (!isLoadTomorrow) {
                    lRecyclerViews.get(tabPosition).forceToRefresh();//开始刷新
                }
                break;
            case R.id.tab_server_history:
                tabPosition = 2;
                page = 1;
                dt = "lishi";
                if (!isLoadHistory) {
                    lRecyclerViews.get(tabPosition).forceToRefresh();//开始刷新
                }
                break;
            default:
                break;
        }
        // When called from onPageSelected the pager is already on this item, so this call changes
        // nothing there.
        mViewPager.setCurrentItem(tabPosition);
        loadLineStatus();
    }

    private void loadLineStatus() {
        //顶部标签栏滑动线效果
        mEntryToday.setVisibility(View.INVISIBLE);
        mEntryTomorrow.setVisibility(View.INVISIBLE);
        mEntryHistory.setVisibility(View.INVISIBLE);
        // All three lines are hidden first, so exactly one is visible afterwards for tabPosition
        // 0, 1 or 2.
        switch (tabPosition) {
            case 0:
                mEntryToday.setVisibility(View.VISIBLE);
                break;
            case 1:
                mEntryTomorrow.setVisibility(View.VISIBLE);
                break;
            case 2:
                mEntryHistory.setVisibility(View.VISIBLE);
                break;
        }
    }

    @OnClick(R.id.fab)
    public void onClickFab() {
        // Scrolls the list of the current tab, not every list.
        lRecyclerViews.get(tabPosition).smoothScrollToPosition(0);
        mFab.setVisibility(View.GONE);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and removed in onDestroy, so the observer lasts for the
        // fragment's whole life.
        UserInfoModel.getInstance().addObserver(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        UserInfoModel.getInstance().deleteObserver(this);
    }

    @Override
    public void update(Observable observable, Object o) {
        // A null argument or a UserInfoBean both trigger a redraw; other notifications are
        // ignored.
        if (null == o || o instanceof UserInfoBean) {
            refreshAdapters();
        }
    }

    /**
     * 刷新所有列表
     */
    private void refreshAdapters() {
        Logger.e("refreshAdapters");
        for (LRecyclerView lRecyclerView : lRecyclerViews) {
            try {
                // Each list has its own try block, so a failure on one list still lets the others
                // redraw.
                LRecyclerViewAdapter lRecyclerViewAdapter = (LRecyclerViewAdapter) lRecyclerView.getAdapter();
                lRecyclerViewAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void bindView(Bundle savedInstanceState) {
        // Order matters. game_type must be set before initViewPager, since initRecycleView
        // attaches it to each adapter, and doDefault needs the lists built before it starts the
        // first load.
        game_type = getArguments().getString("game_type");
        initViews();
        initViewPager();
        setListeners();
        doDefault();
    }

    @Override
    public int getContentLayout() {
        return R.layout.fragment_server_info;
    }

    private void initViews() {
        mEntryToday = findViewById(R.id.entry_today);
        mEntryTomorrow = findViewById(R.id.entry_tomorrow);
        mEntryHistory = findViewById(R.id.entry_history);
    }

    private void setListeners() {
    }

    private void initViewPager() {
        viewPagers = new ArrayList<>();
        lRecyclerViews = new ArrayList<>();

        radioButtonList = new ArrayList<>();
        radioButtonList.add(tabServerToday);
        radioButtonList.add(tabServerTomorrow);
        radioButtonList.add(tabServerHistory);
        // There is one page per radio button, in the order today, tomorrow, history, so the page
        // index, tabPosition and the index into lRecyclerViews all agree.
        for (int i = 0; i < radioButtonList.size(); i++) {
            View view = LayoutInflater.from(_mActivity).inflate(R.layout.layout_list, null);
            LRecyclerView lRecyclerView = (LRecyclerView) view.findViewById(R.id.lRecyclerView);
            ImageView mBackTop = (ImageView) view.findViewById(R.id.back_top);
            viewPagers.add(view);
            lRecyclerViews.add(lRecyclerView);

            initRecycleView(lRecyclerView, mBackTop);
        }
        ViewPagerAdapter adapter = new ViewPagerAdapter(viewPagers);
        mViewPager.setAdapter(adapter);

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                tabPosition = position;
                // A swipe checks the matching radio button and runs the same switchTab path as a
                // tap, so dt and page follow the visible page.
                rgServer.check(radioButtonList.get(position).getId());
                switchTab(radioButtonList.get(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mViewPager.setCurrentItem(0);

    }

    private int getScollYDistance(LinearLayoutManager linearLayoutManager) {
        // This estimate assumes every row has the first visible row's height. Example: first
        // visible position 3, rows 120 px high and a row top of -40 give 3 × 120 − (−40) = 400.
        int position = linearLayoutManager.findFirstVisibleItemPosition();
        View firstVisiableChildView = linearLayoutManager.findViewByPosition(position);
        int firstVisiableChildViewTop = firstVisiableChildView.getTop();
        int itemHeight = firstVisiableChildView.getHeight();
        return position * itemHeight - firstVisiableChildViewTop;
    }

    private void selectItem(LinearLayoutManager linearLayoutManager, ImageView mBackTop) {
        // At 400 or more the back-to-top button shows; below that it hides. The check runs on
        // every scroll event.
        if (getScollYDistance(linearLayoutManager) >= 400) {
            mBackTop.setVisibility(View.VISIBLE);
        } else {
            mBackTop.setVisibility(View.GONE);
        }
    }

    private void doDefault() {
        // Today is the starting tab. switchTab sets dt to "today" and, since nothing is loaded
        // yet, forces the first refresh.
        rgServer.check(R.id.tab_server_today);
        switchTab(tabServerToday);//默认选择今日开服
    }

    private void initRecycleView(LRecyclerView mLRecyclerView, ImageView mBackTop) {
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(_mActivity);
        mLRecyclerView.setLayoutManager(linearLayoutManager);

        List<GameInfoBean> list = new ArrayList<>();

        // The fragment itself and game_type are attached to the adapter as tags for the row
        // holder. Each list starts with its own empty row list.
        BaseRecyclerAdapter mAdapter = new BaseRecyclerAdapter<>(list, R.layout.item_gameinfo_server, ServerHolder.class)
                .setTag(R.id.tag_first, this)
                .setTag(R.id.tag_second, game_type);
        final LRecyclerViewAdapter mLRecyclerViewAdapter = new LRecyclerViewAdapter(mAdapter);
        mLRecyclerView.setAdapter(mLRecyclerViewAdapter);
        mLRecyclerView.setRefreshProgressStyle(3);
        mLRecyclerView.setArrowImageView(R.drawable.ic_pulltorefresh_arrow);
        mLRecyclerView.setLScrollListener(new LRecyclerView.LScrollListener() {
            @Override
            public void onRefresh() {
                // A refresh always restarts at page 1 and clears any end state in the footer.
                RecyclerViewStateUtils.setFooterViewState(mLRecyclerView, LoadingFooter.State.Normal);
                isRefresh = true;
                page = 1;
                getServerInfo(mLRecyclerView, mAdapter, mLRecyclerViewAdapter);
            }

            @Override
            public void onScrollUp() {

            }

            @Override
            public void onScrollDown() {

            }

            @Override
            public void onBottom() {
                // page below zero means a later page came back empty, so the footer shows the end
                // and no request is sent.
                if (page < 0) {
                    RecyclerViewStateUtils.setFooterViewState(_mActivity, mLRecyclerView, 12, LoadingFooter.State.TheEnd, null);
                } else {
                    LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(mLRecyclerView);
                    // While the footer is Loading a request is in flight, so a second bottom event
                    // is ignored instead of skipping a page.
                    if (state == LoadingFooter.State.Loading) {
                        Logger.e("the state is Loading, just wait..");
                    } else {
                        RecyclerViewStateUtils.setFooterViewState(_mActivity, mLRecyclerView, 12, LoadingFooter.State.Loading, null);
                        // page advances before the request. For example, from page 1 the next
                        // bottom asks for page 2, and onError takes page back to 1 if that request
                        // fails.
                        page++;
                        getServerInfo(mLRecyclerView, mAdapter, mLRecyclerViewAdapter);
                    }
                }
            }

            @Override
            public void onScrolled(int distanceX, int distanceY) {
                selectItem(linearLayoutManager, mBackTop);
            }

            @Override
            public void onScrollStateChanged(int state) {

            }
        });
        // Unlike the FAB, this jumps to the top without animation.
        mBackTop.setOnClickListener(v -> {
            mLRecyclerView.scrollToPosition(0);
        });
    }

    @Override
    public void goGameDetail(String gameid) {
        // Type "1" opens GameDetailActivity; any other type opens DiscountGameDetailActivity.
        if("1".equals(game_type)){
            GameDetailActivity.newInstance(_mActivity, gameid);
        }else {
            DiscountGameDetailActivity.newInstance(_mActivity, gameid);
        }
    }

    public void getServerInfo(LRecyclerView mLRecyclerView, BaseRecyclerAdapter mAdapter, LRecyclerViewAdapter mLRecyclerViewAdapter) {
        // dt starts empty, so a refresh before any tab is chosen sends no request.
        if (TextUtils.isEmpty(dt)) {
            return;
        }
        // The reply is read against the day and page it was asked for; a tab switch may have
        // changed the shared dt and page by the time it arrives.
        final String reqDt = dt;
        final int reqPage = page;
        HttpApiHolder.getInstance().getServerInfo(this, game_type, dt, page, pageCount, new DataCallBack() {
            @Override
            public void onData(String data) {
                // The reply closes the spinner whether it succeeds or not.
                if (isRefresh) {
                    isRefresh = false;
                    mLRecyclerView.refreshComplete();
                }

                Type listType = new TypeToken<BaseBean<List<GameInfoBean>>>() {
                }.getType();
                Gson gson = new Gson();
                BaseBean<List<GameInfoBean>> baseBean = gson.fromJson(data, listType);
                // The results go to the adapter passed in, which belongs to the list that made the
                // request, even if the user has since switched tabs.
                if (baseBean.isStateOK()) {
                    // A non-null data list marks its day loaded even when it has no rows. Page 1
                    // replaces the rows and later pages append to them.
                    if (null != baseBean.getData()) {
                        switch (reqDt) {
                            case "today":
                                isLoadToday = true;
                                break;
                            case "tomorrow":
                                isLoadTomorrow = true;
                                break;
                            case "lishi":
                                isLoadHistory = true;
                                break;
                        }
                        if (reqPage == 1) {
                            mAdapter.clear();
                        }
                        mAdapter.addAll(baseBean.getData());
                        mLRecyclerViewAdapter.notifyDataSetChanged();
                        if ("today".equals(reqDt)) {
                            isTodayList = true;
                        }
                        RecyclerViewStateUtils.setFooterViewState(mLRecyclerView, LoadingFooter.State.Normal);
                    } else if (reqPage == 1) {
                        mAdapter.clear();
                        mLRecyclerViewAdapter.notifyDataSetChanged();
                        if ("1".equals(game_type)) {
                            switch (reqDt) {
                                case "today"://当前页面是今日开服 但是今日开服无数据 那么隐藏今日开服标签
                                    tabServerToday.setVisibility(View.GONE);
                                    // Tomorrow becomes the leftmost visible tab, so it takes the
                                    // left-end background.
                                    tabServerTomorrow.setBackgroundResource(R.drawable.tab_button_left_bg_selector);
                                    rgServer.check(R.id.tab_server_tomorrow);
                                    // If tomorrow is not loaded yet, this forces its refresh, and
                                    // that reply can lead to the tomorrow case below.
                                    switchTab(tabServerTomorrow);
                                    break;
                                case "tomorrow"://当前页面是明日开服 但是明日开服无数据 那么隐藏明日开服标签
                                    rgServer.check(R.id.tab_server_history);
                                    switchTab(tabServerHistory);
                                    // If today never returned data and tomorrow is also empty,
                                    // only history is left, so the whole tab group is hidden;
                                    // otherwise only the tomorrow tab goes.
                                    if (!isTodayList) {
                                        rgServer.setVisibility(View.GONE);
                                    } else {
                                        tabServerTomorrow.setVisibility(View.GONE);
                                    }
                                    break;
                            }
                        }
                        RecyclerViewStateUtils.setFooterViewState(mLRecyclerView, LoadingFooter.State.Normal);
                    } else {
                        // A null data list on a later page means the list has reached its end.
                        UIHelper.showToast("没有更多记录了");
                        // An empty later page sets page to -1, which blocks onBottom requests
                        // until a refresh or tab switch resets it. A switch since the request
                        // has reset page already, and that stays.
                        if (page == reqPage) {
                            page = -1;
                        }
                        RecyclerViewStateUtils.setFooterViewState(mLRecyclerView, LoadingFooter.State.TheEnd);
                    }
                } else {
                    // A failed state shows the server's message and leaves the rows, page and
                    // footer unchanged.
                    UIHelper.showToast(baseBean.getMsg());
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // An error ends the refresh spinner. A failed later page is taken back, so the
                // next bottom asks for it again; the list is left as it is.
                if (isRefresh) {
                    isRefresh = false;
                    mLRecyclerView.refreshComplete();
                }
                if (reqPage > 1 && page == reqPage) {
                    page--;
                    RecyclerViewStateUtils.setFooterViewState(mLRecyclerView, LoadingFooter.State.Normal);
                }
            }
        });
    }

}
