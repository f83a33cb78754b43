/*
 * Shows a paged list of Cps games inside a sticky-header scroll view, with a search entry,
 * shortcuts to other screens and one filter tab row. bindView builds the header, the list and its
 * scroll listeners, then shows cached first-page JSON before asking the server. The shared fields
 * params and page drive every list request: each tab or popup choice clears params, puts in its
 * one filter, resets page to 1 and calls getCpsGameList. setCpsGameList parses each reply and
 * replaces or extends the adapter rows. The header exists twice, a normal and a pinned "Fix" copy,
 * and the code keeps both copies' tab checks, texts and popup anchors in step.
 */
package com.quavizo.btgame.ui.fragment;

import android.animation.ObjectAnimator;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.github.jdsjlzx.BaseRecyclerAdapter;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quavizo.btgame.ConstantValue;
import com.quavizo.btgame.R;
import com.quavizo.btgame.adapter.LitterChooseAdapter;
import com.quavizo.btgame.adapter.TypeChooseAdapter;
import com.quavizo.btgame.base.BaseFragment;
import com.quavizo.btgame.base.BasePresenter;
import com.quavizo.btgame.cache.CacheManager;
import com.quavizo.btgame.model.BaseBean;
import com.quavizo.btgame.model.DownloadManagerModel;
import com.quavizo.btgame.model.UserInfoModel;
import com.quavizo.btgame.model.bean.CpsGameInfoBean;
import com.quavizo.btgame.model.bean.GameGenreBean;
import com.quavizo.btgame.model.bean.UserInfoBean;
import com.quavizo.btgame.net.DataCallBack;
import com.quavizo.btgame.net.HttpApiHolder;
import com.quavizo.btgame.ui.holder.GameCpsListHolder;
import com.quavizo.btgame.utils.UIHelper;
import com.quavizo.btgame.utils.utilcode.ScreenUtils;
import com.quavizo.btgame.utils.utilcode.SizeUtils;
import com.quavizo.btgame.widget.CommonDialog;
import com.quavizo.btgame.widget.StickyHeaderScrollView;
import com.quavizo.btgame.widget.imageview.BaseImageView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.TreeMap;

/**
 * Also observes DownloadManagerModel, whose notifications toggle a small marker on the
 * download-manager icon.
 */
public class CpsGameFragment extends BaseFragment implements View.OnClickListener, Observer {

    /**
     * Cache key for the raw JSON of the latest successful first page, read back in setCpsCacheData
     * for instant display.
     */
    private final String cpsGameListCache = "cpsGameListCache";
    /**
     * Cache key for the last recommended search name, so the search hint shows before the network
     * answers.
     */
    private final String CpsSearchName = "CpsSearchName";


    @Bind(R.id.rootView)
    LinearLayout mRootView;

    @Bind(R.id.recyclerView)
    RecyclerView mLRecyclerView;

    @Bind(R.id.sticky_header_scrollView)
    StickyHeaderScrollView mStickyHeaderScrollView;
    @Bind(R.id.back_top)
    ImageView mBackTop;
    @Bind(R.id.iv_download_manager)
    ImageView ivDownloadManager;
    @Bind(R.id.view_download_tip)
    View viewDownloadTip;
    /**
     * Holds every game row; setCpsGameList clears it on page 1 and appends on later pages.
     */
    BaseRecyclerAdapter mAdapter;
    LRecyclerViewAdapter mLRecyclerViewAdapter;
    @Bind(R.id.swipe_refresh_layout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @Bind(R.id.profile_image)
    BaseImageView ivHeadPortrait;

    /**
     * True from the moment a list request is sent until its reply or error arrives; loadMore sends
     * nothing while it is set.
     */
    private boolean isRefresh = false;
    /**
     * 1-based page of the next or current request; -1 once a later page came back empty, which
     * stops loadMore until a refresh or filter puts it back to 1.
     */
    private int page = 1;
    /**
     * Rows asked for per request, sent as "pagecount".
     */
    private int pageCount = 12;
    /**
     * Current request parameters. It holds at most one filter key at a time, because every filter
     * choice clears it first, plus "page" and "pagecount" written just before sending.
     */
    private Map<String, String> params;
    //首部信息布局
    private LinearLayout mLlCpsSearch;
    private TextView mTvSearchName;
    private LinearLayout mLlCpsRecharge;
    private LinearLayout mLlCpsServer;
    private RadioGroup mRgTabLayout;
    private RadioButton mTabNew;
    private RadioButton mTabWelfare;
    private RadioButton mTabType;
    private RadioButton mTabLitter;
    private RadioButton mTabHot;
    /**
     * mFlCpsHeader is the in-flow header and mFlCpsHeaderFix its pinned copy; the sticky listener
     * shows one and hides the other.
     */
    private FrameLayout mFlCpsHeader;
    private FrameLayout mFlCpsHeaderFix;
    private LinearLayout mLlCpsSearchFix;
    private TextView mTvSearchNameFix;
    private RadioGroup mRgTabLayoutFix;
    private RadioButton mTabNewFix;
    private RadioButton mTabWelfareFix;
    private RadioButton mTabTypeFix;
    private RadioButton mTabLitterFix;
    private RadioButton mTabHotFix;
    private FrameLayout mFlCpsDes;
    private TextView mTvCpsTips;
    private FrameLayout mFlCpsDiscountStepTop;
    private ImageView mIvCpsWalletTop;
    private FrameLayout mFlCpsDiscountStep;
    private ImageView mIvCpsWallet;
    private FrameLayout mFlCpsDiscountStepFix;
    private ImageView mIvCpsWalletFix;


    @Override
    protected String getBaseFragmentTag() {
        return "CPS游戏列表";
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and removed in onDestroy, so update calls arrive only while this
        // fragment exists.
        DownloadManagerModel.getInstance().addObserver(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DownloadManagerModel.getInstance().deleteObserver(this);
        // Stops the endlessly repeating wallet rotation; without cancel the infinite animator
        // would keep running and keep the view referenced.
        mIvCpsWalletTop.clearAnimation();
        walletAnimator.cancel();
    }

    /**
     * Only Integer notifications are handled: 1 shows the download marker, 2 hides it, and any
     * other value leaves it as it is.
     */
    @Override
    public void update(Observable observable, Object o) {
        if (o instanceof Integer) {
            int action = (int) o;
            if (action == 1) {
                viewDownloadTip.setVisibility(View.VISIBLE);
            } else if (action == 2) {
                viewDownloadTip.setVisibility(View.GONE);
            }
        }
    }

    @Nullable
    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    @OnClick(R.id.back_btgame)
    public void backBtGame() {
        pop();
    }

    @OnClick(R.id.back_mine)
    public void backMine() {
        // Gives the host activity result code 1001 before leaving, unlike backBtGame, which only
        // pops.
        _mActivity.setResult(1001);
        pop();
    }

    @OnClick(R.id.iv_download_manager)
    public void goToDownloadManager() {
        // The download manager opens only when checkLogin returns true.
        if (checkLogin()) {
            start(new DownloadManagerFragment());
        }
    }

    @Override
    public void bindView(Bundle savedInstanceState) {
        // params must exist before initData runs, since filterTabSwitch writes into it and
        // getCpsGameList sends nothing while it is null.
        params = new TreeMap<>();
        initHeaderView();
        initL();

        // Cached rows are shown first, while page is still 1, so that branch re-caches the same
        // JSON and fills the emptied adapter; initData then asks for fresh data.
        setCpsCacheData();
        initData();

        setUserImage(UserInfoModel.getInstance().getUserInfo());
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        // Pull-to-refresh reloads from page 1 but keeps whatever filter is in params.
        mSwipeRefreshLayout.setOnRefreshListener(() -> refreshList());
        setHideInfo();
    }

    /**
     * When ConstantValue.isDownloadHide() is true, the top download area is disabled and made
     * invisible but still keeps its space.
     */
    private void setHideInfo(){
        FrameLayout fl_top_download = findViewById(R.id.fl_top_download);
        if(ConstantValue.isDownloadHide() && fl_top_download!= null){
            fl_top_download.setEnabled(false);
            fl_top_download.setVisibility(View.INVISIBLE);
        }
    }

    private void setCpsCacheData() {
        String json = CacheManager.getInstance().getCacheJsonData(cpsGameListCache);
        setCpsGameList(json);
    }

    /**
     * Sets page back to 1 and sends, which also clears the -1 end marker; the page-1 reply then
     * replaces all rows.
     */
    private void refreshList() {
        page = 1;
        getCpsGameList();
    }

    private void loadMore() {
        // page is -1 after the last page was reached, and isRefresh is set while a request is
        // pending, so a bottom-arrived event then sends no request.
        if (page >= 0 && !isRefresh) {
            // The increment comes before the request; a failure or non-OK reply steps it back so
            // the same page is asked for again.
            page++;
            getCpsGameList();
        }
    }


    /**
     * The genre request starts here, early, because the type popup reads its result when first
     * built.
     */
    private void initData() {
        setSearchName();
        getGameGenreList();
        //参数初始化
        mRgTabLayout.check(R.id.tab_new);
        mRgTabLayoutFix.check(R.id.tab_new_fix);
        // Checks both tab rows and sends the first request with the "lastest" filter.
        filterTabSwitch(mTabNew);

    }

    /**
     * Shows the cached name in both search boxes at once, then asks the server for a newer one.
     */
    private void setSearchName() {
        String cpsSearchName = CacheManager.getInstance().getCacheJsonData(CpsSearchName);
        if (!TextUtils.isEmpty(cpsSearchName)) {
            mTvSearchName.setText(cpsSearchName);
            mTvSearchNameFix.setText(cpsSearchName);
        }
        getSearchGameName();
    }

    /**
     * Looks up the header views and their pinned "Fix" twins, and routes all clicks to onClick.
     */
    private void initHeaderView() {
        mLlCpsSearch = findViewById(R.id.ll_cps_search);
        mTvSearchName = findViewById(R.id.tv_search_name);
        mLlCpsRecharge = findViewById(R.id.ll_cps_recharge);
        mLlCpsServer = findViewById(R.id.ll_cps_server);
        mRgTabLayout = findViewById(R.id.rg_tab_layout);
        mTabNew = findViewById(R.id.tab_new);
        mTabWelfare = findViewById(R.id.tab_welfare);
        mTabType = findViewById(R.id.tab_type);
        mTabLitter = findViewById(R.id.tab_litter);
        mTabHot = findViewById(R.id.tab_hot);
        mFlCpsDes = findViewById(R.id.fl_cps_des);

        mFlCpsHeader = findViewById(R.id.fl_cps_header);
        mFlCpsHeaderFix = findViewById(R.id.fl_cps_header_fix);
        mLlCpsSearchFix = findViewById(R.id.ll_cps_search_fix);
        mTvSearchNameFix = findViewById(R.id.tv_search_name_fix);
        mRgTabLayoutFix = findViewById(R.id.rg_tab_layout_fix);
        mTabNewFix = findViewById(R.id.tab_new_fix);
        mTabWelfareFix = findViewById(R.id.tab_welfare_fix);
        mTabTypeFix = findViewById(R.id.tab_type_fix);
        mTabLitterFix = findViewById(R.id.tab_litter_fix);
        mTabHotFix = findViewById(R.id.tab_hot_fix);


        mLlCpsSearch.setOnClickListener(this);
        mLlCpsRecharge.setOnClickListener(this);
        mLlCpsServer.setOnClickListener(this);
        //切换按钮监听事件
        mTabNew.setOnClickListener(this);
        mTabWelfare.setOnClickListener(this);
        mTabType.setOnClickListener(this);
        mTabLitter.setOnClickListener(this);
        mTabHot.setOnClickListener(this);
        mTabNewFix.setOnClickListener(this);
        mTabWelfareFix.setOnClickListener(this);
        mTabTypeFix.setOnClickListener(this);
        mTabLitterFix.setOnClickListener(this);
        mTabHotFix.setOnClickListener(this);
        mLlCpsSearchFix.setOnClickListener(this);
        mFlCpsDes.setOnClickListener(this);



        mTvCpsTips = findViewById(R.id.tv_cps_tips);
        mFlCpsDiscountStepTop = findViewById(R.id.fl_cps_discount_step_top);
        mIvCpsWalletTop = findViewById(R.id.iv_cps_wallet_top);
        mFlCpsDiscountStep = findViewById(R.id.fl_cps_discount_step);
        mIvCpsWallet = findViewById(R.id.iv_cps_wallet);
        mFlCpsDiscountStepFix = findViewById(R.id.fl_cps_discount_step_fix);
        mIvCpsWalletFix = findViewById(R.id.iv_cps_wallet_fix);
        // The tips string resource is read as HTML so its markup shows as styled text.
        mTvCpsTips.setText(Html.fromHtml(_mActivity.getResources().getString(R.string.string_cps_game_tips_1)));
        mFlCpsDiscountStepTop.setOnClickListener(this);
        mFlCpsDiscountStep.setOnClickListener(this);
        mFlCpsDiscountStepFix.setOnClickListener(this);

        // Must run after mIvCpsWalletTop is found above, since the animator targets that view.
        setWalletAnimation();
    }

    /**
     * Kept so onDestroy can cancel the infinite animation.
     */
    private ObjectAnimator walletAnimator;

    private void setWalletAnimation() {
        // Rotation keyframes in degrees over 500 ms. REVERSE with an infinite repeat count makes
        // it swing back and forth until onDestroy cancels it.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(mIvCpsWalletTop, "rotation", 0.0f, -60.0f, 0.0f, 60.0f);
        objectAnimator.setDuration(500);
        objectAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        objectAnimator.setRepeatMode(ObjectAnimator.REVERSE);
        objectAnimator.start();
        walletAnimator = objectAnimator;
    }

    private CommonDialog discountDialog;

    /**
     * The dialog is built and wired on first call only; later calls just show the same instance
     * again.
     */
    public void showDiscount() {
        if (null == discountDialog) {
            // Width is the screen width less 24dp, e.g. 1080px at 3x density gives 1080 - 72 =
            // 1008px; height wraps its content.
            discountDialog = new CommonDialog(_mActivity, LayoutInflater.from(_mActivity).inflate(R.layout.layout_dialog_discount, null),
                    ScreenUtils.getScreenWidth(_mActivity) - SizeUtils.dp2px(_mActivity, 24f), ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            // Both the close icon and the confirm button only dismiss the dialog.
            ButterKnife.findById(discountDialog, R.id.iv_closed).setOnClickListener(v -> {
                if (null != discountDialog && discountDialog.isShowing()) {
                    discountDialog.dismiss();
                }
            });
            ButterKnife.findById(discountDialog, R.id.btn_confirm).setOnClickListener(v -> {
                if (null != discountDialog && discountDialog.isShowing()) {
                    discountDialog.dismiss();
                }
            });

            // This word fills the placeholder in each of the three discount format strings.
            String currencyStr = "代金券";
            ((TextView) ButterKnife.findById(discountDialog, R.id.tv_1)).setText(String.format(getResources().getString(R.string.discount_tv_1), currencyStr));
            ((TextView) ButterKnife.findById(discountDialog, R.id.tv_2)).setText(String.format(getResources().getString(R.string.discount_tv_2), currencyStr));
            ((TextView) ButterKnife.findById(discountDialog, R.id.tv_3)).setText(String.format(getResources().getString(R.string.discount_tv_3), currencyStr));
        }
        discountDialog.show();

    }

    /**
     * Sets up the row list, the pinned-header switching, bottom-reached paging and the back-to-top
     * button.
     */
    private void initL() {

        LinearLayoutManager layoutManager = new LinearLayoutManager(_mActivity);
        layoutManager.setSmoothScrollbarEnabled(true);
        mLRecyclerView.setLayoutManager(layoutManager);
        // Nested scrolling is off so the outer StickyHeaderScrollView does all the scrolling; its
        // bottom event, not the RecyclerView, triggers paging.
        mLRecyclerView.setNestedScrollingEnabled(false);

        List<CpsGameInfoBean> list = new ArrayList<>();
        // The fragment is stored on the adapter under R.id.tag_first, alongside the row layout and
        // holder class.
        mAdapter = new BaseRecyclerAdapter<CpsGameInfoBean>(list, R.layout.item_game_cps_center, GameCpsListHolder.class)
                .setTag(R.id.tag_first, this);
        mLRecyclerView.setAdapter(mAdapter);

        // onFix and onReset swap the two header copies; the fixed discount entry follows the
        // pinned header.
        mStickyHeaderScrollView.setFixHeadListener(new StickyHeaderScrollView.OnFixHeadListener() {
            @Override
            public void onFix() {
                mFlCpsHeader.setVisibility(View.INVISIBLE);
                mFlCpsHeaderFix.setVisibility(View.VISIBLE);
                mFlCpsDiscountStepFix.setVisibility(View.VISIBLE);
                // While pinned, the parent is told not to intercept touch events; onReset gives
                // that back.
                mStickyHeaderScrollView.getParent().requestDisallowInterceptTouchEvent(true);
            }

            @Override
            public void onReset() {
                mFlCpsHeader.setVisibility(View.VISIBLE);
                mFlCpsHeaderFix.setVisibility(View.GONE);
                mFlCpsDiscountStepFix.setVisibility(View.GONE);
                mStickyHeaderScrollView.getParent().requestDisallowInterceptTouchEvent(false);
            }
        });

        mStickyHeaderScrollView.setOnScrollListener(new StickyHeaderScrollView.OnScrollListener() {
            @Override
            public void onTopArrived() {
            }

            @Override
            public void onBottomArrived() {
                // Reaching the bottom of the outer view is the only trigger for loading the next
                // page.
                loadMore();
            }

            @Override
            public void onScrollStateChanged(NestedScrollView nestedScrollView, int i) {
            }

            @Override
            public void onScrollChanged(int i, int i1, int i2, int i3) {
                // Each scroll change recomputes the estimate and shows or hides the back-to-top
                // button.
                LinearLayoutManager manager = (LinearLayoutManager) mLRecyclerView.getLayoutManager();
                selectItem(manager, mBackTop);
            }
        });

        mBackTop.setOnClickListener(v -> {
            // The list does not scroll itself, so the outer scroll view goes back to its top.
            mStickyHeaderScrollView.scrollTo(0, 0);
        });
    }

    /**
     * Estimates how far the list has scrolled, assuming every row has the same height as the first
     * visible one. It returns 0 when no row is laid out. The list is laid out whole inside the
     * outer scroll view, so the first row's top is taken relative to that view's scroll offset.
     */
    private int getScrollYDistance(LinearLayoutManager layoutManager) {
        int position = layoutManager.findFirstVisibleItemPosition();
        View firstVisiableChildView = layoutManager.findViewByPosition(position);
        // empty list: no visible item
        if (firstVisiableChildView == null) {
            return 0;
        }
        // Children are laid out below the header inside the scroll view, so their top is shifted
        // by the outer scroll offset before use.
        int firstVisiableChildViewTop = firstVisiableChildView.getTop() - mStickyHeaderScrollView.getScrollY();
        int itemHeight = firstVisiableChildView.getHeight();
        // Example: first visible position 0 and the outer view scrolled 1050px gives 0 * 200 -
        // (0 - 1050) = 1050.
        return position * itemHeight - firstVisiableChildViewTop;
    }

    /**
     * The button appears once the estimate reaches 1000px: 999 hides it, 1000 shows it.
     */
    private void selectItem(LinearLayoutManager layoutManager, ImageView mBackTop) {
        if (getScrollYDistance(layoutManager) >= 1000) {
            mBackTop.setVisibility(View.VISIBLE);
        } else {
            mBackTop.setVisibility(View.GONE);
        }
    }

    /**
     * Accepts a tab from either row and always checks the matching tab in both, so the two copies
     * agree. "New" and "hot" send a request at once; the other three only open a popup, and params
     * stay unchanged until an item there is picked.
     */
    public void filterTabSwitch(View view) {
        switch (view.getId()) {
            case R.id.tab_new:
            case R.id.tab_new_fix:
                mRgTabLayout.check(R.id.tab_new);
                mRgTabLayoutFix.check(R.id.tab_new_fix);
                page = 1;
                // Clearing drops any earlier filter, so only "lastest" is sent with this request.
                params.clear();
                params.put("lastest", "1");
                getCpsGameList();
                break;
            case R.id.tab_welfare:
            case R.id.tab_welfare_fix:
                mRgTabLayout.check(R.id.tab_welfare);
                mRgTabLayoutFix.check(R.id.tab_welfare_fix);
                // This tab opens the sort popup, not a list request.
                showFilterSortPop();
                break;
            case R.id.tab_type:
            case R.id.tab_type_fix:
                mRgTabLayout.check(R.id.tab_type);
                mRgTabLayoutFix.check(R.id.tab_type_fix);
                showFilterTypePop();
                break;
            case R.id.tab_litter:
            case R.id.tab_litter_fix:
                mRgTabLayout.check(R.id.tab_litter);
                mRgTabLayoutFix.check(R.id.tab_litter_fix);
                showFilterLitterPop();
                break;
            case R.id.tab_hot:
            case R.id.tab_hot_fix:
                mRgTabLayout.check(R.id.tab_hot);
                mRgTabLayoutFix.check(R.id.tab_hot_fix);
                page = 1;
                params.clear();
                params.put("is_hot", "1");
                getCpsGameList();
                break;
            default:
                break;
        }
    }

    /**
     * Only chooses between the logged-in and logged-out placeholder images; no picture is loaded
     * from the user data.
     */
    private void setUserImage(UserInfoBean userInfoBean) {
        if (userInfoBean == null) {
            ivHeadPortrait.setImageResource(R.mipmap.ic_head_image_unlogin);
        } else {
            ivHeadPortrait.setImageResource(R.mipmap.ic_head_image);
        }
    }

    @Override
    public int getContentLayout() {
        return R.layout.fragment_cps_game;
    }

    /**
     * Routes header clicks. All ten tab views go through filterTabSwitch, the three discount
     * frames open the same dialog, and the search box and its pinned twin open the same search
     * screen.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tab_new:
            case R.id.tab_welfare:
            case R.id.tab_type:
            case R.id.tab_litter:
            case R.id.tab_hot:
            case R.id.tab_new_fix:
            case R.id.tab_welfare_fix:
            case R.id.tab_type_fix:
            case R.id.tab_litter_fix:
            case R.id.tab_hot_fix:
                filterTabSwitch(view);
                break;
            case R.id.fl_cps_discount_step_top:
            case R.id.fl_cps_discount_step:
            case R.id.fl_cps_discount_step_fix:
                showDiscount();
                break;
            case R.id.ll_cps_recharge:
                // The recharge screen is gated by checkLogin, while the server and search screens
                // open without it.
                if (checkLogin()) {
                    start(new MyCpsGameFragment());
                }
                break;
            case R.id.ll_cps_server:
                start(new CpsServerFragment());
                break;
            case R.id.ll_cps_search:
            case R.id.ll_cps_search_fix:
                start(new SearchCpsFragment());
                break;

            default:
                break;
        }
    }

    /**
     * Opens search for one game, passing that row's game id and name.
     */
    public void toSearchCpsClients(CpsGameInfoBean item) {
        start(SearchCpsFragment.newInstance(item.getGameid(), item.getGamename()));
    }


    //首字母选择弹窗
    private LitterChooseAdapter litterAdapter;
    /**
     * The popup and its list are built once and reused; each later open only calls showAsDropDown
     * again.
     */
    private PopupWindow litterPop;
    private RecyclerView litterRecyclerView = null;

    //首字母选择
    private void showFilterLitterPop() {
        if (litterPop == null) {
            View popView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_pop, null);
            if (litterRecyclerView == null) {
                litterRecyclerView = (RecyclerView) popView.findViewById(R.id.recyclerView);
                // Five columns per row.
                GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 5);
                litterRecyclerView.setLayoutManager(gridLayoutManager);

                String[] litters = this.getActivity().getResources().getStringArray(R.array.litter_list);
                litterAdapter = new LitterChooseAdapter(getActivity(), Arrays.asList(litters));
                litterRecyclerView.setAdapter(litterAdapter);
                litterAdapter.setOnItemClickListenter((v, position) -> {
                    // Items are "label@value" strings. The value becomes the "word" filter unless
                    // it is "-1"; an item with no '@' or with "-1" leaves params empty, so the
                    // list is requested with no filter at all.
                    String[] split = litterAdapter.getItemString(position).split("@");
                    params.clear();
                    if (split.length > 1) {
                        String word = split[1];
                        if (!"-1".equals(word)) {
                            params.put("word", word);
                        }
                    }
                    page = 1;
                    getCpsGameList();
                    litterPop.dismiss();
                    // The other two popups lose their highlighted choice, because params now holds
                    // only this filter.
                    if (typeAdapter != null) typeAdapter.releaseSelected();
                    if (sortAdapter != null) sortAdapter.releaseSelected();
                });
            }
            popView.findViewById(R.id.id_blank).setOnClickListener(v -> litterPop.dismiss());
            // Full screen width and full height, focusable so it takes touches while shown.
            litterPop = new PopupWindow(popView, ScreenUtils.getScreenWidth(getActivity()), ViewGroup.LayoutParams.MATCH_PARENT,
                    true) {
                @Override
                public void showAsDropDown(View anchor) {
                    // On API 24 the height is set by hand to the space below the anchor, e.g.
                    // 1920px screen height with the anchor's visible bottom at 420 gives 1500px.
                    if (Build.VERSION.SDK_INT == 24) {//适配android 7.0
                        Rect rect = new Rect();
                        anchor.getGlobalVisibleRect(rect);
                        int h = anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom;
                        setHeight(h);
                    }
                    super.showAsDropDown(anchor);
                }
            };

            // With outside touches off, the popup closes through the id_blank area or a list
            // choice.
            litterPop.setOutsideTouchable(false);
            ColorDrawable colorDrawable = new ColorDrawable(0x76000000);
            litterPop.setBackgroundDrawable(colorDrawable);
        }
        // Anchors under whichever tab row is on screen: the in-flow one when mFlCpsHeader is
        // visible, otherwise the pinned copy.
        litterPop.showAsDropDown(mFlCpsHeader.getVisibility() == View.VISIBLE ? mRgTabLayout : mRgTabLayoutFix);
    }


    //游戏分类弹窗
    private TypeChooseAdapter typeAdapter;
    private PopupWindow typePop;
    private RecyclerView typeRecyclerView = null;

    //游戏分类选择
    private void showFilterTypePop() {
        // Same build-once pattern as the litter popup, with two columns and "genre_id" as the
        // filter key.
        if (typePop == null) {
            View popView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_pop, null);
            if (typeRecyclerView == null) {
                typeRecyclerView = (RecyclerView) popView.findViewById(R.id.recyclerView);
                GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
                typeRecyclerView.setLayoutManager(gridLayoutManager);

                List<String> litters = new ArrayList<>();
                // The genre entries are read once, when this popup is first built; if the genre
                // reply has not arrived yet, the list built here is empty.
                if (gameGenreBeanList != null) {
                    for (int i = 0; i < gameGenreBeanList.size(); i++) {
                        // Each genre becomes "name@id", the same form the split below expects.
                        litters.add(gameGenreBeanList.get(i).getName() + "@" + gameGenreBeanList.get(i).getId());
                    }
                }

                typeAdapter = new TypeChooseAdapter(getActivity(), litters);
                typeRecyclerView.setAdapter(typeAdapter);
                typeAdapter.setOnItemClickListenter((v, position) -> {
                    String[] split = typeAdapter.getItemString(position).split("@");
                    params.clear();
                    if (split.length > 1) {
                        String genre_id = split[1];
                        if (!"-1".equals(genre_id)) {
                            params.put("genre_id", genre_id);
                        }
                    }
                    page = 1;
                    getCpsGameList();
                    typePop.dismiss();
                    if (litterAdapter != null) litterAdapter.releaseSelected();
                    if (sortAdapter != null) sortAdapter.releaseSelected();
                });
            }
            popView.findViewById(R.id.id_blank).setOnClickListener(v -> typePop.dismiss());
            typePop = new PopupWindow(popView, ScreenUtils.getScreenWidth(getActivity()), ViewGroup.LayoutParams.MATCH_PARENT,
                    true) {
                @Override
                public void showAsDropDown(View anchor) {
                    if (Build.VERSION.SDK_INT == 24) {//适配android 7.0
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
        // Uses the same rule as the litter popup for which tab row to anchor below.
        typePop.showAsDropDown(mFlCpsHeader.getVisibility() == View.VISIBLE ? mRgTabLayout : mRgTabLayoutFix);
    }


    //排序弹窗
    private TypeChooseAdapter sortAdapter;
    private PopupWindow sortPop;
    private RecyclerView sortRecyclerView = null;

    //排序选择
    private void showFilterSortPop() {
        // Same build-once pattern, shown as a single column, with "dis_sort" as the filter key.
        if (sortPop == null) {
            View popView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_pop, null);
            if (sortRecyclerView == null) {
                sortRecyclerView = (RecyclerView) popView.findViewById(R.id.recyclerView);
                LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
                sortRecyclerView.setLayoutManager(layoutManager);

                String[] litters = this.getActivity().getResources().getStringArray(R.array.sort_list);

                sortAdapter = new TypeChooseAdapter(getActivity(), Arrays.asList(litters));
                sortRecyclerView.setAdapter(sortAdapter);
                sortAdapter.setOnItemClickListenter((v, position) -> {
                    String[] split = sortAdapter.getItemString(position).split("@");
                    params.clear();
                    if (split.length > 1) {
                        String order = split[1];
                        if (!"-1".equals(order)) {
                            // The value after '@' is sent as is; "-1" or a missing value sends no
                            // sort key.
                            params.put("dis_sort", order);
                        }
                    }
                    page = 1;
                    getCpsGameList();
                    sortPop.dismiss();
                    if (typeAdapter != null) typeAdapter.releaseSelected();
                    if (litterAdapter != null) litterAdapter.releaseSelected();
                });
            }
            popView.findViewById(R.id.id_blank).setOnClickListener(v -> sortPop.dismiss());
            sortPop = new PopupWindow(popView, ScreenUtils.getScreenWidth(getActivity()), ViewGroup.LayoutParams.MATCH_PARENT,
                    true) {
                @Override
                public void showAsDropDown(View anchor) {
                    if (Build.VERSION.SDK_INT == 24) {//适配android 7.0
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
        // Uses the same rule as the litter popup for which tab row to anchor below.
        sortPop.showAsDropDown(mFlCpsHeader.getVisibility() == View.VISIBLE ? mRgTabLayout : mRgTabLayoutFix);
    }

    /*-----------------------------网络请求相关------------------------------*/

    private List<GameGenreBean> gameGenreBeanList;

    /**
     * Loads the genre list for the type popup; the reply only fills gameGenreBeanList and touches
     * no view.
     */
    private void getGameGenreList() {
        HttpApiHolder.getInstance().getCpsGenreList(null, new DataCallBack() {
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
                // A "全部游戏" entry is always put at index 0, even when the server gives no data or a
                // non-OK state.
                gameGenreBeanList.add(0, new GameGenreBean("-1", "全部游戏"));
            }
        });
    }


    //获取CPS游戏列表
    private void getCpsGameList() {

        // Set before the null check, so paging stays blocked until a reply or error clears it.
        isRefresh = true;

        if (params != null) {
            // page and pagecount are written into params just before sending, so the value of page
            // at this moment is the one requested.
            params.put("page", String.valueOf(page));
            params.put("pagecount", String.valueOf(pageCount));
            // Only known, non-empty keys are copied into the map that is actually sent.
            Map<String, String> keyMap = getKeyParams();
            HttpApiHolder.getInstance().getCpsGameList(this, keyMap, new DataCallBack() {
                @Override
                public void onData(String json) {
                    isRefresh = false;
                    // Only stops the spinner when a pull-to-refresh started it.
                    if (mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing()) {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                    setCpsGameList(json);
                }

                @Override
                public void onError(Throwable throwable) {
                    super.onError(throwable);
                    isRefresh = false;
                    if (mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing()) {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                    // A failed later page is asked for again by the next loadMore.
                    if (page > 1) {
                        page--;
                    }
                }
            });
        }
    }

    /**
     * Parses a list reply, whether cached or from the network, and updates rows according to the
     * current page; empty or null JSON changes nothing, and any parse exception is only printed.
     */
    private void setCpsGameList(String json) {
        if (!TextUtils.isEmpty(json)) {
            try {
                Type listType = new TypeToken<BaseBean<List<CpsGameInfoBean>>>() {
                }.getType();
                Gson gson = new Gson();
                BaseBean<List<CpsGameInfoBean>> data = gson.fromJson(json, listType);

                if (data.isStateOK() && data.getData() != null) {
                    // Only a successful first page is cached and replaces the rows; later pages
                    // are appended.
                    if (page == 1) {
                        //缓存第一页数据
                        CacheManager.getInstance().cacheJsonData(cpsGameListCache, json);
                        mAdapter.clear();
                    }
                    mAdapter.addAll(data.getData());
                    mAdapter.notifyDataSetChanged();
                } else if (data.isStateOK() && data.getData() == null) {
                    if (page == 1) {
                        mAdapter.clear();
                        mAdapter.notifyDataSetChanged();
                    } else {
                        UIHelper.showToast("没有更多记录了");
                        // Example: page 4 comes back OK with null data, page becomes -1, and
                        // loadMore's page >= 0 check then blocks more requests until a refresh or
                        // filter resets it.
                        page = -1;
                    }
                } else {
                    // Any non-OK state shows the server message and keeps the current rows; a
                    // failed later page is asked for again by the next loadMore.
                    UIHelper.showToast(data.getMsg());
                    if (page > 1) {
                        page--;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Builds the request map in TreeMap key order. "page" and "pagecount" are always copied; each
     * filter key is copied only when present and non-empty, so a cleared filter is simply left
     * out.
     */
    private Map<String, String> getKeyParams() {
        Map<String, String> keyMap = new TreeMap<>();

        String strPage = params.get("page");
        keyMap.put("page", strPage);

        String pagecount = params.get("pagecount");
        keyMap.put("pagecount", pagecount);

        String lastest = params.get("lastest");
        if (!TextUtils.isEmpty(lastest)) {
            keyMap.put("lastest", lastest);
        }

        String is_hot = params.get("is_hot");
        if (!TextUtils.isEmpty(is_hot)) {
            keyMap.put("is_hot", is_hot);
        }

        String dis_sort = params.get("dis_sort");
        if (!TextUtils.isEmpty(dis_sort)) {
            keyMap.put("dis_sort", dis_sort);
        }

        String word = params.get("word");
        if (!TextUtils.isEmpty(word)) {
            keyMap.put("word", word);
        }

        String genre_id = params.get("genre_id");
        if (!TextUtils.isEmpty(genre_id)) {
            keyMap.put("genre_id", genre_id);
        }

        return keyMap;
    }

    /**
     * Asks for recommended games and uses the first one's name as the search hint, caching it and
     * setting both search boxes. A non-OK reply shows its message and keeps the current hint.
     */
    private void getSearchGameName() {
        HttpApiHolder.getInstance().cpsSearchRec(null, new DataCallBack() {
            @Override
            public void onData(String json) {
                Type listType = new TypeToken<BaseBean<List<CpsGameInfoBean>>>() {
                }.getType();
                Gson gson = new Gson();
                BaseBean<List<CpsGameInfoBean>> data = gson.fromJson(json, listType);
                if (data != null) {
                    if (data.isStateOK()) {
                        // An OK reply with an empty or missing list changes nothing, so the cached
                        // hint stays.
                        if (data.getData() != null && data.getData().size() > 0) {
                            String cpsSearchName = data.getData().get(0).getGamename();
                            CacheManager.getInstance().cacheJsonData(CpsSearchName, cpsSearchName);
                            mTvSearchName.setText(cpsSearchName);
                            mTvSearchNameFix.setText(cpsSearchName);
                        }
                    } else {
                        UIHelper.showToast(data.getMsg());
                    }
                }
            }
        });
    }
}
