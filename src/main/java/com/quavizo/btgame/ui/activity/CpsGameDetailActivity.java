/*
 * Shows one game's detail screen with a collapsing header, a three-tab pager (recharge form,
 * introduction with screenshots, gift codes) and a download button, and drives both the recharge
 * purchase and the APK download for that game. bindView reads the cid extra, binds views and
 * starts the loads; setViewValue then fills every tab from the cpsGameInfoBean held by the parent
 * class. Recharge runs btnPayWay validation, then the server check in checkCpsPayOrder, then
 * either showPayWayDialog directly or the countdown warning dialog first, then payOrder and doPay.
 * Downloads go through download(), fileDownload and the shared downloadListener, with refresh
 * redrawing the button from the task state. From onCreate to onDestroy the activity observes the
 * user, download and message models, and one mHandler carries delayed work and payment results.
 */
package com.quavizo.btgame.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.andexert.expandablelayout.library.ExpandableLayout;
import com.github.jdsjlzx.BaseRecyclerAdapter;
import com.github.jdsjlzx.recyclerview.AppBarStateChangeListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okserver.download.DownloadInfo;
import com.lzy.okserver.download.DownloadManager;
import com.lzy.okserver.download.DownloadService;
import com.lzy.okserver.listener.DownloadListener;
import com.quavizo.btgame.ConstantValue;
import com.quavizo.btgame.R;
import com.quavizo.btgame.adapter.TabViewPagerAdapter;
import com.quavizo.btgame.base.BasePresenter;
import com.quavizo.btgame.cache.CacheManager;
import com.quavizo.btgame.db.MessageDb;
import com.quavizo.btgame.model.BaseBean;
import com.quavizo.btgame.model.DownloadManagerModel;
import com.quavizo.btgame.model.MessageModel;
import com.quavizo.btgame.model.UserInfoModel;
import com.quavizo.btgame.model.bean.CardInfoBean;
import com.quavizo.btgame.model.bean.CpsCardInfoBean;
import com.quavizo.btgame.model.bean.CpsGameInfoBean;
import com.quavizo.btgame.model.bean.CpsPlatAccountBean;
import com.quavizo.btgame.model.bean.KefuInfoBean;
import com.quavizo.btgame.model.bean.PayBean;
import com.quavizo.btgame.model.bean.UserInfoBean;
import com.quavizo.btgame.model.cachebean.CacheGameBean;
import com.quavizo.btgame.net.DataCallBack;
import com.quavizo.btgame.net.HttpApiHolder;
import com.quavizo.btgame.notify.DownloadNotifyManager;
import com.quavizo.btgame.pay.alipay.AliPayInstance;
import com.quavizo.btgame.pay.alipay.Result;
import com.quavizo.btgame.pay.wechat.WeChatMethod;
import com.quavizo.btgame.ui.fragment.DownloadManagerFragment;
import com.quavizo.btgame.ui.fragment.InviteFriendsFragment;
import com.quavizo.btgame.ui.fragment.KefuCenterFragment;
import com.quavizo.btgame.ui.fragment.MessageFragment;
import com.quavizo.btgame.ui.fragment.MyGiftFragment;
import com.quavizo.btgame.ui.fragment.PictureFragment;
import com.quavizo.btgame.ui.holder.CpsGameGiftHolder;
import com.quavizo.btgame.ui.holder.CpsPlatAccountHolder;
import com.quavizo.btgame.utils.ApkUtils;
import com.quavizo.btgame.utils.UIHelper;
import com.quavizo.btgame.utils.Utils;
import com.quavizo.btgame.utils.glide.GlideLoadHelper;
import com.quavizo.btgame.utils.logger.Logger;
import com.quavizo.btgame.utils.utilcode.KeyboardUtils;
import com.quavizo.btgame.utils.utilcode.ScreenUtils;
import com.quavizo.btgame.utils.utilcode.SizeUtils;
import com.quavizo.btgame.widget.BadgeView;
import com.quavizo.btgame.widget.CommonDialog;
import com.quavizo.btgame.widget.CustomScrollView;
import com.quavizo.btgame.widget.imageview.BaseImageView;
import com.quavizo.btgame.widget.imageview.RoundImageView;

import java.io.File;
import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import me.yokeyword.fragmentation.SupportFragment;

import org.zackratos.ultimatebar.UltimateBar;

/**
 * @Description: cps游戏详情页
 */
public class CpsGameDetailActivity extends AbstractGameDetailActivity implements Observer {

    //0未支付；1支付宝,2微信,3游币
    private static final int PAYWAY_NOPAY = 0;
    /**
     * These are local selection codes only; payOrder maps them to different server paytype strings
     * ("1", "3", "5"), so changing a value here does not change what is sent.
     */
    private static final int PAYWAY_ALIPAY = 1;
    private static final int PAYWAY_WECHAT = 2;
    private static final int PAYWAY_BILL = 3;
    /**
     * Starts as no selection, but setAlipayPayWay switches it to Alipay when the pay dialog is
     * first built. The dialog is built only once, so later openings keep whatever option the user
     * last picked.
     */
    private int payWay = PAYWAY_NOPAY;

    /**
     * RecyclerView 相关
     **/
    private RecyclerView mRecyclerView;
    /**
     * Created in initList over an empty list and refilled by setViewValue once game info arrives.
     */
    private BaseRecyclerAdapter mGiftAdapter;


    /**
     * The "cid" extra key must match the one read in bindView, where it becomes the game id passed
     * to every request on this screen.
     */
    public static void newInstance(Activity activity, String cid) {
        Intent intent = new Intent(activity, CpsGameDetailActivity.class);
        intent.putExtra("cid", cid);
        activity.startActivity(intent);
    }

    /**
     * No presenter is used; the activity makes its network calls itself through HttpApiHolder.
     */
    @Nullable
    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    /**
     * Left empty because bindView colors the status bar itself through UltimateBar.
     */
    @Override
    protected void initStatusBar() {

    }

    /**
     * Like the other header buttons, this goes through the overridden start(), so the fragment
     * opens inside FragmentHolderActivity rather than in this activity.
     */
    @OnClick(R.id.iv_share)
    public void ivShare() {
        start(new InviteFriendsFragment());
    }

    @OnClick(R.id.iv_download_manager)
    public void downloadManager() {
        start(new DownloadManagerFragment());
    }

    @OnClick(R.id.fl_kefu)
    public void toKefu() {
        start(new KefuCenterFragment());
    }

    @OnClick(R.id.fl_message)
    public void message() {
        start(new MessageFragment());
    }

    @OnClick(R.id.ll_layout_discount)
    public void discount() {
        showDiscount();
    }

    /**
     * Runs only for a logged-in user. The account must be non-empty, at least 6 characters and
     * pass Utils.isChinese as false; the amount must be non-empty and, parsed as an integer, at
     * least 10. For example, amount "8" stops here with the minimum-quantity toast. Only when
     * every check passes does the server pre-check start.
     */
    @OnClick(R.id.btn_pay_way)
    public void btnPayWay() {
        if (checkLogin()) {
            String amount = mEtAmount.getText().toString().trim();
            String account = mEtAccount.getText().toString().trim();
            if (TextUtils.isEmpty(account)) {
                UIHelper.showToast("充值账号不能为空...");
                return;
            } else if (account.length() < 6) {
                UIHelper.showToast("请输入正确的账号");
                return;
            } else if (Utils.isChinese(account)) {
                UIHelper.showToast("请输入正确的账号");
                return;
            }
            if (TextUtils.isEmpty(amount)) {
                UIHelper.showToast("充值金额不能为空...");
                return;
            } else if (Integer.parseInt(amount) == 0) {
                UIHelper.showToast("充值金额不能为0...");
                return;
            } else if (Integer.parseInt(amount) < 10) {
                // The unit name comes from mTvCurrency, which setViewValue fills with the platform
                // currency; before game info arrives it is empty and a fixed fallback word is used
                // in the toast.
                String currency = mTvCurrency.getText().toString();
                if (TextUtils.isEmpty(currency)) {
                    currency = "代金券";
                }
                UIHelper.showToast(currency + "数量，10个起售。");
                return;
            }

            // The pay dialog is not opened here; checkCpsPayOrder decides from the server reply
            // whether to show it directly, show the warning dialog first, or just show a message.
            checkCpsPayOrder(account);
        }
    }

    /**
     * Routes every fragment this screen opens into a separate FragmentHolderActivity;
     * startForResult does the same and keeps the request code.
     */
    @Override
    public void start(SupportFragment toFragment) {
        FragmentHolderActivity.startFragmentInActivity(this, toFragment);
    }

    @Override
    public void startForResult(SupportFragment toFragment, int requestCode) {
        FragmentHolderActivity.startFragmentForResult(this, toFragment, requestCode);
    }


    /**
     * Each addObserver here is paired with a deleteObserver in onDestroy; without that pairing the
     * singletons would keep calling update() on a destroyed activity.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UserInfoModel.getInstance().addObserver(this);
        DownloadManagerModel.getInstance().addObserver(this);
        MessageModel.getInstance().addObserver(this);
    }

    /**
     * Besides leaving the three models, this detaches downloadListener from every task that still
     * points at it, so later progress callbacks cannot reach this activity's views. Tasks whose
     * listener is any other object are left alone, because the comparison is by identity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        DownloadManagerModel.getInstance().deleteObserver(this);
        UserInfoModel.getInstance().deleteObserver(this);
        MessageModel.getInstance().deleteObserver(this);
        for (DownloadInfo downloadInfo : DownloadService.getDownloadManager().getAllTask()) {
            if (downloadInfo.getListener() == downloadListener) {
                downloadInfo.setListener(null);
            }
        }
    }

    /**
     * Dispatches on the payload type, and the checks are independent, so one notification can
     * match more than one branch. An Integer 1 shows the download tip dot and 2 hides it; a
     * UserInfoBean (a login change) re-syncs the download button and reloads history accounts;
     * anything from MessageModel refreshes the unread badge.
     */
    @Override
    public void update(Observable observable, Object o) {
        if (o instanceof Integer) {
            int action = (int) o;
            if (action == 1) {
                mViewDownloadTip.setVisibility(View.VISIBLE);
            } else if (action == 2) {
                mViewDownloadTip.setVisibility(View.GONE);
            }
        }
        if (o instanceof UserInfoBean) {
            setGameDownloadStatus(cpsGameInfoBean);
            getCpsHistoryAccount();
        }
        if (observable instanceof MessageModel) {
            // The badge is updated through runOnUiThread so its views are touched on the main
            // thread, whichever thread the model notifies from.
            runOnUiThread(this::setMessageUnreadCount);
        }
    }


    /**
     * Serves both download buttons and acts on the current task state. With no task, or in state
     * 0, 3 or 5, it starts a fresh download and reports it to the server; in state 2 it pauses; in
     * state 4 it opens the installed app, installs the saved file or restarts the task if the file
     * is gone.
     */
    @OnClick({R.id.fl_download, R.id.fl_top_download})
    public void download() {

        // Needs both a logged-in user and loaded game info; without either the tap does nothing
        // here.
        if (checkLogin() && cpsGameInfoBean != null) {

            String downloadUrl = getDownloadUrl();

            if (TextUtils.isEmpty(downloadUrl)) {
                UIHelper.showToast("下载链接为空");
                return;
            } else if (!(downloadUrl.startsWith("http://") || downloadUrl.startsWith("https://"))) {
                UIHelper.showToast("下载链接不合法");
                return;
            }

            DownloadManager downloadManager = DownloadService.getDownloadManager();
            DownloadInfo downloadInfo = downloadManager.getDownloadInfo(downloadUrl);
            if ((downloadInfo == null) ||
                    (downloadInfo.getState() == 0) ||
                    (downloadInfo.getState() == 3) ||
                    (downloadInfo.getState() == 5)) {
                //开始下载
                fileDownload(downloadUrl, cpsGameInfoBean.getGamename());

                //添加我的cps游戏
                addMyCpsClient();

            } else if (downloadInfo.getState() == 2) {
                //暂停事件
                downloadManager.pauseTask(downloadUrl);
            } else if (downloadInfo.getState() == 4) {//安装事件
                // The package name is read from the cached entry for this task key, which onFinish
                // stores after the APK is downloaded; if it was never cached the code falls
                // through to the install path.
                String packageName = null;
                CacheGameBean apkInfo = CacheManager.getInstance().getCacheDownloadData(downloadInfo.getTaskKey());
                if (apkInfo != null) {
                    packageName = apkInfo.getGamePackageName();
                }

                // An installed app wins over the file on disk, so a finished task whose package is
                // already present opens the game instead of reinstalling.
                if (!TextUtils.isEmpty(packageName) && ApkUtils.isAvailable(this, packageName)) {
                    //打开
                    ApkUtils.open(this, packageName);
                } else {
                    File targetFile = new File(downloadInfo.getTargetPath());
                    if (targetFile.exists()) {
                        //安装
                        ApkUtils.install(this, targetFile);
                    } else {
                        // The listener is attached again after restarting so the button keeps
                        // following this task.
                        downloadManager.restartTask(downloadInfo.getUrl());
                        downloadInfo.setListener(downloadListener);
                    }
                }
            }
            // Uses the DownloadInfo read before the action. When no task existed it is null and
            // refresh changes nothing; the listener's onProgress then draws the new state.
            refresh(downloadInfo);
        }
    }


    /**
     * Order matters here: initViews binds the header fields, initViewPager inflates the tabs and
     * binds their fields, and initList needs mRecyclerView from the gift tab, so none of these can
     * move earlier. The cid extra must be read before the three loads that send it.
     */
    @Override
    public void bindView(Bundle savedInstanceState) {
        UltimateBar ultimateBar = new UltimateBar(this);
        ultimateBar.setColorBar(ContextCompat.getColor(this, R.color.colorPrimary));

        cid = getIntent().getStringExtra("cid");
        initActionBackBarAndTitle("游戏详情页");
        initViews();
        initViewPager();

        initList();
        initListener();

        setMessageUnreadCount();

        setToolbarCollapsed();
        getCpsClientInfo();
        getCpsHistoryAccount();
        getKefuInfo();

        setHideInfo();
    }

    /**
     * findViewById returns null when the layout lacks a view, so each view is checked before
     * hiding. Both download buttons hide under ConstantValue.isDownloadHide(); the share icon
     * hides when either ConstantValue.isInviteHide() or ConstantValue.isInviteAvailable() returns
     * true.
     */
    private void setHideInfo() {
        FrameLayout fl_download = findViewById(R.id.fl_download);
        if (ConstantValue.isDownloadHide() && fl_download != null) {
            fl_download.setVisibility(View.GONE);
        }
        FrameLayout fl_top_download = findViewById(R.id.fl_top_download);
        if (ConstantValue.isDownloadHide() && fl_top_download != null) {
            fl_top_download.setVisibility(View.GONE);
        }
        ImageView iv_share = findViewById(R.id.iv_share);
        if ((ConstantValue.isInviteHide() || ConstantValue.isInviteAvailable()) && iv_share != null) {
            iv_share.setVisibility(View.GONE);
        }
    }

    private void initListener() {

        mAppbarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
            }
        });
    }

    /**
     * These header views are bound only in initViews during bindView; any method touching them,
     * such as refresh or update, assumes bindView has already run.
     */
    private AppBarLayout mAppbarLayout;
    private CollapsingToolbarLayout mCollapsingToolbarLayout;
    private RoundImageView mGameIconIV;
    private TextView mTvGameName;
    private TextView mTvGameType;
    private TextView mTvGameSize;
    private TextView mTvGamePlatform;
    private FrameLayout mFlDownload;
    private ProgressBar mDownloadProgress;
    private ImageView mIvDownload;
    private TextView mTvProgress;
    private TextView mTvDiscountDescription1;
    private TextView mTvDiscountDescription2;
    private FrameLayout mLlLayoutDiscount;
    private Toolbar mToolbar;
    private ImageView mIcActionbarBack;
    private TextView mIcActionbarTitle;
    private CheckBox mCbAttention;
    private ImageView mIvShare;
    private ImageView mIvDownloadManager;
    private View mViewDownloadTip;
    private CustomScrollView mNestScrollView;
    private TabLayout mTabs;
    private ViewPager mMViewPager;
    private LinearLayout mLlLayoutOrder;
    private FrameLayout mFlKefu;
    private RelativeLayout mFlMessage;
    private RelativeLayout mLlMessage;
    private ImageView mIvMessage;
    private Button mBtnPayWay;

    private void initViews() {
        /**顶部整体 相关**/
        mAppbarLayout = findViewById(R.id.appbar_layout);
        mCollapsingToolbarLayout = findViewById(R.id.collapsing_toolbar_layout);
        //游戏图标
        mGameIconIV = findViewById(R.id.gameIconIV);
        //游戏名称、类型、平台、大小
        mTvGameName = findViewById(R.id.tv_game_name);
        mTvGameType = findViewById(R.id.tv_game_type);
        mTvGameSize = findViewById(R.id.tv_game_size);
        mTvGamePlatform = findViewById(R.id.tv_game_platform);
        //下载按钮
        mFlDownload = findViewById(R.id.fl_download);
        mDownloadProgress = findViewById(R.id.download_progress);
        mIvDownload = findViewById(R.id.iv_download);
        mTvProgress = findViewById(R.id.tv_progress);

        // 优惠折扣
        mTvDiscountDescription1 = findViewById(R.id.tv_discount_description_1);
        mTvDiscountDescription2 = findViewById(R.id.tv_discount_description_2);
        mLlLayoutDiscount = findViewById(R.id.ll_layout_discount);
        /**返回 + 标题 相关**/
        mToolbar = findViewById(R.id.toolbar);
        mIcActionbarBack = findViewById(R.id.ic_actionbar_back);
        mIcActionbarTitle = findViewById(R.id.ic_actionbar_title);
        mCbAttention = findViewById(R.id.cb_attention);
        mIvShare = findViewById(R.id.iv_share);
        mIvDownloadManager = findViewById(R.id.iv_download_manager);

        mViewDownloadTip = findViewById(R.id.view_download_tip);

        mNestScrollView = findViewById(R.id.nestScrollView);

        mTabs = findViewById(R.id.tabs);
        mMViewPager = findViewById(R.id.mViewPager);

        mLlLayoutOrder = findViewById(R.id.ll_layout_order);
        mFlKefu = findViewById(R.id.fl_kefu);
        mFlMessage = findViewById(R.id.fl_message);
        mLlMessage = findViewById(R.id.ll_message);
        mIvMessage = findViewById(R.id.iv_message);
        mBtnPayWay = findViewById(R.id.btn_pay_way);
    }

    /**
     * The badge is built on first use. For a logged-in user, counts above 9 show "9+", so 12 gives
     * "9+", 3 shows 3, and 0 hides the badge; for a logged-out user the badge is left as it was,
     * which after creation is hidden.
     */
    private void setMessageUnreadCount() {
        if (badgeView1 == null) {
            initBadgeView();
        }
        if (UserInfoModel.getInstance().getUserInfo() != null) {
            int size = MessageDb.getUnreadMessageCount();
            if (size > 9) {
                badgeView1.setText("9+");
            } else {
                badgeView1.setBadgeCount(size);
            }
            badgeView1.setVisibility(size == 0 ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Created lazily by initBadgeView and attached to the message layout; null until
     * setMessageUnreadCount first runs.
     */
    BadgeView badgeView1;

    private void initBadgeView() {
        badgeView1 = new BadgeView(this);
        badgeView1.setBackgroundResource(R.drawable.drawable_circles_stroke_more);
        badgeView1.setBackgroundResource(R.drawable.drawable_circles_stroke);
        badgeView1.setTextColor(Color.parseColor("#FFFFFF"));
        badgeView1.setTextSize(10);
        // The badge draws itself on mLlMessage, so initViews must have bound that view before this
        // runs.
        badgeView1.setTargetView(mLlMessage);
        badgeView1.setVisibility(View.GONE);
    }

    /**
     * Holds the three tab pages in pager order: recharge form, introduction, gift list.
     */
    private View[] viewPagers;

    /**
     * The array is sized from the tab title resource but indices 0 to 2 are filled directly, so
     * that resource needs at least three titles. The pages must be inflated before bindViewPager
     * looks up their children.
     */
    private void initViewPager() {
        String[] titles = getResources().getStringArray(R.array.tab_game_detail);
        viewPagers = new View[titles.length];
        viewPagers[0] = LayoutInflater.from(this).inflate(R.layout.layout_game_cps_detail_charge, null);
        viewPagers[1] = LayoutInflater.from(this).inflate(R.layout.layout_game_cps_detail_introduction, null);
        viewPagers[2] = LayoutInflater.from(this).inflate(R.layout.layout_game_cps_detail_gift, null);
        bindViewPager();

        TabViewPagerAdapter adapter = new TabViewPagerAdapter(viewPagers, Arrays.asList(titles));
        mMViewPager.setAdapter(adapter);
        mTabs.setupWithViewPager(mMViewPager);
        mTabs.setTabsFromPagerAdapter(adapter);

        mMViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Switching tabs hides the soft keyboard, and the order bar with the pay button
                // shows only on the first tab, the recharge form.
                KeyboardUtils.hideSoftInput(CpsGameDetailActivity.this);
                mLlLayoutOrder.setVisibility(position == 0 ? View.VISIBLE : View.GONE);

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mMViewPager.setCurrentItem(0);
    }


    /**
     * Views on the recharge tab; bound by bindViewPager from viewPagers[0], so they stay null
     * until initViewPager has run.
     */
    private CustomScrollView mRoot;
    private LinearLayout mLlAccount;
    private EditText mEtAccount;
    private TextView mTvHistoryAccount;
    private EditText mEtAmount;
    private TextView mTvCurrency;
    private TextView mTvValueAmount;
    private TextView mTvCurrency1;
    private TextView mTvChargeDiscount;
    private TextView mTvChargeDescription;
    private TextView mTvRealAmount;
    private TextView mTvRealAmountDescription;
    //折扣
    private TextView mTvCurrency2;
    //FAQ
    private LinearLayout mLayoutFaq;
    //
    private BaseImageView mIvDes1;
    private BaseImageView mIvDes2;
    private BaseImageView mIvDes3;
    private TextView mTvDes;
    private ImageView mIvNoData;


    /**
     * Each block reads from one page: index 0 for the recharge form and FAQ, 1 for the
     * introduction screenshots and text, 2 for the gift list and its empty image. Listeners and
     * FAQ rows are added last because they need those fields.
     */
    private void bindViewPager() {

        /**第一个**/
        mRoot = viewPagers[0].findViewById(R.id.root);
        //帐号充值
        mLlAccount = viewPagers[0].findViewById(R.id.ll_account);
        mEtAccount = viewPagers[0].findViewById(R.id.et_account);
        mTvHistoryAccount = viewPagers[0].findViewById(R.id.tv_history_account);
        //充值金额
        mEtAmount = viewPagers[0].findViewById(R.id.et_amount);
        mTvCurrency = viewPagers[0].findViewById(R.id.tv_currency);
        mTvCurrency2 = viewPagers[0].findViewById(R.id.tv_currency2);
        mTvValueAmount = viewPagers[0].findViewById(R.id.tv_value_amount);
        mTvCurrency1 = viewPagers[0].findViewById(R.id.tv_currency_1);
        mTvChargeDiscount = viewPagers[0].findViewById(R.id.tv_charge_discount);
        mTvChargeDescription = viewPagers[0].findViewById(R.id.tv_charge_description);
        mTvRealAmount = viewPagers[0].findViewById(R.id.tv_real_amount);
        mTvRealAmountDescription = viewPagers[0].findViewById(R.id.tv_real_amount_description);
        //常见问题
        mLayoutFaq = viewPagers[0].findViewById(R.id.layout_faq);

        /**第二个**/
        //游戏介绍
        mIvDes1 = viewPagers[1].findViewById(R.id.iv_des_1);
        mIvDes2 = viewPagers[1].findViewById(R.id.iv_des_2);
        mIvDes3 = viewPagers[1].findViewById(R.id.iv_des_3);
        mTvDes = viewPagers[1].findViewById(R.id.tv_des);

        /**第三个**/
        mRecyclerView = viewPagers[2].findViewById(R.id.recyclerView);
        //没有数据时的图
        mIvNoData = viewPagers[2].findViewById(R.id.iv_no_data);

        setListeners();

        setFAQList();
    }

    /**
     * Both inputs share one focus listener, the amount field also drives the debounced price
     * calculation, and the history-account label opens the account picker only after a login
     * check.
     */
    private void setListeners() {
        mEtAmount.addTextChangedListener(textWatcher);
        mEtAccount.setOnFocusChangeListener(focusChangeListener);
        mEtAmount.setOnFocusChangeListener(focusChangeListener);

        mTvHistoryAccount.setOnClickListener(v -> {
            if (checkLogin()) {
                showHisAccountPop();
            }
        });

        // setFlags replaces the paint flags with just the underline flag, rather than adding it to
        // the existing ones.
        mTvCurrency2.getPaint().setFlags(Paint. UNDERLINE_TEXT_FLAG );
        mTvCurrency2.setOnClickListener(v -> showCurrencyDialog());
    }

    /**
     * Collapses the app bar with animation whenever either input gains focus; losing focus does
     * nothing.
     */
    View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                mAppbarLayout.setExpanded(false, true);
            }
        }
    };

    /**
     * Debounces the price calculation: each edit cancels the pending run and schedules a new one
     * 500 ms later. Typing "100" quickly therefore triggers one setAmount call, 500 ms after the
     * last key.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            mHandler.removeCallbacks(runnable);
            mHandler.postDelayed(runnable, 500);
        }
    };
    Runnable runnable = () -> setAmount();

    /**
     * Does nothing until game info is loaded. An empty field counts as 0. Amounts below the
     * demarcation use de_discount and show a note, others use n_pay_discount. Discounts are on a
     * scale of 10. Example with demarcation 50, de_discount 9, n_pay_discount 8: amount 100 pays
     * 100 × 0.8 = 80.00 and saves 20.00; amount 30 pays 27.00, saves 3.00 and shows the note;
     * amount 0 pays 0.00 and hides the note.
     */
    private void setAmount() {
        if (cpsGameInfoBean != null) {
            String strAmount = mEtAmount.getText().toString().trim();
            if (TextUtils.isEmpty(strAmount)) {
                strAmount = "0";
            }
            float amount = Float.parseFloat(strAmount);
            // The threshold and both discounts are strings in the bean and are parsed here as
            // floats on every call.
            float demarcation = Float.parseFloat(cpsGameInfoBean.getDemarcation());
            float discount;
            if (amount >= 0 && amount < demarcation) {
                //低于分界线金额
                discount = Float.parseFloat(cpsGameInfoBean.getDe_discount());
                String text = "（当前金额小于" + cpsGameInfoBean.getDemarcation() + "元，折扣" + cpsGameInfoBean.getDe_discount() + "折)";
                mTvChargeDescription.setText(text);
                // Below the threshold the note still stays hidden for an amount of exactly 0, so
                // an empty form shows no note.
                mTvChargeDescription.setVisibility(amount == 0 ? View.GONE : View.VISIBLE);
            } else {
                //正常
                mTvChargeDescription.setVisibility(View.GONE);
                discount = Float.parseFloat(cpsGameInfoBean.getN_pay_discount());
            }
            float finalAmount = amount * (discount / 10);
            String result = String.format("%.2f", finalAmount);

            float preferential = amount - finalAmount;
            String strPreferential = "（已优惠¥" + String.format("%.2f", preferential) + "元）";

            // The value label gets the amount re-parsed as an integer, so "007" displays as 7.
            mTvValueAmount.setText(String.valueOf(Integer.parseInt(strAmount)));

            // Shows the float form of the discount, so a server value "8" first set by
            // setViewValue becomes "8.0" after the first calculation.
            mTvChargeDiscount.setText(String.valueOf(discount));
            mTvRealAmount.setText(result);
            mTvRealAmountDescription.setText(strPreferential);
        }
    }

    /**
     * Starts the gift list empty; setViewValue fills it once game info is loaded.
     */
    private void initList() {
        //礼包相关
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        List<CpsCardInfoBean> list = new ArrayList<>();
        mGiftAdapter = new BaseRecyclerAdapter<>(list, R.layout.item_gift, CpsGameGiftHolder.class)
                .setTag(R.id.tag_first, this);
        mRecyclerView.setAdapter(mGiftAdapter);
        mGiftAdapter.setmOnItemClickListener((view, position, data) -> {
            if (data != null && data instanceof CardInfoBean) {
                CardInfoBean bean = (CardInfoBean) data;
            }
        });
    }

    private void setToolbarExpanded() {
        setTitle("游戏详情页");
        setmTitleColor(getResources().getColor(R.color.text_color_normal));
        setActionBack(R.mipmap.ic_actionbar_back_black);

        mIvShare.setImageResource(R.mipmap.ic_game_share_black);
        mIvDownloadManager.setImageResource(R.mipmap.ic_game_download_black);
    }

    /**
     * Switches the action bar to the white icon set. The title switches to the game name only if
     * info is already loaded; otherwise it keeps the title set earlier.
     */
    private void setToolbarCollapsed() {
        if (cpsGameInfoBean != null) {
            setTitle(cpsGameInfoBean.getGamename());
        }
        setmTitleColor(getResources().getColor(R.color.white));
        setActionBack(R.mipmap.ic_actionbar_back);

        mIvShare.setImageResource(R.mipmap.ic_game_share_white);
        mIvDownloadManager.setImageResource(R.mipmap.ic_game_download_white);
    }

    //FAQ 列表
    private List<ExpandableLayout> expandableLayoutList;

    //FAQ：常见问题
    private void setFAQList() {
        expandableLayoutList = new ArrayList<>();

        String[] faqQList = getResources().getStringArray(R.array.faq_q_list);
        String[] faqAList = getResources().getStringArray(R.array.faq_a_list);

        for (int i = 0; i < faqAList.length; i++) {
            View itemView = LayoutInflater.from(this).inflate(R.layout.item_faq_row, null);
            ExpandableLayout row = itemView.findViewById(R.id.row);
            row.setTag(i);
            expandableLayoutList.add(row);
            TextView tvQuestion = itemView.findViewById(R.id.tv_question);
            TextView tvAnswer = itemView.findViewById(R.id.tv_answer);
            ImageView ivArrow = itemView.findViewById(R.id.iv_arrow);
            row.setTag(R.id.tag_first, ivArrow);

            tvQuestion.setText(faqQList[i]);
            // Answers are parsed as HTML, so the resource text may carry markup.
            tvAnswer.setText(Html.fromHtml(faqAList[i]));

            // The arrow is read from the view passed to this callback, so the callback must hand
            // back the row itself for the tag lookup to work.
            row.setOnExpandListener2((expanded, view) -> {
                ExpandableLayout expandableLayoutItem = null;
                if (view != null && view instanceof ExpandableLayout) {
                    expandableLayoutItem = (ExpandableLayout) view;
                }
                // Expanding a row closes every other row, giving one open answer at a time;
                // collapsing a row touches only its own arrow.
                if (expanded) {
                    for (ExpandableLayout expandableLayout : expandableLayoutList) {
                        if (expandableLayout != null && expandableLayoutItem != expandableLayout) {
                            expandableLayout.hide();
                        }
                    }
                    //ScrollView的移动事件执行前，先将AppBarLayout折叠
                    mAppbarLayout.setExpanded(false, true);
                    // The scroll to the bottom waits for the row's expand animation plus 50 ms so
                    // the full-scroll runs after the expanded height is in place; the app bar is
                    // collapsed just before.
                    mHandler.postDelayed(() -> mRoot.fullScroll(ScrollView.FOCUS_DOWN), row.getDuration() + 50);
                }
                ImageView ivArrowTag = (ImageView) expandableLayoutItem.getTag(R.id.tag_first);
                ivArrowTag.setImageResource(expanded ? R.mipmap.ic_arrow_down : R.mipmap.ic_arrow_right);
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            mLayoutFaq.addView(itemView, params);
        }
    }


    /**
     * Re-syncs the download button on every return, since the task may have moved on or the app
     * may have been installed while the screen was away.
     */
    @Override
    public void onResume() {
        super.onResume();
        setGameDownloadStatus(cpsGameInfoBean);
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_cps_game_detail;
    }

    private TextView tvGift;
    private TextView cardCode;
    private TextView tvCopy;
    private TextView tvClose;
    private TextView tvGiftContent, tvGiftUsage, tvGiftTime, tvClose2;

    /**
     * Unlike the other dialogs, a new dialog is built on each call and the shared text fields are
     * pointed at it. "My gifts" dismisses first and then opens the gift fragment on its CPS tab;
     * copy toasts only when Utils.copyString reports success.
     */
    private void showGiftDialog(String card) {
        CommonDialog cardDialog = new CommonDialog(this, LayoutInflater.from(this).inflate(R.layout.layout_dialog_card, null)
                , ScreenUtils.getScreenWidth(this) - SizeUtils.dp2px(this, 24), ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        cardDialog.setCanceledOnTouchOutside(false);

        tvGift = cardDialog.findViewById(R.id.tv_gift);
        cardCode = cardDialog.findViewById(R.id.card_code);
        tvCopy = cardDialog.findViewById(R.id.tv_copy);
        tvClose = cardDialog.findViewById(R.id.tv_close);

        cardCode.setText(card);
        tvGift.setOnClickListener(v -> {
            if (cardDialog != null && cardDialog.isShowing()) {
                cardDialog.dismiss();
            }
            FragmentHolderActivity.startFragmentInActivity(this, MyGiftFragment.newInstance(MyGiftFragment.TAB_CPS_GIFT));
        });
        tvCopy.setOnClickListener(v -> {
            if (Utils.copyString(this, card)) {
                UIHelper.showToast("礼包码已复制");
            }
        });
        tvClose.setOnClickListener(v -> {
            if (cardDialog != null && cardDialog.isShowing()) {
                cardDialog.dismiss();
            }
        });

        cardDialog.show();
    }

    /**
     * Built on the first showGiftDetail call and reused afterwards; only its text is refreshed
     * each time.
     */
    CommonDialog cardDetailDialog;

    /**
     * Usage falls back to a fixed in-game redemption hint when the card has none, and the validity
     * line always shows the same fixed "no limit" text.
     */
    public void showGiftDetail(CpsCardInfoBean cardlistBean) {
        if (cardDetailDialog == null) {
            cardDetailDialog = new CommonDialog(this, LayoutInflater.from(this).inflate(R.layout.layout_dialog_gift_detail, null),
                    ScreenUtils.getScreenWidth(this) - SizeUtils.dp2px(this, 24), ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            cardDetailDialog.setCanceledOnTouchOutside(false);

            tvGiftContent = cardDetailDialog.findViewById(R.id.tv_gift_content);
            tvGiftUsage = cardDetailDialog.findViewById(R.id.tv_gift_usage);
            tvGiftTime = cardDetailDialog.findViewById(R.id.tv_gift_time);
            tvClose2 = cardDetailDialog.findViewById(R.id.tv_close);

            tvClose2.setOnClickListener(v -> {
                if (cardDetailDialog != null && cardDetailDialog.isShowing()) {
                    cardDetailDialog.dismiss();
                }
            });
        }
        tvGiftContent.setText(cardlistBean.getCardcontent());
        if (!TextUtils.isEmpty(cardlistBean.getCardusage())) {
            tvGiftUsage.setText(cardlistBean.getCardusage());
        } else {
            tvGiftUsage.setText("请在游戏内兑换使用");
        }
        tvGiftTime.setText("无限制");
        cardDetailDialog.show();
    }

    /**
     * Requires login; the user's name and token, the card, platform and game ids go to the server.
     * On success the returned code is shown in showGiftDialog, otherwise the server message is
     * shown.
     */
    public void getCpsCard(String cardid, String plat_id) {
        if (checkLogin()) {
            UserInfoBean userInfoBean = UserInfoModel.getInstance().getUserInfo();
            HttpApiHolder.getInstance().getCpsCardInfo(
                    null,
                    userInfoBean.getUsername(),
                    userInfoBean.getToken(),
                    cardid,
                    plat_id,
                    cid,
                    new DataCallBack() {
                        @Override
                        public void onData(String json) {
                            // The anonymous TypeToken subclass keeps the generic type
                            // BaseBean<CardInfo> at runtime so Gson can build the nested data
                            // object.
                            Type type = new TypeToken<BaseBean<CardInfo>>() {
                            }.getType();
                            Gson gson = new Gson();
                            BaseBean<CardInfo> baseBean = gson.fromJson(json, type);
                            if (baseBean.isStateOK() && baseBean.getData() != null) {
                                showGiftDialog(baseBean.getData().getCard());
                            } else {
                                UIHelper.showToast(baseBean.getMsg());
                            }
                        }
                    }
            );
        }
    }

    /**
     * Skipped when logged out. A null parse result is ignored; a success passes the list, which
     * may itself be null, to setHisAccountStatus, and a failure shows the server message.
     */
    private void getCpsHistoryAccount() {
        UserInfoBean userInfoBean = UserInfoModel.getInstance().getUserInfo();
        if (userInfoBean != null) {
            HttpApiHolder.getInstance().getCpsHistoryAccount(
                    null,
                    userInfoBean.getUsername(),
                    userInfoBean.getToken(),
                    cid,
                    new DataCallBack() {
                        @Override
                        public void onData(String json) {
                            Type type = new TypeToken<BaseBean<List<CpsPlatAccountBean>>>() {
                            }.getType();
                            Gson gson = new Gson();
                            BaseBean<List<CpsPlatAccountBean>> baseBean = gson.fromJson(json, type);
                            if (baseBean != null) {
                                if (baseBean.isStateOK()) {
                                    setHisAccountStatus(baseBean.getData());
                                } else {
                                    UIHelper.showToast(baseBean.getMsg());
                                }
                            }
                        }
                    }
            );
        }
    }

    /**
     * Stays null until getKefuInfo succeeds. The warning dialog reads it only when the dialog is
     * first built, so a reply that arrives later leaves that dialog's group number blank.
     */
    private KefuInfoBean kefuInfoBean;

    private void getKefuInfo() {
        HttpApiHolder.getInstance().getKefuInfo(null, new DataCallBack() {
            @Override
            public void onData(String json) {
                Type type = new TypeToken<BaseBean<KefuInfoBean>>() {
                }.getType();
                Gson gson = new Gson();
                BaseBean<KefuInfoBean> data = gson.fromJson(json, type);
                if (data.isStateOK()) {
                    if (data.getData() != null) {
                        kefuInfoBean = data.getData();
                    }
                }
            }
        });
    }

    /**
     * accountList is the list handed to mAccountAdapter when the picker dialog is built; until
     * then history accounts are stored only in the list.
     */
    private CommonDialog accountDialog;
    private List<CpsPlatAccountBean> accountList;
    private BaseRecyclerAdapter mAccountAdapter;
    private RecyclerView mPlatAccountRecyclerView;

    /**
     * A non-null list, even an empty one, turns the label blue with the blue arrow; a null list
     * clears the stored accounts and turns it grey. Once the picker exists, data goes through the
     * adapter; before that it goes into accountList, which becomes the adapter's data when
     * initTypeList runs.
     */
    private void setHisAccountStatus(List<CpsPlatAccountBean> hisAccountStatus) {
        if (accountList == null) {
            accountList = new ArrayList<>();
        }
        if (hisAccountStatus != null) {
            if (mAccountAdapter != null && mAccountAdapter.getData() != null) {
                mAccountAdapter.clear();
                mAccountAdapter.addAll(hisAccountStatus);
                mAccountAdapter.notifyDataSetChanged();
            } else {
                accountList.clear();
                accountList.addAll(hisAccountStatus);
            }
            mTvHistoryAccount.setTextColor(Color.parseColor("#4989ff"));
            mTvHistoryAccount.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.blue_xtb), null);
        } else {
            accountList.clear();
            if (mAccountAdapter != null) {
                mAccountAdapter.notifyDataSetChanged();
            }
            mTvHistoryAccount.setTextColor(Color.parseColor("#b4b4b4"));
            mTvHistoryAccount.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.huis_xtb), null);
        }
    }

    /**
     * The picker dialog is built on first use, then shown only if the adapter has at least one
     * account, so with an empty history the tap does nothing visible.
     */
    private void showHisAccountPop() {
        if (accountDialog == null) {
            initTypeList();
        }

        if (mAccountAdapter != null && mAccountAdapter.getItemCount() > 0) {
                accountDialog.show();
        }
    }

    /**
     * Tapping an account fills the account field with its platform username, moves the caret to
     * the end and closes the picker. A long press asks for confirmation, and the delete request is
     * sent only if game info is loaded.
     */
    private void initTypeList() {
        accountDialog = new CommonDialog(this, LayoutInflater.from(this).inflate(R.layout.layout_dialog_game_account, null),
                ScreenUtils.getScreenWidth(this) - SizeUtils.dp2px(this, 24), ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);

        mPlatAccountRecyclerView = ButterKnife.findById(accountDialog, R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mPlatAccountRecyclerView.setLayoutManager(layoutManager);

        mAccountAdapter = new BaseRecyclerAdapter<>(accountList, R.layout.item_layout_game_account, CpsPlatAccountHolder.class);
        mPlatAccountRecyclerView.setAdapter(mAccountAdapter);
        mAccountAdapter.setmOnItemClickListener((v, position, data) -> {
            if (data != null && data instanceof CpsPlatAccountBean) {
                CpsPlatAccountBean platAccountBean = (CpsPlatAccountBean)data;
                mEtAccount.setText(platAccountBean.getPlat_username());
                mEtAccount.setSelection(mEtAccount.getText().toString().length());
            }
            if (accountDialog != null && accountDialog.isShowing()) {
                accountDialog.dismiss();
            }
        });
        mAccountAdapter.setmOnItemLonClickListener((v, position, data) -> {
            if (data != null && data instanceof CpsPlatAccountBean) {
                CpsPlatAccountBean platAccountBean = (CpsPlatAccountBean)data;
                AlertDialog dialog = new AlertDialog.Builder(this)
                        .setTitle("提示")
                        .setMessage("是否删除账号：" + platAccountBean.getPlat_username())
                        .setPositiveButton("是", (dialogInterface, which) -> {
                            if (cpsGameInfoBean != null) {
                                delHistoryAccount(platAccountBean.getId());
                            }
                            dialogInterface.dismiss();
                        })
                        .setNegativeButton("否", (dialogInterface, which) -> {
                            dialogInterface.dismiss();
                        }).create();
                dialog.show();
            }
        });
    }

    /**
     * On success it toasts and reloads the history list, which refreshes the picker and label
     * through setHisAccountStatus; on failure it shows the server message.
     */
    private void delHistoryAccount(String id) {
        UserInfoBean userInfoBean = UserInfoModel.getInstance().getUserInfo();
        if (userInfoBean != null) {
            HttpApiHolder.getInstance().getCpsDelAccount(
                    null,
                    userInfoBean.getUsername(),
                    userInfoBean.getToken(),
                    id,
                    new DataCallBack() {
                        @Override
                        public void onData(String json) {
                            Type type = new TypeToken<BaseBean>() {
                            }.getType();
                            Gson gson = new Gson();
                            BaseBean baseBean = gson.fromJson(json, type);
                            if (baseBean != null) {
                                if (baseBean.isStateOK()) {
                                    UIHelper.showToast("账号删除成功");
                                    if (cpsGameInfoBean != null) {
                                        getCpsHistoryAccount();
                                    }
                                } else {
                                    UIHelper.showToast(baseBean.getMsg());
                                }
                            }
                        }
                    }
            );
        }
    }

    /**
     * Reports the game to the user's list on the server each time a download starts; the reply is
     * parsed but not acted on.
     */
    private void addMyCpsClient() {
        UserInfoBean userInfoBean = UserInfoModel.getInstance().getUserInfo();
        if (userInfoBean != null) {
            HttpApiHolder.getInstance().addCpsClients(
                    null,
                    userInfoBean.getUsername(),
                    userInfoBean.getToken(),
                    cid,
                    new DataCallBack() {
                        @Override
                        public void onData(String json) {
                            Type type = new TypeToken<BaseBean>() {
                            }.getType();
                            Gson gson = new Gson();
                            BaseBean bean = gson.fromJson(json, type);
                        }
                    }
            );
        }
    }


    /**
     * Calls the parent first, then fills the header, discount texts, currency labels, screenshots
     * and gift list, and ends by syncing the download button. A null bean leaves every view
     * unchanged.
     */
    @Override
    protected void setViewValue(CpsGameInfoBean cpsGameInfoBean) {
        super.setViewValue(cpsGameInfoBean);

        if (cpsGameInfoBean != null) {
            setTitle(cpsGameInfoBean.getGamename());
            GlideLoadHelper.getInstance().loadCpsPortrait(cpsGameInfoBean.getGameicon(), mGameIconIV);

            mTvGameName.setText(cpsGameInfoBean.getGamename());
            mTvGameType.setText(cpsGameInfoBean.getGenre_name());

            mTvGamePlatform.setText(cpsGameInfoBean.getPlat_name());
            // Color.parseColor throws IllegalArgumentException for an unparsable color string;
            // catching it keeps the default text color instead of failing the whole fill.
            try {
                mTvGamePlatform.setTextColor(Color.parseColor(cpsGameInfoBean.getPlat_color()));
            } catch (Exception e) {
                e.printStackTrace();
            }

            mTvGameSize.setText(cpsGameInfoBean.getFsize() + "M");

            //优惠折扣方面的信息
            String strDiscount1 = String.format(getResources().getString(R.string.game_discount_description_1),
                    cpsGameInfoBean.getDemarcation(),
                    cpsGameInfoBean.getN_pay_discount());
            String strDiscount2 = String.format(getResources().getString(R.string.game_discount_description_2),
                    cpsGameInfoBean.getDemarcation(),
                    cpsGameInfoBean.getDe_discount());
            mTvDiscountDescription1.setText(Html.fromHtml(strDiscount1));
            mTvDiscountDescription2.setText(Html.fromHtml(strDiscount2));

            mTvChargeDiscount.setText(cpsGameInfoBean.getN_pay_discount());

            mTvCurrency.setText(cpsGameInfoBean.getPlat_currency());
            mTvCurrency2.setText("关于" + cpsGameInfoBean.getPlat_currency());


            // A screenshot gets a click listener only when its URL is non-empty; otherwise it
            // shows the placeholder and stays inert.
            if (!TextUtils.isEmpty(cpsGameInfoBean.getGameshoot1())) {
                mIvDes1.loadImageNoFade(cpsGameInfoBean.getGameshoot1(), R.mipmap.ic_placeholder_vertical);
                mIvDes1.setOnClickListener(imageListener);
            } else {
                mIvDes1.loadLocalImage(R.mipmap.ic_placeholder_vertical);
            }

            if (!TextUtils.isEmpty(cpsGameInfoBean.getGameshoot2())) {
                mIvDes2.loadImageNoFade(cpsGameInfoBean.getGameshoot2(), R.mipmap.ic_placeholder_vertical);
                mIvDes2.setOnClickListener(imageListener);
            } else {
                mIvDes2.loadLocalImage(R.mipmap.ic_placeholder_vertical);
            }

            if (!TextUtils.isEmpty(cpsGameInfoBean.getGameshoot3())) {
                mIvDes3.loadImageNoFade(cpsGameInfoBean.getGameshoot3(), R.mipmap.ic_placeholder_vertical);
                mIvDes3.setOnClickListener(imageListener);
            } else {
                mIvDes3.loadLocalImage(R.mipmap.ic_placeholder_vertical);
            }

            // mUrls always gets three entries in screenshot order, empty ones included, so
            // imageListener's positions 0 to 2 line up with iv_des_1 to iv_des_3.
            if (mUrls == null) {
                mUrls = new ArrayList<>();
            }
            mUrls.clear();

            mUrls.add(cpsGameInfoBean.getGameshoot1());
            mUrls.add(cpsGameInfoBean.getGameshoot2());
            mUrls.add(cpsGameInfoBean.getGameshoot3());

            mTvDes.setText(cpsGameInfoBean.getGamedes());


            // A non-empty card list replaces the adapter's contents; otherwise the no-gift image
            // is shown.
            if (cpsGameInfoBean.getCardlist() != null && cpsGameInfoBean.getCardlist().size() > 0) {
                mIvNoData.setVisibility(View.GONE);

                mGiftAdapter.clear();
                mGiftAdapter.addAll(cpsGameInfoBean.getCardlist());
                mGiftAdapter.notifyDataSetChanged();

            } else {
                if (cpsGameInfoBean.platIdContains(cpsGameInfoBean.getPlat_id())) {
                }

                mIvNoData.setImageResource(R.mipmap.ic_no_gift);
                mIvNoData.setVisibility(View.VISIBLE);
            }

            setGameDownloadStatus(cpsGameInfoBean);
        }
    }


    private CommonDialog currencyDialog;

    /**
     * Built once. The title is copied from mTvCurrency2 at that moment with a question mark
     * appended, so a later change of currency is not reflected in it.
     */
    private void showCurrencyDialog() {
        if (currencyDialog == null) {
            currencyDialog = new CommonDialog(this, LayoutInflater.from(this).inflate(R.layout.layout_dialog_template, null),
                    ScreenUtils.getScreenWidth(this) - SizeUtils.dp2px(this, 24), ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            ((TextView)ButterKnife.findById(currencyDialog, R.id.tv_title)).setText(mTvCurrency2.getText() + "？");
            ((Button)ButterKnife.findById(currencyDialog, R.id.btn_confirm)).setText("知道了");
            ButterKnife.findById(currencyDialog, R.id.btn_confirm).setOnClickListener(view -> {
                if (currencyDialog != null && currencyDialog.isShowing()) {
                    currencyDialog.dismiss();
                }
            });
        }
        currencyDialog.show();
    }

    private CommonDialog discountDialog;

    /**
     * Built once; the three lines get the platform currency only if game info was loaded at that
     * first build.
     */
    public void showDiscount() {

        if (discountDialog == null) {
            discountDialog = new CommonDialog(this, LayoutInflater.from(this).inflate(R.layout.layout_dialog_discount, null),
                    ScreenUtils.getScreenWidth(this) - SizeUtils.dp2px(this, 24), ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);

            ButterKnife.findById(discountDialog, R.id.iv_closed).setOnClickListener(v -> {
                if (discountDialog != null && discountDialog.isShowing()) {
                    discountDialog.dismiss();
                }
            });
            ButterKnife.findById(discountDialog, R.id.btn_confirm).setOnClickListener(v -> {
                if (discountDialog != null && discountDialog.isShowing()) {
                    discountDialog.dismiss();
                }
            });

            if (cpsGameInfoBean != null) {
                ((TextView)ButterKnife.findById(discountDialog, R.id.tv_1)).setText(String.format(getResources().getString(R.string.discount_tv_1), cpsGameInfoBean.getPlat_currency()));
                ((TextView)ButterKnife.findById(discountDialog, R.id.tv_2)).setText(String.format(getResources().getString(R.string.discount_tv_2), cpsGameInfoBean.getPlat_currency()));
                ((TextView)ButterKnife.findById(discountDialog, R.id.tv_3)).setText(String.format(getResources().getString(R.string.discount_tv_3), cpsGameInfoBean.getPlat_currency()));
            }
        }

        discountDialog.show();
    }

    private CommonDialog orderWarnDialog;
    private TextView tvGroup;
    private TextView tvJoinGroup;
    private LinearLayout llCountDown;
    private TextView tvTimeCountDown;
    private LinearLayout llButtons;
    private Button btnConfirm;
    private Button btnCancel;
    /**
     * Seconds left on the warning countdown; orderWarnRunnable decrements it and resets it to 10
     * when it runs out.
     */
    public int warnCountDown = 10;

    /**
     * The dialog cannot be dismissed by back press or outside touch, so the user must wait for the
     * countdown and pick a button. The countdown runnable is posted each time the dialog is shown,
     * and the group number is set only at the first build.
     */
    public void showOrderWarnDialog() {
        if (orderWarnDialog == null) {
            orderWarnDialog = new CommonDialog(this, LayoutInflater.from(this).inflate(R.layout.layout_dialog_order_warn, null),
                    ScreenUtils.getScreenWidth(this) - SizeUtils.dp2px(this, 24), ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            orderWarnDialog.setCanceledOnTouchOutside(false);
            orderWarnDialog.setCancelable(false);

            tvGroup = orderWarnDialog.findViewById(R.id.tv_group);
            tvJoinGroup = orderWarnDialog.findViewById(R.id.tv_join_group);
            llCountDown = orderWarnDialog.findViewById(R.id.ll_count_down);
            tvTimeCountDown = orderWarnDialog.findViewById(R.id.tv_time_count_down);
            llButtons = orderWarnDialog.findViewById(R.id.ll_buttons);
            btnConfirm = orderWarnDialog.findViewById(R.id.btn_confirm);
            btnCancel = orderWarnDialog.findViewById(R.id.btn_cancel);

            TextView tvAccountRegister = orderWarnDialog.findViewById(R.id.tv_account_register);

            tvJoinGroup.getPaint().setFlags(Paint. UNDERLINE_TEXT_FLAG );
            tvAccountRegister.getPaint().setFlags(Paint. UNDERLINE_TEXT_FLAG );

            tvAccountRegister.setOnClickListener(view -> {
            });

            tvJoinGroup.setOnClickListener(warnDialogClickListener);
            btnConfirm.setOnClickListener(warnDialogClickListener);
            btnCancel.setOnClickListener(warnDialogClickListener);

            if (kefuInfoBean != null) {
                tvGroup.setText(String.valueOf(kefuInfoBean.getYx_qq_num()));
            }
        }
        mHandler.post(orderWarnRunnable);
        orderWarnDialog.show();
    }

    /**
     * btn_confirm has no break, so after opening the pay dialog it falls into the btn_cancel case
     * and the warning dialog is dismissed as well. The join-group link opens a QQ chat with the
     * support number only when support info has loaded.
     */
    View.OnClickListener warnDialogClickListener = v -> {
        switch (v.getId()) {
            case R.id.tv_join_group:
                if (kefuInfoBean != null) {
                    session(kefuInfoBean.getYx_qq_num());
                }
                break;
            case R.id.btn_confirm:
                showPayWayDialog();
            case R.id.btn_cancel:
                if (orderWarnDialog != null && orderWarnDialog.isShowing()) {
                    orderWarnDialog.dismiss();
                }
                break;
            default:
                break;
        }
    };

    /**
     * Starting an ACTION_VIEW intent for a scheme no installed app handles throws, and the catch
     * turns that into a toast saying QQ is missing or unsupported.
     */
    private void session(String qq) {
        try {
            String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + qq;
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            e.printStackTrace();
            UIHelper.showToast("未安装手Q或安装的版本不支持");
        }
    }

    private void joinQQGroup(String key) {
        Intent intent = new Intent();
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
        try {
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            UIHelper.showToast("未安装手Q或安装的版本不支持");
        }
    }

    /**
     * First run takes the count from 10 to 9 and shows "9s"; each later run comes 1 s after the
     * previous one. After "0s" the next run reaches -1, swaps the countdown for the buttons and
     * resets the count to 10, so the buttons appear about 10 s after the dialog opens.
     */
    Runnable orderWarnRunnable = new Runnable() {
        @Override
        public void run() {
            warnCountDown--;
            if (warnCountDown < 0) {
                llCountDown.setVisibility(View.GONE);
                llButtons.setVisibility(View.VISIBLE);
                warnCountDown = 10;
                mHandler.removeCallbacks(this);
            } else {
                llCountDown.setVisibility(View.VISIBLE);
                llButtons.setVisibility(View.GONE);
                tvTimeCountDown.setText(warnCountDown + "s");
                mHandler.postDelayed(this, 1000);
            }
        }
    };


    private CommonDialog payWayDialog;
    private TextView tvPayGameName;
    private TextView tvClientName;
    private TextView tvGameAccount;
    private TextView tvAmount;
    private TextView tvOrderPayAmount;
    private FrameLayout flAlipay;
    private FrameLayout flWechat;
    private FrameLayout flBalance;
    private TextView tvBalance;
    private Button btnPayConfirm;
    private ImageView ivClosed;

    /**
     * Requests the balance first because getCpsPtb dereferences the user info, so a logged-in user
     * is required. The dialog is built once with Alipay preselected; each showing then copies the
     * account, the amount with currency, and the price from mTvRealAmount, which holds the result
     * of the last debounced setAmount run.
     */
    public void showPayWayDialog() {
        getCpsPtb();
        if (payWayDialog == null) {
            payWayDialog = new CommonDialog(this, LayoutInflater.from(this).inflate(R.layout.layout_dialog_payway, null),
                    ScreenUtils.getScreenWidth(this) - SizeUtils.dp2px(this, 24), ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);

            tvPayGameName = payWayDialog.findViewById(R.id.tv_game_name);
            tvClientName = payWayDialog.findViewById(R.id.tv_client_name);
            tvGameAccount = payWayDialog.findViewById(R.id.tv_game_account);
            tvAmount = payWayDialog.findViewById(R.id.tv_amount);
            tvOrderPayAmount = payWayDialog.findViewById(R.id.tv_order_pay_amount);
            flAlipay = payWayDialog.findViewById(R.id.fl_alipay);
            flWechat = payWayDialog.findViewById(R.id.fl_wechat);
            flBalance = payWayDialog.findViewById(R.id.fl_balance);
            tvBalance = payWayDialog.findViewById(R.id.tv_balance);
            btnPayConfirm = payWayDialog.findViewById(R.id.btn_pay_confirm);
            ivClosed = payWayDialog.findViewById(R.id.iv_closed);

            ivClosed.setOnClickListener(v -> {
                if (payWayDialog != null && payWayDialog.isShowing()) {
                    payWayDialog.dismiss();
                }
            });

            flAlipay.setOnClickListener(payWayClickListener);
            flWechat.setOnClickListener(payWayClickListener);
            flBalance.setOnClickListener(payWayClickListener);

            btnPayConfirm.setOnClickListener(v -> {
                if (checkLogin()) {
                    btnPayConfirm.setEnabled(false);
                    // Disabling the confirm button for 2 s keeps repeated taps from sending more
                    // than one order in that window.
                    mHandler.postDelayed(() -> btnPayConfirm.setEnabled(true), 2000);
                    payOrder();
                }
            });

            setAlipayPayWay();
        }

        if (cpsGameInfoBean != null) {
            tvPayGameName.setText(cpsGameInfoBean.getGamename());
            tvClientName.setText(cpsGameInfoBean.getPlat_name());
            try {
                tvClientName.setTextColor(Color.parseColor(cpsGameInfoBean.getPlat_color()));
            } catch (Exception e) {
                e.printStackTrace();
            }

            String amount = mEtAmount.getText().toString().trim();
            String account = mEtAccount.getText().toString().trim();
            String realAmount = mTvRealAmount.getText().toString().trim();

            tvGameAccount.setText(account);
            tvAmount.setText(amount + cpsGameInfoBean.getPlat_currency());
            tvOrderPayAmount.setText(realAmount + "元");
        }

        payWayDialog.show();
    }

    /**
     * Records the tapped option and redraws the three frames; an unknown id leaves payWay
     * unchanged.
     */
    View.OnClickListener payWayClickListener = v -> {
        switch (v.getId()) {
            case R.id.fl_alipay:
                payWay = PAYWAY_ALIPAY;
                break;
            case R.id.fl_wechat:
                payWay = PAYWAY_WECHAT;
                break;
            case R.id.fl_balance:
                payWay = PAYWAY_BILL;
                break;
        }
        checkBoxCheck();
    };

    private void clearPayWay() {
        payWay = PAYWAY_NOPAY;
        checkBoxCheck();
    }

    private void setAlipayPayWay() {
        payWay = PAYWAY_ALIPAY;
        checkBoxCheck();
    }

    /**
     * Highlights the one frame matching payWay, or none for the no-pay state; it needs the pay
     * dialog's frames, so it runs only after showPayWayDialog has bound them.
     */
    private void checkBoxCheck() {
        if (payWay == PAYWAY_ALIPAY) {
            flAlipay.setBackgroundResource(R.drawable.drawable_payway_select);
            flWechat.setBackgroundResource(R.drawable.drawable_payway_unselect);
            flBalance.setBackgroundResource(R.drawable.drawable_payway_unselect);
        } else if (payWay == PAYWAY_WECHAT) {
            flAlipay.setBackgroundResource(R.drawable.drawable_payway_unselect);
            flWechat.setBackgroundResource(R.drawable.drawable_payway_select);
            flBalance.setBackgroundResource(R.drawable.drawable_payway_unselect);
        } else if (payWay == PAYWAY_BILL) {
            flAlipay.setBackgroundResource(R.drawable.drawable_payway_unselect);
            flWechat.setBackgroundResource(R.drawable.drawable_payway_unselect);
            flBalance.setBackgroundResource(R.drawable.drawable_payway_select);
        } else {
            flAlipay.setBackgroundResource(R.drawable.drawable_payway_unselect);
            flWechat.setBackgroundResource(R.drawable.drawable_payway_unselect);
            flBalance.setBackgroundResource(R.drawable.drawable_payway_unselect);
        }
    }

    /**
     * Maps the selection to the server code: Alipay "1", WeChat "3", balance "5"; with no
     * selection an empty paytype is sent. The loading view is cleared in both onData and onError,
     * and a success passes the returned PayBean to doPay.
     */
    private void payOrder() {


        String plat_username = mEtAccount.getText().toString().trim();


        String paytype = "";
        switch (payWay) {
            case PAYWAY_ALIPAY: {
                paytype = "1";
                break;
            }
            case PAYWAY_WECHAT: {
                paytype = "3";
                break;
            }
            case PAYWAY_BILL: {
                paytype = "5";
                break;
            }
        }

        String amount = mEtAmount.getText().toString();
        String username = UserInfoModel.getInstance().getUserInfo().getUsername();
        String token = UserInfoModel.getInstance().getUserInfo().getToken();
        loading();
        HttpApiHolder.getInstance().cpsPayOrder(null, username, token, cid, paytype, amount, plat_username,
                new DataCallBack() {
                    @Override
                    public void onData(String json) {
                        loadingComplete();
                        Type type = new TypeToken<BaseBean<PayBean>>() {
                        }.getType();
                        Gson gson = new Gson();
                        BaseBean<PayBean> data = gson.fromJson(json, type);
                        if (data != null) {
                            if (data.isStateOK()) {
                                doPay(data.getData());
                            } else {
                                UIHelper.showToast(data.getMsg());
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        loadingComplete();
                    }
                });
    }

    /**
     * Server pre-check for the account. State OK opens the pay dialog, state "warn" opens the
     * countdown warning dialog, any other state shows the server message. The loading view is
     * closed on both success and error.
     */
    private void checkCpsPayOrder(String plat_username) {
        String username = UserInfoModel.getInstance().getUserInfo().getUsername();
        String token = UserInfoModel.getInstance().getUserInfo().getToken();
        loading();
        HttpApiHolder.getInstance().cpsCheckPayOrder(null, username, token, cid, plat_username,
                new DataCallBack() {
                    @Override
                    public void onData(String json) {
                        loadingComplete();
                        Type type = new TypeToken<BaseBean>() {
                        }.getType();
                        Gson gson = new Gson();
                        BaseBean data = gson.fromJson(json, type);
                        if (data.isStateOK()) {
                            showPayWayDialog();
                        } else {
                            if ("warn".equals(data.getState())) {
                                showOrderWarnDialog();
                            } else {
                                UIHelper.showToast(data.getMsg());
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        loadingComplete();
                    }
                });
    }

    /**
     * On the first call the request is sent before the pay dialog is built, so tvBalance is
     * checked for null before the balance text is set.
     */
    private void getCpsPtb() {
        String username = UserInfoModel.getInstance().getUserInfo().getUsername();
        String token = UserInfoModel.getInstance().getUserInfo().getToken();
        HttpApiHolder.getInstance().getCpsPtb(null, username, token,
                new DataCallBack() {
                    @Override
                    public void onData(String json) {
                        Type type = new TypeToken<BaseBean<CpsPtb>>() {
                        }.getType();
                        Gson gson = new Gson();
                        BaseBean<CpsPtb> data = gson.fromJson(json, type);
                        if (data.isStateOK()) {
                            if (data.getData() != null) {
                                if (tvBalance != null) {
                                    tvBalance.setText("¥：" + data.getData().getCps_ptb());
                                }
                            }
                        } else {
                            UIHelper.showToast(data.getMsg());
                        }
                    }
                });
    }

    /**
     * Order number of the latest Alipay payment, set by doPay.
     */
    private String out_trade_no;

    /**
     * Alipay receives the pay string and mHandler, whose case 1 parses a Result from msg.obj.
     * WeChat receives the trade number and URL. The balance option refreshes user info and shows
     * success right away. The pay dialog is then dismissed on every path, even when payInfoBean is
     * null.
     */
    private void doPay(PayBean payInfoBean) {
        if (payWay == PAYWAY_ALIPAY) {
            if (payInfoBean != null) {

                out_trade_no = payInfoBean.getOut_trade_no() ;

                AliPayInstance aliPayInstance = AliPayInstance.getInstance();
                aliPayInstance.pay(this, payInfoBean.getPay_str(), mHandler);
            }
        } else if (payWay == PAYWAY_WECHAT) {
            if (payInfoBean != null) {
                WeChatMethod weChatMethod = WeChatMethod.getMethod();
                weChatMethod.startPay(this, payInfoBean.getOut_trade_no(), payInfoBean.getWx_url());
            }
        } else if (payWay == PAYWAY_BILL) {
            getUserInfo();
            UIHelper.showToast("支付成功。");
        }

        if (payWayDialog != null && payWayDialog.isShowing()) {
            payWayDialog.dismiss();
        }
    }

    /**
     * One handler carries the amount debounce, the warning countdown, the FAQ scroll, the
     * pay-button re-enable and payment results. Case 1 reads resultStatus: "9000" gives the
     * success toast, "8000" the result-pending toast, anything else the failure toast; case 2
     * shows msg.obj as a check result.
     */
    Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    Result resultObj = new Result((String) msg.obj);
                    String resultStatus = resultObj.resultStatus;
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(CpsGameDetailActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                    } else {
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(CpsGameDetailActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(CpsGameDetailActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                }
                case 2: {
                    Toast.makeText(CpsGameDetailActivity.this, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                }
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Maps the tapped screenshot to position 0, 1 or 2 and opens PictureFragment over all three
     * URLs starting at that position.
     */
    View.OnClickListener imageListener = v -> {
        int position = 0;
        if (mUrls != null) {
            switch (v.getId()) {
                case R.id.iv_des_1:
                    position = 0;
                    break;
                case R.id.iv_des_2:
                    position = 1;
                    break;
                case R.id.iv_des_3:
                    position = 2;
                    break;
            }
            FragmentHolderActivity.startFragmentInActivity(this, PictureFragment.newInstance(mUrls, position, 1));
        }
    };

    /**
     * Returns "" rather than null when info is missing, so each caller's isEmpty check covers both
     * cases.
     */
    private String getDownloadUrl() {
        return cpsGameInfoBean == null ? "" : cpsGameInfoBean.getDownload_url();
    }

    /**
     * Runs only for a logged-in user with loaded info and a non-empty URL; otherwise the button
     * keeps its current look. An existing task is redrawn and gets downloadListener attached
     * again, which keeps the button following a task started before this screen opened; with no
     * task the button resets to its plain download look.
     */
    protected void setGameDownloadStatus(CpsGameInfoBean data) {
        if (data != null && UserInfoModel.getInstance().isLogined()) {

            String downloadUrl = getDownloadUrl();
            Logger.e("downloadUrl:" + downloadUrl);
            if (TextUtils.isEmpty(downloadUrl)) {
                return;
            }
            DownloadManager downloadManager = DownloadService.getDownloadManager();
            DownloadInfo downloadInfo = downloadManager.getDownloadInfo(downloadUrl);
            if (downloadInfo != null) {
                refresh(downloadInfo);
                downloadInfo.setListener(downloadListener);
            } else {
                mDownloadProgress.setVisibility(View.GONE);
                mIvDownload.setVisibility(View.VISIBLE);
                mIvDownload.setImageResource(R.mipmap.ic_download_load);
                mTvProgress.setText("下载");
            }
        }
    }

    /**
     * Caller download() guarantees cpsGameInfoBean is non-null, which the task name relies on. The
     * game is cached with an empty package name before starting, since the name can only be read
     * from the finished APK in onFinish. The task is named "game（platform）", and posting 1 to
     * DownloadManagerModel reaches update(), which shows the download tip dot.
     */
    private void fileDownload(String urlPath, String fileName) {
        DownloadManager downloadManager = DownloadService.getDownloadManager();
        BaseRequest baseRequest = OkGo.get(urlPath).tag(urlPath);
        if (cpsGameInfoBean != null) {
            cacheDownloadGame(cpsGameInfoBean.getGamename(),
                    cpsGameInfoBean.getPlat_name(),
                    cpsGameInfoBean.getGameicon(),
                    getDownloadUrl(),
                    cpsGameInfoBean.getGameid(),
                    cpsGameInfoBean.getCid(),
                    "");
        }
        downloadManager.addTask(fileName + "（" + cpsGameInfoBean.getPlat_name() + "）", urlPath, baseRequest, downloadListener);

        DownloadManagerModel.getInstance().notifyDownload(1);
    }

    //该游戏的下载监听器
    DownloadListener downloadListener = new DownloadListener() {
        @Override
        public void onProgress(DownloadInfo downloadInfo) {
            refresh(downloadInfo);
            DownloadNotifyManager.getInstance().doNotify(CpsGameDetailActivity.this, cpsGameInfoBean.getGamename(), downloadInfo);
        }

        @Override
        public void onFinish(DownloadInfo downloadInfo) {
            if (cpsGameInfoBean != null) {
                String packageName = ApkUtils.getPackageName(CpsGameDetailActivity.this, downloadInfo.getTargetPath());
                cacheDownloadGame(cpsGameInfoBean.getGamename(), cpsGameInfoBean.getPlat_name(), cpsGameInfoBean.getGameicon(), getDownloadUrl(), cpsGameInfoBean.getGameid(), cpsGameInfoBean.getCid(), packageName);
            }
            File targetFile = new File(downloadInfo.getTargetPath());
            ApkUtils.install(CpsGameDetailActivity.this, targetFile);
        }

        @Override
        public void onError(DownloadInfo downloadInfo, String errorMsg, Exception e) {
            if (e != null) {
                e.printStackTrace();
            }
            DownloadNotifyManager.getInstance().cancelNotify();
            Toast.makeText(CpsGameDetailActivity.this, "下载失败，请稍后重试", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Builds the cache entry that download() and refresh() later read back by task key to find the
     * package name; the "1" flag marks it as one of these games.
     */
    private void cacheDownloadGame(String gamename, String platname, String gameicon, String downloadUrl, String gameid, String cid, String packagename) {
        CacheGameBean cacheGameBean = new CacheGameBean();
        cacheGameBean.setGamename(gamename);
        cacheGameBean.setPlatname(platname);
        cacheGameBean.setGameicon(gameicon);
        cacheGameBean.setGameDownloadUrl(downloadUrl);
        cacheGameBean.setGameid(gameid);
        cacheGameBean.setCid(cid);
        cacheGameBean.setIsCps("1");
        cacheGameBean.setGamePackageName(packagename);

        CacheManager.getInstance().cacheDownloadData(cacheGameBean);
    }

    /**
     * The background resets to blue first, then each state sets its own look. In states 1 and 2
     * progress is a fraction: 0.4567 gives a bar value of 45 (the int cast truncates) and the text
     * "45.67%". State 0 shows "continue", 3 shows the pause icon and text, 5 shows an error text,
     * and 4 hides the bar and offers open, install or download again.
     */
    private void refresh(DownloadInfo downloadInfo) {
        if (downloadInfo != null) {
            mDownloadProgress.setVisibility(View.VISIBLE);
            mIvDownload.setVisibility(View.VISIBLE);
            mFlDownload.setBackgroundResource(R.drawable.shape_blue_bg);

            if (downloadInfo.getState() == 2 || downloadInfo.getState() == 1) {
                float progress = downloadInfo.getProgress();
                mIvDownload.setImageResource(R.mipmap.ic_download_load);
                mDownloadProgress.setMax(100);
                mDownloadProgress.setProgress((int) (progress * 100));
                DecimalFormat df = new DecimalFormat("#0.00");
                mTvProgress.setText(df.format(progress * 100) + "%");
            } else if (downloadInfo.getState() == 0) {
                float progress = downloadInfo.getProgress();
                mIvDownload.setImageResource(R.mipmap.ic_download_load);
                mDownloadProgress.setMax(100);
                mDownloadProgress.setProgress((int) (progress * 100));
                mTvProgress.setText("继续");
            } else if (downloadInfo.getState() == 3) {
                float progress = downloadInfo.getProgress();
                mIvDownload.setImageResource(R.mipmap.ic_download_pause);
                mDownloadProgress.setMax(100);
                mDownloadProgress.setProgress((int) (progress * 100));
                mTvProgress.setText("暂停");
            } else if (downloadInfo.getState() == 5) {
                mIvDownload.setImageResource(R.mipmap.ic_download_load);
                mTvProgress.setText("下载错误");
            } else if (downloadInfo.getState() == 4) {
                String packageName = null;
                CacheGameBean apkInfo = CacheManager.getInstance().getCacheDownloadData(downloadInfo.getTaskKey());
                if (apkInfo != null) {
                    packageName = apkInfo.getGamePackageName();
                }

                mDownloadProgress.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(packageName) && ApkUtils.isAvailable(this, packageName)) {
                    mTvProgress.setText("打开");
                    mFlDownload.setBackgroundResource(R.drawable.shape_yellow_2_bg);
                    mIvDownload.setImageResource(R.mipmap.ic_download_open);
                } else {
                    File targetFile = new File(downloadInfo.getTargetPath());
                    if (targetFile.exists()) {
                        mTvProgress.setText("安装");
                        mFlDownload.setBackgroundResource(R.drawable.shape_yellow_2_bg);
                        mIvDownload.setImageResource(R.mipmap.ic_download_install);
                    } else {
                        mIvDownload.setVisibility(View.VISIBLE);
                        mTvProgress.setText("下载");
                        mFlDownload.setBackgroundResource(R.drawable.shape_blue_bg);
                        mIvDownload.setImageResource(R.mipmap.ic_download_load);
                    }
                }
            }
        }
    }

    /**
     * Gson target for the balance reply; only its cps_ptb string is read, in getCpsPtb.
     */
    class CpsPtb {
        private String cps_ptb;

        public String getCps_ptb() {
            return cps_ptb;
        }

        public void setCps_ptb(String cps_ptb) {
            this.cps_ptb = cps_ptb;
        }
    }

    /**
     * Gson target for a gift-code reply; its card string is what showGiftDialog displays.
     */
    class CardInfo {
        private String card;

        public String getCard() {
            return card;
        }

        public void setCard(String card) {
            this.card = card;
        }
    }
}
