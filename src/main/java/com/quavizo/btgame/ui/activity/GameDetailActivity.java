/*
 * Shows one game's detail page: header, tags, server and news lists, welfare texts, a
 * related-games grid, and the download, rebate and first-charge actions. A caller starts it with
 * newInstance, passing the game id as an extra. bindView looks up the views, sets up lists and
 * listeners, selects the info tab and requests related games. setGameDetailViews, an override of
 * the parent's hook, then fills the page from a GameInfoBean. The flags isDownloadSpeedGame and
 * hasSpeedGameDownload are shared by the download overrides, the version dialog and the
 * download-more button, while isGetFirstCharge decides which of two reusable first-charge dialogs
 * is shown.
 */
package com.quavizo.btgame.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.github.jdsjlzx.BaseRecyclerAdapter;
import com.github.jdsjlzx.recyclerview.AppBarStateChangeListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quavizo.btgame.R;
import com.quavizo.btgame.base.BasePresenter;
import com.quavizo.btgame.model.BaseBean;
import com.quavizo.btgame.model.UserInfoModel;
import com.quavizo.btgame.model.bean.GameInfoBean;
import com.quavizo.btgame.model.bean.NewActivityInfoBean;
import com.quavizo.btgame.model.bean.UserInfoBean;
import com.quavizo.btgame.net.DataCallBack;
import com.quavizo.btgame.net.HttpApiHolder;
import com.quavizo.btgame.ui.fragment.ActivityInfoFragment;
import com.quavizo.btgame.ui.fragment.ApplyNewRewardFragment;
import com.quavizo.btgame.ui.fragment.MyGiftFragment;
import com.quavizo.btgame.ui.holder.GameNewsHolder;
import com.quavizo.btgame.ui.holder.GameServerHolder;
import com.quavizo.btgame.ui.holder.MoreGameHolder;
import com.quavizo.btgame.utils.UIHelper;
import com.quavizo.btgame.utils.glide.GlideLoadHelper;
import com.quavizo.btgame.utils.utilcode.ScreenUtils;
import com.quavizo.btgame.widget.CommonDialog;
import com.quavizo.btgame.widget.MoreTextView;
import com.quavizo.btgame.widget.imageview.BaseImageView;
import com.quavizo.btgame.widget.imageview.RoundImageView;
import com.quavizo.btgame.widget.tag.TagLinearLayout;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Observer;

import org.zackratos.ultimatebar.UltimateBar;

public class GameDetailActivity extends AbstractGameDownloadActivity implements Observer {

    /**
     * The game id travels as the "gameid" extra, which onNewIntent reads back. A null or empty id
     * makes the related-games and first-charge requests skip themselves.
     */
    public static void newInstance(Activity activity, String gameid) {
        Intent intent = new Intent(activity, GameDetailActivity.class);
        intent.putExtra("gameid", gameid);
        activity.startActivity(intent);
    }

    @Override
    public BasePresenter getPresenter() {
        // Returns null: this screen keeps no presenter, and the requests in this class call
        // HttpApiHolder directly.
        return null;
    }

    Toolbar toolbar;
    AppBarLayout mAppBarLayout;
    CollapsingToolbarLayout mCollapsingToolbarLayout;
    /**
     * Holds the game's news items; its item count also decides whether the no-data image is shown
     * in setGameDetailViews.
     */
    BaseRecyclerAdapter mActivityAdapter;
    BaseRecyclerAdapter mMoreGameAdapter;
    /**
     * Replaced by a new adapter on every detail load instead of being refilled.
     */
    BaseRecyclerAdapter mServerAdapter;
    protected ArrayList<String> mUrls;
    private TagLinearLayout mTagCloudLayout;
    private RoundImageView mGameIconIV;
    private TextView mTvGameType;
    private TextView mTvGameSize;
    private MoreTextView mMtvWelfare1;
    private ImageView mIcActionbarBack;
    private TextView mIcActionbarTitle;
    private ImageView mIvShare;
    private ImageView mIvDownloadManager;
    private View mViewDownloadTip;
    private TextView mTvNewActivity;
    private TextView mTvVipActivity;
    private TextView mTvApplyReward;
    private MoreTextView mMtvWelfare2;
    private TextView mTvLookMore;
    private TextView mTvGameInfo;
    private TextView mTvGameActivity;
    private TextView mTvGameGift;
    private View mLineTab1;
    private View mLineTab2;
    private View mLineTab3;
    private FrameLayout mFlBtInfo;
    private RecyclerView mRecyclerViewActivity;
    private BaseImageView mIvDes1;
    private BaseImageView mIvDes2;
    private BaseImageView mIvDes3;
    private TextView mTvDes;
    private RecyclerView mRecyclerViewMoreGame;
    private FrameLayout mFlTopUpActivities;
    private RecyclerView mRecyclerViewServer;
    private ImageView mIvNoDataActivity;
    private FrameLayout mFlGift;
    private RecyclerView mRecyclerViewGift;
    private ImageView mIvNoDataGift;
    private FrameLayout mFlDownload;
    private ProgressBar mDownloadProgress;
    private ImageView mIvDownload;
    private TextView mTvDownload;
    private LinearLayout mLlNewActivity;
    private LinearLayout mLlVipActivity;
    private TextView mTvGameName;
    private NestedScrollView mNestScrollView;
    private TextView mTvWelfareTag;
    private LinearLayout mLlWelfare;
    private LinearLayout mLlTopIndex;
    private LinearLayout mLlBtTag;
    private LinearLayout mLlWelfareRebate;
    private TextView mTvGameWelfareTag;
    private TextView mTvApplyFirstCharge;
    private MoreTextView mTvWelfare3;
    private TextView mTvLookMore2;
    private TextView mTvDownloadMore;
    private CheckBox mCbAttention;
    private ImageView mIvSpeedTag;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // colorList stays null until this runs, and createTagView reads it whenever a tag lacks a
        // usable color.
        colorList = Arrays.asList(getResources().getStringArray(R.array.color_list));
        game_type = "1";
    }

    @Override
    protected void initStatusBar() {

    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Drops Glide's in-memory image cache before the page is reused for a different game.
        Glide.get(this).clearMemory();
        super.onNewIntent(intent);
        // The same activity instance is reused for another game: the id is replaced, both requests
        // are repeated, and the scroll and fold state below are reset so the new game starts at
        // the top.
        gameid = intent.getStringExtra("gameid");
        getGameInfo();
        getRelatedGameList();

        mAppBarLayout.setExpanded(true, true);
        // Posted to the view's queue so the scroll runs after pending layout work instead of
        // inside this callback.
        mNestScrollView.post(() -> mNestScrollView.fullScroll(View.FOCUS_UP));

        // setGameDetailViews only ever hides the "look more" labels, so they are shown again here
        // before the next load decides. An expanded text is folded back by calling expand(), the
        // same call the label uses to toggle.
        mTvLookMore.setVisibility(View.VISIBLE);
        if (mMtvWelfare2.isExpand()) {
            mMtvWelfare2.expand();
        }

        mTvLookMore2.setVisibility(View.VISIBLE);
        if (mTvWelfare3.isExpand()) {
            mTvWelfare3.expand();
        }
    }


    @Override
    public void bindView(Bundle savedInstanceState) {
        UltimateBar ultimateBar = new UltimateBar(this);
        ultimateBar.setColorBar(ContextCompat.getColor(this, R.color.colorPrimary));
        initActionBackBarAndTitle("游戏详情页");

        // initViews must run first, because initLists, initListener and switchTab all dereference
        // the view fields it assigns.
        initViews();
        initLists();
        initListener();

        // Starts on the info tab, with the other two panels hidden by restoreTabs.
        switchTab(mTvGameInfo);

        // Applies the dark-icon look up front, matching the expanded app bar, before any offset
        // callback has fired.
        setToolbarExpanded();

        getRelatedGameList();

        setGameCollectionVisible();
        setHideInfo();
    }

    private void initListener() {
        //AppBarLayout滑动监听
        mAppBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                // Only a fully expanded or fully collapsed bar switches the icon set. Any state in
                // between just hides the title and keeps the current icons.
                if (state == State.EXPANDED) {
                    //展开状态
                    setToolbarExpanded();
                } else if (state == State.COLLAPSED) {
                    //折叠状态
                    setToolbarCollapsed();
                } else {
                    //中间状态
                    setTitleVisibility(false);
                }
            }
        });
    }

    /**
     * Expanded header: title hidden, with the black variants of the back, share, download-manager
     * and attention icons. setToolbarCollapsed mirrors this with the white variants and a visible
     * title.
     */
    private void setToolbarExpanded() {
        setTitleVisibility(false);
        setActionBack(R.mipmap.ic_actionbar_back_black);
        mIvShare.setImageResource(R.mipmap.ic_game_share_black);
        mIvDownloadManager.setImageResource(R.mipmap.ic_game_download_black);
        mCbAttention.setBackgroundResource(R.drawable.drawable_selector_checkbox_game_info_collection_2);
    }

    private void setToolbarCollapsed() {
        setTitleVisibility(true);
        setActionBack(R.mipmap.ic_actionbar_back);
        mIvShare.setImageResource(R.mipmap.ic_game_share_white);
        mIvDownloadManager.setImageResource(R.mipmap.ic_game_download_white);
        mCbAttention.setBackgroundResource(R.drawable.drawable_selector_checkbox_game_info_collection);
    }

    private void setGameCollectionVisible() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void initLists() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setSmoothScrollbarEnabled(true);
        mRecyclerViewActivity.setLayoutManager(layoutManager);
        // Nested scrolling is off so the list scrolls with the outer NestedScrollView instead of
        // on its own; the related-games grid below does the same.
        mRecyclerViewActivity.setNestedScrollingEnabled(false);

        List<GameInfoBean.NewslistBean> newsList = new ArrayList<>();
        // Starts empty; setGameDetailViews refills it from each game's news list.
        mActivityAdapter = new BaseRecyclerAdapter<>(newsList, R.layout.item_game_news, GameNewsHolder.class);
        mRecyclerViewActivity.setAdapter(mActivityAdapter);

        mActivityAdapter.setmOnItemClickListener((view, position, data) -> {
            // Opens the tapped news item's page in a fragment host, keyed by its id; items of any
            // other type are ignored.
            if (null != data && data instanceof GameInfoBean.NewslistBean) {

                GameInfoBean.NewslistBean newslistBean = (GameInfoBean.NewslistBean) data;
                FragmentHolderActivity.startFragmentInActivity(GameDetailActivity.this, ActivityInfoFragment.newInstance(newslistBean.getId()));

            }
        });


        // A three-column grid, held through its LinearLayoutManager superclass so the
        // smooth-scrollbar call applies.
        LinearLayoutManager layoutManagerGame = new GridLayoutManager(this, 3);
        layoutManagerGame.setSmoothScrollbarEnabled(true);
        mRecyclerViewMoreGame.setLayoutManager(layoutManagerGame);
        mRecyclerViewMoreGame.setNestedScrollingEnabled(false);

        List<GameInfoBean> listMoreGame = new ArrayList<>();
        mMoreGameAdapter = new BaseRecyclerAdapter<>(listMoreGame, R.layout.item_more_game, MoreGameHolder.class);
        mRecyclerViewMoreGame.setAdapter(mMoreGameAdapter);

        mMoreGameAdapter.setmOnItemClickListener((view, position, data) -> {
            if (null != data && data instanceof GameInfoBean) {
                GameInfoBean gameInfoBean = (GameInfoBean) data;
                // Opens another detail page through newInstance; when that intent is delivered to
                // this instance, onNewIntent reloads the page.
                GameDetailActivity.newInstance(GameDetailActivity.this, gameInfoBean.getGameid());
            }
        });
    }

    /**
     * Looks up every page view once. The dialog views are looked up separately, when each dialog
     * is first built.
     */
    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        mAppBarLayout = (AppBarLayout) findViewById(R.id.appbar_layout);
        mCollapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar_layout);
        // Black title while expanded and white once collapsed, matching the icon sets swapped in
        // setToolbarExpanded and setToolbarCollapsed.
        mCollapsingToolbarLayout.setExpandedTitleColor(Color.BLACK);
        mCollapsingToolbarLayout.setCollapsedTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);

        mTagCloudLayout = (TagLinearLayout) findViewById(R.id.tag_cloud_layout);
        mGameIconIV = (RoundImageView) findViewById(R.id.gameIconIV);
        mTvGameType = (TextView) findViewById(R.id.tv_game_type);
        mTvGameSize = (TextView) findViewById(R.id.tv_game_size);
        mMtvWelfare1 = (MoreTextView) findViewById(R.id.mtv_welfare_1);
        mIcActionbarBack = (ImageView) findViewById(R.id.ic_actionbar_back);
        mIcActionbarTitle = (TextView) findViewById(R.id.ic_actionbar_title);
        mIvShare = (ImageView) findViewById(R.id.iv_share);
        mIvDownloadManager = (ImageView) findViewById(R.id.iv_download_manager);
        mViewDownloadTip = findViewById(R.id.view_download_tip);

        mTvNewActivity = (TextView) findViewById(R.id.tv_new_activity);
        mTvVipActivity = (TextView) findViewById(R.id.tv_vip_activity);


        mTvApplyReward = (TextView) findViewById(R.id.tv_apply_reward);
        mMtvWelfare2 = (MoreTextView) findViewById(R.id.mtv_welfare_2);
        mTvLookMore = (TextView) findViewById(R.id.tv_look_more);

        mTvGameInfo = (TextView) findViewById(R.id.tv_game_info);
        mTvGameActivity = (TextView) findViewById(R.id.tv_game_activity);
        mTvGameGift = (TextView) findViewById(R.id.tv_game_gift);
        mLineTab1 = findViewById(R.id.line_tab_1);
        mLineTab2 = findViewById(R.id.line_tab_2);
        mLineTab3 = findViewById(R.id.line_tab_3);

        mFlBtInfo = (FrameLayout) findViewById(R.id.fl_bt_info);
        mRecyclerViewActivity = (RecyclerView) findViewById(R.id.recyclerView_activity);

        mIvDes1 = (BaseImageView) findViewById(R.id.iv_des_1);
        mIvDes2 = (BaseImageView) findViewById(R.id.iv_des_2);
        mIvDes3 = (BaseImageView) findViewById(R.id.iv_des_3);
        mTvDes = (TextView) findViewById(R.id.tv_des);
        mRecyclerViewMoreGame = (RecyclerView) findViewById(R.id.recyclerView_more_game);

        mFlTopUpActivities = (FrameLayout) findViewById(R.id.fl_top_up_activities);
        mRecyclerViewServer = (RecyclerView) findViewById(R.id.recyclerView_server);
        mIvNoDataActivity = (ImageView) findViewById(R.id.iv_no_data_activity);

        mFlGift = (FrameLayout) findViewById(R.id.fl_gift);
        mRecyclerViewGift = (RecyclerView) findViewById(R.id.recyclerView_gift);
        mIvNoDataGift = (ImageView) findViewById(R.id.iv_no_data_gift);

        mFlDownload = (FrameLayout) findViewById(R.id.fl_download);
        mDownloadProgress = (ProgressBar) findViewById(R.id.download_progress);
        mIvDownload = (ImageView) findViewById(R.id.iv_download);
        mTvDownload = (TextView) findViewById(R.id.tv_download);

        mLlNewActivity = (LinearLayout) findViewById(R.id.ll_new_activity);
        mLlVipActivity = (LinearLayout) findViewById(R.id.ll_vip_activity);

        mTvGameName = (TextView) findViewById(R.id.tv_game_name);
        mNestScrollView = (NestedScrollView) findViewById(R.id.nestScrollView);

        mTvWelfareTag = (TextView) findViewById(R.id.tv_welfare_tag);
        mLlWelfare = (LinearLayout) findViewById(R.id.ll_welfare);
        mLlTopIndex = (LinearLayout) findViewById(R.id.ll_top_index);
        mLlBtTag = (LinearLayout) findViewById(R.id.ll_bt_tag);
        mLlWelfareRebate = (LinearLayout) findViewById(R.id.ll_welfare_rebate);
        mTvGameWelfareTag = (TextView) findViewById(R.id.tv_game_welfare_tag);
        mTvApplyFirstCharge = (TextView) findViewById(R.id.tv_apply_first_charge);
        mTvWelfare3 = (MoreTextView) findViewById(R.id.mtv_welfare_3);
        mTvLookMore2 = (TextView) findViewById(R.id.tv_look_more_2);

        mTvDownloadMore = (TextView) findViewById(R.id.tv_download_more);
        mCbAttention = (CheckBox) findViewById(R.id.cb_attention);
        mIvSpeedTag = (ImageView) findViewById(R.id.iv_speed_tag);


        // The welfare text is folded and unfolded only through the label below it. The text's own
        // arrow is hidden and its click listener cleared, the label calls expand(), and the expand
        // listener rewrites the label for the new state. The second welfare block repeats this
        // with its own label.
        mMtvWelfare2.setArrowVisible(false);
        mMtvWelfare2.setOnClickListener(null);
        mTvLookMore.setOnClickListener(v -> mMtvWelfare2.expand());
        mMtvWelfare2.setOnExpandListener(this::expandTvLookMore);


        mTvWelfare3.setArrowVisible(false);
        mTvWelfare3.setOnClickListener(null);
        mTvLookMore2.setOnClickListener(v -> mTvWelfare3.expand());
        mTvWelfare3.setOnExpandListener(this::expandTvLookMore2);
    }

    /**
     * Called with the text's new state: folded shows the expand wording with a down arrow,
     * unfolded shows the collapse wording with an up arrow. expandTvLookMore2 does the same for
     * the second label.
     */
    private void expandTvLookMore(boolean isExpand) {
        if (!isExpand) {
            mTvLookMore.setText("展开");
            mTvLookMore.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.ic_game_detail_arrow_down), null);
        } else {
            mTvLookMore.setText("收起");
            mTvLookMore.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.ic_game_detail_arrow_up), null);
        }
    }

    private void expandTvLookMore2(boolean isExpand) {
        if (!isExpand) {
            mTvLookMore2.setText("展开");
            mTvLookMore2.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.ic_game_detail_arrow_down), null);
        } else {
            mTvLookMore2.setText("收起");
            mTvLookMore2.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.ic_game_detail_arrow_up), null);
        }
    }


    /**
     * Builds one tag chip. The text comes from the bean and the rounded background from its
     * bgcolor. When bgcolor is empty, or is a value Color.parseColor rejects with
     * IllegalArgumentException (caught below), the palette entry for this position is used
     * instead.
     */
    private View createTagView(GameInfoBean.BiaoqianBean biaoqianBean, int position) {
        View itemView = LayoutInflater.from(this).inflate(R.layout.layout_tagview, null);
        TextView tagBtn = (TextView) itemView.findViewById(R.id.tag_btn);
        tagBtn.setText(biaoqianBean.getBiaoqian());

        GradientDrawable gd = new GradientDrawable();
        if (TextUtils.isEmpty(biaoqianBean.getBgcolor())) {
            gd.setColor(Color.parseColor(getDefaultColor(position)));
        } else {
            try {
                gd.setColor(Color.parseColor(biaoqianBean.getBgcolor()));
            } catch (Exception e) {
                e.printStackTrace();
                gd.setColor(Color.parseColor(getDefaultColor(position)));
            }
        }
        // GradientDrawable takes the radius in pixels, so the corners look smaller on denser
        // screens.
        gd.setCornerRadius(4);
        tagBtn.setBackgroundDrawable(gd);
        return itemView;
    }

    private List<String> colorList;

    /**
     * Cycles through the palette by position. With five colors, position 2 maps directly to entry
     * 2 and position 7 wraps to 7 % 5 = 2; both branches give the same index for non-negative
     * positions. An empty palette would make the modulo throw ArithmeticException.
     */
    public String getDefaultColor(int position) {
        return position < colorList.size() ? colorList.get(position) : colorList.get(position % colorList.size());
    }

    @Override
    protected void setGameDetailViews(GameInfoBean data) {
        // A null bean is ignored and every view keeps its previous content. Otherwise the parent's
        // handling runs first, then this page's views are filled.
        if (data != null) {
            super.setGameDetailViews(data);

            setTitle(data.getGamename());

            mTvGameName.setText(data.getGamename());
            GlideLoadHelper.getInstance().loadBTPortrait(data.getGameicon(), mGameIconIV);
            mTvGameType.setText(data.getGenre_name());
            // The size gets an M suffix, so 120 becomes "120M".
            mTvGameSize.setText(data.getApksize() + "M");

            List<View> views = new ArrayList<>();
            List<GameInfoBean.BiaoqianBean> biaoqianBeanList = data.getBiaoqianarr();
            // Tags are redrawn only for a non-null list; with null, drawLayoutViews is not called
            // and the previous drawing stays.
            if (biaoqianBeanList != null) {
                for (int i = 0; i < biaoqianBeanList.size(); i++) {
                    views.add(createTagView(biaoqianBeanList.get(i), i));
                }
                mTagCloudLayout.drawLayoutViews(views);
            }

            if (data.getServerlist()!=null) {
                List<GameInfoBean.ServerlistBean> list = new ArrayList<>();
                // At most two servers are shown. With five entries the first two are kept; with
                // one entry, one is kept. Exactly two entries take the else branch with the same
                // result.
                if (data.getServerlist().size()>2){
                    list.add(data.getServerlist().get(0));
                    list.add(data.getServerlist().get(1));
                }else{
                    list.addAll(data.getServerlist());
                }

                // a span count below 1 is rejected by GridLayoutManager
                GridLayoutManager gridLayoutManager = new GridLayoutManager(this, Math.max(1, list.size()));
                mRecyclerViewServer.setLayoutManager(gridLayoutManager);

                // A null server list skips this block, leaving the previous adapter and rows in
                // place.
                mServerAdapter = new BaseRecyclerAdapter<>(list,R.layout.item_game_server, GameServerHolder.class);
                mRecyclerViewServer.setAdapter(mServerAdapter);

            }

            //游戏资讯
            if (data.getNewslist() != null) {
                // A null news list keeps the previous items, and the no-data check below then runs
                // against whatever the adapter holds.
                mActivityAdapter.clear();
                mActivityAdapter.addAll(data.getNewslist());
                mActivityAdapter.notifyDataSetChanged();
            }
            mIvNoDataActivity.setVisibility(mActivityAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);

            boolean hasNewActivity = false;
            boolean hasVipActivity = false;

            //最新活动
            NewActivityInfoBean newActivityInfoBean = data.getZuixinhuodong();
            if (newActivityInfoBean != null) {
                hasNewActivity = true;
                mLlNewActivity.setVisibility(View.VISIBLE);
                mTvNewActivity.setText(newActivityInfoBean.getTitle());
                // The listener captures this game's bean, and a later load with a bean installs a
                // new one; with null the row is only hidden.
                mLlNewActivity.setOnClickListener(v -> {
                    String id = newActivityInfoBean.getId();
                    FragmentHolderActivity.startFragmentInActivity(GameDetailActivity.this, ActivityInfoFragment.newInstance(id));
                });
            } else {
                mLlNewActivity.setVisibility(View.GONE);
            }
            //vip特权
            NewActivityInfoBean vipActivityInfoBean = data.getVipjieshao();
            if (vipActivityInfoBean != null) {
                hasVipActivity = true;
                mLlVipActivity.setVisibility(View.VISIBLE);
                mTvVipActivity.setText(vipActivityInfoBean.getTitle());
                mLlVipActivity.setOnClickListener(v -> {
                    String id = vipActivityInfoBean.getId();
                    FragmentHolderActivity.startFragmentInActivity(GameDetailActivity.this, ActivityInfoFragment.newInstance(id));
                });
            } else {
                mLlVipActivity.setVisibility(View.GONE);
            }

            //该部分区域是否包含在内
            mLlTopIndex.setVisibility(hasNewActivity || hasVipActivity ? View.VISIBLE : View.GONE);
            try {
                // A positive top rebate rate shows the rebate title and the apply button; zero or
                // less shows the welfare title and hides the button. A null or non-numeric value
                // throws NumberFormatException, which is caught, so the title and button keep
                // their previous state.
                if (Integer.parseInt(data.getFl_zuigaobili()) > 0) {
                    mTvWelfareTag.setText("专属充值返利");
                    mTvApplyReward.setVisibility(View.VISIBLE);
                } else {
                    mTvWelfareTag.setText("专属游戏福利");
                    mTvApplyReward.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Reads the first-charge amount from the inherited gameInfoBean field rather than from
            // data; zero hides the first-charge button.
            if (gameInfoBean.getShouchong_amount() == 0) {
                mTvApplyFirstCharge.setVisibility(View.GONE);
            } else {
                mTvApplyFirstCharge.setVisibility(View.VISIBLE);
            }

            // Empty HTML hides the whole rebate block, other text shows it. Then the "look more"
            // label is hidden when the text already fits within the max line count.
            if (TextUtils.isEmpty(data.getZhuanshuchongzhifanli())) {
                mLlWelfareRebate.setVisibility(View.GONE);
            } else {
                mLlWelfareRebate.setVisibility(View.VISIBLE);
                mMtvWelfare2.setText(Html.fromHtml(data.getZhuanshuchongzhifanli()));
                // For example, with a max line count of 3, a text measured at 2 lines hides the
                // label, while one at 3 or more keeps it.
                if (mMtvWelfare2.getMoreTextLineCount() < mMtvWelfare2.getMaxLine()) {
                    mTvLookMore.setVisibility(View.GONE);
                }
            }

            if (TextUtils.isEmpty(data.getZhuanshuyouxifuli())) {
                mLlWelfare.setVisibility(View.GONE);
            } else {
                mLlWelfare.setVisibility(View.VISIBLE);
                mTvWelfare3.setText(Html.fromHtml(data.getZhuanshuyouxifuli()));
                if (mTvWelfare3.getMoreTextLineCount() < mTvWelfare3.getMaxLine()) {
                    mTvLookMore2.setVisibility(View.GONE);
                }
            }

            //处理加速版下载等信息
            if (TextUtils.isEmpty(data.getGame_download_jiasu())) {
                // A non-empty speed-version URL sets both flags, so each load starts with the
                // speed version selected whenever one exists. hasSpeedGameDownload records
                // availability and isDownloadSpeedGame the current choice, which the version
                // dialog can later change.
                isDownloadSpeedGame = false;
                hasSpeedGameDownload = false;
            } else {
                isDownloadSpeedGame = true;
                hasSpeedGameDownload = true;
            }
            mTvDownloadMore.setVisibility(hasSpeedGameDownload ? View.VISIBLE : View.GONE);
            mIvSpeedTag.setVisibility(hasSpeedGameDownload ? View.VISIBLE : View.GONE);
            // Runs last, once both flags hold their values for this game.
            setGameDownloadStatus(data);
        }
    }


    @Override
    protected String getDownloadUrl() {
        // With the speed version selected, returns its URL, or an empty string when that URL is
        // empty. Otherwise returns the normal download URL.
        return isDownloadSpeedGame ? (TextUtils.isEmpty(gameInfoBean.getGame_download_jiasu()) ? "" : gameInfoBean.getGame_download_jiasu()) : gameInfoBean.getGame_download();
    }

    @Override
    protected String getDownloadText() {
        // No label when no speed version exists; otherwise the label names whichever version is
        // selected.
        return hasSpeedGameDownload ? (isDownloadSpeedGame ? "BT加速版" : "BT版") : "";
    }

    @Override
    protected void setDownloadMoreEnable(boolean isEnable) {
        mTvDownloadMore.setEnabled(isEnable);
        // Enabled uses the gradient background, disabled the gray rounded shape.
        if (isEnable) {
            mTvDownloadMore.setBackgroundResource(R.mipmap.btn_gradient);
        } else {
            mTvDownloadMore.setBackgroundResource(R.drawable.shape_gray_radius_2);
        }
    }

    @OnClick({R.id.tv_game_info, R.id.tv_game_activity, R.id.tv_game_gift})
    public void switchTab(View view) {
        // Resets all three tabs first, so a known id ends with exactly one tab highlighted and its
        // underline and panel shown. Any other id leaves all panels hidden.
        restoreTabs();
        switch (view.getId()) {
            case R.id.tv_game_info:
                mTvGameInfo.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
                mLineTab1.setVisibility(View.VISIBLE);
                mFlBtInfo.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_game_activity:
                mTvGameActivity.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
                mLineTab2.setVisibility(View.VISIBLE);
                mFlTopUpActivities.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_game_gift:
                mTvGameGift.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
                mLineTab3.setVisibility(View.VISIBLE);
                mFlGift.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    private void restoreTabs() {
        mTvGameInfo.setTextColor(Color.parseColor("#1B1B1B"));
        mTvGameActivity.setTextColor(Color.parseColor("#1B1B1B"));
        mTvGameGift.setTextColor(Color.parseColor("#1B1B1B"));
        // Underlines become INVISIBLE so they keep their space and the tab row does not shift.
        // Panels become GONE so the hidden ones take no room.
        mLineTab1.setVisibility(View.INVISIBLE);
        mLineTab2.setVisibility(View.INVISIBLE);
        mLineTab3.setVisibility(View.INVISIBLE);
        mFlBtInfo.setVisibility(View.GONE);
        mFlTopUpActivities.setVisibility(View.GONE);
        mFlGift.setVisibility(View.GONE);
    }


    @Override
    public int getContentLayout() {
        return R.layout.fragment_game_new_detail;
    }

    private void getRelatedGameList() {
        // Skipped for an empty id. Gson needs the TypeToken to keep the generic List<GameInfoBean>
        // type. On success the grid is cleared even when data is null, leaving it empty. On a
        // failed state only the server message is toasted and the old items stay.
        if (!TextUtils.isEmpty(gameid)) {
            HttpApiHolder.getInstance().getGameListRelated(null, gameid, new DataCallBack() {
                @Override
                public void onData(String json) {
                    Type listType = new TypeToken<BaseBean<List<GameInfoBean>>>() {
                    }.getType();
                    Gson gson = new Gson();
                    BaseBean<List<GameInfoBean>> data = gson.fromJson(json, listType);
                    if (data.isStateOK()) {
                        mMoreGameAdapter.clear();
                        if (data.getData() != null) {
                            mMoreGameAdapter.addAll(data.getData());
                        }
                        mMoreGameAdapter.notifyDataSetChanged();
                    } else {
                        UIHelper.showToast(data.getMsg());
                    }
                }
            });
        }
    }

    /**
     * Sent from the first dialog's confirm button and needs a game id and a logged-in user,
     * otherwise no request is sent. Any OK answer marks the charge as taken and opens the second
     * dialog with the expiry day, or with an empty string when no data came back. A failed state
     * shows nothing.
     */
    private void getFirstCharge() {
        if (!TextUtils.isEmpty(gameid)) {
            UserInfoBean userInfoBean = UserInfoModel.getInstance().getUserInfo();
            if (userInfoBean != null) {
                HttpApiHolder.getInstance().getGameFirstRecharge(null, userInfoBean.getUsername(), userInfoBean.getToken(), gameid, new DataCallBack() {
                    @Override
                    public void onData(String json) {
                        Type listType = new TypeToken<BaseBean<FirstRechargeBean>>() {
                        }.getType();
                        Gson gson = new Gson();
                        BaseBean<FirstRechargeBean> data = gson.fromJson(json, listType);
                        if (data.isStateOK()) {
                            isGetFirstCharge = true;
                            String dateLine = "";
                            if (data.getData() != null) {
                                dateLine = data.getData().getShouchong_expiry_day();
                            }
                            showFirstCharge(dateLine);
                        }
                    }
                });
            }
        }
    }

    /**
     * Gson target for the first-charge response; the field is filled from the JSON key of the same
     * name.
     */
    class FirstRechargeBean {
        private String shouchong_expiry_day;

        public String getShouchong_expiry_day() {
            return shouchong_expiry_day;
        }

        public void setShouchong_expiry_day(String shouchong_expiry_day) {
            this.shouchong_expiry_day = shouchong_expiry_day;
        }
    }

    /**
     * Status check behind the first-charge button, with a loading indicator that is closed on both
     * the data and the error path. With an OK state, null data means the charge is not taken yet
     * and leads to the first dialog. Present data means it is taken and leads to the second dialog
     * with its expiry day. A failed state only closes the indicator.
     */
    private void checkFirstCharge() {
        if (!TextUtils.isEmpty(gameid)) {
            UserInfoBean userInfoBean = UserInfoModel.getInstance().getUserInfo();
            if (userInfoBean != null) {
                loading();
                HttpApiHolder.getInstance().getGameFirstRecharge(null, userInfoBean.getUsername(), userInfoBean.getToken(), gameid, true, new DataCallBack() {
                    @Override
                    public void onData(String json) {
                        loadingComplete();
                        Type listType = new TypeToken<BaseBean<FirstRechargeBean>>() {
                        }.getType();
                        Gson gson = new Gson();
                        BaseBean<FirstRechargeBean> data = gson.fromJson(json, listType);
                        if (data.isStateOK()) {
                            String dateLine = "";
                            if (data.getData() == null) {
                                isGetFirstCharge = false;
                            } else {
                                isGetFirstCharge = true;
                                dateLine = data.getData().getShouchong_expiry_day();
                            }

                            showFirstCharge(dateLine);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        loadingComplete();
                    }
                });
            }
        }
    }


    //点击申请
    @OnClick(R.id.tv_apply_reward)
    public void applyRward() {
        // Opens the reward application only when checkLogin returns true.
        if (checkLogin()) {
            FragmentHolderActivity.startFragmentInActivity(this, new ApplyNewRewardFragment());
        }
    }

    //点击多版本
    @OnClick(R.id.tv_download_more)
    public void downloadMore() {
        // With no speed version the user gets a toast instead of the version dialog.
        if (checkLogin()) {
            if (hasSpeedGameDownload) {
                showDownloadMoreDialog();
            } else {
                UIHelper.showToast("暂无加速版");
            }
        }
    }

    @OnCheckedChanged(R.id.cb_attention)
    public void gameCollection(CompoundButton compoundButton, boolean isChecked) {
    }


    //首冲
    @OnClick(R.id.tv_apply_first_charge)
    public void applyFirstCharge() {
        // Nothing happens until game info has loaded. A zero amount toasts that the game has no
        // first charge; any other amount asks the server for the current status.
        if (checkLogin()) {
            if (gameInfoBean != null) {
                if (gameInfoBean.getShouchong_amount() == 0) {
                    UIHelper.showToast("该游戏暂无首冲");
                } else {
                    checkFirstCharge();
                }
            }
        }
    }

    private boolean hasSpeedGameDownload = false;

    /**
     * Chooses the dialog in showFirstCharge: false leads to the apply dialog, true to the one with
     * the expiry day. It is set only by the two first-charge responses.
     */
    private boolean isGetFirstCharge = false;

    private void showFirstCharge(String dateLine) {
        String gamename = gameInfoBean.getGamename();
        // Both callers reach this only after a request that required a non-null user from this
        // same model.
        String username = UserInfoModel.getInstance().getUserInfo().getUsername();
        String total = String.valueOf(gameInfoBean.getShouchong_amount());
        if (!isGetFirstCharge) {
            showFirstChargeDialog1(gamename, username, total);
        } else {
            showFirstChargeDialog2(gamename, total, dateLine);
        }
    }

    CommonDialog firstChargeDialog1;
    CommonDialog firstChargeDialog2;
    private TextView mTvText1;
    private TextView mTvText2;
    private TextView mTvButton1;
    private TextView mTvButton2;

    private TextView mTvText1_1;
    private TextView mTvText2_1;
    private TextView mTvButton21;
    private TextView mTvButton22;


    /**
     * The dialog and its views are created once and reused. Only the texts are refreshed on each
     * show.
     */
    private void showFirstChargeDialog1(String gamename, String username, String total) {
        if (firstChargeDialog1 == null) {
            firstChargeDialog1 = new CommonDialog(this, LayoutInflater.from(this).inflate(R.layout.layout_dialog_game_first_charge_1, null), ScreenUtils.getScreenWidth(this), ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            mTvText1 = (TextView) firstChargeDialog1.findViewById(R.id.tv_text_1);
            mTvText2 = (TextView) firstChargeDialog1.findViewById(R.id.tv_text_2);
            mTvButton1 = (TextView) firstChargeDialog1.findViewById(R.id.tv_button_1);
            mTvButton2 = (TextView) firstChargeDialog1.findViewById(R.id.tv_button_2);

            // The first button only closes the dialog. The second closes it and then calls
            // getFirstCharge, whose OK answer switches to the second dialog.
            mTvButton1.setOnClickListener(v -> {
                if (firstChargeDialog1 != null && firstChargeDialog1.isShowing()) {
                    firstChargeDialog1.dismiss();
                }
            });
            mTvButton2.setOnClickListener(v -> {
                if (firstChargeDialog1 != null && firstChargeDialog1.isShowing()) {
                    firstChargeDialog1.dismiss();
                }
                getFirstCharge();
            });
        }

        mTvText1.setText(getResources().getString(R.string.string_first_charge_1, username, gamename, total));
        mTvText2.setText(getResources().getString(R.string.string_first_charge_2, username, total));
        firstChargeDialog1.show();
    }

    private void showFirstChargeDialog2(String gamename, String total, String dateLine) {
        if (firstChargeDialog2 == null) {
            firstChargeDialog2 = new CommonDialog(this, LayoutInflater.from(this).inflate(R.layout.layout_dialog_game_first_charge_2, null), ScreenUtils.getScreenWidth(this), ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            mTvText1_1 = (TextView) firstChargeDialog2.findViewById(R.id.tv_text_1);
            mTvText2_1 = (TextView) firstChargeDialog2.findViewById(R.id.tv_text_2);
            mTvButton21 = (TextView) firstChargeDialog2.findViewById(R.id.tv_button2_1);
            mTvButton22 = (TextView) firstChargeDialog2.findViewById(R.id.tv_button2_2);

            mTvButton21.setOnClickListener(view -> {
                if (firstChargeDialog2 != null && firstChargeDialog2.isShowing()) {
                    firstChargeDialog2.dismiss();
                }
                // The first button closes the dialog and opens the gift page on its first-recharge
                // tab; the second button only closes it.
                FragmentHolderActivity.startFragmentInActivity(this, MyGiftFragment.newInstance(MyGiftFragment.TAB_FIRST_RECHARGE));
            });
            mTvButton22.setOnClickListener(view -> {
                if (firstChargeDialog2 != null && firstChargeDialog2.isShowing()) {
                    firstChargeDialog2.dismiss();
                }
            });

        }
        mTvText1_1.setText(getResources().getString(R.string.string_first_charge_3, gamename, total));
        // A null expiry day is replaced by an empty string, because a null format argument would
        // be printed as the text null.
        String s = dateLine == null ? "" : dateLine;
        mTvText2_1.setText(getResources().getString(R.string.string_first_charge_4, s, gamename));
        firstChargeDialog2.show();
    }

    CommonDialog downloadMoreDialog;
    private LinearLayout mLlBtGameSpeed;
    private CheckBox mCbSpeed;
    private LinearLayout mLlBtGameOrdinary;
    private CheckBox mCbOrdinary;
    private TextView mTvCancel;
    private TextView mTvGameNameSpeed;
    private TextView mTvGameNameOrdinary;

    /**
     * Shared by both version rows: the tapped row sets the selection, the dialog closes, and
     * setGameDownloadStatus refreshes the download button for the new choice. An unknown id leaves
     * the selection unchanged but still refreshes.
     */
    View.OnClickListener selectDownloadVersionListener = v -> {
        switch (v.getId()) {
            case R.id.ll_bt_game_speed:
                isDownloadSpeedGame = true;
                break;
            case R.id.ll_bt_game_ordinary:
                isDownloadSpeedGame = false;
                break;
            default:
        }
        if (downloadMoreDialog != null && downloadMoreDialog.isShowing()) {
            downloadMoreDialog.dismiss();
        }
        setGameDownloadStatus(gameInfoBean);
    };


    /**
     * Does nothing before game info has loaded. The dialog and its views are built once, and each
     * show resyncs the two check boxes and the game name. Cancel closes the dialog without
     * changing the selection.
     */
    public void showDownloadMoreDialog() {
        if (gameInfoBean != null) {
            if (downloadMoreDialog == null) {
                downloadMoreDialog = new CommonDialog(this, LayoutInflater.from(this).inflate(R.layout.layout_dialog_game_download_more, null), ScreenUtils.getScreenWidth(this), ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);

                mLlBtGameSpeed = (LinearLayout) downloadMoreDialog.findViewById(R.id.ll_bt_game_speed);
                mCbSpeed = (CheckBox) downloadMoreDialog.findViewById(R.id.cb_speed);
                mLlBtGameOrdinary = (LinearLayout) downloadMoreDialog.findViewById(R.id.ll_bt_game_ordinary);
                mCbOrdinary = (CheckBox) downloadMoreDialog.findViewById(R.id.cb_ordinary);
                mTvCancel = (TextView) downloadMoreDialog.findViewById(R.id.tv_cancel);
                mTvGameNameSpeed = (TextView) downloadMoreDialog.findViewById(R.id.tv_game_name_speed);
                mTvGameNameOrdinary = (TextView) downloadMoreDialog.findViewById(R.id.tv_game_name_ordinary);


                mTvCancel.setOnClickListener(v -> {
                    if (downloadMoreDialog != null && downloadMoreDialog.isShowing()) {
                        downloadMoreDialog.dismiss();
                    }
                });
            }

            // Exactly one box is checked, mirroring the current selection; false checks only the
            // ordinary version.
            mCbSpeed.setChecked(isDownloadSpeedGame);
            mCbOrdinary.setChecked(!isDownloadSpeedGame);

            mLlBtGameSpeed.setOnClickListener(selectDownloadVersionListener);
            mLlBtGameOrdinary.setOnClickListener(selectDownloadVersionListener);

            mTvGameNameSpeed.setText(gameInfoBean.getGamename());
            mTvGameNameOrdinary.setText(gameInfoBean.getGamename());
            downloadMoreDialog.show();
        }
    }

}
