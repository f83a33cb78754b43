/*
 * Serves as the abstract base for the app's activities. onCreate attaches the presenter from
 * getPresenter when the activity also implements IBaseView, reads intent values, inflates
 * getContentLayout with ButterKnife bound to it, adjusts the status bar and finally calls
 * bindView. Lifecycle callbacks register with EventBus between onStart and onStop, report resume
 * and pause to MobclickAgent, and on destroy detach the presenter, cancel the shared
 * CompositeSubscription and close the loading dialog. Other helpers cover a reused loading dialog,
 * a no-network dialog driven by NetWorkEvent, a login check, hiding the soft keyboard, and action
 * bar title and back setup. Network helpers parse Gson replies into BaseBean wrappers and push
 * results into shared models, and the invite flow fills inviteInfoBean, which the share dialog,
 * its buttons and the QR code read.
 */
package com.quavizo.btgame.base;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.quavizo.btgame.ConstantValue;
import com.quavizo.btgame.R;
import com.quavizo.btgame.cache.CacheManager;
import com.quavizo.btgame.event.CpsControlEvent;
import com.quavizo.btgame.event.NetWorkEvent;
import com.quavizo.btgame.model.BaseBean;
import com.quavizo.btgame.model.CpsControlModel;
import com.quavizo.btgame.model.GameControlModel;
import com.quavizo.btgame.model.UserInfoModel;
import com.quavizo.btgame.model.bean.GameMenuBean;
import com.quavizo.btgame.model.bean.InviteInfoBean;
import com.quavizo.btgame.model.bean.UserInfoBean;
import com.quavizo.btgame.net.DataCallBack;
import com.quavizo.btgame.net.HttpApiHolder;
import com.quavizo.btgame.ui.activity.FragmentHolderActivity;
import com.quavizo.btgame.ui.fragment.LoginFragment;
import com.quavizo.btgame.utils.BitmapUtils;
import com.quavizo.btgame.utils.ImageUtils;
import com.quavizo.btgame.utils.MResource;
import com.quavizo.btgame.utils.SystemBarTintManager;
import com.quavizo.btgame.utils.UIHelper;
import com.quavizo.btgame.utils.Utils;
import com.quavizo.btgame.utils.logger.Logger;
import com.quavizo.btgame.utils.utilcode.ScreenUtils;
import com.quavizo.btgame.utils.utilcode.XPermissionUtils;
import com.quavizo.btgame.widget.CommonDialog;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;

import me.yokeyword.fragmentation.SupportActivity;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * @Description: Activity基类
 */
public abstract class BaseActivity<T extends BasePresenter<IBaseView>> extends SupportActivity implements IBase {

    /**
     * Root view inflated in onCreate and returned by getView; every title and back-button helper
     * searches inside it, so those helpers only work after onCreate has set it.
     */
    protected View mRootView;


    /**
     * Set from getPresenter in onCreate; it is attached, and later detached and cleared in
     * onDestroy, only when this activity also implements IBaseView.
     */
    protected BasePresenter mPresenter;

    /**
     * Created lazily by addSubscrebe and cancelled through unSubscribe in onDestroy; it stays null
     * when nothing was ever added.
     */
    protected CompositeSubscription mCompositeSubscription;

    /**
     * Created on the first loading call and then reused, so later calls only change its message
     * and show it if hidden.
     */
    private ProgressDialog progressDialog;

    /**
     * Filled by justShowShareDialog from the invite reply; showShareDialog shows nothing while it
     * is null, and the share and copy handlers read it at click time.
     */
    protected InviteInfoBean inviteInfoBean;

    /**
     * Built on the first showShareDialog call and reused afterwards; its handlers read the current
     * inviteInfoBean, but the captured activity and the QR bitmap come from that first build.
     */
    private CommonDialog shareDialog;
    /**
     * Built on the first showSave call and reused, so its save button keeps the bitmap and context
     * passed that first time.
     */
    private CommonDialog saveDialog;

    /**
     * Order matters: the presenter is attached before any subclass hook runs, createView binds
     * views before setContentView, initStatusBar runs after setContentView because it reads the
     * content view's first child and looks up fl_status_bar, and bindView comes last once
     * mRootView exists.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = getPresenter();
        if (mPresenter != null && this instanceof IBaseView) {
            mPresenter.attach((IBaseView) this);
        }
        getIntentValue();
        initWindow();
        // Null arguments make createView build an inflater from this activity and inflate without
        // a parent.
        mRootView = createView(null, null, savedInstanceState);
        setContentView(mRootView);
        initStatusBar();
        bindView(savedInstanceState);
    }

    @Nullable
    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (inflater == null) {
            inflater = LayoutInflater.from(this);
        }
        View view = inflater.inflate(getContentLayout(), container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public View getView() {
        return mRootView;
    }

    /**
     * Empty hook called in onCreate after the presenter is attached but before the layout is
     * inflated, so bound views are not available yet when it runs.
     */
    public void getIntentValue() {

    }

    private SystemBarTintManager tintManager;
    @TargetApi(Build.VERSION_CODES.KITKAT)
    protected void initWindow() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (isSetStatusBar()) {
            }
        }
    }

    protected void setStatusBarTintRes(int color) {
    }

    protected boolean isSetStatusBar() {
        return true;
    }


    /**
     * Resolves the string resource and delegates, so an empty resource string also falls back to
     * the default message.
     */
    public void loading(int resourceId) {
        String msg = getResources().getString(resourceId);
        loading(msg);
    }

    /**
     * A null or empty message falls back to the default text; touches outside do not dismiss the
     * dialog, and show is skipped when it is already visible, so a second call only swaps the
     * message.
     */
    public void loading(String msg) {
        if (TextUtils.isEmpty(msg)) {
            msg = "数据加载中...";
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        progressDialog.setMessage(msg);
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * 显示默认loading
     */
    public void loading() {
        loading("数据加载中...");
    }

    /**
     * 关闭loading
     */

    public void loadingComplete() {
        // Does nothing when loading never ran or the dialog is already hidden; onDestroy calls it
        // so the dialog is not left showing.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // EventBus registration lasts only while the activity is started, so onEvent(NetWorkEvent)
        // is delivered only between onStart and onStop.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause below, so each resume is matched by a pause report.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onDestroy() {
        // Uses the same IBaseView check as the attach in onCreate, so detach only happens when
        // attach did.
        if (mPresenter != null && this instanceof IBaseView) {
            mPresenter.detachView();
            mPresenter = null;
        }
        // Cancels every subscription added through addSubscrebe before the activity goes away.
        unSubscribe();
        loadingComplete();
        // Any exception thrown by the superclass destroy is printed and swallowed instead of
        // propagating.
        try {
            super.onDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Created on the first type -1 event and reused for later ones.
     */
    private Dialog noNetWorkDialog;

    /**
     * Type -1 shows the dialog unless it is already visible, type 1 dismisses it, and any other
     * type is ignored. The dialog is not cancelable, so it closes only through its buttons or a
     * type 1 event; the positive button opens the Wi-Fi settings screen before dismissing.
     */
    public void onEvent(NetWorkEvent event) {
        if (event.getType() == -1) {
            if (noNetWorkDialog == null) {
                noNetWorkDialog = new AlertDialog.Builder(this)
                        .setTitle("无网络连接")
                        .setMessage("去开启网络?")
                        .setNegativeButton("否", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).setPositiveButton("是", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                                startActivity(intent);
                                dialog.dismiss();
                            }
                        })
                        .setCancelable(false)
                        .create();
            }
            if (!noNetWorkDialog.isShowing()) {
                noNetWorkDialog.show();
            }
        } else if (event.getType() == 1) {
            if (noNetWorkDialog != null && noNetWorkDialog.isShowing()) {
                noNetWorkDialog.dismiss();
            }
        }
    }

    /**
     * Returns true when UserInfoModel holds a user; otherwise it opens LoginFragment in
     * FragmentHolderActivity for a result with request code 30583 and returns false, so callers
     * must not go on with the action.
     */
    public boolean checkLogin() {
        if (UserInfoModel.getInstance().getUserInfo() == null) {
            FragmentHolderActivity.startFragmentForResult(BaseActivity.this, new LoginFragment(), 30583);
            return false;
        }
        return true;
    }

    /**
     * Returning false makes initStatusBar skip both full-window mode and the fl_status_bar sizing.
     */
    protected boolean isStatusBar() {
        return true;
    }

    /**
     * After switching to full-window mode, an optional view found by the resource name
     * fl_status_bar is sized to the status bar height on KitKat and later, so layout content below
     * it is not drawn under the bar. Layouts without that view are left unchanged.
     */
    protected void initStatusBar() {
        if (isStatusBar()) {
            setStatusBarFullWindowMode();
            FrameLayout fl_status_bar = (FrameLayout) findViewById(MResource.getResourceId(this, "id", "fl_status_bar"));
            if (fl_status_bar != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.height = ScreenUtils.getStatusBarHeight(this);
                Logger.d("BaseActivity height:" + ScreenUtils.getStatusBarHeight(this));
                fl_status_bar.setLayoutParams(params);
            }

        }
    }


    /**
     * On Lollipop and later the status bar becomes transparent and the layout extends behind it.
     * On KitKat the translucent flag is used instead and any fake bar view or top margin added
     * earlier by setStatusBarColoringMode is removed. Below KitKat nothing happens.
     */
    protected void setStatusBarFullWindowMode() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.transparent));
            ViewGroup mContentView = (ViewGroup) findViewById(Window.ID_ANDROID_CONTENT);
            View mChildView = mContentView.getChildAt(0);
            if (mChildView != null) {
                // Turning off fitsSystemWindows on the content's first child stops it from padding
                // itself for the bar, so it draws from the top of the window.
                ViewCompat.setFitsSystemWindows(mChildView, false);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            ViewGroup mContentView = (ViewGroup) findViewById(Window.ID_ANDROID_CONTENT);
            View mChildView = mContentView.getChildAt(0);
            if (mChildView != null) {
                ViewCompat.setFitsSystemWindows(mChildView, false);
            }
            int statusBarHeight = ScreenUtils.getStatusBarHeight(this);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            // A first child exactly as tall as the status bar is treated as the fake bar view
            // added by setStatusBarColoringMode; it is removed and the real content child moves to
            // index 0.
            if (mChildView!=null&&mChildView.getLayoutParams() != null && mChildView.getLayoutParams().height == statusBarHeight) {
                //避免重复调用时多次 addStatusBarView
                mContentView.removeView(mChildView);
                mChildView = mContentView.getChildAt(0);
            }
            if (mChildView != null) {
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mChildView.getLayoutParams();
                // Undoes the margin added by setStatusBarColoringMode; with a 72 px bar, a 72 px
                // margin becomes 0, while a 40 px margin fails the check and is left alone, so the
                // margin never goes negative.
                if (lp != null && lp.topMargin >= statusBarHeight) {
                    lp.topMargin -= statusBarHeight;
                    mChildView.setLayoutParams(lp);
                }
            }
        }
    }


    /**
     * Paints the status bar with statusColor. On Lollipop and later the window draws the bar
     * background itself; on KitKat the bar is made translucent, the content child is pushed down
     * by the bar height, and a plain view of that height in statusColor is inserted at index 0 of
     * the content view to act as the colored bar.
     */
    protected void setStatusBarColoringMode(int statusColor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(statusColor);
            ViewGroup mContentView = (ViewGroup) findViewById(Window.ID_ANDROID_CONTENT);
            View mChildView = mContentView.getChildAt(0);
            if (mChildView != null) {
                ViewCompat.setFitsSystemWindows(mChildView, false);
            }

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            ViewGroup mContentView = (ViewGroup) findViewById(Window.ID_ANDROID_CONTENT);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            int statusBarHeight = ScreenUtils.getStatusBarHeight(this);
            View mChildView = mContentView.getChildAt(0);
            if (mChildView != null) {
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mChildView.getLayoutParams();
                // The margin is added only while it is below the bar height and the child is not
                // itself a bar-height view, so a second call, which finds the fake view at index
                // 0, does not shift the content twice.
                if (lp != null && lp.topMargin < statusBarHeight && lp.height != statusBarHeight) {
                    //重设view的高度
                    ViewCompat.setFitsSystemWindows(mChildView, false);
                    lp.topMargin += statusBarHeight;
                    mChildView.setLayoutParams(lp);
                }
            }
            // Re-reads index 0: if a bar-height view is already there from an earlier call, only
            // its color changes and the method returns, so repeated calls never stack fake views.
            View statusBarView = mContentView.getChildAt(0);
            if (statusBarView != null && statusBarView.getLayoutParams() != null && statusBarView.getLayoutParams().height == statusBarHeight) {
                //避免重复调用时多次添加 View
                statusBarView.setBackgroundColor(statusColor);
                return;
            }
            statusBarView = new View(this);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight);
            statusBarView.setBackgroundColor(statusColor);
            //向 ContentView 中添加假 View
            mContentView.addView(statusBarView, 0, lp);
        }
    }

    /*--------------隐藏键盘---------------*/

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the ACTION_DOWN that starts a gesture is checked, and the event is always passed on
        // to super, so hiding the keyboard never consumes the touch.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideKeyboard(v, ev)) {
                hideKeyboard(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Returns true only when focus is on an EditText and the touch falls outside its bounds in
     * window coordinates. For an EditText at left 100, top 300, 200 wide and 50 high, a touch at
     * (150, 320) keeps the keyboard and one at (150, 400) hides it; the strict comparisons count a
     * touch exactly on an edge as outside.
     */
    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        boolean shouldHide = false;
        if (v != null) {
            if (v instanceof EditText) {//如果当前的view是EditText就隐藏软键盘
                int[] l = {0, 0};//获取当前控件的位置，x,y
                v.getLocationInWindow(l);
                int left = l[0];//左边的位置
                int top = l[1];//上边的位置
                int bottom = top + v.getHeight();//下边的位置
                int right = left + v.getWidth();//右边的位置
                //判断，只要不是点击的当前的View的位置就可以隐藏
                if (event.getX() > left && event.getX() < right
                        && event.getY() > top && event.getY() < bottom) {
                    //点击文本框则需要保留软键盘
                    shouldHide = false;
                } else {
                    //隐藏键盘
                    shouldHide = true;
                }
            } else {//如果当前的view不是EditText 让当前view可获取焦点
                // In this branch shouldHide stays false, so no keyboard is hidden; the focused
                // view is only made focusable.
                v.setFocusable(true);
                v.setFocusableInTouchMode(true);
            }
        }
        return shouldHide;
    }

    /**
     * 隐藏键盘
     *
     * @param token
     */
    private void hideKeyboard(IBinder token) {
        // A null token, as from a view not attached to a window, skips the call.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }


    /**
     * Runs only when a user is stored: it requests fresh user data with the stored username and
     * token and passes a non-null result to UserInfoModel.notifyUser. A reply that is not state-OK
     * or has no data leaves the stored user unchanged.
     */
    protected void getUserInfo() {

        if (null != UserInfoModel.getInstance().getUserInfo()) {
            String username = UserInfoModel.getInstance().getUserInfo().getUsername();
            String token = UserInfoModel.getInstance().getUserInfo().getToken();
            HttpApiHolder.getInstance().getUserinfo(null, username, token, new DataCallBack() {
                @Override
                public void onData(String json) {
                    Type type = new TypeToken<BaseBean<UserInfoBean>>() {
                    }.getType();
                    Gson gson = new Gson();
                    BaseBean<UserInfoBean> data = gson.fromJson(json, type);
                    if (data.isStateOK()) {
                        if (data.getData() != null) {
                            UserInfoModel.getInstance().notifyUser(data.getData());
                        }
                    }
                }
            });
        }

    }

    /**
     * Gson target for the CPS status reply; getCpsStatus reads only is_show from it.
     */
    class CpsStatus {
        int is_show;

        public int getIs_show() {
            return is_show;
        }

        public void setIs_show(int is_show) {
            this.is_show = is_show;
        }
    }

    /**
     * The flag is written to the static ConstantValue.isContainsCps before the event is posted, so
     * code reacting to CpsControlEvent already sees the new value. A null bean, a failed state or
     * missing data changes nothing.
     */
    protected void getCpsStatus() {
        HttpApiHolder.getInstance().getCpsStatus(null, new DataCallBack() {
            @Override
            public void onData(String json) {
                Type type = new TypeToken<BaseBean<CpsStatus>>() {
                }.getType();
                Gson gson = new Gson();
                BaseBean<CpsStatus> data = gson.fromJson(json, type);
                if (null != data) {
                    if (data.isStateOK()) {
                        if (data.getData() != null) {
                            // For example, is_show 1 sets isContainsCps true and posts SHOW_CPS;
                            // is_show 0 or 2 sets it false and posts HIDE_CPS.
                            ConstantValue.isContainsCps = data.getData().getIs_show() == 1 ? true : false;
                            CpsControlModel.getInstance().post(new CpsControlEvent(ConstantValue.isContainsCps ? CpsControlEvent.SHOW_CPS : CpsControlEvent.HIDE_CPS));
                        }
                    }
                }
            }
        });
    }

    /**
     * Posts the menu bean to GameControlModel only for a state-OK reply with data; any other reply
     * posts nothing.
     */
    protected void getGameTabStatus() {
        HttpApiHolder.getInstance().getGameTabMenu(null, new DataCallBack() {
            @Override
            public void onData(String s) {
                Type type = new TypeToken<BaseBean<GameMenuBean>>() {
                }.getType();
                Gson gson = new Gson();
                BaseBean<GameMenuBean> data = gson.fromJson(s, type);
                if (null != data) {
                    if (data.isStateOK() && data.getData() != null) {
                        GameControlModel.getInstance().post(data.getData());
                    }
                }
            }
        });

    }

    /**************************
     * 分享
     ******************************************/

    protected void inviteFriendShare(Context mContext, SHARE_MEDIA platform) {
        // Picks the title and text fields of inviteInfoBean by platform, with the same URL and
        // icon for all; WEIXIN_CIRCLE uses the wx_group value for both title and text. Other
        // platforms share nothing, and any exception, including one from a null inviteInfoBean or
        // invite_info, is printed and swallowed.
        try {
            if (platform == SHARE_MEDIA.WEIXIN) {
                share(mContext, platform,
                        inviteInfoBean.getInvite_info().getWx_title(),
                        inviteInfoBean.getInvite_info().getWx_description(),
                        inviteInfoBean.getInvite_info().getUrl(),
                        inviteInfoBean.getInvite_info().getIcon());
            } else if (platform == SHARE_MEDIA.WEIXIN_CIRCLE) {
                share(mContext, platform,
                        inviteInfoBean.getInvite_info().getWx_group(),
                        inviteInfoBean.getInvite_info().getWx_group(),
                        inviteInfoBean.getInvite_info().getUrl(),
                        inviteInfoBean.getInvite_info().getIcon());
            } else if (platform == SHARE_MEDIA.QZONE) {
                share(mContext, platform,
                        inviteInfoBean.getInvite_info().getQqzone_title(),
                        inviteInfoBean.getInvite_info().getQqzone_description(),
                        inviteInfoBean.getInvite_info().getUrl(),
                        inviteInfoBean.getInvite_info().getIcon());
            } else if (platform == SHARE_MEDIA.QQ) {
                share(mContext, platform,
                        inviteInfoBean.getInvite_info().getQq_title(),
                        inviteInfoBean.getInvite_info().getQq_description(),
                        inviteInfoBean.getInvite_info().getUrl(),
                        inviteInfoBean.getInvite_info().getIcon());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * mContext must be an Activity because ShareAction is built from it through a cast. Empty
     * title, text, URL or image are left off the action, and the callback logs and toasts success,
     * error or cancel.
     */
    protected void share(Context mContext, SHARE_MEDIA platform, String mTitle, String mText, String mTargeUrl, String mImage) {
        ShareAction action = new ShareAction((Activity) mContext);
        action.setPlatform(platform);
        action.setCallback(new UMShareListener() {
            @Override
            public void onResult(SHARE_MEDIA share_media) {
                Logger.e("分享成功");
                UIHelper.showToast("分享成功");
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                Logger.e("分享失败");
                UIHelper.showToast("分享失败");
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                Logger.e("分享取消");
                UIHelper.showToast("分享取消");
            }
        });
        if (!TextUtils.isEmpty(mTitle)) {
            action.withTitle(mTitle);
        }
        if (!TextUtils.isEmpty(mText)) {
            action.withText(mText);
        }
        if (!TextUtils.isEmpty(mTargeUrl)) {
            action.withTargetUrl(mTargeUrl);
        }
        if (!TextUtils.isEmpty(mImage)) {
            action.withMedia(new UMImage(mContext, mImage));
        }
        action.share();
    }

    /**
     * 显示分享弹框
     *
     * @param activity
     */
    protected void showShareDialog(final Activity activity) {
        // Nothing is shown while inviteInfoBean is null. The dialog spans the screen width at the
        // bottom, and each share button calls inviteFriendShare and then closes it.
        if (null != inviteInfoBean) {
            if (shareDialog == null) {
                shareDialog = new CommonDialog(activity, LayoutInflater.from(activity).inflate(R.layout.layout_dialog_invite_friend, null), ScreenUtils.getScreenWidth(activity), ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
                ButterKnife.findById(shareDialog, R.id.btn_share_circle).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        inviteFriendShare(activity, SHARE_MEDIA.WEIXIN_CIRCLE);
                        if (shareDialog != null && shareDialog.isShowing()) {
                            shareDialog.dismiss();
                        }
                    }
                });
                ButterKnife.findById(shareDialog, R.id.btn_share_wechat).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        inviteFriendShare(activity, SHARE_MEDIA.WEIXIN);
                        if (shareDialog != null && shareDialog.isShowing()) {
                            shareDialog.dismiss();
                        }
                    }
                });
                ButterKnife.findById(shareDialog, R.id.btn_share_qq).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        inviteFriendShare(activity, SHARE_MEDIA.QQ);
                        if (shareDialog != null && shareDialog.isShowing()) {
                            shareDialog.dismiss();
                        }
                    }
                });
                ButterKnife.findById(shareDialog, R.id.btn_share_qzone).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        inviteFriendShare(activity, SHARE_MEDIA.QZONE);
                        if (shareDialog != null && shareDialog.isShowing()) {
                            shareDialog.dismiss();
                        }
                    }
                });
                ButterKnife.findById(shareDialog, R.id.btn_share_copy).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Copy text is copy_title, then copy_description on a new line only when
                        // not empty, then the URL on a new line; a title A with an empty
                        // description and URL u gives "A\nu". The toast shows only when
                        // Utils.copyString reports success.
                        String copyStr = inviteInfoBean.getInvite_info().getCopy_title();
                        if (!TextUtils.isEmpty(inviteInfoBean.getInvite_info().getCopy_description())) {
                            copyStr += "\n" + inviteInfoBean.getInvite_info().getCopy_description();
                        }
                        copyStr += "\n" + inviteInfoBean.getInvite_info().getUrl();
                        if (Utils.copyString(activity, copyStr)) {
                            UIHelper.showToast("链接已复制");
                        }
                        if (shareDialog != null && shareDialog.isShowing()) {
                            shareDialog.dismiss();
                        }
                    }
                });
                ImageView iv_qr_code = (ImageView) ButterKnife.findById(shareDialog, R.id.iv_qr_code);
                // The QR image is sized from iv_qr_code's measured width and height at build time
                // and is created only once, for the URL present at the first build.
                final Bitmap bitmap = BitmapUtils.createQRImage(activity, inviteInfoBean.getInvite_info().getUrl(), iv_qr_code.getMeasuredWidth(), iv_qr_code.getMeasuredHeight());
                iv_qr_code.setImageBitmap(bitmap);

                iv_qr_code.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // Returning false leaves the long press unconsumed after the save dialog
                        // is opened.
                        showSave(activity, bitmap);
                        return false;
                    }
                });
            }
            shareDialog.show();
        }
    }

    /**
     * Builds the save dialog on first use; later calls reuse it, so its save button keeps using
     * the bitmap from the first call.
     */
    protected void showSave(final Context mContext, final Bitmap bitmap) {
        if (saveDialog == null) {
            saveDialog = new CommonDialog(mContext, LayoutInflater.from(mContext).inflate(R.layout.layout_dialog_tip, null),
                    ScreenUtils.getScreenWidth(mContext), ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
            ButterKnife.findById(saveDialog, R.id.tv_save_pic).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every save uses the same file name in the cache image directory; an empty
                    // path returned by ImageUtils.saveBitmap counts as failure and no gallery
                    // update is made.
                    String fileName = "btgame_share.png";
                    String filePath = CacheManager.getInstance().getImageDir().getPath();
                    String path = ImageUtils.saveBitmap(bitmap, filePath, fileName);
                    if (!TextUtils.isEmpty(path)) {
                        ImageUtils.showImageToGallery(mContext, path, fileName);
                        UIHelper.showToast("二维码保存成功");
                    } else {
                        UIHelper.showToast("保存失败");
                    }
                    if (saveDialog != null && saveDialog.isShowing()) {
                        saveDialog.dismiss();
                    }
                }
            });
            ButterKnife.findById(saveDialog, R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (saveDialog != null && saveDialog.isShowing()) {
                        saveDialog.dismiss();
                    }
                }
            });
        }
        saveDialog.show();
    }


    /**
     * When checkLogin fails, the login screen opens and nothing else happens. On a state-OK reply
     * with data the invite info is stored and the share dialog shown; otherwise the reply's msg is
     * shown as a toast.
     */
    protected void justShowShareDialog(final Activity activity){
        if (checkLogin()) {
            UserInfoBean userInfoBean = UserInfoModel.getInstance().getUserInfo();
            HttpApiHolder.getInstance().getInviteData(null, userInfoBean.getUsername(), userInfoBean.getToken(), new DataCallBack() {
                @Override
                public void onData(String s) {
                    Type listType = new TypeToken<BaseBean<InviteInfoBean>>() {
                    }.getType();
                    Gson gson = new Gson();
                    BaseBean<InviteInfoBean> data = gson.fromJson(s, listType);
                    if (data.isStateOK() && data.getData() != null) {
                        inviteInfoBean = data.getData();
                        showShareDialog(activity);
                    } else {
                        UIHelper.showToast(data.getMsg());
                    }
                }
            });
        }
    }

    /**
     * 自定义ActionBar标题,并显示返回键
     *
     * @param mTitle
     */
    protected void initActionBackBarAndTitle(String mTitle) {
        // Shows the back button by default.
        initActionBackBarAndTitle(mTitle, true);
    }

    /**
     * 自定义标题，并控制是否显示返回键
     *
     * @param mTitle
     * @param isShowBack
     */
    protected void initActionBackBarAndTitle(String mTitle, boolean isShowBack) {
        // Both steps look their views up inside mRootView by resource name and skip quietly when
        // the layout lacks them.
        setActionBack(isShowBack);
        setTitle(mTitle);
    }

    protected void initActionBackBarAndTitle(int resId) {
        initActionBackBarAndTitle(getResources().getString(resId));
    }

    protected void initActionBackBarAndTitle(int resId, boolean isShowBack) {
        initActionBackBarAndTitle(getResources().getString(resId), isShowBack);
    }

    /**
     * 设置Title标题
     *
     * @param mTitle
     */
    protected void setTitle(String mTitle) {
        // Finds the title view by the resource name ic_actionbar_title; setTitle(int) below routes
        // here, so resource titles also land in this view.
        TextView ic_actionbar_title = (TextView) mRootView.findViewById(
                MResource.getResourceId(this, "id", "ic_actionbar_title"));
        if (ic_actionbar_title != null) {
            ic_actionbar_title.setText(mTitle);
        }
    }

    /**
     * Overrides the Activity version so resource titles go to the custom title view instead of the
     * window title.
     */
    @Override
    public void setTitle(int resId) {
        setTitle(getResources().getString(resId));
    }

    /**
     * 设置标题颜色
     *
     * @param color
     */
    protected void setmTitleColor(int color) {
        TextView ic_actionbar_title = (TextView) mRootView.findViewById(
                MResource.getResourceId(this, "id", "ic_actionbar_title"));
        if (ic_actionbar_title != null) {
            ic_actionbar_title.setTextColor(color);
        }
    }

    /**
     * 设置返回键是否显示
     *
     * @param isShowBack
     */
    protected void setActionBack(final boolean isShowBack) {

        // The click listener finishing the activity is set even when isShowBack is false, but GONE
        // keeps the button from receiving taps.
        ImageView ic_actionbar_back = (ImageView) mRootView.findViewById(
                MResource.getResourceId(this, "id", "ic_actionbar_back"));
        if (ic_actionbar_back != null) {
            ic_actionbar_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            ic_actionbar_back.setVisibility(isShowBack ? View.VISIBLE : View.GONE);
        }
    }

    protected void setTitleVisibility(boolean isShow) {
        TextView ic_actionbar_title = (TextView) mRootView.findViewById(
                MResource.getResourceId(this, "id", "ic_actionbar_title"));
        if (ic_actionbar_title != null) {
            // Hiding uses INVISIBLE rather than GONE, so the title keeps its space in the layout.
            ic_actionbar_title.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
        }
    }

    protected void setActionBack(int res) {
        ImageView ic_actionbar_back = (ImageView) mRootView.findViewById(
                MResource.getResourceId(this, "id", "ic_actionbar_back"));
        if (ic_actionbar_back != null) {
            // Only swaps the back icon; visibility and the finish-on-click listener come from
            // setActionBack(boolean).
            ic_actionbar_back.setImageResource(res);
        }
    }

    /**
     * Cancels all subscriptions in the container; the container itself stays referenced, and
     * RxJava unsubscribes anything later added to an unsubscribed CompositeSubscription right
     * away.
     */
    public void unSubscribe() {
        if (mCompositeSubscription != null) {
            mCompositeSubscription.unsubscribe();
        }
    }

    /**
     * Creates the container on first use; all subscriptions added here are cancelled together in
     * onDestroy through unSubscribe.
     */
    public void addSubscrebe(Subscription subscription) {
        if (null == mCompositeSubscription) {
            mCompositeSubscription = new CompositeSubscription();
        }
        mCompositeSubscription.add(subscription);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Results go to XPermissionUtils first and then to the superclass.
        XPermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
