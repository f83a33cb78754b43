/*
 * Lets a logged-in user change either the login password or the pay password, chosen by the type
 * argument given to newInstance. bindView reads that type and sets the labels, hint, length limit
 * and keyboard to match. sendCode asks for an SMS code for the stored username and, on success,
 * starts a 60-second countdown driven by handler and runnable. confirm checks the inputs and
 * passes them to the matching reset call. A login reset logs the user out and opens the login
 * screen, while a pay reset returns to the previous fragment, and every request is skipped when no
 * user is stored.
 */
package com.quavizo.btgame.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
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
import com.quavizo.btgame.ui.activity.FragmentHolderActivity;
import com.quavizo.btgame.utils.UIHelper;
import com.quavizo.btgame.utils.Utils;

import java.lang.reflect.Type;

/**
 * 更改密码
 */
public class ModifyPasswordFragment extends BaseFragment {

    @Override
    protected String getBaseFragmentTag() {
        // Before bindView sets type it is 0, so the tag is then an empty string; afterwards it
        // matches the title passed to initActionBackBarAndTitle.
        return (type == LOGIN ? "修改登录密码" : (type == PAY ? "修改支付密码" : ""));
    }

    /**
     * Mode of the screen, LOGIN or PAY; any other value skips the mode-specific setup in bindView
     * and makes confirm send nothing after its checks.
     */
    private int type=0;
    public final static int LOGIN=1;
    public final static int PAY=2;


    private TextView tvOldBindPhone;
    private TextView tvNewPassword;
    private TextView mTvAccount;
    private EditText etNewPayPassword;
    private EditText etVerificationCode;
    private TextView tvSendCode;
    private LinearLayout llReSend;
    private TextView tvSecond;
    private Button btnConfirm;
    /**
     * Seconds left on the resend countdown; runnable decrements it and restores it to 60 when the
     * countdown ends.
     */
    private int recLen = 60;
    /**
     * Stores type in the arguments bundle that bindView reads back, so the fragment has to be
     * created here rather than with the bare constructor, or getArguments returns null.
     */
    public static ModifyPasswordFragment newInstance(int type){
        ModifyPasswordFragment fragment = new ModifyPasswordFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @OnClick(R.id.tv_send_code)
    public void sendCode() {
        // With no stored user nothing is requested; the code is requested by username, not by the
        // phone number shown in login mode.
        UserInfoBean userInfo = UserInfoModel.getInstance().getUserInfo();
        if (userInfo != null) {
            getVerificationCodeByName(userInfo.getUsername());
        }
    }

    @OnClick(R.id.btn_confirm)
    public void confirm() {
        String newPwd = etNewPayPassword.getText().toString().trim();

        if (Utils.isChinese(newPwd)) {
            UIHelper.showToast("密码不支持中文");
            return;
        }
        // Each failed check shows a toast and stops; the empty-field toasts reuse the hint text
        // that bindView set for the current mode.
        if (TextUtils.isEmpty(newPwd)) {
            UIHelper.showToast(etNewPayPassword.getHint());
            return;
        }

        String verificationCode = etVerificationCode.getText().toString().trim();
        if (TextUtils.isEmpty(verificationCode)) {
            UIHelper.showToast(etVerificationCode.getHint());
            return;
        }

        // The maximum length comes from the input filter set in bindView, not from a check here.
        if(type==LOGIN){
            resetLoginPassword(verificationCode,newPwd);
        }else if(type==PAY){
            resetPayPassword(verificationCode, newPwd);
        }
    }

    /**
     * No presenter; requests go straight through HttpApiHolder, with the callbacks defined below.
     */
    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    @Override
    public void bindView(Bundle savedInstanceState) {
        // initViews has to run first, since both branches below write to the views it looks up.
        initViews();

        type=getArguments().getInt("type");
        UserInfoBean userInfoBean = UserInfoModel.getInstance().getUserInfo();

        if(type==LOGIN){
            initActionBackBarAndTitle("修改登录密码");
            tvNewPassword.setText("新登录密码");
            mTvAccount.setText("绑定手机号");
            etNewPayPassword.setHint("请填写6~20位新密码");

            // Caps the login password at 20 characters, the upper bound named in the hint.
            InputFilter [] filters={
                    new InputFilter.LengthFilter(20)
            };
            etNewPayPassword.setFilters(filters);
            etNewPayPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            if(userInfoBean!=null){
                // Shows the bound phone number masked by Utils.hideTelNum; in pay mode the same
                // view shows the username instead.
                tvOldBindPhone.setText(Utils.hideTelNum(userInfoBean.getMob()));
            }
        }else if(type==PAY){
            initActionBackBarAndTitle("修改支付密码");
            tvNewPassword.setText("新支付密码");
            mTvAccount.setText("登 录 账 号 ");
            etNewPayPassword.setHint("请填写6位新密码");

            InputFilter [] filters={
                    new InputFilter.LengthFilter(6)
            };
            etNewPayPassword.setFilters(filters);
            // Numeric password keyboard, capped at 6 digits by the filter above.
            etNewPayPassword.setInputType(InputType.TYPE_CLASS_NUMBER |InputType.TYPE_NUMBER_VARIATION_PASSWORD );
            if(userInfoBean!=null){
                tvOldBindPhone.setText(userInfoBean.getUsername());
            }
        }
    }

    private void initViews() {
        tvOldBindPhone = (TextView) findViewById(R.id.tv_old_bind_phone);
        tvNewPassword = (TextView) findViewById(R.id.tv_new_password);
        etNewPayPassword = (EditText) findViewById(R.id.et_new_pay_password);
        etVerificationCode = (EditText) findViewById(R.id.et_verification_code);
        tvSendCode = (TextView) findViewById(R.id.tv_send_code);
        llReSend = (LinearLayout) findViewById(R.id.ll_re_send);
        tvSecond = (TextView) findViewById(R.id.tv_second);
        btnConfirm = (Button) findViewById(R.id.btn_confirm);
        mTvAccount = (TextView) findViewById(R.id.tv_account);
    }

    @Override
    public int getContentLayout() {
        return R.layout.fragment_modify_password;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The countdown stops with the screen.
        handler.removeCallbacks(runnable);
    }

    /**
     * The same runnable instance is used for posting and removing, so removeCallbacks cancels
     * whatever tick is pending.
     */
    Handler handler = new Handler();
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Trace: posted right after a code is sent, the first tick turns 60 into 59 and shows
            // it; ticks follow every 1000 ms down to 0, and the next one reaches -1, which brings
            // back the send link, resets recLen to 60 and stops posting.
            recLen--;
            if (recLen < 0) {
                tvSendCode.setVisibility(View.VISIBLE);
                llReSend.setVisibility(View.GONE);
                recLen = 60;
                handler.removeCallbacks(this);
            } else {
                tvSendCode.setVisibility(View.GONE);
                llReSend.setVisibility(View.VISIBLE);
                tvSecond.setText(String.valueOf(recLen));
                handler.postDelayed(this, 1000);
            }
        }
    };


    /**
     * 获取短信信息
     *
     */
    private void getVerificationCodeByName(String username) {
        HttpApiHolder.getInstance().getVerificationCodeByName(
                this,
                username,
                new DataCallBack() {
                    @Override
                    public void onData(String data) {
                        // This local type is the Gson target type and shadows the mode field of
                        // the fragment.
                        Type type = new TypeToken<BaseBean>() {
                        }.getType();
                        Gson gson = new Gson();
                        BaseBean baseBean = gson.fromJson(data, type);

                        if (baseBean.isStateOK()) {
                            UIHelper.showToast(R.string.string_verification_code_sent);
                            // Removing first keeps a second successful request from starting a
                            // parallel chain that would decrement recLen twice per second.
                            handler.removeCallbacks(runnable);
                            handler.post(runnable);
                        } else {
                            //短信发送失败！
                            UIHelper.showToast(baseBean.getMsg());
                        }
                    }
                });
    }

    /**
     * 重置密码
     */
    private void resetLoginPassword(String verificationCode,final String newPassword) {
        UserInfoBean userInfoBean = UserInfoModel.getInstance().getUserInfo();
        if (userInfoBean != null) {
            HttpApiHolder.getInstance().resetPassword(
                    this,
                    userInfoBean.getUsername(),
                    verificationCode,
                    newPassword,
                    new DataCallBack() {
                        @Override
                        public void onData(String data) {
                            Type type = new TypeToken<BaseBean>() {
                            }.getType();
                            Gson gson = new Gson();
                            BaseBean baseBean = gson.fromJson(data, type);
                            if (baseBean.isStateOK()) {
                                UIHelper.showToast("修改密码成功，请重新登录");
                                // The user is logged out before the login screen opens, and
                                // finishing _mActivity closes the screen hosting this fragment, so
                                // pressing back does not return here.
                                UserInfoModel.getInstance().logout();
                                FragmentHolderActivity.startFragmentInActivity(_mActivity, new LoginFragment());
                                _mActivity.finish();
                            } else {
                                //重置失败！
                                UIHelper.showToast(baseBean.getMsg());
                            }
                        }
                    });
        }
    }

    /**
     * 修改支付密码
     *
     * @param newPassword 新密码
     */
    private void resetPayPassword(String verificationCode,String newPassword) {
        UserInfoBean userInfoBean = UserInfoModel.getInstance().getUserInfo();
        if (userInfoBean != null) {
            HttpApiHolder.getInstance().resetPayPassword(
                    this,
                    userInfoBean.getUsername(),
                    userInfoBean.getToken(),
                    verificationCode,
                    newPassword,
                    new DataCallBack() {
                        @Override
                        public void onData(String data) {
                            Type type = new TypeToken<BaseBean>() {
                            }.getType();
                            Gson gson = new Gson();
                            BaseBean baseBean = gson.fromJson(data, type);
                            if (baseBean.isStateOK()) {
                                UIHelper.showToast("修改成功");
                                // Returns to the previous fragment, and the user stays logged in.
                                pop();
                            } else {
                                //重置密码fail
                                UIHelper.showToast(baseBean.getMsg());
                            }
                        }
                    });
        }
    }

}
