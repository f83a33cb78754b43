/*
 * Runs a game detail screen for the game named by the "gameid" intent extra. onCreate finds the
 * views, registers with the user and download-manager models, and requests the game info; the
 * parsed bean is stored in gameInfoBean and spread over the screenshots, description, gift list
 * and download button. The button mirrors the okserver task keyed by the download URL through one
 * shared downloadListener, which is attached to that task and detached on destroy. Taps go through
 * download() to start, pause, open, install or restart, and getDownloadUrl, getDownloadText and
 * setDownloadMoreEnable are overridable hooks. Gift codes are fetched only after login and
 * phone-binding checks.
 */
package com.quavizo.btgame.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.github.jdsjlzx.BaseRecyclerAdapter;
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
import com.quavizo.btgame.base.BaseActivity;
import com.quavizo.btgame.cache.CacheManager;
import com.quavizo.btgame.model.BaseBean;
import com.quavizo.btgame.model.DownloadManagerModel;
import com.quavizo.btgame.model.UserInfoModel;
import com.quavizo.btgame.model.bean.GameInfoBean;
import com.quavizo.btgame.model.bean.UserInfoBean;
import com.quavizo.btgame.model.cachebean.CacheGameBean;
import com.quavizo.btgame.net.DataCallBack;
import com.quavizo.btgame.net.HttpApiHolder;
import com.quavizo.btgame.notify.DownloadNotifyManager;
import com.quavizo.btgame.ui.fragment.BindPhoneFragment;
import com.quavizo.btgame.ui.fragment.DownloadManagerFragment;
import com.quavizo.btgame.ui.fragment.InviteFriendsFragment;
import com.quavizo.btgame.ui.fragment.MyGiftFragment;
import com.quavizo.btgame.ui.fragment.PictureFragment;
import com.quavizo.btgame.ui.holder.GiftHolder;
import com.quavizo.btgame.utils.ApkUtils;
import com.quavizo.btgame.utils.UIHelper;
import com.quavizo.btgame.utils.Utils;
import com.quavizo.btgame.utils.logger.Logger;
import com.quavizo.btgame.utils.utilcode.ScreenUtils;
import com.quavizo.btgame.utils.utilcode.SizeUtils;
import com.quavizo.btgame.widget.CommonDialog;
import com.quavizo.btgame.widget.imageview.BaseImageView;

import java.io.File;
import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Acts as its own click handler for the download frame and progress bar, and as the Observer that
 * both UserInfoModel and DownloadManagerModel notify.
 */
public abstract class AbstractGameDownloadActivity extends BaseActivity implements View.OnClickListener, Observer {

    /**
     * Shared manager from DownloadService; tasks are looked up in it by download URL.
     */
    protected DownloadManager downloadManager;

    /**
     * Only changes the cached display name in fileDownload, which gets an extra suffix when true.
     */
    protected boolean isDownloadSpeedGame = false;

    /**
     * Read from the "gameid" intent extra; getGameInfo sends no request when it is empty.
     */
    protected String gameid;

    /**
     * Compared with "1" and "2" to pick the gift list tab and passed on to PictureFragment; null
     * matches neither value.
     */
    protected String game_type;

    //tab1
    protected BaseImageView mIvDes1;
    protected BaseImageView mIvDes2;
    protected BaseImageView mIvDes3;
    protected TextView mTvDes;
    /**
     * Screenshot URLs in the order 1, 2, 3, so an index from imageListener matches the clicked
     * view; null until setGameDes runs.
     */
    protected ArrayList<String> mUrls;

    //tab2
    protected ImageView mIvNoDataGift;
    protected RecyclerView mGiftRecyclerView;
    /**
     * Stays null when the layout lacks the gift views, which setGameCards checks for.
     */
    BaseRecyclerAdapter<GameInfoBean.CardlistBean> mGiftAdapter;

    //download
    protected FrameLayout mFlDownload;
    protected ProgressBar mDownloadProgress;
    protected ImageView mIvDownload;
    protected TextView mTvDownload;

    protected ImageView mIvShare;
    protected ImageView mIvDownloadManager;
    /**
     * Shown or hidden by update when an observed model sends action 1 or 2.
     */
    protected View mViewDownloadTip;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The manager and the game id are assigned before super.onCreate, so both are already set
        // while the base class runs its own creation steps.
        downloadManager = DownloadService.getDownloadManager();
        gameid = getIntent().getStringExtra("gameid");
        super.onCreate(savedInstanceState);

        // View lookups follow super.onCreate and return null for any id the layout does not
        // contain; the tab and download setup below tolerate that.
        absInitViews();

        initTabInfoViews();//tab1
        initTabGiftViews();//tab2
        initDownloadViews();//download
        initShareViews();//share

        // Registration pairs with the deleteObserver calls in onDestroy; getGameInfo comes last so
        // its result finds every view already looked up.
        UserInfoModel.getInstance().addObserver(this);
        DownloadManagerModel.getInstance().addObserver(this);
        getGameInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DownloadManagerModel.getInstance().deleteObserver(this);
        UserInfoModel.getInstance().deleteObserver(this);
        // Only tasks still holding this screen's listener are cleared, so tasks whose listener was
        // set elsewhere keep it and the manager stops calling into a finished activity.
        for (DownloadInfo downloadInfo : downloadManager.getAllTask()) {
            if (downloadInfo.getListener() == downloadListener) {
                downloadInfo.setListener(null);
            }
        }
    }

    @Override
    public void update(Observable observable, Object arg) {
        // Integer 1 shows the download tip dot and 2 hides it; any other integer is ignored.
        if (arg != null && arg instanceof Integer) {
            int action = (int) arg;
            if (action == 1) {
                mViewDownloadTip.setVisibility(View.VISIBLE);
            } else if (action == 2) {
                mViewDownloadTip.setVisibility(View.GONE);
            }
        }
        // A changed user reloads the game without the loading indicator and redraws the button
        // from the bean held now; the reload's result redraws it again through setGameDetailViews.
        if (arg != null && arg instanceof UserInfoBean) {
            getGameInfo(false);
            setGameDownloadStatus(gameInfoBean);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the task state on each return to the screen, since the task may have changed
        // while another screen was showing; before the first fetch the bean is null and nothing
        // happens.
        setGameDownloadStatus(gameInfoBean);
    }

    private void initShareViews() {
        mIvShare = (ImageView) findViewById(R.id.iv_share);
        mIvDownloadManager = (ImageView) findViewById(R.id.iv_download_manager);
        mViewDownloadTip = findViewById(R.id.view_download_tip);
        // When invites are available the share dialog opens directly; otherwise the invite
        // fragment is shown instead.
        mIvShare.setOnClickListener(v -> {
            if (ConstantValue.isInviteAvailable()) {
                justShowShareDialog(this);
            } else {
                FragmentHolderActivity.startFragmentInActivity(this, new InviteFriendsFragment());
            }
        });
        mIvDownloadManager.setOnClickListener(v -> {
            // The download list opens only when checkLogin succeeds.
            if (checkLogin()) {
                FragmentHolderActivity.startFragmentInActivity(this, new DownloadManagerFragment());
            }
        });
    }

    private void initDownloadViews() {
        mFlDownload = (FrameLayout) findViewById(R.id.fl_download);

        mDownloadProgress = (ProgressBar) findViewById(R.id.download_progress);
        mIvDownload = (ImageView) findViewById(R.id.iv_download);
        mTvDownload = (TextView) findViewById(R.id.tv_download);

        // Both the frame and the progress bar reach onClick, so a tap on either calls download();
        // a layout without the frame gets no download click handling.
        if (mFlDownload != null) {
            mFlDownload.setOnClickListener(this);
            mDownloadProgress.setOnClickListener(this);
        }
    }


    private void initTabGiftViews() {
        mIvNoDataGift = (ImageView) findViewById(R.id.iv_no_data_gift);
        mGiftRecyclerView = (RecyclerView) findViewById(R.id.recyclerView_gift);

        // Without these views the adapter is never created, and setGameCards later does nothing.
        if (mIvNoDataGift == null || mGiftRecyclerView == null) {
            return;
        }
        LinearLayoutManager layoutManager_gift;
        layoutManager_gift = new LinearLayoutManager(this);
        layoutManager_gift.setSmoothScrollbarEnabled(true);
        layoutManager_gift.setAutoMeasureEnabled(true);
        mGiftRecyclerView.setLayoutManager(layoutManager_gift);
        mGiftRecyclerView.setHasFixedSize(true);

        mGiftRecyclerView.setNestedScrollingEnabled(false);
        List<GameInfoBean.CardlistBean> list = new ArrayList<>();
        // Starts empty and is filled by setGameCards; this activity is attached under
        // R.id.tag_second alongside the GiftHolder rows.
        mGiftAdapter = new BaseRecyclerAdapter<>(list, R.layout.item_gift, GiftHolder.class)
                .setTag(R.id.tag_second, this);
        mGiftRecyclerView.setAdapter(mGiftAdapter);
    }


    private void initTabInfoViews() {
        mIvDes1 = (BaseImageView) findViewById(R.id.iv_des_1);
        mIvDes2 = (BaseImageView) findViewById(R.id.iv_des_2);
        mIvDes3 = (BaseImageView) findViewById(R.id.iv_des_3);
        mTvDes = (TextView) findViewById(R.id.tv_des);
    }


    /**
     * Empty step run in onCreate before the tab views are looked up.
     */
    private void absInitViews() {
    }


    /**
     * The bean is stored first because setGameDownloadStatus reaches getDownloadUrl, which reads
     * the field rather than the argument.
     */
    protected void setGameDetailViews(GameInfoBean gameInfoBean) {
        this.gameInfoBean = gameInfoBean;
        setGameDes(gameInfoBean);
        setGameCards(gameInfoBean);
        setGameDownloadStatus(gameInfoBean);
    }

    protected void setGameCards(GameInfoBean data) {
        if (mIvNoDataGift == null || mGiftAdapter == null) {
            return;
        }
        // A null card list keeps the old rows; the empty-state image then follows the adapter
        // count, e.g. three cards hide it and a first load with no list shows it.
        if (data.getCardlist() != null) {
            mGiftAdapter.clear();
            mGiftAdapter.addAll(data.getCardlist());
            mGiftAdapter.notifyDataSetChanged();
        }
        mIvNoDataGift.setVisibility(mGiftAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }


    protected void setGameDes(GameInfoBean data) {
        if (mIvDes1 == null || mIvDes2 == null || mIvDes3 == null) {
            return;
        }
        // Both branches load the same three screenshots with the vertical placeholder.
        if ("1".equals(game_type)) {
            mIvDes1.loadImageNoFade(data.getGameshoot1(), R.mipmap.ic_placeholder_vertical);
            mIvDes2.loadImageNoFade(data.getGameshoot2(), R.mipmap.ic_placeholder_vertical);
            mIvDes3.loadImageNoFade(data.getGameshoot3(), R.mipmap.ic_placeholder_vertical);
        } else {
            mIvDes1.loadImageNoFade(data.getGameshoot1(), R.mipmap.ic_placeholder_vertical);
            mIvDes2.loadImageNoFade(data.getGameshoot2(), R.mipmap.ic_placeholder_vertical);
            mIvDes3.loadImageNoFade(data.getGameshoot3(), R.mipmap.ic_placeholder_vertical);
        }
        if (mUrls == null) {
            mUrls = new ArrayList<>();
        }
        // Rebuilt on each call so it holds exactly three entries, possibly null, in screenshot
        // order.
        mUrls.clear();
        mUrls.add(data.getGameshoot1());
        mUrls.add(data.getGameshoot2());
        mUrls.add(data.getGameshoot3());

        // The leading spaces indent the first line of the description.
        mTvDes.setText("        " + data.getGamedes());
        mIvDes1.setOnClickListener(imageListener);
        mIvDes2.setOnClickListener(imageListener);
        mIvDes3.setOnClickListener(imageListener);
    }


    View.OnClickListener imageListener = v -> {
        // Maps the clicked view to index 0, 1 or 2; any other id opens at index 0. Nothing opens
        // until setGameDes has built mUrls.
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
                default:
                    break;
            }
            FragmentHolderActivity.startFragmentInActivity(this, PictureFragment.newInstance(mUrls, position, game_type));
        }
    };


    /**
     * Null until the first successful fetch; download() and setGameDownloadStatus check for null,
     * and getDownloadUrl must only run once it is set.
     */
    protected GameInfoBean gameInfoBean;

    protected void setGameDownloadStatus(GameInfoBean data) {
        if (data == null) {
            return;
        }

        if (mDownloadProgress == null || mIvDownload == null || mTvDownload == null) {
            return;
        }

        if (mTvDownload == null) {
            return;
        }

        // The button is left untouched for a logged-out user; the URL serves as the task key in
        // the download manager.
        if (UserInfoModel.getInstance().isLogined()) {
            String downloadUrl = getDownloadUrl();
            Logger.e("downloadUrl:" + downloadUrl);
            DownloadInfo downloadInfo = downloadManager.getDownloadInfo(downloadUrl);
            // An existing task is redrawn and given this screen's listener, replacing any previous
            // one, so later progress reaches refresh.
            if (downloadInfo != null) {
                refresh(downloadInfo);
                downloadInfo.setListener(downloadListener);
            } else {
                // With no task yet, progress is hidden, the download icon shown, the label is
                // getDownloadText followed by the fixed download text, and extra actions are
                // enabled.
                mDownloadProgress.setVisibility(View.GONE);
                mIvDownload.setVisibility(View.VISIBLE);
                mTvDownload.setText(getDownloadText() + "下载");
                setDownloadMoreEnable(true);
            }
        }
    }

    protected String getDownloadUrl() {
        // Throws if gameInfoBean is still null; overridable to point at a different download.
        return gameInfoBean.getGame_download();
    }


    /*----------------------------------------------------------download------------------------------------------------*/

    // Download states: 0 none, 1 waiting, 2 downloading, 3 paused, 4 finished, 5 error
    public void download() {
        // Both checks come first because every branch below needs a logged-in user and a loaded
        // game.
        if (!checkLogin() || gameInfoBean == null) {
            return;
        }

        String downloadUrl = getDownloadUrl();
        // Only absolute http or https URLs pass; an empty or relative value shows a toast and
        // stops.
        if (TextUtils.isEmpty(downloadUrl) || !(downloadUrl.startsWith("https://") || downloadUrl.startsWith("http://"))) {
            UIHelper.showToast("下载链接不合法");
            return;
        }

        // Non-empty error text from the server blocks the download and is shown instead.
        String downloadErrorInfo = gameInfoBean.getGame_download_error();
        if (!TextUtils.isEmpty(downloadErrorInfo)) {
            UIHelper.showToast(downloadErrorInfo);
            return;
        }
        DownloadInfo downloadInfo = downloadManager.getDownloadInfo(downloadUrl);
        // No task, or state 0, 3 or 5, goes through fileDownload, which adds the task again under
        // the same URL; state 2 pauses; state 1 matches no branch and only refreshes.
        if (downloadInfo == null || downloadInfo.getState() == 0 || downloadInfo.getState() == 3 || downloadInfo.getState() == 5) {
            fileDownload(downloadUrl, gameInfoBean.getGamename(), gameInfoBean);
        } else if (downloadInfo.getState() == 2) {
            //暂停下载
            downloadManager.pauseTask(downloadUrl);
        } else if (downloadInfo.getState() == 4) {
            CacheGameBean apkInfo = CacheManager.getInstance().getCacheDownloadData(downloadInfo.getTaskKey());
            String packageName = null;
            if (apkInfo != null) {
                packageName = apkInfo.getGamePackageName();
            }

            // A finished task opens the app when its cached package name is installed, installs
            // the file when it still exists on disk, and otherwise downloads again with this
            // screen's listener attached.
            if (!TextUtils.isEmpty(packageName) && ApkUtils.isAvailable(this, packageName)) {
                ApkUtils.open(this, packageName);
            } else {
                File targetFile = new File(downloadInfo.getTargetPath());
                if (targetFile.exists()) {
                    ApkUtils.install(this, targetFile);
                } else {
                    downloadManager.restartTask(downloadInfo.getUrl());
                    downloadInfo.setListener(downloadListener);
                }
            }
        }
        // Redraws from the DownloadInfo read before the action, so a brand-new download (null
        // here) returns at once and its first listener callback draws the progress.
        refresh(downloadInfo);
    }

    private void fileDownload(String urlPath, String fileName, GameInfoBean gameInfoBean) {
        // The request is tagged with its URL, which is also the task key.
        BaseRequest baseRequest = OkGo.get(urlPath).tag(urlPath);
        // Game metadata is cached before the task starts so the finished state can later get the
        // package name back through getCacheDownloadData with the task key.
        CacheGameBean cacheGameBean = new CacheGameBean();
        cacheGameBean.setGamename(gameInfoBean.getGamename() + (isDownloadSpeedGame ? "加速版" : ""));
        cacheGameBean.setGameicon(gameInfoBean.getGameicon());
        cacheGameBean.setGameDownloadUrl(urlPath);
        cacheGameBean.setGameid(gameInfoBean.getGameid());
        cacheGameBean.setGamePackageName(gameInfoBean.getPackagename());
        CacheManager.getInstance().cacheDownloadData(cacheGameBean);
        downloadManager.addTask(fileName, urlPath, baseRequest, downloadListener);
        // Sends 1, the action update treats as showing the download tip dot.
        DownloadManagerModel.getInstance().notifyDownload(1);
    }

    private void refresh(DownloadInfo downloadInfo) {
        if (downloadInfo == null) {
            return;
        }

        // getProgress is a fraction scaled by 100: 0.4567 sets the bar to 45 after the int cast
        // and the label to 45.67% through the "#0.00" format. Waiting and downloading share this
        // display.
        if (downloadInfo.getState() == 2 || downloadInfo.getState() == 1) {
            float progress = downloadInfo.getProgress();
            mDownloadProgress.setVisibility(View.VISIBLE);
            mIvDownload.setVisibility(View.GONE);
            mDownloadProgress.setMax(100);
            mDownloadProgress.setProgress((int) (progress * 100));
            DecimalFormat df = new DecimalFormat("#0.00");
            mTvDownload.setText("已下载" + df.format(progress * 100) + "%");
            setDownloadMoreEnable(false);
        } else if (downloadInfo.getState() == 0) {
            float progress = downloadInfo.getProgress();
            mDownloadProgress.setVisibility(View.VISIBLE);
            mIvDownload.setVisibility(View.GONE);
            mDownloadProgress.setMax(100);
            mDownloadProgress.setProgress((int) (progress * 100));
            // The suffix is dropped when getDownloadText returns "立即" and otherwise appended after
            // the resume text.
            String suffix = "立即".equals(getDownloadText()) ? "" : getDownloadText();
            mTvDownload.setText("继续下载" + suffix + "...");
            setDownloadMoreEnable(true);
        } else if (downloadInfo.getState() == 3) {
            float progress = downloadInfo.getProgress();
            mDownloadProgress.setVisibility(View.VISIBLE);
            mIvDownload.setVisibility(View.GONE);
            mDownloadProgress.setMax(100);
            mDownloadProgress.setProgress((int) (progress * 100));
            mTvDownload.setText("暂停中...");
            setDownloadMoreEnable(false);
        } else if (downloadInfo.getState() == 5) {
            mDownloadProgress.setVisibility(View.VISIBLE);
            mIvDownload.setVisibility(View.GONE);
            mTvDownload.setText("下载中断，点击继续");
            setDownloadMoreEnable(false);
        } else if (downloadInfo.getState() == 4) {
            setDownloadMoreEnable(true);
            CacheGameBean apkInfo = CacheManager.getInstance().getCacheDownloadData(downloadInfo.getTaskKey());
            String packageName = null;
            if (apkInfo != null) {
                packageName = apkInfo.getGamePackageName();
            }

            mDownloadProgress.setVisibility(View.GONE);
            mIvDownload.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(packageName) && ApkUtils.isAvailable(this, packageName)) {
                mTvDownload.setText("打开" + getDownloadText());
            } else {
                File targetFile = new File(downloadInfo.getTargetPath());
                if (targetFile.exists()) {
                    mTvDownload.setText("安装" + getDownloadText());
                } else {
                    mIvDownload.setVisibility(View.VISIBLE);
                    mTvDownload.setText("下载" + getDownloadText());
                }
            }
        }
    }

    /**
     * Overridable hook, empty here; refresh passes true for states 0 and 4 and false for 1, 2, 3
     * and 5.
     */
    protected void setDownloadMoreEnable(boolean enable) {

    }

    /**
     * Overridable label fragment, empty here, so base labels show only their fixed text; refresh
     * compares it with "立即".
     */
    protected String getDownloadText() {
        return "";
    }

    /**
     * One listener instance per activity; onDestroy finds tasks attached to this screen by
     * comparing against it.
     */
    DownloadListener downloadListener = new DownloadListener() {
        @Override
        public void onProgress(DownloadInfo downloadInfo) {
            refresh(downloadInfo);
            // Also updates the system notification with the game name from the currently loaded
            // bean.
            DownloadNotifyManager.getInstance().doNotify(AbstractGameDownloadActivity.this, gameInfoBean.getGamename(), downloadInfo);
        }

        @Override
        public void onFinish(DownloadInfo downloadInfo) {
            // Starts the install as soon as a download finishes.
            File targetFile = new File(downloadInfo.getTargetPath());
            ApkUtils.install(AbstractGameDownloadActivity.this, targetFile);
        }

        @Override
        public void onError(DownloadInfo downloadInfo, String errorMsg, Exception e) {
            if (e != null) {
                e.printStackTrace();
            }
            // Clears the progress notification before telling the user the download failed.
            DownloadNotifyManager.getInstance().cancelNotify();
            Toast.makeText(AbstractGameDownloadActivity.this, "下载失败，请稍后重试", Toast.LENGTH_SHORT).show();
        }
    };
    /*----------------------------------------------------------download------------------------------------------------*/


    protected void setHideInfo() {

        // Each view is hidden only when its flag is on and it exists in the layout; nothing is
        // shown again when a flag is off.
        FrameLayout fl_download_outside = (FrameLayout) findViewById(R.id.fl_download_outside);
        if (ConstantValue.isDownloadHide()) {
            if (fl_download_outside != null) {
                fl_download_outside.setVisibility(View.GONE);
            }
        }

        FrameLayout fl_top_download = (FrameLayout) findViewById(R.id.fl_top_download);
        if (ConstantValue.isDownloadHide()) {
            if (fl_top_download != null) {
                fl_top_download.setVisibility(View.GONE);
            }
        }

        ImageView iv_share = (ImageView) findViewById(R.id.iv_share);
        if (ConstantValue.isInviteHide()) {
            if (iv_share != null) {
                iv_share.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Both ids start the same download() flow.
        switch (view.getId()) {
            case R.id.fl_download:
            case R.id.download_progress:
                download();
                break;
            default:
                break;
        }
    }

    protected void getGameInfo() {
        getGameInfo(true);
    }

    protected void getGameInfo(boolean isLoading) {
        // An empty id shows a toast and sends no request.
        if (TextUtils.isEmpty(gameid)) {
            UIHelper.showToast("未知gameid");
            return;
        }
        if (isLoading) {
            loading();
        }
        // loadingComplete runs on both the success and error paths, so the indicator is cleared
        // whether or not it was shown.
        HttpApiHolder.getInstance().getGameInfo(null, gameid, "1", "1", "1", new DataCallBack() {
            @Override
            public void onData(String json) {
                loadingComplete();
                // TypeToken keeps the generic GameInfoBean type that Gson needs to build the data
                // field.
                Type listType = new TypeToken<BaseBean<GameInfoBean>>() {}.getType();
                Gson gson = new Gson();
                BaseBean<GameInfoBean> data = gson.fromJson(json, listType);
                // Only a successful state with data updates the views; otherwise the server
                // message is toasted and the current views stay.
                if (data.isStateOK() && data.getData() != null) {
                    setGameDetailViews(data.getData());
                } else {
                    UIHelper.showToast(data.getMsg());
                }
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                loadingComplete();
            }
        });
    }

    /*--------------------------------------------Gift----------------------------------------------*/
    private TextView tvGift;
    /**
     * Together with tvGift, views of the gift code dialog, looked up again each time a dialog is
     * built.
     */
    private TextView cardCode;
    private TextView tvCopy;
    private TextView tvClose;

    private void showGiftDialog(String card) {
        // A new dialog is built on each call, sized to the screen width minus 24dp and closed only
        // by its buttons.
        CommonDialog cardDialog = new CommonDialog(this
                , LayoutInflater.from(this).inflate(R.layout.layout_dialog_card, null)
                , ScreenUtils.getScreenWidth(this) - SizeUtils.dp2px(this, 24f)
                , ViewGroup.LayoutParams.WRAP_CONTENT
                , Gravity.CENTER);
        cardDialog.setCanceledOnTouchOutside(false);
        tvGift = (TextView) cardDialog.findViewById(R.id.tv_gift);
        cardCode = (TextView) cardDialog.findViewById(R.id.card_code);
        tvCopy = (TextView) cardDialog.findViewById(R.id.tv_copy);
        tvClose = (TextView) cardDialog.findViewById(R.id.tv_close);


        cardCode.setText(card);

        // Dismisses first, then opens the gift list: type "1" the default tab, "2" the discount
        // gift tab; any other type only dismisses.
        tvGift.setOnClickListener(v -> {
            if (cardDialog != null && cardDialog.isShowing()) {
                cardDialog.dismiss();
            }

            if ("1".equals(game_type)) {
                FragmentHolderActivity.startFragmentInActivity(this, new MyGiftFragment());
            } else if ("2".equals(game_type)) {
                FragmentHolderActivity.startFragmentInActivity(this, MyGiftFragment.newInstance(MyGiftFragment.TAB_DISCOUNT_GIFT));
            }
        });

        tvCopy.setOnClickListener(v -> {
            // The toast appears only when copyString reports success.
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

    CommonDialog cardDetailDialog;
    private TextView tvGiftContent;
    private TextView tvGiftUsage;
    private TextView tvGiftTime;
    private TextView tvClose2;

    public void showGiftDetail(GameInfoBean.CardlistBean cardlistBean) {
        // Built once and reused; views and the close handler are set up only on first use, while
        // the texts below are refilled on every call.
        if (cardDetailDialog == null) {
            cardDetailDialog = new CommonDialog(this
                    , LayoutInflater.from(this).inflate(R.layout.layout_dialog_gift_detail, null)
                    , ScreenUtils.getScreenWidth(this) - SizeUtils.dp2px(this,
                    24f)
                    , ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER);
            cardDetailDialog.setCanceledOnTouchOutside(false);
            tvGiftContent = (TextView) cardDetailDialog.findViewById(R.id.tv_gift_content);
            tvGiftUsage = (TextView) cardDetailDialog.findViewById(R.id.tv_gift_usage);
            tvGiftTime = (TextView) cardDetailDialog.findViewById(R.id.tv_gift_time);
            tvClose2 = (TextView) cardDetailDialog.findViewById(R.id.tv_close);


            tvClose2.setOnClickListener(v -> {
                if (cardDetailDialog != null && cardDetailDialog.isShowing()) {
                    cardDetailDialog.dismiss();
                }
            });

        }
        tvGiftContent.setText(cardlistBean.getCardcontent());

        // Empty getCardusage or getYouxiaoqi values fall back to fixed texts.
        if (!TextUtils.isEmpty(cardlistBean.getCardusage())) {
            tvGiftUsage.setText(cardlistBean.getCardusage());
        } else {
            tvGiftUsage.setText("请在游戏内兑换使用");
        }

        if (!TextUtils.isEmpty(cardlistBean.getYouxiaoqi())) {
            tvGiftTime.setText(cardlistBean.getYouxiaoqi());
        } else {
            tvGiftTime.setText("无限制");
        }

        cardDetailDialog.show();
    }

    public void getCard(String cardid) {
        // Requires login and a bound mobile number; without a number the bind-phone prompt is
        // shown and no request is made.
        if (!checkLogin()) {
            return;
        }
        UserInfoBean userInfoBean = UserInfoModel.getInstance().getUserInfo();
        if (TextUtils.isEmpty(userInfoBean.getMob())) {
            showBindPhoneDialogTips();
            return;
        }
        // Sends username, token, card id and the current game id; a successful reply with data
        // opens the code dialog, otherwise the server message is toasted.
        HttpApiHolder.getInstance().getCardInfo(null, userInfoBean.getUsername(), userInfoBean.getToken(), cardid, gameid, new DataCallBack() {
            @Override
            public void onData(String json) {
                Type type = new TypeToken<BaseBean<CardInfo>>() {}.getType();
                Gson gson = new Gson();
                BaseBean<CardInfo> baseBean = gson.fromJson(json, type);
                if (baseBean.isStateOK() && baseBean.getData() != null) {
                    showGiftDialog(baseBean.getData().getCard());
                } else {
                    UIHelper.showToast(baseBean.getMsg());
                }
            }
        });
    }

    /**
     * Gson target for the gift code reply, holding only the code string.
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


    /**
     * Created on first use and reused afterwards, like cardDetailDialog.
     */
    CommonDialog bindPhoneDialog;

    public void showBindPhoneDialogTips() {
        if (bindPhoneDialog == null) {
            bindPhoneDialog = new CommonDialog(this
                    , LayoutInflater.from(this).inflate(R.layout.layout_dialog_bind_phone_tips, null)
                    , ScreenUtils.getScreenWidth(this) - SizeUtils.dp2px(this, 24f)
                    , ViewGroup.LayoutParams.WRAP_CONTENT
                    , Gravity.CENTER);
            mBtnCancel = (Button) bindPhoneDialog.findViewById(R.id.btn_cancel);
            mBtnConfirm = (Button) bindPhoneDialog.findViewById(R.id.btn_confirm);
            mBtnCancel.setOnClickListener(v -> {
                if (bindPhoneDialog != null && bindPhoneDialog.isShowing()) {
                    bindPhoneDialog.dismiss();
                }
            });
            // Confirming closes the prompt and opens BindPhoneFragment.
            mBtnConfirm.setOnClickListener(v -> {
                if (bindPhoneDialog != null && bindPhoneDialog.isShowing()) {
                    bindPhoneDialog.dismiss();
                }
                FragmentHolderActivity.startFragmentInActivity(this, BindPhoneFragment.newInstance(false, ""));
            });
        }
        bindPhoneDialog.show();
    }

    /**
     * Assigned once, when the bind-phone dialog is first built.
     */
    private Button mBtnCancel;
    private Button mBtnConfirm;
    /*--------------------------------------------Gift End----------------------------------------------*/
}
