/*
 * Shows a paged, pull-to-refresh list of games with a row of filter tabs above it. A tab click, or
 * a pick in one of three popup lists (letter, genre, sort order), clears the shared params map and
 * writes at most one filter key. It then resets page to 1 and calls getGameList, which adds paging
 * keys to params and sends the request through HttpApiHolder. The response callback replaces or
 * appends rows and sets the list footer. The game_type argument ("1" or "2") chooses the row
 * layout, the sort list, the welfare tab text and the detail screen that opens. Between onCreate
 * and onDestroy the fragment also observes DownloadManagerModel, which shows or hides a download
 * tip view.
 */
package com.quavizo.btgame.ui.fragment;

import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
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
import com.quavizo.btgame.ConstantValue;
import com.quavizo.btgame.R;
import com.quavizo.btgame.adapter.LitterChooseAdapter;
import com.quavizo.btgame.adapter.TypeChooseAdapter;
import com.quavizo.btgame.base.BaseFragment;
import com.quavizo.btgame.base.BasePresenter;
import com.quavizo.btgame.model.BaseBean;
import com.quavizo.btgame.model.DownloadManagerModel;
import com.quavizo.btgame.model.bean.GameGenreBean;
import com.quavizo.btgame.model.bean.GameInfoBean;
import com.quavizo.btgame.net.DataCallBack;
import com.quavizo.btgame.net.HttpApiHolder;
import com.quavizo.btgame.ui.activity.DiscountGameDetailActivity;
import com.quavizo.btgame.ui.activity.GameDetailActivity;
import com.quavizo.btgame.ui.holder.GameDiscountListHolder;
import com.quavizo.btgame.ui.holder.GameListHolder;
import com.quavizo.btgame.ui.inter.OnGameDetail;
import com.quavizo.btgame.utils.UIHelper;
import com.quavizo.btgame.utils.logger.Logger;
import com.quavizo.btgame.utils.utilcode.ScreenUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.TreeMap;

/**
 * 游戏中心
 */
public class GameCenterFragment extends BaseFragment implements OnGameDetail,Observer {

    //新游
    public static final int NEW_GAME = 1;
    //热游
    public static final int HOT_GAME = 2;

    @Bind(R.id.rg_tab_layout)
    RadioGroup rgTabLayout;
    @Bind(R.id.tab_new)
    RadioButton tabNew;
    @Bind(R.id.tab_hot)
    RadioButton tabHot;
    @Bind(R.id.tab_welfare)
    RadioButton tabWelfare;
    @Bind(R.id.tab_type)
    RadioButton tabType;
    @Bind(R.id.tab_litter)
    RadioButton tabLitter;
    @Bind(R.id.tab_discount)
    RadioButton tabDiscount;

    @Bind(R.id.lRecyclerView)
    LRecyclerView mLRecyclerView;
    @Bind(R.id.back_top)
    ImageView mBackTop;

    //下载管理
    @Bind(R.id.iv_download_manager)
    ImageView ivDownloadManager;
    @Bind(R.id.view_download_tip)
    View viewDownloadTip;

    /**
     * Only pull-to-refresh sets this, so the response handler, on data or on error, knows it must
     * call refreshComplete and then clear the flag.
     */
    private boolean isRefresh = false;
    //初始选中的标签
    private int tab = NEW_GAME;
    //游戏分类
    private String game_type;
    /**
     * Current 1-based page. It is set to -1 once a later page comes back empty, which makes
     * onBottom show the end footer instead of loading. After a failed later page it is stepped
     * back by one.
     */
    private int page = 1;
    //每页数量
    private int pageCount = 12;

    /**
     * Created as a TreeMap in bindView. The request reads order, gamename, word, genre_id, page
     * and pagecount from it, so an absent key goes out as null. Each filter action clears the map
     * first, so only one filter applies at a time.
     */
    private Map<String, String> params;

    /**
     * Each popup, its list and its adapter are built on first open and then reused. The adapters
     * are kept so that picking one filter can clear the selection shown in the others.
     */
    private RecyclerView litterRecyclerView = null;
    private RecyclerView typeRecyclerView = null;
    private RecyclerView sortRecyclerView = null;
    private LitterChooseAdapter litterAdapter;
    private TypeChooseAdapter typeAdapter;
    private TypeChooseAdapter sortAdapter;
    private PopupWindow litterPop;
    private PopupWindow typePop;
    private PopupWindow sortPop;

    /**
     * String-array resource for the sort popup, chosen in bindView by game_type. It is read only
     * when the sort popup is first built.
     */
    private int sortArrayRes;

    /**
     * Filled asynchronously by getGameGenreList. The genre popup copies it only when first built,
     * so if that happens before the response arrives, the popup keeps an empty list.
     */
    private List<GameGenreBean> gameGenreBeanList;

    /**
     * mAdapter holds the game rows; mLRecyclerViewAdapter wraps it for the LRecyclerView, and
     * change notifications go through the wrapper.
     */
    BaseRecyclerAdapter mAdapter;
    LRecyclerViewAdapter mLRecyclerViewAdapter;


    /**
     * Sets only game_type, so bindView falls back to NEW_GAME for the starting tab.
     */
    public static GameCenterFragment newInstance(String game_type) {
        GameCenterFragment fragment = new GameCenterFragment();
        Bundle bundle = new Bundle();
        bundle.putString("game_type", game_type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected String getBaseFragmentTag() {
        return "游戏中心";
    }

    /**
     * Always uses game type "1", which gives the regular list layout and the welfare sort list.
     */
    public static GameCenterFragment newInstance(int tab) {
        GameCenterFragment fragment = new GameCenterFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("tab", tab);
        bundle.putString("game_type", "1");
        fragment.setArguments(bundle);
        return fragment;
    }

    public static GameCenterFragment newInstance(int tab, String game_type) {
        GameCenterFragment fragment = new GameCenterFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("tab", tab);
        bundle.putString("game_type", game_type);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The New tab clears every filter, and the Hot tab sets order=hot. Both restart at page 1,
     * fetch at once and clear the selection in all popups. Welfare and discount both open the sort
     * popup. Genre and letter open their own popups, and those fetch only when an item is picked.
     */
    @OnClick({R.id.tab_new, R.id.tab_hot, R.id.tab_welfare, R.id.tab_discount, R.id.tab_type, R.id.tab_litter})
    public void filterTabSwitch(View v) {
        switch (v.getId()) {
            case R.id.tab_new:
                page = 1;
                // Clearing also drops page and pagecount, but getGameList puts them back before
                // sending.
                params.clear();
                getGameList();
                releaseSelected();
                break;
            case R.id.tab_hot:
                page = 1;
                params.clear();
                params.put("order", "hot");
                getGameList();
                releaseSelected();
                break;
            case R.id.tab_welfare:
                showFilterSortPop();
                break;
            case R.id.tab_discount:
                showFilterSortPop();
                break;
            case R.id.tab_type:
                showFilterTypePop();
                break;
            case R.id.tab_litter:
                showFilterLitterPop();
                break;
            default:

                break;
        }
    }

    /**
     * The null checks are needed because each adapter exists only after its popup has been opened
     * once.
     */
    private void releaseSelected() {
        if (sortAdapter != null) {
            sortAdapter.releaseSelected();
        }
        if (typeAdapter != null) {
            typeAdapter.releaseSelected();
        }
        if (litterAdapter != null) {
            litterAdapter.releaseSelected();
        }
    }

    @OnClick(R.id.ll_search)
    public void search() {
        // Passes the current game type so the search works within the same category.
        start(SearchFragment.newInstance(game_type));
    }

    @OnClick(R.id.iv_download_manager)
    public void goToDownloadManager() {
        // Opens the download manager only when checkLogin returns true.
        if (checkLogin()) {
            start(new DownloadManagerFragment());
        }
    }

    @Override
    public BasePresenter getPresenter() {
        // No presenter is used; list and genre loading go directly through HttpApiHolder.
        return null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and removed in onDestroy, so this observer's lifetime matches the
        // fragment instance rather than its view.
        DownloadManagerModel.getInstance().addObserver(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DownloadManagerModel.getInstance().deleteObserver(this);
    }

    @Override
    public void update(Observable o, Object arg) {
        // An Integer 1 shows the download tip and 2 hides it; any other value or type is ignored.
        if (arg instanceof Integer) {
            int action = (Integer) arg;
            if (action == 1) {
                viewDownloadTip.setVisibility(View.VISIBLE);
            } else if (action == 2) {
                viewDownloadTip.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void bindView(Bundle savedInstanceState) {
        initActionBackBarAndTitle("");

        if (getArguments() != null) {
            // The defaults apply only when the bundle lacks a key. Without any arguments, tab
            // stays NEW_GAME and game_type stays null.
            tab = getArguments().getInt("tab", NEW_GAME);
            game_type = getArguments().getString("game_type", "1");
        }
        // params has to exist before the filterTabSwitch call below, because that call clears it
        // and getGameList skips sending while it is null.
        params = new TreeMap<>();

        // check() updates the radio group's visual selection, which calling filterTabSwitch
        // directly does not do. Any other tab value sends no request until the user acts.
        if (tab == NEW_GAME) {
            rgTabLayout.check(R.id.tab_new);
            filterTabSwitch(tabNew);
        } else if (tab == HOT_GAME) {
            rgTabLayout.check(R.id.tab_hot);
            filterTabSwitch(tabHot);
        }

        if ("1".equals(game_type)) {
            sortArrayRes = R.array.sort_list;
            tabWelfare.setText("游戏福利");
        } else if ("2".equals(game_type)) {
            sortArrayRes = R.array.sort_list_discount;
            tabWelfare.setText("折扣");
        }

        // initL builds the adapters that the list response handler fills, and initData starts the
        // one genre-list request.
        initL();
        initData();
        setHideInfo();
    }

    private void setHideInfo() {
        FrameLayout fl_top_download = (FrameLayout) findViewById(R.id.fl_top_download);
        // The null check lets a layout without this container pass through.
        if(ConstantValue.isDownloadHide() && fl_top_download != null){
            fl_top_download.setVisibility(View.GONE);
        }
    }

    private void initData() {
        //获取游戏分类列表
        getGameGenreList();
    }

    private void initL() {
        //设置线性布局管理器
        final LinearLayoutManager layoutManager = new LinearLayoutManager(_mActivity);
        mLRecyclerView.setLayoutManager(layoutManager);
        //创建适配器
        List<GameInfoBean> list = new ArrayList<>();
        // The row layout and holder follow game_type, and the fragment is stored under tag_first
        // on the adapter. If game_type is neither value, mAdapter stays null.
        if ("1".equals(game_type)) {
            mAdapter = new BaseRecyclerAdapter<GameInfoBean>(list, R.layout.item_game_center, GameListHolder.class)
                    .setTag(R.id.tag_first, this);
        } else if ("2".equals(game_type)) {
            mAdapter = new BaseRecyclerAdapter<GameInfoBean>(list, R.layout.item_game_discount_center,
                    GameDiscountListHolder.class).setTag(R.id.tag_first, this);
        }

        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mAdapter);
        mLRecyclerView.setAdapter(mLRecyclerViewAdapter);

        mLRecyclerView.setRefreshProgressStyle(3);
        mLRecyclerView.setArrowImageView(R.drawable.ic_pulltorefresh_arrow);
        mLRecyclerView.setLScrollListener(new LRecyclerView.LScrollListener() {
            @Override
            public void onRefresh() {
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
                // A negative page means a later page has already come back empty. For example, if
                // page 3 returns no data, page becomes -1, and every following onBottom only shows
                // TheEnd until a refresh or filter resets page to 1.
                if (page < 0) {
                    RecyclerViewStateUtils.setFooterViewState(_mActivity, mLRecyclerView, pageCount,
                            LoadingFooter.State.TheEnd, null);
                } else {
                    LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(mLRecyclerView);
                    // While a load is in flight, reaching the bottom again is ignored, so page is
                    // not advanced twice for one request.
                    if(state == LoadingFooter.State.Loading) {
                        Logger.e("the state is Loading, just wait..");
                    } else {
                        RecyclerViewStateUtils.setFooterViewState(_mActivity, mLRecyclerView, pageCount,
                                LoadingFooter.State.Loading, null);
                        // The page is advanced before the request; both failure paths in
                        // getGameList step it back so the same page is asked for again.
                        page++;
                        getGameList();
                    }
                }
            }

            @Override
            public void onScrolled(int distanceX, int distanceY) {
                //滚动事件
                selectItem(layoutManager, mBackTop);
            }

            @Override
            public void onScrollStateChanged(int state) {
                //滚动状态变化
            }
        });

        // Jumps back to the first position without animation; the next scroll event then hides the
        // button again.
        mBackTop.setOnClickListener(v -> mLRecyclerView.scrollToPosition(0));
    }

    /**
     * Estimates the scrolled distance by treating every row as the same height as the first
     * visible one. For example, with position 3, a height of 150 and a top of -20, the result is
     * 3*150+20 = 470.
     */
    private int getScollYDistance(LinearLayoutManager layoutManager) {
        int position = layoutManager.findFirstVisibleItemPosition();
        View firstVisiableChildView = layoutManager.findViewByPosition(position);
        int itemHeight = firstVisiableChildView.getHeight();
        return (position) * itemHeight - firstVisiableChildView.getTop();
    }

    /**
     * 根据滚动距离显示或隐藏返回顶部按钮
     */
    private void selectItem(LinearLayoutManager layoutManager, ImageView mBackTop) {
        // At or beyond 400 pixels the button appears, so the 470 example shows it and 399 hides
        // it.
        if (getScollYDistance(layoutManager) >= 400) {
            mBackTop.setVisibility(View.VISIBLE);
        } else {
            mBackTop.setVisibility(View.GONE);
        }
    }

    @Override
    public void goGameDetail(String gameid) {
        // Game type "1" opens the regular detail screen and "2" the discount one; any other value
        // opens nothing.
        if ("1".equals(game_type)) {
            GameDetailActivity.newInstance(_mActivity, gameid);
        } else if ("2".equals(game_type)) {
            DiscountGameDetailActivity.newInstance(_mActivity, gameid);
        }
    }

    @Override
    public int getContentLayout() {
        return R.layout.fragment_game_center;
    }

    /**
     * 展开字母筛选列表
     */
    private void showFilterLitterPop() {
        // The popup is built only on first open; later calls just show the cached window again.
        if (litterPop == null) {
            View popView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_pop, null);
            if (litterRecyclerView == null) {
                litterRecyclerView = (RecyclerView) popView.findViewById(R.id.recyclerView);
                // Letters are laid out five per row.
                GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 5);
                litterRecyclerView.setLayoutManager(gridLayoutManager);

                // Each entry is split on "@" and the part after it becomes the "word" filter. A
                // value of "-1", or an entry with no "@", sends the request with no letter filter.
                String[] litters = getActivity().getResources().getStringArray(R.array.litter_list);
                litterAdapter = new LitterChooseAdapter(getActivity(), Arrays.asList(litters));
                litterRecyclerView.setAdapter(litterAdapter);
                litterAdapter.setOnItemClickListenter((itemLayoutView, position) -> {
                    String itemString = litterAdapter.getItemString(position);
                    String[] split = itemString.split("@");

                    // Clearing first removes any order or genre filter, so only the picked letter
                    // applies.
                    params.clear();
                    if (split.length > 1) {
                        String word = split[1];
                        if (!"-1".equals(word)) {
                            params.put("word", word);
                        }
                    }
                    page = 1;
                    getGameList();
                    litterPop.dismiss();

                    // The other two adapters drop their selection so that only this popup's choice
                    // appears selected.
                    if (typeAdapter != null) {
                        typeAdapter.releaseSelected();
                    }
                    if (sortAdapter != null) {
                        sortAdapter.releaseSelected();
                    }
                });

            }
            // Tapping the blank area dismisses the popup, since outside touches are turned off
            // below.
            popView.findViewById(R.id.id_blank).setOnClickListener(v -> {
                litterPop.dismiss();
            });

            // The popup is screen-wide and focusable. On API level 24 only, its height is reset to
            // the space below the anchor before showing: with a 1920-pixel screen and an anchor
            // bottom at 400, h is 1520.
            litterPop = new PopupWindow(popView, ScreenUtils.getScreenWidth(getActivity()), ViewGroup.LayoutParams.MATCH_PARENT, true) {
                @Override
                public void showAsDropDown(View anchor) {
                    if (Build.VERSION.SDK_INT == 24) {
                        Rect rect = new Rect();
                        anchor.getGlobalVisibleRect(rect);
                        int h = anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom;
                        setHeight(h);
                    }
                    super.showAsDropDown(anchor);
                }
            };
            litterPop.setOutsideTouchable(false);
            ColorDrawable colorDrawable = new ColorDrawable(0x76000000);
            litterPop.setBackgroundDrawable(colorDrawable);
        }
        // All three popups drop down under the tab row.
        litterPop.showAsDropDown(rgTabLayout);
    }

    /**
     * 展开分类筛选列表
     */
    private void showFilterTypePop() {
        if (typePop == null) {
            View popView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_pop, null);
            if (typeRecyclerView == null) {
                typeRecyclerView = (RecyclerView) popView.findViewById(R.id.recyclerView);
                // Genres are laid out two per row.
                GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
                typeRecyclerView.setLayoutManager(gridLayoutManager);

                List<String> litters = new ArrayList<>();
                // Entries are built as name@id. Index 0 is the "-1" entry that getGameGenreList
                // always adds, and picking it clears the genre filter.
                if (gameGenreBeanList != null) {
                    for (int i = 0; i < gameGenreBeanList.size(); i++) {
                        litters.add(gameGenreBeanList.get(i).getName() + "@" + gameGenreBeanList.get(i).getId());
                    }
                }
                typeAdapter = new TypeChooseAdapter(getActivity(), litters);
                typeRecyclerView.setAdapter(typeAdapter);
                typeAdapter.setOnItemClickListenter((itemLayoutView, position) -> {
                    String itemString = typeAdapter.getItemString(position);
                    String[] split = itemString.split("@");

                    params.clear();
                    if (split.length > 1) {
                        String genre_id = split[1];
                        if (!"-1".equals(genre_id)) {
                            params.put("genre_id", genre_id);
                        }
                    }
                    page = 1;
                    getGameList();
                    typePop.dismiss();

                    if (litterAdapter != null) {
                        litterAdapter.releaseSelected();
                    }
                    if (sortAdapter != null) {
                        sortAdapter.releaseSelected();
                    }
                });
            }

            popView.findViewById(R.id.id_blank).setOnClickListener(v -> {
                typePop.dismiss();
            });

            typePop = new PopupWindow(popView, ScreenUtils.getScreenWidth(getActivity()), ViewGroup.LayoutParams.MATCH_PARENT, true) {
                @Override
                public void showAsDropDown(View anchor) {
                    if (Build.VERSION.SDK_INT == 24) {
                        Rect rect = new Rect();
                        anchor.getGlobalVisibleRect(rect);
                        int h = anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom;
                        setHeight(h);
                    }
                    super.showAsDropDown(anchor);
                }
            };
            typePop.setOutsideTouchable(false);
            ColorDrawable colorDrawable = new ColorDrawable(0x76000000);
            typePop.setBackgroundDrawable(colorDrawable);
        }
        typePop.showAsDropDown(rgTabLayout);
    }

    /**
     * 展开排序列表
     */
    private void showFilterSortPop() {
        if (sortPop == null) {
            View popView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_pop, null);
            if (sortRecyclerView == null) {
                sortRecyclerView = (RecyclerView) popView.findViewById(R.id.recyclerView);
                // Sort choices use a single-column list.
                LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
                sortRecyclerView.setLayoutManager(layoutManager);

                // Uses the array chosen in bindView; if game_type matched neither value,
                // sortArrayRes is still 0 here.
                String[] litters = getActivity().getResources().getStringArray(sortArrayRes);
                sortAdapter = new TypeChooseAdapter(getActivity(), Arrays.asList(litters));
                sortRecyclerView.setAdapter(sortAdapter);
                sortAdapter.setOnItemClickListenter((itemLayoutView, position) -> {
                    String itemString = sortAdapter.getItemString(position);
                    String[] split = itemString.split("@");

                    params.clear();
                    if (split.length > 1) {
                        // The part after "@" is sent as the order filter, and "-1" leaves order
                        // unset.
                        String order = split[1];
                        if (!"-1".equals(order)) {
                            params.put("order", order);
                        }
                    }
                    page = 1;
                    getGameList();
                    sortPop.dismiss();

                    if (typeAdapter != null) {
                        typeAdapter.releaseSelected();
                    }
                    if (litterAdapter != null) {
                        litterAdapter.releaseSelected();
                    }
                });
            }

            popView.findViewById(R.id.id_blank).setOnClickListener(v -> {
                sortPop.dismiss();
            });

            sortPop = new PopupWindow(popView, ScreenUtils.getScreenWidth(getActivity()), ViewGroup.LayoutParams.MATCH_PARENT, true) {
                @Override
                public void showAsDropDown(View anchor) {
                    if (Build.VERSION.SDK_INT == 24) {
                        Rect rect = new Rect();
                        anchor.getGlobalVisibleRect(rect);
                        int h = anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom;
                        setHeight(h);
                    }
                    super.showAsDropDown(anchor);
                }
            };
            sortPop.setOutsideTouchable(false);
            ColorDrawable colorDrawable = new ColorDrawable(0x76000000);
            sortPop.setBackgroundDrawable(colorDrawable);

        }
        sortPop.showAsDropDown(rgTabLayout);
    }

    private void getGameGenreList() {
        // Requested once from bindView. The parsed list is stored whether or not the state is OK,
        // with the "-1" all-games entry always put first.
        HttpApiHolder.getInstance().getGameGenreList(null, new DataCallBack() {
            @Override
            public void onData(String json) {

                Type listType = new TypeToken<BaseBean<List<GameGenreBean>>>() {
                }.getType();

                Gson gson = new Gson();
                BaseBean<List<GameGenreBean>> data = gson.fromJson(json, listType);

                gameGenreBeanList = new ArrayList<>();
                if (data.isStateOK() && data.getData() != null) {
                    gameGenreBeanList.addAll(data.getData());
                }
                gameGenreBeanList.add(0, new GameGenreBean("-1", "全部游戏"));

            }
        });

    }

    private void getGameList() {
        // Before bindView creates params, nothing is sent.
        if (params != null) {
            // page and pagecount are written into params and then read back as strings for the
            // request call.
            params.put("page", String.valueOf(page));
            params.put("pagecount", String.valueOf(pageCount));
            if (page == 1) {
                // Starting from page 1 clears the no-more state, so a new filter or refresh can
                // load further pages again.
                mLRecyclerView.setNoMore(false);
            }
            HttpApiHolder.getInstance().getGameList(this, game_type, params.get("order"),
                    params.get("gamename"), params.get("word"), params.get("genre_id"),
                    params.get("page"), params.get("pagecount"), new DataCallBack() {
                        @Override
                        public void onData(String json) {
                            // The refresh indicator is closed before parsing, whatever the
                            // outcome.
                            if (isRefresh) {
                                isRefresh = false;
                                mLRecyclerView.refreshComplete();
                            }
                            Type listType = new TypeToken<BaseBean<List<GameInfoBean>>>() {
                            }.getType();
                            Gson gson = new Gson();
                            BaseBean<List<GameInfoBean>> data = gson.fromJson(json, listType);
                            // When data arrives, page 1 replaces the rows and later pages append
                            // to them; the footer returns to Normal so more can load.
                            if (data.isStateOK() && data.getData() != null) {
                                if (page == 1) {
                                    mAdapter.clear();
                                }
                                mAdapter.addAll(data.getData());
                                mLRecyclerViewAdapter.notifyDataSetChanged();
                                RecyclerViewStateUtils.setFooterViewState(mLRecyclerView, LoadingFooter.State.Normal);
                            } else if (data.isStateOK() && data.getData() == null) {
                                if (page == 1) {
                                    mAdapter.clear();
                                    mLRecyclerViewAdapter.notifyDataSetChanged();
                                } else {
                                    UIHelper.showToast("没有更多记录了");
                                    page = -1;
                                }
                                RecyclerViewStateUtils.setFooterViewState(mLRecyclerView, LoadingFooter.State.TheEnd);
                            } else {
                                // On a failed state, the current rows are kept, and page 1 stays
                                // at 1.
                                UIHelper.showToast(data.getMsg());
                                // A failed later page is asked for again by the next onBottom.
                                if (page > 1) {
                                    page--;
                                    RecyclerViewStateUtils.setFooterViewState(mLRecyclerView, LoadingFooter.State.NetWorkError);
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            super.onError(throwable);
                            // Network errors close the refresh and, like a failed state, step a
                            // later page back and show the network-error footer; a page-1 error
                            // leaves the footer as it was.
                            if (isRefresh) {
                                isRefresh = false;
                                mLRecyclerView.refreshComplete();
                            }
                            if (page > 1) {
                                page--;
                                RecyclerViewStateUtils.setFooterViewState(mLRecyclerView, LoadingFooter.State.NetWorkError);
                            }
                        }
                    });
        }
    }
}
