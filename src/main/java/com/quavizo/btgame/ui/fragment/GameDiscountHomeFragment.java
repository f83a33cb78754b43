/*
 * Drives a discount game home screen: a header with a banner pager, shortcut tabs, a horizontal
 * grid of free recharge offers and a claim button, above a paged game list inside a sticky scroll
 * view. bindView wires the views, seeds the list from cached JSON, then fetches offers, the first
 * list page, banner slides and the claim status; the refresh gesture repeats the fetches and
 * reaching the scroll bottom loads the next page. Each network callback parses a BaseBean with
 * Gson and either updates views or toasts the server message. A claim can return a phone state,
 * which opens a dialog that sends a code, runs a 60-second countdown and repeats the claim after
 * verification. Changes observed on UserInfoModel refetch the offers and the claim status.
 */
package com.quavizo.btgame.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.github.jdsjlzx.BaseRecyclerAdapter;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.github.jdsjlzx.util.RecyclerViewStateUtils;
import com.github.jdsjlzx.view.LoadingFooter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hejunlin.superindicatorlibray.CircleIndicator;
import com.hejunlin.superindicatorlibray.LoopViewPager;
import com.quavizo.btgame.ConstantValue;
import com.quavizo.btgame.R;
import com.quavizo.btgame.adapter.BannerAdapter;
import com.quavizo.btgame.base.BaseFragment;
import com.quavizo.btgame.base.BasePresenter;
import com.quavizo.btgame.cache.CacheManager;
import com.quavizo.btgame.model.BaseBean;
import com.quavizo.btgame.model.UserInfoModel;
import com.quavizo.btgame.model.bean.FreeRechargeInfoBean;
import com.quavizo.btgame.model.bean.GameInfoBean;
import com.quavizo.btgame.model.bean.SliderInfoBean;
import com.quavizo.btgame.model.bean.UserInfoBean;
import com.quavizo.btgame.net.DataCallBack;
import com.quavizo.btgame.net.HttpApiHolder;
import com.quavizo.btgame.ui.activity.BrowserActivity;
import com.quavizo.btgame.ui.activity.DiscountGameDetailActivity;
import com.quavizo.btgame.ui.activity.FragmentHolderActivity;
import com.quavizo.btgame.ui.holder.GameDiscountListHolder;
import com.quavizo.btgame.ui.inter.OnGameDetail;
import com.quavizo.btgame.utils.UIHelper;
import com.quavizo.btgame.utils.Utils;
import com.quavizo.btgame.utils.glide.GlideLoadHelper;
import com.quavizo.btgame.utils.utilcode.KeyboardUtils;
import com.quavizo.btgame.utils.utilcode.SizeUtils;
import com.quavizo.btgame.widget.CommonDialog;
import com.quavizo.btgame.widget.StickyHeaderScrollView;
import com.quavizo.btgame.widget.imageview.RoundImageView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.TreeMap;

public class GameDiscountHomeFragment extends BaseFragment implements Observer, OnGameDetail {

    @Override
    protected String getBaseFragmentTag() {
        return "手机手游主页";
    }

    /**
     * No presenter is used; every request goes straight through HttpApiHolder from this fragment.
     */
    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    /**
     * Order matters here: initViews inflates mHeadView, which initList attaches as the list header
     * and setHideInfo searches, and initList creates mGirdAdapter, which the offer callback
     * started by initData fills. The observer registered here is removed in onDestroy.
     */
    @Override
    public void bindView(Bundle savedInstanceState) {
        UserInfoModel.getInstance().addObserver(this);
        initViews();
        initList();

        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        // The gesture reruns initData; the spinner is stopped in the list request's onAfter, not
        // here.
        mSwipeRefreshLayout.setOnRefreshListener(() -> initData());

        initData();
        getTyStatus();
        setHideInfo();
    }

    /**
     * Resetting page to 1 before the list request makes the response clear and replace the list
     * and rewrite the cache, and it also revives paging after the end marker of -1.
     */
    private void initData() {
        getFreeRechargeList();
        page = 1;
        getDiscountIndexGames();
        getSlider();
    }

    /**
     * Runs after initViews because mHeadView must exist; the null check covers a header layout
     * without that tab.
     */
    private void setHideInfo() {
        LinearLayout ll_tab_3 = (LinearLayout) mHeadView.findViewById(R.id.ll_tab_3);
        if (ConstantValue.isInviteHide() && ll_tab_3 != null) {
            ll_tab_3.setVisibility(View.GONE);
        }
    }

    /**
     * Both calls undo work started elsewhere: the observer comes from bindView, and the
     * self-reposting countdown chain comes from getCode.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        //注销被观察者
        UserInfoModel.getInstance().deleteObserver(this);
        // The code countdown stops with the screen.
        handler.removeCallbacks(runnable);
    }

    private StickyHeaderScrollView mNestScrollView;
    private LRecyclerView mRecyclerView;

    private ImageView mIvActionTop;

    private void initViews() {
        mNestScrollView = (StickyHeaderScrollView) findViewById(R.id.nestScrollView);

        mIvActionTop = (ImageView) findViewById(R.id.iv_action_top);

        // The hot-games link and the second header tab open the same game center screen with
        // argument "2".
        findViewById(R.id.layout_hot_game_more).setOnClickListener(v -> {
            FragmentHolderActivity.startFragmentInActivity(_mActivity, GameCenterFragment.newInstance("2"));
        });

        mRecyclerView = (LRecyclerView) findViewById(R.id.lRecyclerView);

        initHeadView();

        mNestScrollView.setOnScrollListener(new StickyHeaderScrollView.OnScrollListener() {
            @Override
            public void onTopArrived() {
            }

            @Override
            public void onBottomArrived() {
                // page is -1 once setIndexGameData has seen an empty later page, so this guard
                // stops further loads until initData resets it; otherwise page 3 becomes 4 and
                // page 4 is requested.
                if (page >= 0) {
                    page++;
                    getDiscountIndexGames();
                }
            }

            @Override
            public void onScrollStateChanged(NestedScrollView view, int scrollState) {
            }

            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                // t is the vertical offset in pixels: at t = 150 the back-to-top button shows, and
                // at 100 or less it hides.
                if (t > 100) {
                    mIvActionTop.setVisibility(View.VISIBLE);
                } else {
                    mIvActionTop.setVisibility(View.GONE);
                }
            }
        });

        // Posting defers the jump to the top until the view's message queue runs it, after the
        // click handling has finished.
        mIvActionTop.setOnClickListener(v -> mIvActionTop.post(() -> mNestScrollView.fullScroll(View.FOCUS_UP)));
    }

    private View mHeadView;

    private LinearLayout mLlFreeRechargeOutside;

    private LoopViewPager mViewpager;

    private CircleIndicator mIndicator;

    private HorizontalScrollView mFreeRechargeList;

    private FrameLayout mFlFreeRechargeTips;

    private Button mTvFreeRecharge;

    private GridView mGrid;

    /**
     * The header is inflated without a parent and kept in mHeadView; initList later adds it as the
     * recycler adapter's header, and the child lookups and listeners are set up here first.
     */
    private void initHeadView() {
        mHeadView = LayoutInflater.from(_mActivity).inflate(R.layout.layout_discount_home_part_1, null);
        mLlFreeRechargeOutside = (LinearLayout) mHeadView.findViewById(R.id.ll_free_recharge_outside);
        mViewpager = (LoopViewPager) mHeadView.findViewById(R.id.viewpager);
        mIndicator = (CircleIndicator) mHeadView.findViewById(R.id.indicator);
        mFreeRechargeList = (HorizontalScrollView) mHeadView.findViewById(R.id.free_recharge_list);
        mFlFreeRechargeTips = (FrameLayout) mHeadView.findViewById(R.id.fl_free_recharge_tips);
        mTvFreeRecharge = (Button) mHeadView.findViewById(R.id.tv_free_recharge);
        mGrid = (GridView) mHeadView.findViewById(R.id.grid);

        mHeadView.findViewById(R.id.ll_tab_1).setOnClickListener(v -> FragmentHolderActivity.startFragmentInActivity(_mActivity, new StrategyDiscountFragment()));
        mHeadView.findViewById(R.id.ll_tab_2).setOnClickListener(v -> FragmentHolderActivity.startFragmentInActivity(_mActivity, GameCenterFragment.newInstance("2")));
        // When invites are available the tab shows the share dialog in place; otherwise it opens
        // the invite screen.
        mHeadView.findViewById(R.id.ll_tab_3).setOnClickListener(v -> {
            if (ConstantValue.isInviteAvailable()) {
                justShowShareDialog();
            } else {
                FragmentHolderActivity.startFragmentInActivity(_mActivity, new InviteFriendsFragment());
            }
        });

        // The free recharge row opens the coupons screen only after checkLogin passes.
        mHeadView.findViewById(R.id.ll_free_recharge).setOnClickListener(v -> {
            if (checkLogin()) {
                FragmentHolderActivity.startFragmentInActivity(_mActivity, new CouponsFragment());
            }
        });

        // Reads isGetFreeRecharge, which getTyStatus sets: before a claim it requests one with an
        // empty game name and game id "0", which getFreeRecharge treats as the general offer; once
        // claimed it opens the coupons screen.
        mTvFreeRecharge.setOnClickListener(v -> {
            if (checkLogin()) {
                if (!isGetFreeRecharge) {
                    getFreeRecharge("", "0");
                } else {
                    FragmentHolderActivity.startFragmentInActivity(_mActivity, new CouponsFragment());
                }
            }
        });

        // The banner pager height is fixed at 115 dp converted to pixels, about 230 px at density
        // 2.0.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SizeUtils.dp2px(_mActivity, 115.0f));
        mViewpager.setLayoutParams(params);

    }

    BannerAdapter bannerAdapter;

    /**
     * A null or empty slide list returns early and keeps whatever banner was set before. Each
     * non-empty call builds a new adapter, and looping is enabled only with two or more slides, so
     * a single slide stays still.
     */
    private void initBanner(List<SliderInfoBean> sliderInfoBeanList) {
        if (sliderInfoBeanList == null || sliderInfoBeanList.size() == 0) {
            return;
        }
        bannerAdapter = new BannerAdapter(_mActivity,
                sliderInfoBeanList);

        mViewpager.setAdapter(bannerAdapter);
        if (sliderInfoBeanList.size() > 1) {
            mViewpager.setLooperPic(true);
        }

        mIndicator.setViewPager(mViewpager);
        // Only SliderInfoBean data is handled: "page" opens the url in the browser screen, and
        // "no_jump" and any unlisted type do nothing.
        bannerAdapter.setOnItemClickListener((view, position, data) -> {
            if (data != null && data instanceof SliderInfoBean) {
                SliderInfoBean sliderInfoBean = (SliderInfoBean) data;
                switch (sliderInfoBean.getJump_type()) {
                    case "page":
                        BrowserActivity.newInstance(_mActivity, sliderInfoBean.getUrl());
                        break;
                    case "gameinfo":
                        // For "gameinfo", the slide's url field is passed as the game id to the
                        // detail screen.
                        DiscountGameDetailActivity.newInstance(_mActivity, sliderInfoBean.getUrl());
                        break;
                    case "no_jump":
                        break;
                }
            }
        });

    }

    private BaseRecyclerAdapter mAdapter;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;

    /**
     * The recycler starts with an empty list that setIndexGameData later clears and fills through
     * mAdapter.
     */
    private void initList() {
        List<GameInfoBean> list = new ArrayList<>();
        LinearLayoutManager layoutManager = new LinearLayoutManager(_mActivity);
        layoutManager.setSmoothScrollbarEnabled(true);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setNestedScrollingEnabled(false);
        // The fragment is stored on the adapter under tag_first; as an OnGameDetail, its
        // goGameDetail opens the detail screen for a game id.
        mAdapter = new BaseRecyclerAdapter<>(list, R.layout.item_game_discount_center, GameDiscountListHolder.class).setTag(R.id.tag_first, this);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mAdapter);
        mLRecyclerViewAdapter.addHeaderView(mHeadView);
        // The recycler's own pull refresh and nested scrolling are both off, so refresh comes from
        // the swipe layout and scrolling from the outer sticky scroll view, whose bottom callback
        // drives paging.
        mRecyclerView.setPullRefreshEnabled(false);
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);

        // The cached JSON of the last first-page response is shown before any network reply; page
        // is still 1 here, so setIndexGameData treats it as a first page.
        String jsonHot = CacheManager.getInstance().getCacheJsonData("HOME_DISCOUNT_INDEX_DATA");
        setIndexGameData(jsonHot);
        // Must run before initData, because the offer request's callback fills mGirdAdapter.
        setGird();
    }

    @Override
    public void goGameDetail(String gameid) {
        DiscountGameDetailActivity.newInstance(_mActivity, gameid);
    }


    GridViewAdapter mGirdAdapter;

    /**
     * Starts with an empty list, so setGridViewParams(0) gives a zero-width grid with no columns
     * until the offer request returns.
     */
    private void setGird() {
        List<FreeRechargeInfoBean> list = new ArrayList<>();
        setGridViewParams(list.size());

        mGirdAdapter = new GridViewAdapter(_mActivity, list);
        mGrid.setAdapter(mGirdAdapter);
    }

    /**
     * Lays the grid out as one horizontal row of 102 dp cells whose total width is size times
     * that. For example, 4 items at density 2.0 give 204 px columns, an 816 px wide grid and 4
     * columns. NO_STRETCH keeps the columns from widening to fill spare space.
     */
    private void setGridViewParams(int size) {
        int length = 102;
        DisplayMetrics dm = new DisplayMetrics();
        _mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = dm.density;
        int gridviewWidth = (int) (size * (length) * density);
        int itemWidth = (int) (length * density);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        mGrid.setLayoutParams(params); // 设置GirdView布局参数,横向布局的关键
        mGrid.setColumnWidth(itemWidth); // 设置列表项宽
        mGrid.setStretchMode(GridView.NO_STRETCH);
        mGrid.setNumColumns(size); // 设置列数量=列表集合数
    }

    @Override
    public int getContentLayout() {
        return R.layout.fragment_game_discount_home;
    }

    @Override
    public void update(Observable observable, Object o) {
        // Observer callback from UserInfoModel: a null argument or a UserInfoBean refetches the
        // offers and the claim status and redraws the list; other arguments are ignored.
        if (o == null || o instanceof UserInfoBean) {
            getFreeRechargeList();
            getTyStatus();
            if (mLRecyclerViewAdapter != null) {
                mLRecyclerViewAdapter.notifyDataSetChanged();
            }
        }
    }


    @Bind(R.id.swipe_refresh_layout)
    SwipeRefreshLayout mSwipeRefreshLayout;

    @Bind(R.id.fl_home_bottom)
    View flHomeBottom;

    private void setIndexGameData(String json) {
        if (TextUtils.isEmpty(json)) {
            return;
        }
        // Any non-empty reply hides the bottom view; it reappears only when a later page comes
        // back empty.
        flHomeBottom.setVisibility(View.GONE);
        try {
            Type listType = new TypeToken<BaseBean<List<GameInfoBean>>>() {
            }.getType();
            Gson gson = new Gson();

            BaseBean<List<GameInfoBean>> data = gson.fromJson(json, listType);

            // On success with data, only page 1 rewrites the cache and clears the adapter, so
            // later pages are appended after the existing items.
            if (data.isStateOK() && data.getData() != null) {
                if (page == 1) {
                    CacheManager.getInstance().cacheJsonData("HOME_DISCOUNT_INDEX_DATA", json);
                    mAdapter.clear();

                }

                mAdapter.addAll(data.getData());
                mLRecyclerViewAdapter.notifyDataSetChanged();

                RecyclerViewStateUtils.setFooterViewState(mRecyclerView, LoadingFooter.State.Normal);
            } else if (data.isStateOK() && data.getData() == null) {
                if (page == 1) {
                    mAdapter.clear();
                    mAdapter.notifyDataSetChanged();
                } else {
                    page = -1;
                    flHomeBottom.setVisibility(View.VISIBLE);
                    RecyclerViewStateUtils.setFooterViewState(mRecyclerView, LoadingFooter.State.TheEnd);
                }
            } else {
                UIHelper.showToast(data.getMsg());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The dialog and its views are built once and then reused; only the title line changes between
     * calls. It shows a generic text for an empty game name, which the header claim passes as "",
     * and a text naming the game otherwise.
     */
    private void showFreeRechargeDialog(String gamename) {
        if (freeRechargeDialog == null) {
            freeRechargeDialog = new CommonDialog(_mActivity, LayoutInflater.from(_mActivity).inflate(R.layout.layout_dialog_free_recharge, null), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            mTvGameTitle = (TextView) freeRechargeDialog.findViewById(R.id.tv_game_title);
            mTvUsage = (TextView) freeRechargeDialog.findViewById(R.id.tv_usage);
            mTvMyCoupons = (Button) freeRechargeDialog.findViewById(R.id.tv_my_coupons);
            mIvClose = (ImageView) freeRechargeDialog.findViewById(R.id.iv_close);

            mTvUsage.setText(Html.fromHtml(_mActivity.getResources().getString(R.string.string_free_recharge_tip_usage)));

            mIvClose.setOnClickListener(v -> {
                if (freeRechargeDialog != null && freeRechargeDialog.isShowing()) {
                    freeRechargeDialog.dismiss();
                }
            });

            // The coupons button closes the dialog first, then opens the coupons screen only if
            // checkLogin passes.
            mTvMyCoupons.setOnClickListener(v -> {
                if (freeRechargeDialog != null && freeRechargeDialog.isShowing()) {
                    freeRechargeDialog.dismiss();
                }
                if (checkLogin()) {
                    FragmentHolderActivity.startFragmentInActivity(_mActivity, new CouponsFragment());
                }
            });
        }

        mTvGameTitle.setText(TextUtils.isEmpty(gamename) ? "（限手机网游区使用）" : "（限" + gamename + "专用）");

        freeRechargeDialog.show();
    }

    private CommonDialog bindPhoneDialog;

    private TextView mTvBindTips;
    private LinearLayout mLlBindPhoneInfo;
    private TextView mTvBindPhone;
    private LinearLayout mLlBindPhone;
    private EditText mEtBindPhone;
    private LinearLayout mLlVerificationCode;
    private EditText mEtVerificationCode;
    private TextView mTvSendCode;
    private LinearLayout mLlReSend;
    private TextView mTvSecond;
    private Button mBtnBindPhone;

    private ImageView mIvBindClose;

    /**
     * getFreeRecharge opens this when a claim returns a state other than success or "err", and
     * status picks the mode. With "mobile_no_bound" the user types a new phone; with
     * "mobile_no_check" the phone from the response is shown masked and the code goes to it. Any
     * other status leaves the views in whatever mode they last had.
     */
    private void showBindPhoneDialog(String gamename, String gameid, String status, String phone) {
        if (bindPhoneDialog == null) {
            bindPhoneDialog = new CommonDialog(_mActivity, LayoutInflater.from(_mActivity).inflate(R.layout.layout_dialog_bind_phone, null), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);

            mTvBindTips = (TextView) bindPhoneDialog.findViewById(R.id.tv_bind_tips);
            mLlBindPhoneInfo = (LinearLayout) bindPhoneDialog.findViewById(R.id.ll_bind_phone_info);
            mTvBindPhone = (TextView) bindPhoneDialog.findViewById(R.id.tv_bind_phone);
            mLlBindPhone = (LinearLayout) bindPhoneDialog.findViewById(R.id.ll_bind_phone);
            mEtBindPhone = (EditText) bindPhoneDialog.findViewById(R.id.et_bind_phone);
            mLlVerificationCode = (LinearLayout) bindPhoneDialog.findViewById(R.id.ll_verification_code);
            mEtVerificationCode = (EditText) bindPhoneDialog.findViewById(R.id.et_verification_code);
            mTvSendCode = (TextView) bindPhoneDialog.findViewById(R.id.tv_send_code);
            mLlReSend = (LinearLayout) bindPhoneDialog.findViewById(R.id.ll_re_send);
            mTvSecond = (TextView) bindPhoneDialog.findViewById(R.id.tv_second);
            mBtnBindPhone = (Button) bindPhoneDialog.findViewById(R.id.btn_bind_phone);
            mIvBindClose = (ImageView) bindPhoneDialog.findViewById(R.id.iv_close);

            mIvBindClose.setOnClickListener(v -> {
                if (bindPhoneDialog != null && bindPhoneDialog.isShowing()) {
                    bindPhoneDialog.dismiss();
                }
            });


        }

        // Rebound on every call so the current status and phone are used
        mTvSendCode.setOnClickListener(v -> {
            // In bind mode, an empty typed phone returns early, before the keyboard is hidden.
            switch (status) {
                case "mobile_no_bound":
                    String phoneNumber = mEtBindPhone.getText().toString().trim();
                    if (TextUtils.isEmpty(phoneNumber)) {
                        UIHelper.showToast(R.string.string_phone_number_tips);
                        return;
                    }
                    getCode(phoneNumber);
                    break;
                case "mobile_no_check":
                    getCode(phone);
                    break;
            }

            // Runs after the code request has been started.
            KeyboardUtils.hideSoftInput(_mActivity, mEtVerificationCode);
        });

        switch (status) {
            case "mobile_no_bound":
                mTvBindTips.setText("立即绑定手机，即可享受免费");
                mLlBindPhoneInfo.setVisibility(View.GONE);
                mLlBindPhone.setVisibility(View.VISIBLE);

                mBtnBindPhone.setText("绑定领取");
                break;
            case "mobile_no_check":
                mTvBindTips.setText("立即验证绑定手机，即可享受免费");
                mLlBindPhoneInfo.setVisibility(View.VISIBLE);
                mLlBindPhone.setVisibility(View.GONE);

                mTvBindPhone.setText(Utils.hideTelNum(phone));
                mBtnBindPhone.setText("验证领取");
                break;
        }

        // Like the send-code listener, this is replaced on each show, so the captured game name,
        // id and status belong to the claim that opened the dialog. A verification code is
        // required first; bind mode also needs a typed phone and calls boundMobile, while check
        // mode calls getCheckMobile.
        mBtnBindPhone.setOnClickListener(v -> {
            String verificationCode = mEtVerificationCode.getText().toString().trim();
            if (TextUtils.isEmpty(verificationCode)) {
                UIHelper.showToast(R.string.string_verification_code_tips);
            } else {
                switch (status) {
                    case "mobile_no_bound":
                        String phoneNumber = mEtBindPhone.getText().toString().trim();
                        if (TextUtils.isEmpty(phoneNumber)) {
                            UIHelper.showToast(R.string.string_phone_number_tips);
                            return;
                        }
                        boundMobile(gamename, gameid, verificationCode, phoneNumber);
                        break;
                    case "mobile_no_check":
                        getCheckMobile(gamename, gameid, verificationCode);
                        break;
                }
            }
        });

        bindPhoneDialog.show();
    }

    /**
     * Created lazily by showFreeRechargeDialog; the four views below stay null until its first
     * call.
     */
    private CommonDialog freeRechargeDialog;

    private TextView mTvGameTitle;
    private TextView mTvUsage;
    private Button mTvMyCoupons;
    private ImageView mIvClose;


    /**
     * Fills the offer grid in the header; it is called on load, on refresh, on user-info changes
     * and after a general claim succeeds.
     */
    private void getFreeRechargeList() {
        String username = "";
        String token = "";
        UserInfoBean userInfoBean = UserInfoModel.getInstance().getUserInfo();
        if (userInfoBean != null) {
            username = userInfoBean.getUsername();
            token = userInfoBean.getToken();
        }

        // Without a user the request goes out with an empty username and token, and the page size
        // of 12 is passed as the count.
        HttpApiHolder.getInstance().getFreeRechargeGames(this, username, token, pageCount, new DataCallBack() {
            @Override
            public void onData(String json) {
                Type listType = new TypeToken<BaseBean<List<FreeRechargeInfoBean>>>() {
                }.getType();
                Gson gson = new Gson();

                BaseBean<List<FreeRechargeInfoBean>> data = gson.fromJson(json, listType);
                if (data != null) {
                    if (data.isStateOK()) {
                        // Success with null data swaps the grid for the tips frame.
                        if (data.getData() == null) {
                            mFreeRechargeList.setVisibility(View.GONE);
                            mFlFreeRechargeTips.setVisibility(View.VISIBLE);
                        } else {
                            mFreeRechargeList.setVisibility(View.VISIBLE);
                            mFlFreeRechargeTips.setVisibility(View.GONE);

                            // An empty bean is appended as the last cell, which GridViewAdapter
                            // draws as the find-more tile, so 3 offers give 4 cells and a 4-column
                            // grid. The params are reset before notifying so the width matches the
                            // new count.
                            List<FreeRechargeInfoBean> list = new ArrayList<>();
                            list.addAll(data.getData());
                            list.add(new FreeRechargeInfoBean());

                            mGirdAdapter.clear();
                            mGirdAdapter.addAll(list);
                            setGridViewParams(list.size());
                            mGirdAdapter.notifyDataSetChanged();
                        }

                    } else {
                        UIHelper.showToast(data.getMsg());
                    }
                }
            }
        });
    }

    /**
     * pageCount is the size sent by both the list and the offer requests. page is 1-based for the
     * game list and becomes -1 once an empty later page marks the end.
     */
    private int pageCount = 12;
    private int page = 1;

    private void getDiscountIndexGames() {
        // A first-page load clears the recycler's no-more state, so paging resumes after a
        // refresh.
        if (page == 1) {
            mRecyclerView.setNoMore(false);
        }

        // The TreeMap keeps the parameters in key order.
        Map<String, String> params = new TreeMap<>();
        params.put("game_type", "2");
        params.put("page", String.valueOf(page));
        params.put("pagecount", String.valueOf(pageCount));

        HttpApiHolder.getInstance().getGameList(null, params, new DataCallBack() {
            @Override
            public void onData(String json) {
                setIndexGameData(json);
            }

            // Stops the spinner started by the refresh gesture; the null check covers the unbind
            // that nulls the bound field.
            @Override
            public void onAfter() {
                super.onAfter();
                if (mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing()) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }
        });
    }

    /**
     * Does nothing without a logged-in user. gameid "0" is the general claim from the header
     * button; other ids come from the per-game buttons in the grid.
     */
    private void getFreeRecharge(String gamename, String gameid) {
        UserInfoBean userInfoBean = UserInfoModel.getInstance().getUserInfo();
        if (userInfoBean != null) {
            HttpApiHolder.getInstance().getFreeReCharge(this, userInfoBean.getUsername(), userInfoBean.getToken(), gameid, new DataCallBack() {
                @Override
                public void onData(String json) {
                    Type listType = new TypeToken<BaseBean<String>>() {
                    }.getType();
                    Gson gson = new Gson();

                    BaseBean<String> data = gson.fromJson(json, listType);
                    // After a general claim succeeds, the offers and the button state are
                    // refetched and the usage dialog is shown with the game name passed in; a
                    // per-game claim only shows the toast.
                    if (data.isStateOK()) {
                        UIHelper.showToast("领取首充成功！");
                        if ("0".equals(gameid)) {
                            getFreeRechargeList();
                            getTyStatus();
                            showFreeRechargeDialog(gamename);
                        }
                    } else {
                        // State "err" only shows the message; any other failing state goes to the
                        // bind-phone dialog as its mode, with the response data passed as the
                        // phone number.
                        if ("err".equals(data.getState())) {
                            UIHelper.showToast(data.getMsg());
                        } else {
                            showBindPhoneDialog(gamename, gameid, data.getState(), data.getData());
                        }
                    }
                }
            });
        }
    }


    /**
     * On success the countdown restarts: removing pending callbacks first keeps a second success
     * from running two chains that would count down twice as fast.
     */
    private void getCode(String phoneNumber) {
        HttpApiHolder.getInstance().getCode(null, phoneNumber, "1", new DataCallBack() {
            @Override
            public void onData(String json) {
                Type listType = new TypeToken<BaseBean>() {
                }.getType();
                Gson gson = new Gson();

                BaseBean data = gson.fromJson(json, listType);
                if (data.isStateOK()) {
                    UIHelper.showToast(R.string.string_verification_code_sent);
                    handler.removeCallbacks(runnable);
                    handler.post(runnable);
                } else {
                    UIHelper.showToast(data.getMsg());
                }
            }
        });
    }

    /**
     * In check mode, validates the code for the already bound phone and on success repeats the
     * same claim through getFreeRecharge. onAfter clears both inputs and closes the dialog,
     * independent of the state checked in onData.
     */
    private void getCheckMobile(String gamename, String gameid, String code) {
        UserInfoBean userInfoBean = UserInfoModel.getInstance().getUserInfo();
        if (userInfoBean != null) {
            HttpApiHolder.getInstance().freeRechargeValidation(this, userInfoBean.getUsername(), userInfoBean.getToken(), code, new DataCallBack() {
                @Override
                public void onData(String json) {
                    Type listType = new TypeToken<BaseBean>() {
                    }.getType();
                    Gson gson = new Gson();

                    BaseBean data = gson.fromJson(json, listType);
                    if (data.isStateOK()) {
                        getFreeRecharge(gamename, gameid);
                    } else {
                        UIHelper.showToast(data.getMsg());
                    }
                }

                @Override
                public void onAfter() {
                    super.onAfter();
                    mEtBindPhone.getText().clear();
                    mEtVerificationCode.getText().clear();
                    if (bindPhoneDialog != null && bindPhoneDialog.isShowing()) {
                        bindPhoneDialog.dismiss();
                    }
                }
            });
        }
    }

    /**
     * In bind mode, binds the typed phone with the code; on success it repeats the claim and
     * reloads user info. Its onAfter clears the inputs and closes the dialog the same way
     * getCheckMobile does.
     */
    private void boundMobile(String gamename, String gameid, String code, String mobile) {
        UserInfoBean userInfoBean = UserInfoModel.getInstance().getUserInfo();
        if (userInfoBean != null) {
            HttpApiHolder.getInstance().addBountMobile(this, userInfoBean.getUsername(), userInfoBean.getToken(), code, mobile, new DataCallBack() {
                @Override
                public void onData(String json) {
                    Type listType = new TypeToken<BaseBean>() {
                    }.getType();
                    Gson gson = new Gson();

                    BaseBean data = gson.fromJson(json, listType);
                    if (data.isStateOK()) {
                        getFreeRecharge(gamename, gameid);
                        getUserInfo();
                    } else {
                        UIHelper.showToast(data.getMsg());
                    }
                }

                @Override
                public void onAfter() {
                    super.onAfter();
                    mEtBindPhone.getText().clear();
                    mEtVerificationCode.getText().clear();
                    if (bindPhoneDialog != null && bindPhoneDialog.isShowing()) {
                        bindPhoneDialog.dismiss();
                    }
                }
            });
        }
    }


    /**
     * Null data keeps the current banner; a non-null list goes to initBanner, which itself ignores
     * an empty one.
     */
    private void getSlider() {
        HttpApiHolder.getInstance().getDiscountSlider(this, new DataCallBack() {
            @Override
            public void onData(String json) {
                Type listType = new TypeToken<BaseBean<List<SliderInfoBean>>>() {
                }.getType();
                Gson gson = new Gson();

                BaseBean<List<SliderInfoBean>> data = gson.fromJson(json, listType);
                if (data.isStateOK()) {
                    if (data.getData() != null) {
                        initBanner(data.getData());
                    }
                } else {
                    UIHelper.showToast(data.getMsg());
                }
            }
        });
    }

    /**
     * Sets the header claim button's text, colors and isGetFreeRecharge from the server status.
     */
    private void getTyStatus() {
        UserInfoBean userInfoBean = UserInfoModel.getInstance().getUserInfo();
        if (userInfoBean != null) {
            HttpApiHolder.getInstance().getTyStatus(null, userInfoBean.getUsername(), userInfoBean.getToken(), new DataCallBack() {
                @Override
                public void onData(String json) {
                    Type listType = new TypeToken<BaseBean<TyStatusBean>>() {
                    }.getType();
                    Gson gson = new Gson();

                    BaseBean<TyStatusBean> data = gson.fromJson(json, listType);
                    if (data.isStateOK()) {
                        if (data.getData() != null) {
                            // Only is_got == 1 counts as claimed; any other value, including
                            // Gson's default of 0 when the field is absent, gets the unclaimed
                            // style.
                            if (data.getData().getIs_got() == 1) {
                                mTvFreeRecharge.setText("已领取");
                                mTvFreeRecharge.setTextColor(ContextCompat.getColor(_mActivity, R.color.color_yellow));
                                mTvFreeRecharge.setBackgroundResource(R.drawable.shape_yellow_stroke);
                                isGetFreeRecharge = true;
                            } else {
                                mTvFreeRecharge.setText("领取");
                                mTvFreeRecharge.setTextColor(ContextCompat.getColor(_mActivity, R.color.white));
                                mTvFreeRecharge.setBackgroundResource(R.drawable.shape_yellow_radius);
                                isGetFreeRecharge = false;
                            }
                        }
                    } else {
                        UIHelper.showToast(data.getMsg());
                    }
                }
            });
        } else {
            // With no user, the button is reset to unclaimed without any request.
            mTvFreeRecharge.setText("领取");
            mTvFreeRecharge.setTextColor(ContextCompat.getColor(_mActivity, R.color.white));
            mTvFreeRecharge.setBackgroundResource(R.drawable.shape_yellow_radius);
            isGetFreeRecharge = false;
        }
    }

    /**
     * Set only by getTyStatus; the header claim button reads it to choose between claiming and
     * opening coupons.
     */
    boolean isGetFreeRecharge;

    /**
     * Seconds left on the resend countdown; reset to 60 when the countdown ends.
     */
    private int recLen = 60;
    private Handler handler = new Handler();
    /**
     * Each tick decrements recLen and reposts itself one second later. Starting from 60, the first
     * tick shows 59 and later ticks count down to 0; the next tick takes recLen to -1, restores
     * the send link, resets it to 60 and stops, about 60 seconds after the start.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            recLen--;
            if (recLen < 0) {
                mTvSendCode.setVisibility(View.VISIBLE);
                mLlReSend.setVisibility(View.GONE);

                recLen = 60;
                handler.removeCallbacks(this);
                return;
            } else {
                mTvSendCode.setVisibility(View.GONE);
                mLlReSend.setVisibility(View.VISIBLE);

                mTvSecond.setText(String.valueOf(recLen));
                handler.postDelayed(this, 1000);
            }
        }
    };


    /**
     * Caches the child views of one offer cell; it is stored as the cell's tag so recycled views
     * skip the lookups.
     */
    class ViewHolder {
        private LinearLayout mLlGameInfo;

        private RoundImageView mGameIconIV;
        private TextView mTvGameName;
        private TextView mTvServerName;
        private Button mTvFreeRecharge;
        private FrameLayout mLlGameFindMore;
    }

    /**
     * Gson target for the claim status response; getTyStatus reads is_got.
     */
    class TyStatusBean {

        int is_got;

        public int getIs_got() {
            return is_got;
        }

        public void setIs_got(int is_got) {
            this.is_got = is_got;
        }
    }

    /**
     * Holds the list it is given by reference; clear and addAll change that list without
     * notifying, so callers notify afterwards, as getFreeRechargeList does. The last position is
     * always drawn as the find-more tile.
     */
    public class GridViewAdapter extends BaseAdapter {
        Context context;

        List<FreeRechargeInfoBean> list;

        public GridViewAdapter(Context context, List<FreeRechargeInfoBean> list) {
            this.list = list;
            this.context = context;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_game_free_recharge, null);

                viewHolder.mLlGameInfo = (LinearLayout) convertView.findViewById(R.id.ll_game_info);
                viewHolder.mGameIconIV = (RoundImageView) convertView.findViewById(R.id.gameIconIV);
                viewHolder.mTvGameName = (TextView) convertView.findViewById(R.id.tv_game_name);
                viewHolder.mTvServerName = (TextView) convertView.findViewById(R.id.tv_server_name);
                viewHolder.mTvFreeRecharge = (Button) convertView.findViewById(R.id.tv_free_recharge);
                viewHolder.mLlGameFindMore = (FrameLayout) convertView.findViewById(R.id.ll_game_find_more);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            FreeRechargeInfoBean freeRechargeInfoBean = list.get(position);
            // The last cell makes its game area INVISIBLE rather than GONE, which keeps the cell's
            // space, and shows the find-more frame, which opens coupons after login.
            if (position == getCount() - 1) {
                viewHolder.mLlGameInfo.setVisibility(View.INVISIBLE);
                viewHolder.mLlGameInfo.setEnabled(false);

                viewHolder.mLlGameFindMore.setVisibility(View.VISIBLE);
                viewHolder.mLlGameFindMore.setOnClickListener(v -> {
                    if (checkLogin()) {
                        FragmentHolderActivity.startFragmentInActivity(_mActivity, new CouponsFragment());
                    }
                });
            } else {
                // Other cells bind the game data and hide the find-more frame, undoing what a
                // recycled last cell may have set.
                setView(freeRechargeInfoBean, viewHolder);
                viewHolder.mLlGameInfo.setVisibility(View.VISIBLE);
                viewHolder.mLlGameInfo.setEnabled(true);

                viewHolder.mLlGameFindMore.setVisibility(View.GONE);
            }


            return convertView;
        }

        /**
         * Fills one offer cell's icon, name, opening time and claim button from the bean.
         */
        private void setView(FreeRechargeInfoBean freeRechargeInfoBean, ViewHolder viewHolder) {
            GlideLoadHelper.getInstance().loadDiscountPortrait(freeRechargeInfoBean.getGameicon(), viewHolder.mGameIconIV);
            viewHolder.mTvGameName.setText(freeRechargeInfoBean.getGamename());

            try {
                // begintime is in seconds, and multiplying by 1000 gives milliseconds, so "1500"
                // becomes 1500000. A value that fails to parse is skipped and leaves the text as
                // it was.
                long ms = Long.parseLong(freeRechargeInfoBean.getBegintime()) * 1000;
                viewHolder.mTvServerName.setText(Utils.formatTimeStamp(ms, "今日HH:mm新服"));
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (freeRechargeInfoBean.isCanFreeRecharge()) {//可领取
                viewHolder.mTvFreeRecharge.setBackgroundResource(R.drawable.shape_yellow_stroke);
                viewHolder.mTvFreeRecharge.setTextColor(ContextCompat.getColor(_mActivity, R.color.color_yellow));
                viewHolder.mTvFreeRecharge.setText("领首充");
            } else {//不可领取
                viewHolder.mTvFreeRecharge.setBackgroundResource(R.drawable.shape_yellow_radius);
                viewHolder.mTvFreeRecharge.setTextColor(ContextCompat.getColor(_mActivity, R.color.white));
                viewHolder.mTvFreeRecharge.setText("已领");
            }


            // The listener is set on every bind, so a recycled button acts for the bean now at its
            // position.
            viewHolder.mTvFreeRecharge.setOnClickListener(v -> {
                if (checkLogin()) {
                    if (freeRechargeInfoBean.isCanFreeRecharge()) {
                        getFreeRecharge(freeRechargeInfoBean.getGamename(), freeRechargeInfoBean.getGameid());
                    } else {
                        UIHelper.showToast("您已经领取了该首充");
                    }
                }
            });
        }


        public void clear() {
            this.list.clear();
        }

        public void addAll(List<FreeRechargeInfoBean> list) {
            this.list.addAll(list);
        }
    }

}
