/*
 * Abstract base for the app's fragments: it inflates a root view once and reuses it, attaches an
 * optional presenter, sets up a transparent status bar and a custom title bar, and reports page
 * start and end to analytics. It also offers a blocking progress dialog, a login gate, and network
 * calls whose JSON is parsed with Gson into BaseBean wrappers and passed on through model
 * singletons. Other helpers build invite-share and QR-save dialogs and run a camera or album pick
 * followed by a square crop, with results matched by request code in onActivityResult. The
 * progress dialog and title-bar lookups depend on onCreateView having run, and cropping only
 * happens after setFileAvatar has supplied an output file.
 */
package com.quavizo.btgame.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.ColorRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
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
import com.quavizo.btgame.MainActivity;
import com.quavizo.btgame.R;
import com.quavizo.btgame.cache.CacheManager;
import com.quavizo.btgame.event.CpsControlEvent;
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
import com.quavizo.btgame.utils.UIHelper;
import com.quavizo.btgame.utils.Utils;
import com.quavizo.btgame.utils.logger.Logger;
import com.quavizo.btgame.utils.utilcode.KeyboardUtils;
import com.quavizo.btgame.utils.utilcode.ScreenUtils;
import com.quavizo.btgame.utils.utilcode.XPermissionUtils;
import com.quavizo.btgame.widget.CommonDialog;

import java.io.File;
import java.lang.reflect.Type;

import me.yokeyword.fragmentation.SupportFragment;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * Subclasses implement getBaseFragmentTag; the lifecycle methods here also call getPresenter,
 * getContentLayout and bindView, and subclasses may override isStatusBar to skip status-bar setup.
 */
public abstract class BaseFragment extends SupportFragment implements IBase {
    /**
     * Inflated only on the first onCreateView and kept afterwards, so views bound by ButterKnife
     * survive the fragment's view being destroyed and recreated.
     */
    protected View mRootView;

    /**
     * Taken from the root view on every onCreateView and cleared in onDestroy; the share-dialog
     * click handlers pass it to the sharing code, where it is cast to Activity.
     */
    protected Context mContext;

    protected BasePresenter mPresenter;

    /**
     * Filled only on the KitKat path of setStatusBarFullWindowMode, with the first child of the
     * content view seen on the first call.
     */
    private View mStatusView;

    /**
     * Created lazily by addSubscrebe and unsubscribed in onDestroy, which ties registered Rx
     * subscriptions to this fragment's lifetime.
     */
    protected CompositeSubscription mCompositeSubscription;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The presenter is fetched and attached before super.onCreate, so it is ready before any
        // later lifecycle step; it is attached only when this fragment also implements IBaseView.
        mPresenter = getPresenter();
        if (mPresenter != null && this instanceof IBaseView) {
            mPresenter.attach((IBaseView) this);
        }
        super.onCreate(savedInstanceState);
        // Restores the camera output Uri so a photo taken while the fragment was recreated can
        // still be found in onActivityResult.
        if (savedInstanceState != null) {
            photoUri = savedInstanceState.getParcelable("photoUri");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Kept across recreation because the camera app runs in another activity and this fragment
        // instance may be rebuilt before the result arrives.
        outState.putParcelable("photoUri", photoUri);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A reused root view may still be attached to the old container; a view can have only one
        // parent, so it is removed before being returned again.
        if (mRootView!=null) {
            ViewGroup parent = (ViewGroup) mRootView.getParent();
            if (parent != null) {
                parent.removeView(mRootView);
            }
        }else {
            mRootView = createView(inflater, container, savedInstanceState);
        }
        // These steps run on every onCreateView, so the status bar is resized again and a fresh
        // progress dialog replaces the old one each time the view is shown.
        mContext = mRootView.getContext();
        initStatusBar();
        // loading() and loadingComplete() use this dialog, so they must not be called before
        // onCreateView, when the field is still null.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCanceledOnTouchOutside(false);
        return mRootView;
    }

    /**
     * 创建View
     *
     * @param inflater
     * @param container
     * @param savedInstanceState
     * @return
     */
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with attachToRoot false because the fragment manager adds the
        // returned view itself; ButterKnife then binds the annotated fields to this view.
        View view = inflater.inflate(getContentLayout(), container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Nullable
    @Override
    public View getView() {
        // Returns the kept root view instead of the framework's stored view, so callers see the
        // same instance on every pass.
        return mRootView;
    }

    /**
     * findViewById
     *
     * @param resId
     * @return
     */
    protected <T extends View> T findViewById(int resId) {
        // Searches only inside the root view and returns null before it exists; the cast to T is
        // unchecked, so a wrong type fails at the caller.
        return (this.mRootView != null ? this.mRootView.findViewById(resId) : null);
    }

    /**
     * 设置状态栏颜色
     *
     * @param resid
     */
    protected void setStatusBarTintRes(@ColorRes int resid) {

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Fullscreen is cleared before bindView runs, so a subclass that wants fullscreen has to
        // call full(true) from bindView or later.
        full(false);
        bindView(savedInstanceState);
    }

    /**
     * Override and return false to skip both the window changes and the sizing of the
     * fl_status_bar placeholder.
     */
    protected boolean isStatusBar() {
        return true;
    }

    /**
     * 初始化状态栏工具栏设置
     */
    private void initStatusBar() {
        if (isStatusBar()) {
            setStatusBarFullWindowMode();
            // The id is resolved by name at runtime, so layouts without an fl_status_bar view
            // simply skip the sizing.
            FrameLayout fl_status_bar = (FrameLayout) findViewById(MResource.getResourceId(_mActivity, "id", "fl_status_bar"));
            if (fl_status_bar != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // The placeholder gets a height equal to the status bar so content starts
                    // below the transparent bar; it uses LinearLayout parameters, so the
                    // placeholder is expected to sit inside a LinearLayout.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.height = ScreenUtils.getStatusBarHeight(_mActivity);
                    fl_status_bar.setLayoutParams(params);
                }
            }
        }
    }

    /**
     * 设置全屏状态栏
     */
    protected void setStatusBarFullWindowMode() {
        // On Lollipop and later, content is laid out behind the status bar, which is drawn
        // transparent, and the first content child is told not to pad itself for system windows.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //21
            Window window = _mActivity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.transparent));

            ViewGroup mContentView = ((ViewGroup) _mActivity.findViewById(Window.ID_ANDROID_CONTENT));
            View mChildView = mContentView.getChildAt(0);
            if (mChildView != null) {
                ViewCompat.setFitsSystemWindows(mChildView, false);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //20 19
            Window window = _mActivity.getWindow();
            // On KitKat the status bar is made translucent, and the first content child is
            // adjusted so the layout does not keep an extra status-bar gap.
            ViewGroup mContentView = ((ViewGroup) _mActivity.findViewById(Window.ID_ANDROID_CONTENT));
            View mChildView = mContentView.getChildAt(0);
            if (mChildView != null) {
                ViewCompat.setFitsSystemWindows(mChildView, false);
            }
            if (mStatusView == null) {
                mStatusView = mChildView;
            }
            int statusBarHeight = ScreenUtils.getStatusBarHeight(_mActivity);

            // A first child whose height equals the status bar height is treated as an earlier
            // status-bar view and removed; for example, with a 72 px bar, a 72 px tall first child
            // is dropped and the next child is used.
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if (mChildView != null && mChildView.getLayoutParams() != null
                    && mChildView.getLayoutParams().height == statusBarHeight) {
                mContentView.removeView(mChildView);
                mChildView = mContentView.getChildAt(0);
            }
            if (mChildView != null) {
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mChildView.getLayoutParams();
                // The content view is a FrameLayout, so its children carry FrameLayout parameters;
                // a top margin of at least the bar height is reduced by it, for example 100 minus
                // 72 gives 28.
                if (lp != null && lp.topMargin >= statusBarHeight) {
                    lp.topMargin -= statusBarHeight;
                    mChildView.setLayoutParams(lp);
                }
            }

        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Page tracking starts here and ends in onPause under the same tag, so the tag should stay
        // the same for the life of the fragment.
        MobclickAgent.onPageStart(getBaseFragmentTag());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getBaseFragmentTag());
    }

    @Override
    public void onDestroy() {
        // The presenter is detached and dropped before super.onDestroy so it cannot call back into
        // a destroyed view.
        if (mPresenter != null && this instanceof IBaseView) {
            mPresenter.detachView();
            mPresenter = null;
        }
        mContext = null;
        // Cancels all pending Rx subscriptions registered through addSubscrebe.
        unSubscribe();
        super.onDestroy();
    }

    @Override
    public void pop() {
        // The keyboard is hidden before popping; when no fragment precedes this one, the host
        // activity is finished so it is not left empty.
        KeyboardUtils.hideSoftInput(_mActivity);
        super.pop();
        if(getPreFragment()==null){
            _mActivity.finish();
        }
    }

    /**
     * 设置自定义标题栏
     *
     * @param mTitle
     */
    protected void initActionBackBarAndTitle(String mTitle) {
        // The back button is shown by default.
        initActionBackBarAndTitle(mTitle,true);
    }

    /**
     * 设置自定义标题栏
     *
     * @param mTitle
     * @param isShowBack
     */
    protected void initActionBackBarAndTitle(String mTitle,boolean isShowBack) {
        // Both steps look views up in mRootView, so the title bar can only be set up after
        // onCreateView.
        setActionBack(isShowBack);
        setTitle(mTitle);
    }

    /**
     * 设置自定义标题栏
     *
     * @param resId
     */
    protected void initActionBackBarAndTitle(int resId) {
        // The string is resolved through getActivity(), which requires the fragment to be
        // attached.
        initActionBackBarAndTitle(getActivity().getResources().getString(resId));
    }

    /**
     * 设置自定义标题栏
     *
     * @param resId
     * @param isShowBack
     */
    protected void initActionBackBarAndTitle(int resId,boolean isShowBack) {
        initActionBackBarAndTitle(getActivity().getResources().getString(resId),isShowBack);
    }

    /**
     * 设置标题栏标题
     *
     * @param mTitle
     */
    protected void setTitle(String mTitle) {
        // When the layout has no ic_actionbar_title view the call does nothing, but mRootView
        // itself must already exist.
        TextView ic_actionbar_title = (TextView) mRootView.findViewById(MResource.getResourceId(_mActivity, "id", "ic_actionbar_title"));
        if (ic_actionbar_title != null) {
            ic_actionbar_title.setText(mTitle);
        }
    }

    /**
     * 设置标题栏标题
     *
     * @param resId
     */
    protected void setTitle(int resId) {
        setTitle(getActivity().getResources().getString(resId));
    }

    /**
     * 设置标题栏标题颜色
     *
     * @param resId
     */
    protected void setTitleColor(int resId) {
        TextView ic_actionbar_title = (TextView) mRootView.findViewById(MResource.getResourceId(_mActivity, "id", "ic_actionbar_title"));
        if (ic_actionbar_title != null) {
            // The int goes straight to setTextColor, which expects a color value rather than a
            // resource id, so callers must resolve a color resource before calling.
            ic_actionbar_title.setTextColor(resId);
        }
    }

    /**
     * 设置返回按钮图标
     *
     * @param resId
     */
    protected void setActionBackBar(int resId) {
        ImageView ic_actionbar_back = (ImageView) mRootView.findViewById(MResource.getResourceId(_mActivity, "id", "ic_actionbar_back"));
        if (ic_actionbar_back != null) {
            ic_actionbar_back.setImageResource(resId);
        }
    }

    /**
     * 设置返回按钮
     *
     * @param isShowBack
     */
    protected void setActionBack(boolean isShowBack) {
        ImageView ic_actionbar_back = (ImageView) mRootView.findViewById(MResource.getResourceId(_mActivity, "id", "ic_actionbar_back"));
        if (ic_actionbar_back != null) {
            // Tapping back calls pop(), which can also finish the host activity when this is the
            // last fragment.
            ic_actionbar_back.setOnClickListener(v -> pop());

            ic_actionbar_back.setVisibility(isShowBack ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 设置右上角客服图标
     *
     * @param isShowKefu
     */
    protected void setKefu(boolean isShowKefu) {
        ImageView iv_kefu = (ImageView) mRootView.findViewById(MResource.getResourceId(_mActivity, "id", "iv_kefu"));
        if (iv_kefu != null) {
            // Only the visibility of the iv_kefu view is changed; no click handler is set here.
            iv_kefu.setVisibility(isShowKefu ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 提交数据时显示进度条
     */
    private ProgressDialog progressDialog;

    /**
     * 加载数据,请求网络，加载数据是显示进度条,数据加载完毕，请调用loadingComplete()
     */
    public void loading(@StringRes int resourceId) {
        loading(getResources().getString(resourceId));
    }

    /**
     * 加载数据,请求网络，加载数据是显示进度条,数据加载完毕，请调用loadingComplete()
     */
    public void loading(String msg) {
        // A null or empty message falls back to the default text, and an already visible dialog
        // only gets its text changed instead of being shown twice.
        String s = TextUtils.isEmpty(msg) ? "数据加载中..." : msg;
        progressDialog.setMessage(s);
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * 加载数据,请求网络，加载数据是显示进度条,数据加载完毕，请调用loadingComplete()
     */
    public void loading() {
        loading("数据加载中...");
    }

    /**
     * 数据加载完毕
     */
    public void loadingComplete() {
        // Does nothing when the dialog is not showing, so it can be called on both success and
        // failure paths.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * 检查本地是否已经登录
     *
     * @return true:已登录 false：未登录，已跳转登录页
     */
    public boolean checkLogin() {
        boolean isLogined = true;
        // No cached user info means not logged in; the login page is opened and false is returned
        // at once, while the login result arrives later through the request code.
        if (UserInfoModel.getInstance().getUserInfo() == null) {

            // From MainActivity, login opens in a separate holder activity; a nested fragment
            // starts it through its parent so the parent receives the result; otherwise this
            // fragment starts it directly.
            if (_mActivity instanceof MainActivity) {
                FragmentHolderActivity.startFragmentForResult(_mActivity, new LoginFragment(), 30583);
            } else {
                if (this.getParentFragment() != null) {
                    SupportFragment parentFragment = (SupportFragment) this.getParentFragment();
                    parentFragment.startForResult(new LoginFragment(), 34952);
                } else {
                    startForResult(new LoginFragment(), 34952);
                }
            }

            isLogined = false;
        }
        return isLogined;
    }

    /**
     * 更新用户信息
     */
    protected void getUserInfo() {
        // Does nothing when no user is cached; otherwise the stored username and token are sent,
        // and only an OK response that carries data replaces the model's user info.
        if (UserInfoModel.getInstance().getUserInfo() != null) {
            final String username = UserInfoModel.getInstance().getUserInfo().getUsername();
            final String token = UserInfoModel.getInstance().getUserInfo().getToken();

            HttpApiHolder.getInstance().getUserinfo(this, username, token, new DataCallBack() {
                @Override
                public void onData(String json) {
                    Type type = new TypeToken<BaseBean<UserInfoBean>>() {
                    }.getType();
                    Gson gson = new Gson();
                    BaseBean<UserInfoBean> baseBean = gson.fromJson(json, type);
                    if (baseBean.isStateOK()) {
                        if (baseBean.getData() != null)
                            UserInfoModel.getInstance().notifyUser(baseBean.getData());
                    }
                }
            });
        }
    }

    /**
     * 获取CPS控制状态
     */
    protected void getCpsStatus() {
        getCpsStatus(null);
    }

    /**
     * 获取CPS控制状态
     */
    protected void getCpsStatus(CpsStatusListener cpsStatusListener) {
        // The listener runs from both onData and onError, so callers can continue after the
        // request whether or not it succeeded.
        HttpApiHolder.getInstance().getCpsStatus(null, new DataCallBack() {
            @Override
            public void onData(String json) {
                Type type = new TypeToken<BaseBean<CpsStatus>>() {
                }.getType();
                Gson gson = new Gson();
                BaseBean<CpsStatus> bean = gson.fromJson(json, type);

                if (bean != null && bean.isStateOK() && bean.getData() != null) {
                    // Only an is_show of 1 turns CPS on; any other value hides it. The result is
                    // stored in a shared static and broadcast as a CpsControlEvent so other
                    // screens can react.
                    ConstantValue.isContainsCps = bean.getData().getIs_show() == 1;
                    CpsControlModel.getInstance().post(new CpsControlEvent(ConstantValue.isContainsCps ? CpsControlEvent.SHOW_CPS : CpsControlEvent.HIDE_CPS));
                }

                if (cpsStatusListener != null) {
                    cpsStatusListener.onGetCpsStatus();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (cpsStatusListener != null) {
                    cpsStatusListener.onGetCpsStatus();
                }
            }
        });
    }

    /**
     * 获取游戏页面状态
     */
    protected void getGameTabStatus() {
        getGameTabStatus(null);
    }

    /**
     * 获取游戏页面状态
     */
    protected void getGameTabStatus(DiscountStatusListener discountStatusListener) {
        HttpApiHolder.getInstance().getGameTabMenu(null, new DataCallBack() {
            @Override
            public void onData(String json) {
                Type type = new TypeToken<BaseBean<GameMenuBean>>() {
                }.getType();
                Gson gson = new Gson();
                BaseBean<GameMenuBean> bean = gson.fromJson(json, type);

                if (bean != null && bean.isStateOK() && bean.getData() != null) {
                    // An index_page of "bt" selects the BT tab and "normal" selects the discount
                    // tab; any other value posts nothing.
                    switch (bean.getData().getIndex_page()) {
                        case "bt":
                            GameControlModel.getInstance().post(GameControlModel.GAME_TAB_BT);
                            break;
                        case "normal":
                            GameControlModel.getInstance().post(GameControlModel.GAME_TAB_DISCOUNT);
                            break;
                    }
                }
            }

            @Override
            public void onAfter() {
                super.onAfter();
                if (discountStatusListener != null) {
                    discountStatusListener.onGetDiscountStatus();
                }
            }
        });
    }


    /**
     * Gson target for the CPS response; the field name is_show must match the JSON key for the
     * value to be filled.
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

    public interface CpsStatusListener {
        void onGetCpsStatus();
    }

    protected interface DiscountStatusListener {
        void onGetDiscountStatus();
    }

    /**
     * 浮动提示框
     */
    PopupWindow floatPop;
    /**
     * Text view inside floatPop, kept so each showFloatView call can replace the text without
     * inflating the layout again.
     */
    TextView tvContent;

    public void showFloatView(String content, View anchor) {
        // The popup is built on the first call and reused; the fourth constructor argument makes
        // it focusable, and a color of 0 gives it a fully transparent background.
        if (floatPop == null) {
            View layoutView = LayoutInflater.from(_mActivity).inflate(R.layout.layout_pop_float, null);
            tvContent = (TextView) layoutView.findViewById(R.id.tv_content);
            floatPop = new PopupWindow(layoutView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            floatPop.setOutsideTouchable(false);
            //设置背景
            ColorDrawable colorDrawable = new ColorDrawable(0);
            floatPop.setBackgroundDrawable(colorDrawable);
        }

        tvContent.setText(content);

        // Each call sets new text and shows the popup below the given anchor view.
        floatPop.showAsDropDown(anchor);
    }

    /**
     * 分享数据
     */
    protected InviteInfoBean inviteInfoBean;

    /**
     * 邀请好友分享
     *
     * @param mContext
     * @param platform
     */
    protected void inviteFriendShare(Context mContext, SHARE_MEDIA platform) {
        // Picks the title and description fields for the chosen platform; for WEIXIN_CIRCLE,
        // wx_group is used as both title and text, and any other platform shares nothing. Errors
        // such as a missing inviteInfoBean are caught and printed.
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
     * 分享功能
     *
     * @param mContext
     * @param platform
     * @param mTitle
     * @param mText
     * @param mTargeUrl
     * @param mImage
     */
    protected void share(Context mContext, SHARE_MEDIA platform, String mTitle, String mText, String mTargeUrl, String mImage) {

        // Every outcome of the share (success, failure or cancel) is logged and shown to the user
        // as a toast.
        UMShareListener mShareListener = new UMShareListener() {
            @Override
            public void onResult(SHARE_MEDIA platform) {
                Logger.e("分享成功");
                UIHelper.showToast("分享成功");

            }

            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {
                Logger.e("分享失败");
                UIHelper.showToast("分享失败");
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
                Logger.e("分享取消");
                UIHelper.showToast("分享取消");
            }
        };

        // The context is cast to Activity, so callers must pass an Activity; title, text, link and
        // image are each added only when non-empty.
        ShareAction action = new ShareAction((Activity) mContext);
        action.setPlatform(platform);
        action.setCallback(mShareListener);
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
     * 底部分享弹窗
     */
    private CommonDialog shareDialog;

    /**
     * 显示分享弹窗
     */
    protected void showShareDialog() {
        // Does nothing until inviteInfoBean is set. The dialog and its QR image are built once
        // from the data present at that time, while the share buttons read inviteInfoBean again on
        // each click.
        if (inviteInfoBean != null) {
            if (shareDialog == null) {
                shareDialog = new CommonDialog(_mActivity, LayoutInflater.from(_mActivity).inflate(R.layout.layout_dialog_invite_friend, null),
                        ScreenUtils.getScreenWidth(_mActivity), ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
                // Each share button starts the share for its platform and then closes the dialog.
                ButterKnife.findById(shareDialog, R.id.btn_share_circle).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        inviteFriendShare(mContext, SHARE_MEDIA.WEIXIN_CIRCLE);
                        if (shareDialog != null && shareDialog.isShowing()) {
                            shareDialog.dismiss();
                        }
                    }
                });
                ButterKnife.findById(shareDialog, R.id.btn_share_wechat).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        inviteFriendShare(mContext, SHARE_MEDIA.WEIXIN);
                        if (shareDialog != null && shareDialog.isShowing()) {
                            shareDialog.dismiss();
                        }

                    }
                });
                ButterKnife.findById(shareDialog, R.id.btn_share_qq).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        inviteFriendShare(mContext, SHARE_MEDIA.QQ);
                        if (shareDialog != null && shareDialog.isShowing()) {
                            shareDialog.dismiss();
                        }
                    }
                });
                ButterKnife.findById(shareDialog, R.id.btn_share_qzone).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        inviteFriendShare(mContext, SHARE_MEDIA.QZONE);
                        if (shareDialog != null && shareDialog.isShowing()) {
                            shareDialog.dismiss();
                        }
                    }
                });
                ButterKnife.findById(shareDialog, R.id.btn_share_copy).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The copied text is the copy title, then the description on a new line if
                        // it is non-empty, then the link; with an empty description it is just
                        // title, newline, link.
                        String copyStr = inviteInfoBean.getInvite_info().getCopy_title();
                        if (!TextUtils.isEmpty(inviteInfoBean.getInvite_info().getCopy_description())) {
                            copyStr += "\n" + inviteInfoBean.getInvite_info().getCopy_description();
                        }
                        copyStr += "\n" + inviteInfoBean.getInvite_info().getUrl();

                        if (Utils.copyString(mContext, copyStr)) {
                            UIHelper.showToast("链接已复制");
                        }
                        if (shareDialog != null && shareDialog.isShowing()) {
                            shareDialog.dismiss();
                        }
                    }
                });

                ImageView iv_qr_code = (ImageView) ButterKnife.findById(shareDialog, R.id.iv_qr_code);
                // The QR code encodes the invite link and is sized from the image view's measured
                // width and height when the dialog is built.
                Bitmap bitmap = BitmapUtils.createQRImage(_mActivity, inviteInfoBean.getInvite_info().getUrl(), iv_qr_code.getMeasuredWidth(), iv_qr_code.getMeasuredHeight());
                iv_qr_code.setImageBitmap(bitmap);
                iv_qr_code.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // A long press offers to save the QR bitmap; returning false leaves the
                        // event unconsumed.
                        showSave(bitmap);
                        return false;
                    }
                });
            }
            shareDialog.show();
        }
    }

    private CommonDialog saveDialog;

    /**
     * 显示保存
     */
    protected void showSave(Bitmap bitmap) {
        // The save dialog is built on the first call, and its save handler keeps the bitmap passed
        // in at that time.
        if (saveDialog == null) {
            saveDialog = new CommonDialog(_mActivity, LayoutInflater.from(_mActivity).inflate(R.layout.layout_dialog_tip, null),
                    ScreenUtils.getScreenWidth(_mActivity), ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
            ButterKnife.findById(saveDialog, R.id.tv_save_pic).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The file name is fixed, so each save replaces the same file in the cache
                    // image directory; an empty returned path counts as failure.
                    String fileName = "btgame_share.png";
                    String filePath = CacheManager.getInstance().getImageDir().getPath();
                    String path = ImageUtils.saveBitmap(bitmap, filePath, fileName);
                    if (!TextUtils.isEmpty(path)) {
                        ImageUtils.showImageToGallery(_mActivity, path, fileName);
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
     * 只显示分享弹窗
     */
    protected void justShowShareDialog() {
        // Runs only when logged in; invite data is fetched on every call, stored in
        // inviteInfoBean, and then the dialog is shown, while a non-OK reply shows the server's
        // message.
        if (checkLogin()) {
            UserInfoBean userInfoBean = UserInfoModel.getInstance().getUserInfo();
            HttpApiHolder.getInstance().getInviteData(this, userInfoBean.getUsername(), userInfoBean.getToken(), new DataCallBack() {
                @Override
                public void onData(String json) {
                    Type listType = new TypeToken<BaseBean<InviteInfoBean>>() {
                    }.getType();
                    Gson gson = new Gson();
                    BaseBean<InviteInfoBean> baseBean = gson.fromJson(json, listType);
                    if (baseBean.isStateOK() && baseBean.getData() != null) {
                        inviteInfoBean = baseBean.getData();
                        showShareDialog();
                    }else{
                        UIHelper.showToast(baseBean.getMsg());
                    }
                }
            });
        }
    }

    public void unSubscribe() {
        // After a CompositeSubscription is unsubscribed, RxJava unsubscribes anything added to it
        // later right away, so addSubscrebe after onDestroy has no lasting effect.
        if (mCompositeSubscription != null) {
            mCompositeSubscription.unsubscribe();
        }
    }

    public void addSubscrebe(Subscription subscription) {
        // The composite is created on first use, so unSubscribe does nothing if nothing was ever
        // added.
        if (mCompositeSubscription == null) {
            mCompositeSubscription = new CompositeSubscription();
        }
        mCompositeSubscription.add(subscription);
    }

    /**
     * 设置是否全屏显示
     *
     * @param enable
     */
    public void full(boolean enable) {
        // true sets the fullscreen flag and lets the window extend past screen limits; false
        // clears both flags, which onActivityCreated always does first.
        if (enable) {
            setStatusBarTintRes(R.color.transparent);
            WindowManager.LayoutParams lp = _mActivity.getWindow().getAttributes();
            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            _mActivity.getWindow().setAttributes(lp);
            _mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            setStatusBarTintRes(R.color.colorPrimary);
            WindowManager.LayoutParams attr = _mActivity.getWindow().getAttributes();
            attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            _mActivity.getWindow().setAttributes(attr);
            _mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }


    public void camera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // An empty row is inserted into the external image store and its Uri is handed to the
        // camera as the output target; request code 2 is matched in onActivityResult.
        photoUri = _mActivity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        _mActivity.startActivityForResult(intent, 2);
    }

    public void album() {
        // Opens an image picker on the external image store; request code 1 is matched in
        // onActivityResult.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        _mActivity.startActivityForResult(intent, 1);
    }

    private Uri photoUri;
    private File fileAvatar = null;

    private void crop(String path, @Nullable File fileAvatar) {
        File fileIn = new File(path);
        // Cropping happens only when setFileAvatar has supplied an output file; the crop is 512 by
        // 512 and uses request code 2000.
        if (fileAvatar != null) {
            cropImageByUri(_mActivity, Uri.fromFile(fileIn), Uri.fromFile(fileAvatar), 512, 512, 2000);
        }
    }

    public void cropImageByUri(Activity activity, Uri uriInput, Uri uriOutput, int outputX, int outputY, int requestCode) {
        // The crop intent keeps a 1:1 aspect ratio, and with return-data false the cropped JPEG is
        // written to uriOutput instead of being returned inside the result intent.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uriInput, "image/*");
        intent.putExtra("crop", true);
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uriOutput);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and any result other than RESULT_OK are ignored.
        if (resultCode != Activity.RESULT_CANCELED) {
            if (!(resultCode == Activity.RESULT_OK)) {
                return;
            }
            switch (requestCode) {

                case 1:
                    // Gallery result: the file path comes from the "_data" column of the picked
                    // row, and if that query fails the Uri's own path is used instead.
                    Uri uri = data.getData();
                    String imgToSend;
                    Cursor c = _mActivity.getContentResolver().query(uri, null, null, null, null);
                    try {
                        c.moveToFirst();
                        //图片的绝对路径
                        imgToSend = c.getString(c.getColumnIndex("_data"));
                    } catch (Exception e) {
                        //查询失败时直接使用uri的路径
                        e.printStackTrace();
                        imgToSend = uri.getPath();
                    }
                    if (c != null) {
                        c.close();
                    }
                    crop(imgToSend, getFileAvatar());
                    break;
                // Camera result: the file path is taken from the "_data" column of the row created
                // in camera(). A null cursor skips cropping.
                case 2:
                    ContentResolver contentResolver = _mActivity.getContentResolver();
                    Cursor cursor = contentResolver.query(photoUri, null, null, null, null);
                    if (cursor != null) {
                        cursor.moveToFirst();
                        String path = cursor.getString(cursor.getColumnIndex("_data"));
                        cursor.close();
                        crop(path, getFileAvatar());
                    }
                    break;
            }
        }

    }

    /**
     * Must be called before camera() or album() if the picked image should be cropped; with no
     * file set, crop does nothing.
     */
    protected void setFileAvatar(File fileAvatar) {
        this.fileAvatar = fileAvatar;
    }

    protected File getFileAvatar() {
        return this.fileAvatar;
    }

    /**
     * Name used for analytics page start and end in onResume and onPause.
     */
    protected abstract String getBaseFragmentTag();


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Permission results go to XPermissionUtils first, so permission requests it made can
        // complete, and then to the superclass.
        XPermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
