/*
 * Runs the app's main screen, where four radio-button tabs swap fragments in one container and a
 * center button opens a bottom menu that launches other screens. onCreate registers the push
 * services and subscribes to two observable models, and onDestroy unsubscribes. bindView wires the
 * listeners, selects the home tab, acts on the intent extras and starts a version check. The
 * update path runs getAppVersion, then showUpdataDialog, then either installs a cached APK or runs
 * showDownloadDialog, downloadApk and showInstallDialog. These steps share state through the
 * "BTGame_GeneralSettings" preferences keys "downLoadApkPath" and "isDownLoadApk".
 */
package com.quavizo.btgame;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.igexin.sdk.PushManager;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.request.BaseRequest;
import com.quavizo.btgame.base.BaseActivity;
import com.quavizo.btgame.base.BaseFragment;
import com.quavizo.btgame.base.BasePresenter;
import com.quavizo.btgame.db.MessageBean;
import com.quavizo.btgame.db.MessageDb;
import com.quavizo.btgame.model.BaseBean;
import com.quavizo.btgame.model.GameControlModel;
import com.quavizo.btgame.model.MessageModel;
import com.quavizo.btgame.model.PersonalCenterModel;
import com.quavizo.btgame.model.UserInfoModel;
import com.quavizo.btgame.model.bean.GameMenuBean;
import com.quavizo.btgame.model.bean.VersionBean;
import com.quavizo.btgame.net.DataCallBack;
import com.quavizo.btgame.net.HttpApiHolder;
import com.quavizo.btgame.push.DemoPushService;
import com.quavizo.btgame.push.PushIntentService;
import com.quavizo.btgame.ui.activity.FragmentHolderActivity;
import com.quavizo.btgame.ui.activity.GameDetailActivity;
import com.quavizo.btgame.ui.fragment.ApplyNewRewardFragment;
import com.quavizo.btgame.ui.fragment.CouponsFragment;
import com.quavizo.btgame.ui.fragment.GameCenterFragment;
import com.quavizo.btgame.ui.fragment.KefuCenterFragment;
import com.quavizo.btgame.ui.fragment.MainFragment;
import com.quavizo.btgame.ui.fragment.MessageFragment;
import com.quavizo.btgame.ui.fragment.MineFragment;
import com.quavizo.btgame.ui.fragment.RechargeFragment;
import com.quavizo.btgame.ui.fragment.ServerFragment;
import com.quavizo.btgame.ui.fragment.StrategyFragment;
import com.quavizo.btgame.utils.ApkUtils;
import com.quavizo.btgame.utils.UIHelper;
import com.quavizo.btgame.utils.utilcode.AppsUtils;
import com.quavizo.btgame.utils.utilcode.FileUtils;
import com.quavizo.btgame.utils.utilcode.SPUtils;
import com.quavizo.btgame.utils.utilcode.ScreenUtils;
import com.quavizo.btgame.utils.utilcode.SizeUtils;
import com.quavizo.btgame.widget.CommonDialog;
import com.quavizo.btgame.widget.numberprogressbar.NumberProgressBar;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import okhttp3.Call;
import okhttp3.Response;

public class MainActivity extends BaseActivity implements View.OnClickListener, Observer {

    /**
     * The bound view fields are public or package-visible because the view binder assigns them
     * directly on this instance.
     */
    @Bind(R.id.tab_home_page)
    public RadioButton tabHomePage;

    @Bind(R.id.tab_server_page)
    public RadioButton tabServerPage;

    @Bind(R.id.tab_message_page)
    public RadioButton tabMessagePage;

    @Bind(R.id.tab_mine_page)
    public RadioButton tabMinePage;

    @Bind(R.id.ll_tab_message)
    public RelativeLayout llTabMessage;

    @Bind(R.id.view_download_tip)
    public View viewDownloadTips;

    @Bind(R.id.iv_center_button)
    ImageView mIvCenterButton;

    @Bind(R.id.tv_more_surprize)
    TextView mTvMoreSurprize;

    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    /**
     * Holds the four tab buttons. clearStatus walks this list so that only the clicked tab stays
     * checked.
     */
    private List<RadioButton> radioButtonList;

    public View getCenterButtonView() {
        return mIvCenterButton;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PushManager.getInstance().initialize(this.getApplicationContext(), DemoPushService.class);

        PushManager.getInstance().registerPushIntentService(this.getApplicationContext(), PushIntentService.class);


        // Both models notify update(); the matching deleteObserver calls in onDestroy stop the
        // singletons from keeping this activity referenced.
        PersonalCenterModel.getInstance().addObserver(this);
        MessageModel.getInstance().addObserver(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PersonalCenterModel.getInstance().deleteObserver(this);
        MessageModel.getInstance().deleteObserver(this);
        // Resets a global flag in ConstantValue when the main screen is destroyed.
        ConstantValue.isGuideCpsInApplication = false;
    }

    @Override
    public void bindView(Bundle savedInstanceState) {
        tabHomePage.setOnClickListener(this);
        tabServerPage.setOnClickListener(this);
        tabMinePage.setOnClickListener(this);
        llTabMessage.setOnClickListener(this);
        // The list is created only once, but the four buttons are appended on every call.
        if (radioButtonList == null) {
            radioButtonList = new ArrayList<>();
        }
        radioButtonList.add(tabHomePage);
        radioButtonList.add(tabServerPage);
        radioButtonList.add(tabMessagePage);
        radioButtonList.add(tabMinePage);

        mIvCenterButton.setOnClickListener(this);

        // Selects the home tab at start-up. This creates the MainFragment, makes it mContent and
        // records tabHomePage as lastClickButton. Later code that casts homeFragment relies on
        // this.
        onClick(tabHomePage);

        // Both extras are checked on their own, so an intent carrying "jumpBTgame"=true and a
        // non-empty "gameid" opens the strategy screen and also the game detail screen.
        if (getIntent() != null) {
            boolean jumpBTgame = getIntent().getBooleanExtra("jumpBTgame", false);
            if (jumpBTgame) {
                openDiscount();
            }

            String gameid = getIntent().getStringExtra("gameid");
            if (!TextUtils.isEmpty(gameid)) {
                toGameDetail(gameid);
            }

        }

        // The unread dot appears only when the message store reports at least one unread message
        // and a user is logged in.
        if (MessageDb.getUnreadMessageCount() > 0 && UserInfoModel.getInstance().isLogined()) {
            viewDownloadTips.setVisibility(View.VISIBLE);
        }

        getAppVersion();
    }

    public void openDiscount() {
        FragmentHolderActivity.startFragmentInActivity(this, new StrategyFragment());
    }

    public void toGameDetail(String gameid) {
        GameDetailActivity.newInstance(this, gameid);
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_main;
    }

    /**
     * Each tab fragment is created on first use and then kept, so returning to a tab shows the
     * same instance with its state.
     */
    BaseFragment homeFragment;
    BaseFragment myGameFragment;
    BaseFragment serverFragment;
    BaseFragment messageFragment;
    BaseFragment mineFragment;
    /**
     * Remembers the last tab that was accepted, so a refused click on the message tab can restore
     * the previous check mark.
     */
    RadioButton lastClickButton;

    @Override
    public void onClick(View view) {
        clearStatus(view);
        switch (view.getId()) {
            case R.id.iv_center_button:
                showMainMenuDialog();
                break;

            case R.id.tab_home_page://首页
                if (homeFragment == null) {
                    homeFragment = new MainFragment();
                }
                changeTabFragment(homeFragment);
                break;

            case R.id.tab_server_page:
                if (serverFragment == null) {
                    serverFragment = new ServerFragment();
                }
                changeTabFragment(serverFragment);
                break;

            case R.id.ll_tab_message:
            case R.id.tab_message_page://消息

                if (checkLogin()) {
                    // Clearing and then checking the group marks the message tab as checked even
                    // when the click came from the surrounding layout rather than the button.
                    mRadioGroup.clearCheck();
                    mRadioGroup.check(R.id.tab_message_page);
                    viewDownloadTips.setVisibility(View.GONE);
                    if (messageFragment == null) {
                        messageFragment = new MessageFragment();
                    }
                    changeTabFragment(messageFragment);
                } else {
                    if (view instanceof RadioButton) {
                        ((RadioButton) view).setChecked(false);
                    }

                    if (lastClickButton != null) {
                        lastClickButton.setChecked(true);
                    }
                    // The early return keeps lastClickButton pointing at the previous tab, so the
                    // next refusal can restore it again.
                    return;
                }
                break;

            case R.id.tab_mine_page://个人中心
                if (mineFragment == null) {
                    mineFragment = new MineFragment();
                }
                changeTabFragment(mineFragment);
                break;
        }

        // A click on the message layout counts as the message tab, so a later rollback restores
        // tabMessagePage.
        if (view.getId() == R.id.ll_tab_message) {
            lastClickButton = tabMessagePage;
        }

        if (view instanceof RadioButton) {
            lastClickButton = (RadioButton) view;
        }
    }

    /**
     * These helpers route programmatic tab changes through onClick, so the check state, login gate
     * and lastClickButton stay consistent.
     */
    public void serverClick() {
        onClick(tabServerPage);
    }

    public void mineClick() {
        onClick(tabMinePage);
    }

    public void messageClick() {
        onClick(tabMessagePage);
    }

    public void applyRebatesClick() {
    }

    private void clearStatus(View v) {
        // Acts only for RadioButtons. Each of the four tabs is set checked exactly when it is the
        // clicked view, which leaves one tab checked.
        if (v != null && v instanceof RadioButton) {
            RadioButton r = (RadioButton) v;
            for (RadioButton radioButton : radioButtonList) {
                radioButton.setChecked(r == radioButton);
            }
        }
    }

    private BaseFragment mContent;

    private void changeTabFragment(BaseFragment tagFragment) {
        // Selecting the tab that is already shown does nothing. Otherwise the current fragment is
        // hidden rather than removed, and the target is added the first time or shown later.
        // commitAllowingStateLoss lets the switch go through after the activity has saved its
        // state, where a plain commit would throw.
        if (mContent != tagFragment) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (!tagFragment.isAdded()) {
                if (mContent != null) {
                    transaction.hide(mContent);
                }

                transaction.add(R.id.fragment_container, tagFragment)
                        .commitAllowingStateLoss();
            } else {
                if (mContent != null) {
                    transaction.hide(mContent);
                }
                transaction.show(tagFragment)
                        .commitAllowingStateLoss();
            }
            // Updating mContent here decides which fragment the next switch hides and which one
            // gets activity results.
            mContent = tagFragment;
        }
    }

    public boolean isOnHomeTabFragment() {
        return mContent != null && homeFragment != null && mContent == homeFragment;
    }

    /**
     * Only the fragment on screen receives forwarded results; hidden tab fragments never see them.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mContent != null) {
            mContent.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The time in milliseconds of the last back press that showed the exit hint; 0 until then.
     */
    private long exitTime;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {

            if ((System.currentTimeMillis() - exitTime) > 2000) {
                UIHelper.showToast("再按一次退出");
                exitTime = System.currentTimeMillis();
            } else {
                finish();
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }


        return true;
    }

    @Override
    public void update(Observable observable, Object o) {
        if (o != null) {
            if (o instanceof PersonalCenterModel.PersonCenterBean) {
                mineClick();
            }

            if (o instanceof MessageBean) {
                runOnUiThread(() -> {
                    if (mContent != messageFragment && UserInfoModel.getInstance().isLogined()) {
                        viewDownloadTips.setVisibility(View.VISIBLE);
                    }
                });
            }
        }
    }

    private void getAppVersion() {
        // Parses the reply as BaseBean<VersionBean>. Only when the state is OK and the server's
        // version code is above the installed one (for example 12 against 11) does it clear
        // "isDownLoadApk" and show the update dialog; an equal or lower code does nothing.
        HttpApiHolder.getInstance().getAppVersion(null, new DataCallBack() {
            @Override
            public void onData(String json) {
                // The anonymous TypeToken subclass keeps the full generic type, so Gson builds a
                // VersionBean for the data field instead of a generic map.
                Type type = new TypeToken<BaseBean<VersionBean>>() {
                }.getType();
                Gson gson = new Gson();
                BaseBean<VersionBean> data = gson.fromJson(json, type);

                if (data.isStateOK() && data.getData() != null) {
                    int updateCode = data.getData().getVercode();
                    if (updateCode > AppsUtils.getAppInfo(MainActivity.this).getVersionCode()) {
                        new SPUtils(MainActivity.this, "BTGame_GeneralSettings").putBoolean("isDownLoadApk", false);
                        showUpdataDialog(data.getData());
                    }
                }
            }
        });
    }

    /**
     * Built once and reused. Only the message text is refreshed on each show, while the button
     * listener keeps the VersionBean from the first call.
     */
    private CommonDialog updataDialog;

    private void showUpdataDialog(final VersionBean response) {
        if (updataDialog == null) {
            updataDialog = new CommonDialog(this, LayoutInflater.from(this).inflate(R.layout.layout_dialog_update, null),
                    ScreenUtils.getScreenWidth(this) - SizeUtils.dp2px(this, 40), ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            // The dialog cannot be dismissed by a back press or an outside touch; the update
            // button is its only way out.
            updataDialog.setCanceledOnTouchOutside(false);
            updataDialog.setCancelable(false);
            ButterKnife.findById(updataDialog, R.id.btn_update).setOnClickListener(view -> {
                SPUtils spUtils = new SPUtils(MainActivity.this, "BTGame_GeneralSettings");
                String target = spUtils.getString("downLoadApkPath");
                if (updataDialog != null && updataDialog.isShowing()) {
                    updataDialog.dismiss();
                }
                // reuse an already downloaded apk if there is one
                if (!TextUtils.isEmpty(target)) {
                    File file = new File(target);
                    // A saved path alone is not enough. The flag is set true only in onSuccess, so
                    // a file whose path was stored in onBefore but whose download never finished
                    // is not installed.
                    boolean isDownLoadApk = spUtils.getBoolean("isDownLoadApk");
                    if (isDownLoadApk && file.exists()) {
                        ApkUtils.install(MainActivity.this, file);
                        return;
                    }
                }

                // With no usable cached file, the dialog switches to a fresh download.
                showDownloadDialog(response);
            });
        }
        TextView messageContent = (TextView) ButterKnife.findById(updataDialog, R.id.tv_update_message);
        messageContent.setText(response.getUpdateContent());

        updataDialog.show();
    }

    private CommonDialog downloadDialog;
    private TextView tvNetSpeed;
    private TextView count;
    private TextView textView;
    NumberProgressBar progressBar;

    private void showDownloadDialog(VersionBean response) {
        if (downloadDialog == null) {
            downloadDialog = new CommonDialog(this, LayoutInflater.from(this).inflate(R.layout.layout_dialog_download, null,false),
                    ScreenUtils.getScreenWidth(this) - SizeUtils.dp2px(this, 40), ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            downloadDialog.setCanceledOnTouchOutside(false);
            downloadDialog.setCancelable(false);

            // Cancel stops every OkGo request tagged with this activity, which includes the APK
            // download, and then closes the main screen.
            ButterKnife.findById(downloadDialog, R.id.cancel).setOnClickListener(view -> {
                OkGo.getInstance().cancelTag(MainActivity.this);
                downloadDialog.dismiss();
                finish();
            });
            tvNetSpeed = (TextView) ButterKnife.findById(downloadDialog, R.id.tvNetSpeed);
            count = (TextView) ButterKnife.findById(downloadDialog, R.id.count);
            textView = (TextView) ButterKnife.findById(downloadDialog,  R.id.textview);
            textView.setText("已完成：0.00M/0.00M");
            progressBar = (NumberProgressBar)ButterKnife.findById(downloadDialog, R.id.progress);
        }

        // Each call shows the dialog and starts a new download.
        downloadDialog.show();
        downloadApk(response);
    }


    private void downloadApk(final VersionBean versionBean) {
        String appName = getResources().getString(R.string.app_name);
        final SPUtils spUtils = new SPUtils(this, "BTGame_GeneralSettings");
        // The file name joins the app name, the version code and the force flag. For example, with
        // vercode 12 and isforce 1 it ends in "_v12_1", so different versions get different files
        // in the APK directory.
        final String fileName = appName + "_v" + versionBean.getVercode() + "_" + versionBean.getIsforce();
        OkGo.get(versionBean.getAppdir())
                .tag(this)
                .execute(new FileCallback(FileUtils.getApkDir(), fileName) {
                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        count.setText("正在下载...");
                        // The target path is stored and the completion flag cleared before any
                        // bytes arrive, so an interrupted download is never reported as finished.
                        spUtils.putString("downLoadApkPath", FileUtils.getApkDir() + "/" + fileName);
                        spUtils.putBoolean("isDownLoadApk", false);
                    }


                    @Override
                    public void onSuccess(File file, Call call, Response response) {
                        count.setText("下载完成");
                        // Marks the file complete so that the update button can reuse it, then
                        // asks whether to install.
                        spUtils.putBoolean("isDownLoadApk", true);
                        showInstallDialog(file.getPath());
                    }

                    @Override
                    public void downloadProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                        super.downloadProgress(currentSize, totalSize, progress, networkSpeed);

                        String downloadLength = Formatter.formatFileSize(getApplicationContext(), currentSize);
                        String totalLength = Formatter.formatFileSize(getApplicationContext(), totalSize);
                        textView.setText(downloadLength + "/" + totalLength);

                        String netSpeed = Formatter.formatFileSize(getApplicationContext(), networkSpeed);
                        tvNetSpeed.setText(netSpeed + "/S");
                        progressBar.setMax(100);
                        progressBar.setProgress((int) (progress * 100));
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        e.printStackTrace();
                        // Only the completion flag is reset here; the download dialog stays open.
                        spUtils.putBoolean("isDownLoadApk", false);
                    }
                });
    }


    private void showInstallDialog(String filePath) {
        // The installer prompt cannot be cancelled. "是" installs the file at filePath, and "否"
        // closes the main screen.
        AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.this)
                .setTitle("提示")
                .setMessage("是否安装新版本？")
                .setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        AppsUtils.installApp(MainActivity.this, filePath);
                    }
                }).setNegativeButton("否", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        finish();
                    }
                }).setCancelable(false)
                .create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }




    /**
     * The menu dialog and its child views are looked up once, on the first showMainMenuDialog
     * call, and reused afterwards.
     */
    CommonDialog mainMenuDialog;
    private FrameLayout mVaOutput;
    private LinearLayout mLayBtGame, mLayMobileGame;
    private TextView mTvClose;
    private LinearLayout mLlSwitchGame;
    private TextView mTvSwitchGame;
    private LinearLayout mLlBtStrategy;
    private LinearLayout mLlApplyRebate;
    private LinearLayout mLlMobileGame;
    private LinearLayout mLlMobileCoupons;
    private LinearLayout mLlGoldRecharge;
    private LinearLayout mLlKefuCenter;
    @Bind(R.id.radiogroup)
    RadioGroup mRadioGroup;

    private void showMainMenuDialog() {
        // Layout choices that depend on GameMenuBean are made only when the dialog is first built,
        // while loadDialogSwitch refreshes the BT/mobile section on every show.
        if (mainMenuDialog == null) {
            mainMenuDialog = new CommonDialog(this, LayoutInflater.from(this).inflate(R.layout.layout_dialog_main_mid_menu, null),
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);

            mVaOutput = (FrameLayout) mainMenuDialog.findViewById(R.id.va_output);
            mLayBtGame = (LinearLayout) mainMenuDialog.findViewById(R.id.lay_bt_game);

            mLayMobileGame = (LinearLayout) mainMenuDialog.findViewById(R.id.lay_mobile_game);

            mTvClose = (TextView) mainMenuDialog.findViewById(R.id.tv_close);
            mLlSwitchGame = (LinearLayout) mainMenuDialog.findViewById(R.id.ll_switch_game);
            mTvSwitchGame = (TextView) mainMenuDialog.findViewById(R.id.tv_switch_game);

            mLlBtStrategy = (LinearLayout) mainMenuDialog.findViewById(R.id.ll_bt_strategy);
            mLlApplyRebate = (LinearLayout) mainMenuDialog.findViewById(R.id.ll_apply_rebate);
            mLlMobileGame = (LinearLayout) mainMenuDialog.findViewById(R.id.ll_mobile_game);
            mLlMobileCoupons = (LinearLayout) mainMenuDialog.findViewById(R.id.ll_mobile_coupons);
            mLlGoldRecharge = (LinearLayout) mainMenuDialog.findViewById(R.id.ll_gold_recharge);
            mLlKefuCenter = (LinearLayout) mainMenuDialog.findViewById(R.id.ll_kefu_center);

            mLlBtStrategy.setOnClickListener(mainMenuOnClickListener);
            mLlApplyRebate.setOnClickListener(mainMenuOnClickListener);
            mLlMobileGame.setOnClickListener(mainMenuOnClickListener);
            mLlMobileCoupons.setOnClickListener(mainMenuOnClickListener);
            mLlGoldRecharge.setOnClickListener(mainMenuOnClickListener);
            mLlKefuCenter.setOnClickListener(mainMenuOnClickListener);


            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            GameMenuBean gameMenuBean = GameControlModel.getInstance().getGameMenuBean();
            if (gameMenuBean != null) {
                // When both game kinds are enabled, the switch row is shown and the close text
                // sits left of center. Otherwise the switch is hidden and close is centered. With
                // no menu bean, neither branch runs: the close text keeps default gravity and the
                // switch keeps its layout visibility.
                if (gameMenuBean.getShow_bt() == 1 && gameMenuBean.getShow_normal() == 1) {
                    //all show
                    mLlSwitchGame.setVisibility(View.VISIBLE);
                    layoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
                } else {
                    mLlSwitchGame.setVisibility(View.GONE);
                    layoutParams.gravity = Gravity.CENTER;
                }
            }
            mTvClose.setLayoutParams(layoutParams);

            mTvClose.setOnClickListener(v -> {
                if (mainMenuDialog != null && mainMenuDialog.isShowing()) {
                    mainMenuDialog.dismiss();
                }
            });

            mLlSwitchGame.setOnClickListener(v -> {
                doMainSwitch();
                if (mainMenuDialog != null && mainMenuDialog.isShowing()) {
                    mainMenuDialog.dismiss();
                }
            });

            // This hides the text view in the activity's own layout, not in the dialog, the first
            // time the menu opens.
            mTvMoreSurprize.setVisibility(View.GONE);
        }
        loadDialogSwitch();
        mainMenuDialog.show();
    }

    View.OnClickListener mainMenuOnClickListener = v -> {
        // The menu closes before any navigation. The rebate, coupon and recharge entries open only
        // when checkLogin returns true; otherwise nothing is launched.
        if (mainMenuDialog != null && mainMenuDialog.isShowing()) {
            mainMenuDialog.dismiss();
        }

        switch (v.getId()) {
            case R.id.ll_kefu_center:
                FragmentHolderActivity.startFragmentInActivity(this, new KefuCenterFragment());
                break;
            case R.id.ll_bt_strategy:
                FragmentHolderActivity.startFragmentInActivity(this, new StrategyFragment());
                break;
            case R.id.ll_apply_rebate:
                if (checkLogin()) {
                    FragmentHolderActivity.startFragmentInActivity(this, new ApplyNewRewardFragment());
                }
                break;
            case R.id.ll_mobile_game:
                FragmentHolderActivity.startFragmentInActivity(this, GameCenterFragment.newInstance("2"));
                break;
            case R.id.ll_mobile_coupons:
                if (checkLogin()) {
                    FragmentHolderActivity.startFragmentInActivity(this, new CouponsFragment());
                }
                break;
            case R.id.ll_gold_recharge:
                if (checkLogin()) {
                    FragmentHolderActivity.startFragmentInActivity(this, new RechargeFragment());
                }
                break;
            default:
                break;
        }

    };


    private void doMainSwitch() {
        // Selecting the home tab first makes MainFragment the visible fragment. The game tab is
        // then flipped to the opposite of the one isBtTabButton reports.
        onClick(tabHomePage);
        if (isBtTabButton()) {
            ((MainFragment) homeFragment).switchGameTab(R.id.main_tab_mobile_game);
        } else {
            ((MainFragment) homeFragment).switchGameTab(R.id.main_tab_bt_game);
        }
    }

    private void loadDialogSwitch() {
        // Shows the section for the current game kind and labels the switch with the other kind.
        if (isBtTabButton()) {
            mLayBtGame.setVisibility(View.VISIBLE);
            mLayMobileGame.setVisibility(View.GONE);
            mTvSwitchGame.setText("切换到手机网游");
        } else {
            mTvSwitchGame.setText("切换到BT手游");
            mLayBtGame.setVisibility(View.GONE);
            mLayMobileGame.setVisibility(View.VISIBLE);
        }
    }

    private boolean isBtTabButton() {
        // Defaults to BT when no menu bean exists. With both kinds enabled, the answer comes from
        // the home fragment's checked tab, which needs the MainFragment created by the initial
        // home-tab selection. Otherwise show_bt decides; for example, show_bt 0 with show_normal 1
        // gives false.
        boolean isBtTab = true;
        GameMenuBean gameMenuBean = GameControlModel.getInstance().getGameMenuBean();
        if (gameMenuBean != null) {
            if (gameMenuBean.getShow_bt() == 1 && gameMenuBean.getShow_normal() == 1) {
                isBtTab = ((MainFragment) homeFragment).getCheckedTabId() == R.id.main_tab_bt_game;
            } else {
                if (gameMenuBean.getShow_bt() == 1) {
                    isBtTab = true;
                } else {
                    isBtTab = false;
                }
            }
        }

        return isBtTab;
    }


}
