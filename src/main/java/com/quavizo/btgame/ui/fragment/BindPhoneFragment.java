/*
 * Runs one screen in two modes chosen by isSetBindPhone: binding a new phone number (false) or
 * unbinding the current one (true). newInstance puts the mode in the arguments, and bindView reads
 * it back before setting the title, phone field, button text and help link. The send-code and
 * confirm clicks branch on the same flag. Binding uses the typed phone number, while unbinding
 * uses the logged-in username and only the typed code. A successful code request starts a
 * countdown that handler and runnable drive once per second. A successful bind or unbind posts
 * result 210, calls getUserInfo and pops the fragment.
 */
package com.quavizo.btgame.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quavizo.btgame.R;
import com.quavizo.btgame.base.BaseFragment;
import com.quavizo.btgame.base.BasePresenter;
import com.quavizo.btgame.model.BaseBean;
import com.quavizo.btgame.model.UserInfoModel;
import com.quavizo.btgame.model.bean.UserInfoBean;
import com.quavizo.btgame.net.DataCallBack;
import com.quavizo.btgame.net.HttpApiHolder;
import com.quavizo.btgame.utils.UIHelper;
import com.quavizo.btgame.utils.Utils;

import java.lang.reflect.Type;

/**
 * 绑定手机
 */

public class BindPhoneFragment extends BaseFragment {
    private LinearLayout mFlUnbind;
    private EditText mEtBindPhoneUnbind;
    private EditText mEtVerificationCodeUnbind;
    private TextView mTvSendCodeUnbind;
    private LinearLayout mLlReSendUnbind;
    private TextView mTvSecondUnbind;
    private Button mBtnBindPhone;
    private TextView mTvUnablePhone;
    /**
     * Seconds left before a new code may be requested. runnable decrements before displaying, so a
     * fresh countdown shows 59 first and 0 last. The tick after that reaches -1 and resets this to
     * 60.
     */
    private int recLen = 60;
    /**
     * Created with no looper argument, so it posts to the looper of the thread that constructs the
     * fragment.
     */
    Handler handler = new Handler();
    /**
     * One countdown tick. While recLen is 0 or more it hides the send link, shows the remaining
     * seconds and reposts itself one second later.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            recLen--;
            // Past zero it restores the send link, resets recLen for the next request and does not
            // repost, so the countdown ends here.
            if (recLen < 0) {
                mTvSendCodeUnbind.setVisibility(View.VISIBLE);
                mLlReSendUnbind.setVisibility(View.GONE);
                recLen = 60;
                handler.removeCallbacks(this);
            } else {
                mTvSendCodeUnbind.setVisibility(View.GONE);
                mLlReSendUnbind.setVisibility(View.VISIBLE);
                mTvSecondUnbind.setText(String.valueOf(recLen));
                handler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    protected String getBaseFragmentTag() {
        return "绑定手机/解绑手机";
    }

    @Override
    public int getContentLayout() {
        return R.layout.fragment_bind_phone;
    }

    /**
     * False selects bind mode and true selects unbind mode. It stays false when the fragment has
     * no arguments.
     */
    boolean isSetBindPhone = false;

    String mob;

    /**
     * The keys "isSetBindPhone" and "mob" must match the ones bindView reads.
     */
    public static BindPhoneFragment newInstance(boolean isSetBindPhone, String mob) {
        BindPhoneFragment fragment = new BindPhoneFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isSetBindPhone", isSetBindPhone);
        bundle.putString("mob", mob);
        fragment.setArguments(bundle);
        return fragment;
    }

    @OnClick(R.id.tv_send_code_unbind)
    public void sendCode() {
        // In bind mode the code goes to the typed number; in unbind mode it is requested by
        // username.
        if (isSetBindPhone == false) {
            bindingSendCode();
        } else {
            unbindSendCode();
        }
    }

    private void bindingSendCode() {
        String strPhone = mEtBindPhoneUnbind.getText().toString().trim();
        // The number is trimmed first, so input made only of spaces counts as empty and no request
        // is sent.
        if (TextUtils.isEmpty(strPhone)) {
            UIHelper.showToast(R.string.string_phone_number_tips);
        } else {
            getVerificationCodeByPhone(strPhone);
        }

    }

    /**
     * The phone field is disabled in unbind mode and filled from Utils.hideTelNum, so it is not
     * read here. With no cached user, nothing happens and no message is shown.
     */
    private void unbindSendCode() {
        UserInfoBean userInfoBean = UserInfoModel.getInstance().getUserInfo();
        if (userInfoBean != null) {
            //获取验证码
            getVerificationCodeByName(userInfoBean.getUsername());
        }
    }

    @OnClick(R.id.btn_bind_phone)
    public void bindPhone() {
        if (isSetBindPhone == false) {
            //绑定手机号
            doBindPhone();

        } else {
            doUnBindPhone();
        }
    }

    /**
     * Unbinding checks only the code, because the number comes from the account on the server side
     * of the call.
     */
    private void doUnBindPhone() {
        String verificationCode = mEtVerificationCodeUnbind.getText().toString().trim();
        if (TextUtils.isEmpty(verificationCode)) {
            UIHelper.showToast(R.string.string_verification_code_tips);
        } else {
            unBindPhone(verificationCode);
        }
    }

    /**
     * The phone is checked before the code, so only the first missing value is reported in a
     * toast.
     */
    private void doBindPhone() {
        String strPhone = mEtBindPhoneUnbind.getText().toString().trim();
        if (TextUtils.isEmpty(strPhone)) {
            UIHelper.showToast(R.string.string_phone_number_tips);
        } else {
            String verificationCode = mEtVerificationCodeUnbind.getText().toString().trim();
            if (TextUtils.isEmpty(verificationCode)) {
                UIHelper.showToast(R.string.string_verification_code_tips);
            } else {
                setBindPhone(strPhone, verificationCode);
            }
        }
    }

    /**
     * The link that opens this fragment is visible only in unbind mode (see bindView).
     */
    @OnClick(R.id.tv_unable_phone)
    public void unablePhone() {
        start(new KefuCenterFragment());
    }

    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    @Override
    public void bindView(Bundle savedInstanceState) {
        // Arguments must be read before the title and views are set up, since both depend on
        // isSetBindPhone.
        if (getArguments() != null) {
            isSetBindPhone = getArguments().getBoolean("isSetBindPhone");
            mob = getArguments().getString("mob");
        }
        initActionBackBarAndTitle(isSetBindPhone == false ? "绑定手机" : "解绑手机");
        // The view fields are null until this runs, so it has to come before the mode branch
        // below.
        initViews();

        if (!isSetBindPhone) {
            mEtBindPhoneUnbind.setEnabled(true);
            mBtnBindPhone.setText("绑定手机");
            mTvUnablePhone.setVisibility(View.GONE);
        } else {
            // If no user is cached, the phone field stays enabled and empty even though the button
            // reads as an unbind confirmation.
            UserInfoBean userInfoBean = UserInfoModel.getInstance().getUserInfo();
            if (userInfoBean != null) {
                mEtBindPhoneUnbind.setEnabled(false);
                mEtBindPhoneUnbind.setText(Utils.hideTelNum(userInfoBean.getMob()));
            }
            mTvUnablePhone.setVisibility(View.VISIBLE);
            mBtnBindPhone.setText("确认解绑");
        }
    }

    @Override
    public void onDestroy() {
        // Without this the runnable could keep reposting for up to 60 seconds and touch views of a
        // destroyed fragment.
        super.onDestroy();
        //页面被销毁 取消handler定时任务
        handler.removeCallbacks(runnable);
    }

    private void initViews() {

        mFlUnbind = (LinearLayout) findViewById(R.id.fl_unbind);
        mEtBindPhoneUnbind = (EditText) findViewById(R.id.et_bind_phone_unbind);
        mEtVerificationCodeUnbind = (EditText) findViewById(R.id.et_verification_code_unbind);
        mTvSendCodeUnbind = (TextView) findViewById(R.id.tv_send_code_unbind);
        mLlReSendUnbind = (LinearLayout) findViewById(R.id.ll_re_send_unbind);
        mTvSecondUnbind = (TextView) findViewById(R.id.tv_second_unbind);
        mBtnBindPhone = (Button) findViewById(R.id.btn_bind_phone);
        mTvUnablePhone = (TextView) findViewById(R.id.tv_unable_phone);
    }

    /////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    ///////////////////////////发送验证码

    //绑定手机号  通过手机号 获取验证码的接口
    private void getVerificationCodeByPhone(String phone) {
        // The countdown starts only when the server reports success. On failure the server's
        // message is shown and the send button stays available. A countdown already running is
        // replaced, so a second reply does not make it tick twice.
        HttpApiHolder.getInstance().getCode(this, phone, "1", new DataCallBack() {
            @Override
            public void onData(String json) {
                Type type = new TypeToken<BaseBean>() {
                }.getType();
                Gson gson = new Gson();
                BaseBean baseBean = gson.fromJson(json, type);
                if (baseBean.isStateOK()) {
                    UIHelper.showToast(R.string.string_verification_code_sent);
                    handler.removeCallbacks(runnable);
                    handler.post(runnable);
                } else {
                    UIHelper.showToast(baseBean.getMsg());
                }
            }
        });
    }

    /**
     * Handles the reply the same way as the by-phone request: on success the running countdown is
     * cancelled and restarted, and on failure the server message is shown.
     */
    private void getVerificationCodeByName(String username) {
        HttpApiHolder.getInstance().getVerificationCodeByName(this, username, new DataCallBack() {
            @Override
            public void onData(String json) {
                Type type = new TypeToken<BaseBean>() {
                }.getType();
                Gson gson = new Gson();
                BaseBean baseBean = gson.fromJson(json, type);
                if (baseBean.isStateOK()) {
                    UIHelper.showToast(R.string.string_verification_code_sent);
                    handler.removeCallbacks(runnable);
                    handler.post(runnable);
                } else {
                    UIHelper.showToast(baseBean.getMsg());
                }
            }
        });
    }

    //绑定手机号
    public void setBindPhone(String mob, String verificationCode) {
        // Needs a cached user for the username and token; without one the call is skipped
        // silently.
        UserInfoBean userInfoBean = UserInfoModel.getInstance().getUserInfo();
        if (userInfoBean != null) {
            HttpApiHolder.getInstance().addBountMobile(this, userInfoBean.getUsername(), userInfoBean.getToken(), verificationCode, mob, new DataCallBack() {
                @Override
                public void onData(String json) {
                    Type type = new TypeToken<BaseBean>() {
                    }.getType();
                    Gson gson = new Gson();
                    BaseBean data = gson.fromJson(json, type);
                    if (data.isStateOK()) {
                        UIHelper.showToast("绑定成功");
                        // The result is set before pop so the fragment underneath receives code
                        // 210 as this one closes.
                        setFragmentResult(210, null);
                        getUserInfo();
                        pop();
                    } else {
                        UIHelper.showToast(data.getMsg());
                    }
                }
            });
        }
    }

    //解绑手机号
    public void unBindPhone(String verificationCode) {
        UserInfoBean userInfoBean = UserInfoModel.getInstance().getUserInfo();
        if (userInfoBean != null) {
            HttpApiHolder.getInstance().unBindMobile(this, userInfoBean.getUsername(), userInfoBean.getToken(), verificationCode, new DataCallBack() {
                @Override
                public void onData(String json) {
                    Type type = new TypeToken<BaseBean>() {
                    }.getType();
                    Gson gson = new Gson();
                    BaseBean data = gson.fromJson(json, type);
                    if (data.isStateOK()) {
                        UIHelper.showToast("解绑成功");
                        // Runs before getUserInfo, so it passes the account's mob and username as
                        // held in UserInfoModel at this point.
                        changeSaveAccount();
                        setFragmentResult(210, null);
                        getUserInfo();
                        pop();
                    } else {
                        UIHelper.showToast(data.getMsg());
                    }
                }
            });
        }
    }

    /**
     * Hands the cached mob and username to UserInfoModel.replaceLoggedAccount. Without a cached
     * user nothing changes.
     */
    private void changeSaveAccount() {
        UserInfoBean userInfoBean = UserInfoModel.getInstance().getUserInfo();
        if (userInfoBean != null) {
            String mob = userInfoBean.getMob();
            String username = userInfoBean.getUsername();
            UserInfoModel.getInstance().replaceLoggedAccount(mob,username);
        }
    }

    //修改绑定手机号
    public void changeBindPhone(String code,String newmob) {
        // Follows the same request and result pattern as setBindPhone, but pops without calling
        // getUserInfo.
        UserInfoBean userInfoBean = UserInfoModel.getInstance().getUserInfo();
        if (userInfoBean != null) {
            HttpApiHolder.getInstance().changeBindPhone(this, userInfoBean.getUsername(), userInfoBean.getToken(),code,newmob,new DataCallBack() {
                @Override
                public void onData(String json) {
                    Type type = new TypeToken<BaseBean>() {
                    }.getType();
                    Gson gson = new Gson();
                    BaseBean data = gson.fromJson(json, type);
                    if (data.isStateOK()) {
                        UIHelper.showToast("修改成功");
                        setFragmentResult(210, null);
                        pop();
                    } else {
                        UIHelper.showToast(data.getMsg());
                    }
                }
            });
        }
    }
}
