/*
 * Sends API calls as one POST to URLConfig.HTTP_URL and routes the reply back to a fragment and a
 * DataCallBack. The shorter httpPost overloads fill in defaults (loading shown, empty tip text)
 * and delegate to the full one. The full overload URL-encodes the params, adds tgid and sign, and
 * passes the whole map through Des.encode into a single data field before subscribing with RxJava.
 * Replies are handled on the Android main thread, where a no_login reply logs the user out and
 * opens the login screen before the callback runs.
 */
package com.quavizo.btgame.net;

import android.text.TextUtils;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.convert.StringConvert;
import com.lzy.okrx.RxAdapter;
import com.quavizo.btgame.AppApplication;
import com.quavizo.btgame.base.BaseFragment;
import com.quavizo.btgame.model.UserInfoModel;
import com.quavizo.btgame.net.utils.AppUtils;
import com.quavizo.btgame.net.utils.Des;
import com.quavizo.btgame.ui.activity.FragmentHolderActivity;
import com.quavizo.btgame.ui.fragment.LoginFragment;
import com.quavizo.btgame.utils.MD5Utils;
import com.quavizo.btgame.utils.UIHelper;
import com.quavizo.btgame.utils.logger.Logger;

import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

import me.yokeyword.fragmentation.SupportFragment;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class OkGoHelper {

    private static volatile OkGoHelper instance;

    private OkGoHelper() {
    }

    public static OkGoHelper getInstance() {
        if (instance == null) {
            synchronized (OkGoHelper.class) {
                if (instance == null) {
                    instance = new OkGoHelper();
                }
            }
        }

        return instance;
    }

    /**
     * 用Rx方式实现post请求
     *
     * @param baseFragment
     * @param params
     * @param dataCallBack
     */
    public Subscription httpPost(final BaseFragment baseFragment, Map<String, String> params, final DataCallBack dataCallBack) {
        return httpPost(baseFragment, params, true, "", dataCallBack);
    }

    /**
     * 用Rx方式实现post请求
     *
     * @param baseFragment
     * @param params
     * @param loadTips
     * @param dataCallBack
     */
    public Subscription httpPost(final BaseFragment baseFragment, Map<String, String> params, final String loadTips, final DataCallBack dataCallBack) {
        return httpPost(baseFragment, params, true, loadTips, dataCallBack);
    }

    /**
     * 用Rx方式实现post请求
     *
     * @param baseFragment
     * @param params
     * @param isShowLoading
     * @param dataCallBack
     */
    public Subscription httpPost(final BaseFragment baseFragment, Map<String, String> params, final boolean isShowLoading, final DataCallBack dataCallBack) {
        return httpPost(baseFragment, params, isShowLoading, "", dataCallBack);
    }

    /**
     * 用Rx方式实现post请求
     *
     * @param baseFragment
     * @param params
     * @param dataCallBack
     * @param isShowLoading
     * @param loadTips
     */
    public Subscription httpPost(final BaseFragment baseFragment, Map<String, String> params, final boolean isShowLoading, final String loadTips, final DataCallBack dataCallBack) {
        // Encodes each non-empty value as UTF-8 URL form in the caller's own map, before signing,
        // so the sign is computed over encoded values; null or empty values stay as they are.
        for (String key : params.keySet()) {
            String val = params.get(key);
            try {
                if (!TextUtils.isEmpty(val)) {
                    val = URLEncoder.encode(val, "UTF-8");
                    params.put(key, val);
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        //区别渠道
        String api = params.get("api");
        // menu_init always sends the APK channel as tgid, so the menu request does not depend on
        // who is logged in; other calls send AppUtils.getTgid().
        if("menu_init".equals(api)){
            params.put("tgid", AppUtils.getChannelFromApk());
        }else{
            params.put("tgid", AppUtils.getTgid());
        }
        // The sign is computed from the params map as it stands, so it is added after tgid and
        // then travels inside the encoded payload with the rest.
        params.put("sign", AppUtils.getSignKey(params));

        Logger.e("params:"+params);
        Logger.e("MD5(sign):"+ MD5Utils.encode(params.get("sign")));
        // The request carries one form field, data, holding the whole parameter string after
        // Des.encode; the individual params are not sent separately.
        Map<String, String> p = new TreeMap<>();
        String rootData = AppUtils.MapToString(params);
        p.put("data", Des.encode(rootData));
        return OkGo.post(URLConfig.HTTP_URL)
                .params(p)
                .getCall(StringConvert.create(), RxAdapter.create())
                .doOnSubscribe(() -> {
                    // The loading state is shown on subscribe only when a fragment is given and
                    // isShowLoading is true, but loadingComplete runs on both paths whenever a
                    // fragment is given.
                    if (baseFragment != null && isShowLoading) {
                        //处理加载框
                        baseFragment.loading(loadTips);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        s -> {
                            //处理加载框
                            if (baseFragment != null) {
                                // Runs on the main thread because of observeOn, before any
                                // callback, whether or not loading was shown.
                                baseFragment.loadingComplete();
                            }
                            Logger.e(params.get("api") + ":" + s.toString());
                            Logger.json(params.get("api"), s.toString());
                            if (dataCallBack != null) {
                                // onAfter fires for every successful reply, including empty and
                                // no_login ones, and always before onData or onNoLogin.
                                dataCallBack.onAfter();
                            }
                            if (!TextUtils.isEmpty(s)) {
                                // On no_login the order is logout (clearing stored login fields
                                // and notifying UserInfoModel observers), then the login page,
                                // then onNoLogin; onData is not called.
                                if (checkNoLogin(s)) {
                                    //1：退出登陆
                                    UserInfoModel.getInstance().logout();
                                    //2：跳转到登录页面
                                    if (baseFragment != null && baseFragment.getParentFragment() == null) {
                                        // A top-level fragment pushes the login page onto its own
                                        // stack as SINGLETASK; a nested or absent fragment opens
                                        // it in a holder activity started from the application
                                        // context.
                                        baseFragment.start(new LoginFragment(), SupportFragment.SINGLETASK);
                                    } else {
                                        FragmentHolderActivity.startFragmentInActivity(AppApplication.getContext(), new LoginFragment());
                                    }
                                    //3:回调
                                    if (dataCallBack != null) {
                                        dataCallBack.onNoLogin();
                                    }
                                } else {
                                    if (dataCallBack != null) {
                                        dataCallBack.onData(s);
                                    }
                                }
                            } else {
                                // An empty body only shows a toast; neither onData nor onError is
                                // called.
                                UIHelper.showToast("服务器开小差了，请稍候重试~~~~");
                            }

                        },
                        throwable -> {
                            // On error, loading is cleared and the throwable goes to onError, and
                            // only a socket timeout also shows a toast; onAfter is not called on
                            // this path.
                            throwable.printStackTrace();
                            Logger.e("throwable:" + throwable.toString());
                            if (baseFragment != null) {
                                baseFragment.loadingComplete();
                            }
                            if (dataCallBack != null) {
                                dataCallBack.onError(throwable);
                            }
                            if (throwable instanceof SocketTimeoutException) {
                                UIHelper.showToast("请求超时");
                            }
                        }
                );
    }

    /**
     * 是否需要用户重新登录
     *
     * @param data
     * @return
     */
    private boolean checkNoLogin(String data) {
        // True only when the reply is a JSON object whose data field is the string no_login, for
        // example {"data":"no_login"}; non-JSON text or a missing data field is printed and
        // treated as a normal reply.
        boolean result = false;
        try {
            JSONObject jsonObject = new JSONObject(data);
            String dataStr = jsonObject.getString("data");
            if ("no_login".equals(dataStr)) {
                result = true;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

}
