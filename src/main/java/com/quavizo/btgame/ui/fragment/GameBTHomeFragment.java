/*
 * Runs the home tab: a scroll view holding a "new games" list and a paged "hot games" list, each
 * wrapped so an inflated header layout sits above its items, plus top bars whose look depends on
 * ConstantValue.isContainsCps. bindView registers the fragment with the download, user-info and
 * CPS model singletons, builds the headers, shows cached JSON in both lists and then calls
 * initData to request fresh data; onDestroy removes those observers. update turns Integer codes
 * into the download dot, a UserInfoBean or null into the avatar, and a CpsControlEvent into the
 * top bar. The hot list grows page by page when the scroll view reaches its bottom, tracked in
 * page.
 */
package com.quavizo.btgame.ui.fragment;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.quavizo.btgame.MainActivity;
import com.quavizo.btgame.R;
import com.quavizo.btgame.base.BaseFragment;
import com.quavizo.btgame.base.BasePresenter;
import com.quavizo.btgame.cache.CacheManager;
import com.quavizo.btgame.event.CpsControlEvent;
import com.quavizo.btgame.model.BaseBean;
import com.quavizo.btgame.model.CpsControlModel;
import com.quavizo.btgame.model.DownloadManagerModel;
import com.quavizo.btgame.model.UserInfoModel;
import com.quavizo.btgame.model.bean.GameInfoBean;
import com.quavizo.btgame.model.bean.RollDataBean;
import com.quavizo.btgame.model.bean.UserInfoBean;
import com.quavizo.btgame.net.DataCallBack;
import com.quavizo.btgame.net.HttpApiHolder;
import com.quavizo.btgame.ui.activity.FragmentHolderActivity;
import com.quavizo.btgame.ui.activity.GameDetailActivity;
import com.quavizo.btgame.ui.activity.GuideActivity;
import com.quavizo.btgame.ui.holder.GameListHolder;
import com.quavizo.btgame.ui.inter.OnGameDetail;
import com.quavizo.btgame.utils.UIHelper;
import com.quavizo.btgame.utils.logger.Logger;
import com.quavizo.btgame.utils.utilcode.SPUtils;
import com.quavizo.btgame.utils.utilcode.ScreenUtils;
import com.quavizo.btgame.widget.StickyHeaderScrollView;
import com.quavizo.btgame.widget.imageview.CircleImageView;
import com.quavizo.btgame.widget.scrolltextview.ScrollTextView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.TreeMap;

/**
 * Also serves as the click handler for most header and top-bar views, as the OnGameDetail target
 * stored on both list adapters under R.id.tag_first, and as the Observer of three model
 * singletons.
 */
public class GameBTHomeFragment extends BaseFragment implements View.OnClickListener, OnGameDetail, Observer {

    @Bind(R.id.recycler_new_game)
    LRecyclerView recyclerViewNewGame;
    @Bind(R.id.recycler_hot_game)
    LRecyclerView recyclerViewHotGame;
    @Bind(R.id.id_overscrollview)
    StickyHeaderScrollView scrollView;
    @Bind(R.id.fl_download)
    FrameLayout flDownload;
    @Bind(R.id.swipe_refresh_layout)
    SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * mNewAdapter holds the game items; mNewLAdapter wraps it to add headView1, so after the inner
     * list changes it is the wrapper that gets notified. The hot pair works the same way with
     * headView2.
     */
    BaseRecyclerAdapter mNewAdapter;
    LRecyclerViewAdapter mNewLAdapter;
    BaseRecyclerAdapter mHotAdapter;
    LRecyclerViewAdapter mHotLAdapter;

    /**
     * llBtGame (ll_bt_game) and llBtgame (ll_btgame) are separate views; getRollData hides
     * llBtGame once roll data is shown.
     */
    private LinearLayout llGameCenter, llInviteFriends, llPlayStrategy, llBtGame, llBtgame;
    private FrameLayout flNewGame, flHotGame;
    private ImageView ivBanner, ivAd, mIvZhuamgyou, mIvPlayStrategy, mIvDownloadManager;

    @Bind(R.id.iv_download_manager)
    ImageView ivDownloadManager;
    @Bind(R.id.view_download_tip)
    View viewDownloadTip;
    @Bind(R.id.fl_home_bottom)
    View flHomeBottom;
    @Bind(R.id.iv_action_top)
    ImageView ivActionTop;

    @Bind(R.id.ll_home_top)
    LinearLayout llHomeTop;
    @Bind(R.id.ll_main_top)
    LinearLayout llMainTop;

    private Handler mHandler = new Handler();

    private View headView1, headView2;

    private LinearLayout mLlSearch, mLlApplyZhuanYou, mLlActivitiesCenter;
    private CircleImageView mProfileImage;//AppBarLayout 顶部
    @Bind(R.id.profile_image)
    ImageView profileImage;//StickyHeaderScrollView 顶部
    private FrameLayout mFlDownload, mFlTopNoCps;// AppBarLayout 顶部

    private View mViewDownloadTip;
    private TextView mTvSearch, mTvSearchName;

    private ScrollTextView mScrollTextView;
    private AnimationDrawable animationDrawable;

    public GameBTHomeFragment() {

    }

    @Override
    protected String getBaseFragmentTag() {
        return "首页";
    }

    /**
     * Cache key that setSearchName reads to replace the search hint text.
     */
    private final String BTSearchName = "BTSearchName";

    /**
     * Opens the download manager only when checkLogin returns true; onClick also routes both
     * fl_download ids here.
     */
    @OnClick(R.id.iv_download_manager)
    public void goToDownloadManager() {
        if (checkLogin()) {
            FragmentHolderActivity.startFragmentInActivity(_mActivity, new DownloadManagerFragment());
        }
    }

    public void search() {
        FragmentHolderActivity.startFragmentInActivity(_mActivity, new SearchFragment());
    }

    /**
     * Casts _mActivity to MainActivity, so this fragment must be hosted by MainActivity or the
     * cast throws ClassCastException; onClick and onActivityResult reach it too.
     */
    @OnClick(R.id.profile_image)
    public void toMine() {
        ((MainActivity) _mActivity).mineClick();
    }

    @OnClick(R.id.tv_cps_game)
    public void toCpsGame() {
        // Request code 1000 is matched in onActivityResult, where result code 1001 forwards to
        // toMine.
        FragmentHolderActivity.startFragmentForResult(_mActivity, new CpsGameFragment(), 1000);
    }

    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    /**
     * page is the next hot-games page to request: initData resets it to 1, onBottomArrived
     * increments it, and setHotGameData sets it to -1 when a later page comes back empty, which
     * stops further loads until a refresh. pageCount is sent as the page size.
     */
    private int page = 1;
    private int pageCount = 10;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Mirrors the three addObserver calls in bindView; without them the singletons would keep
        // calling update on this fragment after it is destroyed.
        DownloadManagerModel.getInstance().deleteObserver(this);
        UserInfoModel.getInstance().deleteObserver(this);
        CpsControlModel.getInstance().deleteObserver(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // animationDrawable stays null until initViews runs; here it restarts the animation that
        // onPause stopped.
        if (animationDrawable != null) {
            animationDrawable.start();
        }
        // setCpsGuide runs both here and in onHiddenChanged, because a fragment shown again after
        // being hidden gets onHiddenChanged(false) but no onResume.
        setCpsGuide();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            setCpsGuide();
        }
    }

    private void setCpsGuide() {
        // The guide activity starts only while the home tab is current, the in-app flag
        // isGuideCpsInApplication is false, the stored isGudieCps2 flag is false and isContainsCps
        // is true.
        if (((MainActivity) _mActivity).isOnHomeTabFragment()) {
            boolean isGuideCps2 = new SPUtils(_mActivity, "BTGame_GeneralSettings").getBoolean("isGudieCps2");//是否显示过转游引导

            if (!ConstantValue.isGuideCpsInApplication && !isGuideCps2 && ConstantValue.isContainsCps) {
                startActivity(new Intent(_mActivity, GuideActivity.class));
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (animationDrawable != null) {
            animationDrawable.stop();
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        // Integer codes: 1 shows the tip dots, 2 hides both, and any other value does nothing. The
        // later branches test types that cannot overlap, so each call takes at most one path.
        if (arg != null && arg instanceof Integer) {
            int action = (int) arg;
            if (action == 1) {
                // A dot is shown only beside a download container that is currently visible, so
                // whichever container setCpsTab hid gets no dot.
                if (flDownload.getVisibility() == View.VISIBLE) {
                    viewDownloadTip.setVisibility(View.VISIBLE);
                }
                if (mFlDownload.getVisibility() == View.VISIBLE) {
                    mViewDownloadTip.setVisibility(View.VISIBLE);
                }
            } else if (action == 2) {
                viewDownloadTip.setVisibility(View.GONE);
                mViewDownloadTip.setVisibility(View.GONE);
            }
        }
        if (arg instanceof UserInfoBean) {
            setUserImage((UserInfoBean) arg);
        }

        // A null argument from any of the three observables resets the avatar to the logged-out
        // image and reapplies the top-bar mode.
        if (arg == null) {
            setUserImage(null);
            setCpsTab();
        }

        if (arg instanceof CpsControlEvent) {
            setCpsTab();
        }
    }

    @Override
    public void bindView(Bundle savedInstanceState) {
        // The order below matters: initHeadViews creates headView1, headView2 and the top-bar
        // views, which getRollData, initList, setScrollIcon, setCpsTab and setSearchName all
        // dereference.
        DownloadManagerModel.getInstance().addObserver(this);
        UserInfoModel.getInstance().addObserver(this);
        CpsControlModel.getInstance().addObserver(this);

        initHeadViews();
        getRollData();
        initList();
        setScrollIcon();
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);

        // Pull-to-refresh reruns initData; each of the two requests stops the spinner when it
        // returns, so whichever finishes first ends it.
        mSwipeRefreshLayout.setOnRefreshListener(this::initData);

        initData();
        // The avatar starts from the user info the model holds now; later changes arrive through
        // update.
        setUserImage(UserInfoModel.getInstance().getUserInfo());

        setCpsTab();
        setSearchName();
        setHideInfo();
    }

    /**
     * When downloads are hidden, both download containers are disabled and made INVISIBLE, which
     * keeps their space in the layout; the invite entry in headView1 is set to GONE when
     * isInviteHide is true. The null checks cover layouts that lack these ids.
     */
    private void setHideInfo() {
        FrameLayout fl_download_no_cps = (FrameLayout) findViewById(R.id.fl_download_no_cps);
        if (ConstantValue.isDownloadHide()) {
            if (fl_download_no_cps != null) {
                fl_download_no_cps.setEnabled(false);
                fl_download_no_cps.setVisibility(View.INVISIBLE);
            }
        }
        FrameLayout fl_download = (FrameLayout) findViewById(R.id.fl_download);
        if (ConstantValue.isDownloadHide()) {
            if (fl_download != null) {
                fl_download.setEnabled(false);
                fl_download.setVisibility(View.INVISIBLE);
            }
        }

        if (headView1 != null) {
            LinearLayout ll_invite_friends = (LinearLayout) headView1.findViewById(R.id.ll_invite_friends);
            if (ConstantValue.isInviteHide()) {
                if (ll_invite_friends != null) {
                    ll_invite_friends.setVisibility(View.GONE);
                }
            }
        }
    }

    private void setSearchName() {
        // If the cache entry is null or empty, the search text keeps its layout default.
        String btSearchName = CacheManager.getInstance().getCacheJsonData(BTSearchName);
        if (!TextUtils.isEmpty(btSearchName)) {
            mTvSearch.setText(btSearchName);
        }
    }


    private void setCpsTab() {
        // CPS mode shows the ll_home_top bar and hides the no-CPS avatar and download container;
        // otherwise the reverse. Because update checks mFlDownload's visibility, this also decides
        // whether mViewDownloadTip can show.
        if (ConstantValue.isContainsCps) {
            llHomeTop.setVisibility(View.VISIBLE);
            llMainTop.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            mProfileImage.setVisibility(View.GONE);
            mFlDownload.setVisibility(View.GONE);
        } else {
            llHomeTop.setVisibility(View.GONE);
            llMainTop.setBackgroundColor(getResources().getColor(R.color.color_home_top));
            mProfileImage.setVisibility(View.VISIBLE);
            mFlDownload.setVisibility(View.VISIBLE);
        }
    }

    private void getRollData() {
        // Only cached roll data is used, and this method makes no request. A null or empty json
        // makes Gson return null, and isStateOK then throws into the catch, as does malformed
        // JSON; in those cases llBtGame and mScrollTextView keep their layout state.
        String json = CacheManager.getInstance().getCacheJsonData("RollData");
        mScrollTextView = (ScrollTextView) headView1.findViewById(R.id.ScrollTextView);
        try {
            Type type = new TypeToken<BaseBean<List<RollDataBean>>>() {
            }.getType();
            Gson gson = new Gson();
            BaseBean<List<RollDataBean>> baseBean = gson.fromJson(json, type);
            if (baseBean.isStateOK() && baseBean.getData() != null) {
                llBtGame.setVisibility(View.GONE);
                mScrollTextView.setVisibility(View.VISIBLE);
                mScrollTextView.setData(baseBean.getData());
                // The click handler reads from the baseBean captured here, so position indexes
                // this cached list.
                mScrollTextView.setOnItemClickListener((position, view1) -> {
                    String gameid = baseBean.getData().get(position).getGameid();
                    goGameDetail(gameid);
                    Logger.e("position:" + position);
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setScrollIcon() {
        scrollView.setOnScrollListener(new StickyHeaderScrollView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(NestedScrollView view, int scrollState) {

            }

            @Override
            public void onTopArrived() {

            }

            @Override
            public void onBottomArrived() {
                // page is -1 after the last page has been reached, so further bottom arrivals send
                // no request until initData resets it.
                if (page >= 0) {
                    page++;
                    getHotIndexGames();
                }
            }

            @Override
            public void onScrollChanged(int l, int y, int oldl, int oldt) {
                //显示回到顶部
                if (y > 100) {
                    // The back-to-top arrow shows once y exceeds 100 and hides at 100 or below;
                    // for example, y = 150 shows it and y = 80 hides it.
                    ivActionTop.setVisibility(View.VISIBLE);
                } else {
                    ivActionTop.setVisibility(View.GONE);
                }
                //切换顶部搜索栏样式
                if (y > 300) {
                    // Past y = 300 the top bar gets a solid background (transparent_30 in CPS
                    // mode, colorPrimary otherwise) with grey search text; at 300 or below it is
                    // transparent with white text over the header.
                    mFlTopNoCps.setBackgroundColor(ConstantValue.isContainsCps ? getResources().getColor(R.color.transparent_30) : getResources().getColor(R.color.colorPrimary));
                    mLlSearch.setBackgroundResource(R.drawable.cps_search_bg);
                    mTvSearch.setTextColor(_mActivity.getResources().getColor(R.color.color_999999));
                    mTvSearchName.setTextColor(_mActivity.getResources().getColor(R.color.color_999999));
                } else {
                    mFlTopNoCps.setBackgroundColor(getResources().getColor(R.color.transparent));
                    mLlSearch.setBackgroundResource(R.drawable.home_search_bg);
                    mTvSearch.setTextColor(_mActivity.getResources().getColor(R.color.white));
                    mTvSearchName.setTextColor(_mActivity.getResources().getColor(R.color.white));
                }
            }
        });

        // fullScroll is posted to the arrow's message queue, so it runs after the click callback
        // has returned instead of inside it.
        ivActionTop.setOnClickListener(v ->
                ivActionTop.post(() -> scrollView.fullScroll(View.FOCUS_UP))
        );
    }

    private void setUserImage(UserInfoBean userInfoBean) {
        // null means logged out; any non-null bean shows the same generic head image, and none of
        // its fields are read.
        if (userInfoBean == null) {
            profileImage.setImageResource(R.mipmap.ic_head_image_unlogin);
            mProfileImage.setImageResource(R.mipmap.ic_head_image_unlogin);
        } else {
            profileImage.setImageResource(R.mipmap.ic_head_image);
            mProfileImage.setImageResource(R.mipmap.ic_head_image);
        }
    }

    private void initData() {
        // page is reset to 1 before the hot request because getHotIndexGames reads it; a leftover
        // -1 or a later page from scrolling would otherwise be sent.
        getNewIndexGames();
        page = 1;
        getHotIndexGames();
    }

    private void initHeadViews() {
        // The headers are inflated without a parent, so they get explicit LayoutParams of screen
        // width by wrap_content; both headers share one params object.
        headView1 = LayoutInflater.from(_mActivity).inflate(R.layout.layout_main_part_1, null);
        headView2 = LayoutInflater.from(_mActivity).inflate(R.layout.layout_main_part_2, null);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ScreenUtils.getScreenWidth(_mActivity), ViewGroup.LayoutParams.WRAP_CONTENT);
        headView1.setLayoutParams(layoutParams);
        headView2.setLayoutParams(layoutParams);
        initViews();
    }

    private void initViews() {
        ivBanner = (ImageView) headView1.findViewById(R.id.iv_banner);
        llGameCenter = (LinearLayout) headView1.findViewById(R.id.ll_game_center);
        llInviteFriends = (LinearLayout) headView1.findViewById(R.id.ll_invite_friends);
        llPlayStrategy = (LinearLayout) headView1.findViewById(R.id.ll_play_strategy);
        flNewGame = (FrameLayout) headView1.findViewById(R.id.fl_new_game);
        llBtgame = (LinearLayout) headView1.findViewById(R.id.ll_btgame);
        llBtGame = (LinearLayout) headView1.findViewById(R.id.ll_bt_game);

        // These views are found through the fragment's own findViewById rather than inside
        // headView1 or headView2; they belong to the no-CPS top bar.
        mProfileImage = (CircleImageView) findViewById(R.id.profile_image_no_cps);
        mLlSearch = (LinearLayout) findViewById(R.id.ll_search);
        mTvSearch = (TextView) findViewById(R.id.tv_search);
        mTvSearchName = (TextView) findViewById(R.id.tv_search_name);
        mFlDownload = (FrameLayout) findViewById(R.id.fl_download_no_cps);
        mIvDownloadManager = (ImageView) findViewById(R.id.iv_download_manager_no_cps);
        mViewDownloadTip = findViewById(R.id.view_download_tip_no_cps);
        mFlTopNoCps = (FrameLayout) findViewById(R.id.fl_top_no_cps);

        ivAd = (ImageView) headView2.findViewById(R.id.iv_ad);
        flHotGame = (FrameLayout) headView2.findViewById(R.id.fl_hot_game);
        // layout_hot_game_more is also found through the fragment's findViewById, not in
        // headView2, and it routes through onClick to gameCenter(View).
        findViewById(R.id.layout_hot_game_more).setOnClickListener(this);

        mLlApplyZhuanYou = (LinearLayout) headView1.findViewById(R.id.ll_apply_zhuan_you);
        mIvZhuamgyou = (ImageView) headView1.findViewById(R.id.iv_zhuamgyou);
        mIvZhuamgyou.setImageResource(R.drawable.ic_main_zhuanyou);
        mLlApplyZhuanYou.setOnClickListener(this);

        mLlActivitiesCenter = (LinearLayout) headView1.findViewById(R.id.ll_activities_center);
        llGameCenter.setOnClickListener(this);
        llInviteFriends.setOnClickListener(this);
        mLlActivitiesCenter.setOnClickListener(this);
        llPlayStrategy.setOnClickListener(this);
        flNewGame.setOnClickListener(this);
        flHotGame.setOnClickListener(this);
        ivBanner.setOnClickListener(v -> {
            FragmentHolderActivity.startFragmentInActivity(_mActivity, new StrategyFragment());
        });
        ivAd.setOnClickListener(this);
        mProfileImage.setOnClickListener(this);
        mLlSearch.setOnClickListener(this);
        mFlDownload.setOnClickListener(this);

        mIvPlayStrategy = (ImageView) headView1.findViewById(R.id.iv_play_strategy);
        mIvPlayStrategy.setImageResource(R.drawable.strategy_animation);
        // The cast to AnimationDrawable depends on strategy_animation having just been set as the
        // image; onResume and onPause then restart and stop it.
        animationDrawable = (AnimationDrawable) mIvPlayStrategy.getDrawable();
        animationDrawable.start();
    }

    private void initList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(_mActivity);
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        recyclerViewNewGame.setLayoutManager(layoutManager);
        recyclerViewNewGame.setHasFixedSize(true);
        // With nested scrolling off, the outer StickyHeaderScrollView handles all scrolling, and
        // onBottomArrived drives paging instead of the list itself.
        recyclerViewNewGame.setNestedScrollingEnabled(false);//禁止滑动

        //新游
        List<GameInfoBean> list = new ArrayList<>();
        // setTag stores this fragment on the adapter under R.id.tag_first; both lists use the same
        // item layout and GameListHolder.
        mNewAdapter = new BaseRecyclerAdapter<>(list, R.layout.item_game_center, GameListHolder.class)
                .setTag(R.id.tag_first, this);
        mNewLAdapter = new LRecyclerViewAdapter(mNewAdapter);
        // Pull refresh is disabled on the new list; refreshing comes only from
        // mSwipeRefreshLayout.
        recyclerViewNewGame.setPullRefreshEnabled(false);
        mNewLAdapter.addHeaderView(headView1);
        recyclerViewNewGame.setAdapter(mNewLAdapter);

        // Cached JSON is rendered at once so the lists have content before the network answers;
        // setNewGameData also writes the same cache entry again.
        String jsonNew = CacheManager.getInstance().getCacheJsonData("HOME_INDEX_DATA_NEW");
        setNewGameData(jsonNew);

        //热游
        LinearLayoutManager layoutManager2 = new LinearLayoutManager(_mActivity);
        recyclerViewHotGame.setLayoutManager(layoutManager2);
        layoutManager2.setSmoothScrollbarEnabled(true);
        layoutManager2.setAutoMeasureEnabled(true);
        recyclerViewHotGame.setLayoutManager(layoutManager2);
        recyclerViewHotGame.setHasFixedSize(true);
        recyclerViewHotGame.setNestedScrollingEnabled(false);//禁止滑动

        List<GameInfoBean> list2 = new ArrayList<>();
        mHotAdapter = new BaseRecyclerAdapter<>(list2, R.layout.item_game_center, GameListHolder.class)
                .setTag(R.id.tag_first, this);
        mHotLAdapter = new LRecyclerViewAdapter(mHotAdapter);
        mHotLAdapter.addHeaderView(headView2);
        recyclerViewHotGame.setAdapter(mHotLAdapter);

        String jsonHot = CacheManager.getInstance().getCacheJsonData("HOME_INDEX_DATA_HOT");
        // The hot cache only ever holds a first page, so passing 1 replaces the list instead of
        // appending to it.
        setHotGameData(jsonHot, 1);
    }

    @Override
    public int getContentLayout() {
        return R.layout.fragment_home;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1000 comes from toCpsGame; only result code 1001 then opens the mine page.
        if (requestCode == 1000 && resultCode == 1001) {
            toMine();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.profile_image://个人中心
            case R.id.profile_image_no_cps:
                toMine();
                break;
            case R.id.ll_search:
                search();
                break;
            case R.id.fl_download:
            case R.id.fl_download_no_cps:
                goToDownloadManager();
                break;
            case R.id.ll_invite_friends:
                // When isInviteAvailable is true, the share dialog opens in place of
                // InviteFriendsFragment.
                if (ConstantValue.isInviteAvailable()) {
                    justShowShareDialog();
                } else {
                    FragmentHolderActivity.startFragmentInActivity(_mActivity, new InviteFriendsFragment());
                }
                break;
            // These three ids go to gameCenter(View), which picks the hot or new category from the
            // id; ll_game_center uses the no-argument overload with "1".
            case R.id.layout_hot_game_more:
            case R.id.fl_new_game:
            case R.id.fl_hot_game:
                gameCenter(view);
                break;
            case R.id.ll_apply_zhuan_you:
                if (checkLogin()) {
                    FragmentHolderActivity.startFragmentInActivity(_mActivity, new ZhuanYouFragment());
                }
                break;
            case R.id.ll_game_center:
                gameCenter();
                break;
            case R.id.ll_activities_center:
            case R.id.iv_ad:
                FragmentHolderActivity.startFragmentInActivity(_mActivity, new ActivitiesCenterFragment());
                break;
            case R.id.ll_play_strategy:
                if (checkLogin()) {
                    FragmentHolderActivity.startFragmentInActivity(_mActivity, new ApplyNewRewardFragment());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns the play-strategy entry from headView1; it is null until initViews has run.
     */
    public View getRebateView() {
        return llPlayStrategy;
    }

    public void gameCenter() {
        FragmentHolderActivity.startFragmentInActivity(_mActivity, GameCenterFragment.newInstance("1"));
    }

    public void gameCenter(View v) {
        switch (v.getId()) {
            case R.id.layout_hot_game_more:
            case R.id.fl_hot_game:
                FragmentHolderActivity.startFragmentInActivity(_mActivity, GameCenterFragment.newInstance(GameCenterFragment.HOT_GAME));
                break;
            case R.id.fl_new_game:
                FragmentHolderActivity.startFragmentInActivity(_mActivity, GameCenterFragment.newInstance(GameCenterFragment.NEW_GAME));
                break;
            default:
                break;
        }
    }

    public void getNewIndexGames() {
        // Both callbacks stop the spinner on success and on error; the null check covers responses
        // that arrive after unbind has cleared mSwipeRefreshLayout.
        HttpApiHolder.getInstance().getGameList(this, "", null, null, null, "1", "5", new DataCallBack() {
            @Override
            public void onData(String json) {
                setNewGameData(json);
                if (mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing()) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                if (mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing()) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }
        });
    }

    private void getSearchList() {
    }

    public void getHotIndexGames() {
        // On a first-page request the footer's no-more state is cleared, so paging can resume
        // after an earlier end.
        if (page == 1) {
            recyclerViewHotGame.setNoMore(false);
        }
        Map<String, String> params = new TreeMap<>();
        params.put("order", "hot");
        params.put("page", String.valueOf(page));
        params.put("pagecount", String.valueOf(pageCount));
        params.put("index_tutui", "1");
        // A final local is needed because the anonymous callback cannot read the changing page
        // field at the moment the request is sent.
        final int requestPage = page;
        HttpApiHolder.getInstance().getGameList(null, params, new DataCallBack() {
            @Override
            public void onData(String json) {
                setHotGameData(json, requestPage);

                if (mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing()) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                if (mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing()) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }
        });
    }

    private void setNewGameData(String json) {
        // A null or empty json leaves the list unchanged.
        if (!TextUtils.isEmpty(json)) {
            try {
                Type listType = new TypeToken<BaseBean<List<GameInfoBean>>>() {
                }.getType();
                Gson gson = new Gson();
                BaseBean<List<GameInfoBean>> data = gson.fromJson(json, listType);
                // The raw response is cached once it parses, before its state is checked, so the
                // cached entry always matches the last parsed reply.
                CacheManager.getInstance().cacheJsonData("HOME_INDEX_DATA_NEW", json);
                List<GameInfoBean> gameInfoBeanList = data.getData();
                if (data.isStateOK() && gameInfoBeanList != null) {

                    //增加分类标签
                    GameInfoBean gameInfoBean = new GameInfoBean();
                    gameInfoBean.setGameid("-1");
                    gameInfoBean.setIsTypeCollection(1);

                    // The "-1" type-collection item is inserted after the first game; for example
                    // [A, B, C] becomes [A, tag, B, C]. On an empty list, add(1, …) throws
                    // IndexOutOfBoundsException into the catch, so the old items stay shown.
                    gameInfoBeanList.add(1, gameInfoBean);

                    // The list is replaced, not appended, and then the wrapping adapter is
                    // notified so the header and items are redrawn.
                    mNewAdapter.clear();
                    mNewAdapter.addAll(gameInfoBeanList);
                    mNewLAdapter.notifyDataSetChanged();
                } else {
                    UIHelper.showToast(data.getMsg());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * dataPage is the page the request asked for, whatever page is when the response arrives.
     * Page 1 replaces the list and is the only page cached, so the cache always holds a first
     * page. Later pages are appended. Every non-empty response hides the bottom marker first. If
     * the state is not OK, the server message is shown.
     */
    private void setHotGameData(String json, int dataPage) {
        if (!TextUtils.isEmpty(json)) {
            flHomeBottom.setVisibility(View.GONE);
            try {
                Type listType = new TypeToken<BaseBean<List<GameInfoBean>>>() {
                }.getType();

                Gson gson = new Gson();
                BaseBean<List<GameInfoBean>> data = gson.fromJson(json, listType);
                if (data.isStateOK() && data.getData() != null) {
                    if (dataPage == 1) {
                        CacheManager.getInstance().cacheJsonData("HOME_INDEX_DATA_HOT", json);
                        mHotAdapter.clear();
                    }
                    mHotAdapter.addAll(data.getData());
                    mHotLAdapter.notifyDataSetChanged();
                    RecyclerViewStateUtils.setFooterViewState(recyclerViewHotGame, LoadingFooter.State.Normal);

                } else if (data.isStateOK() && data.getData() == null) {
                    if (dataPage == 1) {
                        mHotAdapter.clear();
                        mHotLAdapter.notifyDataSetChanged();
                    } else {
                        flHomeBottom.setVisibility(View.VISIBLE);
                        page = -1;
                        RecyclerViewStateUtils.setFooterViewState(recyclerViewHotGame, LoadingFooter.State.TheEnd);
                    }
                } else {
                    UIHelper.showToast(data.getMsg());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void goGameDetail(String gameid) {
        // "-1" is the id of the tag item that setNewGameData inserts and opens the tag list; every
        // other id, including null, goes to GameDetailActivity.
        if ("-1".equals(gameid)) {
            FragmentHolderActivity.startFragmentInActivity(_mActivity, new GameTagListFragment());
        } else {
            GameDetailActivity.newInstance(_mActivity, gameid);
        }
    }
}
