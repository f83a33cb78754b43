/*
 * Checks the trimmed account, password and confirmation in a fixed order, stopping at the first
 * failure with a toast. It then calls the register API. On success it stores the returned account,
 * token and auth in preferences and sets the user on UserInfoModel. It also saves the typed
 * account name, then returns result code 2001 and pops; on failure it shows the server message and
 * stays.
 */
package com.quavizo.btgame.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quavizo.btgame.AppApplication;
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
import com.quavizo.btgame.utils.utilcode.SPUtils;

import java.lang.reflect.Type;

/**
 * 注册账号：注册成功即登录，以结果码2001返回（LoginFragment据此视为已登录）。
 */
public class RegisterFragment extends BaseFragment {

    /**
     * 注册并登录成功
     */
    public static final int RegisterSuccessResultCode = 2001;

    private EditText etAccount;
    private EditText etPassword;
    private EditText etPasswordConfirm;
    private Button btnRegister;

    @Override
    protected String getBaseFragmentTag() {
        return "注册账号";
    }

    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    @Override
    public int getContentLayout() {
        return R.layout.fragment_register;
    }

    @Override
    public void bindView(Bundle savedInstanceState) {
        initActionBackBarAndTitle("注册账号");
        etAccount = (EditText) findViewById(R.id.et_account);
        etPassword = (EditText) findViewById(R.id.et_password);
        etPasswordConfirm = (EditText) findViewById(R.id.et_password_confirm);
        btnRegister = (Button) findViewById(R.id.btn_register);
        btnRegister.setOnClickListener(v -> register());
    }

    /**
     * Checks run in a fixed order, and the first failing one shows its message and stops, so only
     * one problem is reported at a time.
     */
    public void register() {
        String strUsername = etAccount.getText().toString().trim();
        String strPassword = etPassword.getText().toString().trim();
        String strPasswordConfirm = etPasswordConfirm.getText().toString().trim();

        if (TextUtils.isEmpty(strUsername)) {
            UIHelper.showToast("请输入账号");
            return;
        }
        // The account must be 6 to 20 ASCII letters or digits, e.g. "abc12" is too short,
        // "player_01" fails on the underscore, and "player01" passes.
        if (strUsername.length() < 6 || strUsername.length() > 20 || !strUsername.matches("[A-Za-z0-9]+")) {
            UIHelper.showToast("账号为6~20位字母或数字");
            return;
        }
        if (TextUtils.isEmpty(strPassword)) {
            UIHelper.showToast("请输入密码");
            return;
        }
        // The Chinese-character check runs before the length check, so such a password gets that
        // message whatever its length.
        if (Utils.isChinese(strPassword)) {
            UIHelper.showToast("密码不支持中文");
            return;
        }
        if (strPassword.length() < 6 || strPassword.length() > 20) {
            UIHelper.showToast("密码为6~20位");
            return;
        }
        // Both values are trimmed, so spaces at either end don't cause a mismatch.
        if (!strPassword.equals(strPasswordConfirm)) {
            UIHelper.showToast("两次输入的密码不一致");
            return;
        }
        doRegister(strUsername, strPassword);
    }

    private void doRegister(final String username, final String password) {
        HttpApiHolder.getInstance().register(this, username, password, new DataCallBack() {
            @Override
            public void onData(String data) {
                Type type = new TypeToken<BaseBean<UserInfoBean>>() {
                }.getType();
                Gson gson = new Gson();
                BaseBean<UserInfoBean> entity = gson.fromJson(data, type);
                if (entity.isStateOK() && entity.getData() != null) {
                    UserInfoBean userInfoBean = entity.getData();

                    // 与登录相同：保存最近登录的账号、token和auth
                    SPUtils spUtils = new SPUtils(AppApplication.getContext(), "BTGame_GeneralSettings");
                    spUtils.putString("lastUserName", userInfoBean.getUsername());
                    spUtils.putString("lastToken", userInfoBean.getToken());
                    spUtils.putString("lastAuth", userInfoBean.getAuth());

                    // The model is updated before setFragmentResult and pop, so the caller already
                    // has the user when it receives 2001.
                    UserInfoModel.getInstance().setUserInfo(userInfoBean);
                    // Saves the account name as typed, not the one returned by the server.
                    UserInfoModel.getInstance().saveLoggedAccount(username);

                    UIHelper.showToast("注册成功");
                    setFragmentResult(RegisterSuccessResultCode, null);
                    pop();
                } else {
                    // On failure the page stays open with the server's message, and the typed
                    // input is kept.
                    UIHelper.showToast(entity.getMsg());
                }
            }
        });
    }
}
