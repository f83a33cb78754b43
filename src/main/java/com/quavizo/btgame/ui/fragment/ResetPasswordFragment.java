/*
 * Resets a password through an SMS code. sendCode asks the server for a code for the typed
 * account. On success it starts a countdown runnable on the handler, which hides the send button
 * and shows the seconds until it runs out. confirm checks the inputs and calls resetPassword, then
 * pops on success. onDestroy removes the pending countdown callbacks.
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

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quavizo.btgame.R;
import com.quavizo.btgame.base.BaseFragment;
import com.quavizo.btgame.base.BasePresenter;
import com.quavizo.btgame.model.BaseBean;
import com.quavizo.btgame.model.UserInfoModel;
import com.quavizo.btgame.net.DataCallBack;
import com.quavizo.btgame.net.HttpApiHolder;
import com.quavizo.btgame.utils.UIHelper;
import com.quavizo.btgame.utils.Utils;

import java.lang.reflect.Type;

/**
 * 找回密码：短信验证码发到账号绑定的手机，凭验证码设置新的登录密码。
 */
public class ResetPasswordFragment extends BaseFragment {

    private EditText etAccount;
    private EditText etVerificationCode;
    private EditText etNewPassword;
    private TextView tvSendCode;
    private LinearLayout llReSend;
    private TextView tvSecond;
    private Button btnConfirm;
    /**
     * Countdown seconds shared between runs of the runnable; it goes back to 60 once the countdown
     * finishes.
     */
    private int recLen = 60;

    @Override
    protected String getBaseFragmentTag() {
        return "找回密码";
    }

    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    @Override
    public int getContentLayout() {
        return R.layout.fragment_reset_password;
    }

    @Override
    public void bindView(Bundle savedInstanceState) {
        initActionBackBarAndTitle("找回密码");
        etAccount = (EditText) findViewById(R.id.et_account);
        etVerificationCode = (EditText) findViewById(R.id.et_verification_code);
        etNewPassword = (EditText) findViewById(R.id.et_new_password);
        tvSendCode = (TextView) findViewById(R.id.tv_send_code);
        llReSend = (LinearLayout) findViewById(R.id.ll_re_send);
        tvSecond = (TextView) findViewById(R.id.tv_second);
        btnConfirm = (Button) findViewById(R.id.btn_confirm);

        // 默认填入最近登录的账号
        String lastAccount = UserInfoModel.getInstance().getLastLoggedAccount();
        if (!TextUtils.isEmpty(lastAccount)) {
            etAccount.setText(lastAccount);
        }

        tvSendCode.setOnClickListener(v -> sendCode());
        btnConfirm.setOnClickListener(v -> confirm());
    }

    public void sendCode() {
        String username = etAccount.getText().toString().trim();
        // Only the account is needed to request a code.
        if (TextUtils.isEmpty(username)) {
            UIHelper.showToast("请输入账号");
            return;
        }
        HttpApiHolder.getInstance().getVerificationCodeByName(this, username, new DataCallBack() {
            @Override
            public void onData(String data) {
                Type type = new TypeToken<BaseBean>() {
                }.getType();
                Gson gson = new Gson();
                BaseBean baseBean = gson.fromJson(data, type);
                if (baseBean.isStateOK()) {
                    UIHelper.showToast(R.string.string_verification_code_sent);
                    // The first run lowers 60 to 59 at once. Later runs follow each second until
                    // the value goes below 0, so the user sees 59 down to 0 while the send button
                    // is hidden.
                    handler.post(runnable);
                } else {
                    UIHelper.showToast(baseBean.getMsg());
                }
            }
        });
    }

    public void confirm() {
        String username = etAccount.getText().toString().trim();
        String code = etVerificationCode.getText().toString().trim();
        String newPwd = etNewPassword.getText().toString().trim();
        if (TextUtils.isEmpty(username)) {
            UIHelper.showToast("请输入账号");
            return;
        }
        if (TextUtils.isEmpty(code)) {
            // The input hints double as the error messages.
            UIHelper.showToast(etVerificationCode.getHint());
            return;
        }
        if (Utils.isChinese(newPwd)) {
            UIHelper.showToast("密码不支持中文");
            return;
        }
        // An empty password has length 0, so this check also rejects it.
        if (newPwd.length() < 6 || newPwd.length() > 20) {
            UIHelper.showToast(etNewPassword.getHint());
            return;
        }
        HttpApiHolder.getInstance().resetPassword(this, username, code, newPwd, new DataCallBack() {
            @Override
            public void onData(String data) {
                Type type = new TypeToken<BaseBean>() {
                }.getType();
                Gson gson = new Gson();
                BaseBean baseBean = gson.fromJson(data, type);
                if (baseBean.isStateOK()) {
                    UIHelper.showToast("密码重置成功，请重新登录");
                    // After a successful reset the page is popped; no login is done here.
                    pop();
                } else {
                    UIHelper.showToast(baseBean.getMsg());
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // Removes pending countdown runs so the runnable doesn't touch the views after the
        // fragment is destroyed.
        handler.removeCallbacks(runnable);
        super.onDestroy();
    }

    /**
     * Created with the fragment and bound to the looper of the thread that constructs it.
     */
    Handler handler = new Handler();
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            recLen--;
            // Once the count goes below 0, the send button comes back, the count resets to 60 and
            // no further run is posted.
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
}
