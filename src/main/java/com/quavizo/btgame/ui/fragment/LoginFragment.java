/*
 * Runs the account login screen: the user types or picks a previously used account, enters a
 * password, and doLogin sends both to the server. On a successful response, the username, token
 * and auth are saved to preferences and to UserInfoModel, and the typed account is added to the
 * logged list. loginSuccessAndPop then reports LoginSuccessResultCode to both the caller fragment
 * and the activity before closing. A failed response shows the server's message. Registration is
 * started for result with request code 200, and a successful registration takes the same success
 * path without a second login request.
 */
package com.quavizo.btgame.ui.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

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
import com.quavizo.btgame.utils.logger.Logger;
import com.quavizo.btgame.utils.utilcode.SPUtils;

import java.lang.reflect.Type;
import java.util.List;

public class LoginFragment extends BaseFragment {

    /**
     * Result code sent through both setFragmentResult and the activity's setResult when login
     * succeeds.
     */
    public static final int LoginSuccessResultCode = 2000;

    private TextView tvCancel;
    private EditText etAccount;
    private EditText etPassword;
    private Button btnLogin;
    private TextView tvRegister;
    private TextView tvForgetPswd;
    private CheckBox cbPasswordVisible;
    @Bind(R.id.iv_arrow_down)
    ImageView mIvArrowDown;

    @Override
    protected String getBaseFragmentTag() {
        return "登录";
    }

    @OnClick(R.id.tv_cancel)
    public void cancel() {
        pop();
    }

    @OnClick(R.id.btn_login)
    public void login() {

        // Both fields are trimmed before the empty check, so whitespace-only input such as "  "
        // counts as empty and shows a toast without sending a request.
        String strUsername = etAccount.getText().toString().trim();
        if (TextUtils.isEmpty(strUsername)) {
            UIHelper.showToast("请输入账号");
            return;
        }
        String strPassword = etPassword.getText().toString().trim();
        if (TextUtils.isEmpty(strPassword)) {
            UIHelper.showToast("请输入密码");
            return;
        }


        doLogin(strUsername, strPassword);
    }

    @OnClick(R.id.tv_register)
    public void register() {
        // Request code 200 is the value onFragmentResult checks for.
        startForResult(new RegisterFragment(), 200);
    }

    @OnClick(R.id.tv_forget_pswd)
    public void resetPswd() {
        start(new ResetPasswordFragment());
    }


    @OnCheckedChanged(R.id.cb_password_visible)
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        if (b) {
            etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        // Changing the input type can move the cursor, so it is put back at the end of the typed
        // password.
        etPassword.setSelection(etPassword.getText().length());
    }

    @OnClick(R.id.iv_arrow_down)
    public void showLoggedAccount() {
        List<String> list = UserInfoModel.getInstance().getLoggedAccount();
        if (list == null || list.size() == 0) {
            return;
        }
        for (String account : list) {
            Logger.e("account:" + account);
        }
        // The array keeps the list order, so the dialog's index i maps straight to items[i].
        final String[] items = list.toArray(new String[list.size()]);
        final AlertDialog dialog = new AlertDialog.Builder(_mActivity)
                .setTitle("请选择账号")
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        etAccount.setText(items[i]);
                        etAccount.setSelection(etAccount.getText().length());
                    }
                })
                .create();


        dialog.show();
    }


    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    @Override
    public void bindView(Bundle savedInstanceState) {
        // initViews must run first because setViewValue writes into etAccount.
        initViews();
        setViewValue();
    }

    private void setViewValue() {
        String lastUsername = UserInfoModel.getInstance().getLastLoggedAccount();
        if (!TextUtils.isEmpty(lastUsername)) {
            etAccount.setText(lastUsername);
            etAccount.setSelection(etAccount.getText().length());
        }

        List<String> list = UserInfoModel.getInstance().getLoggedAccount();

        // The arrow is hidden when there is no saved account, which matches showLoggedAccount
        // returning early in that case.
        if (list == null || list.size() == 0) {
            mIvArrowDown.setVisibility(View.GONE);
        } else {
            mIvArrowDown.setVisibility(View.VISIBLE);
        }
    }

    private void initViews() {
        tvCancel = (TextView) findViewById(R.id.tv_cancel);
        etAccount = (EditText) findViewById(R.id.et_account);
        etPassword = (EditText) findViewById(R.id.et_password);
        btnLogin = (Button) findViewById(R.id.btn_login);
        tvRegister = (TextView) findViewById(R.id.tv_register);
        tvForgetPswd = (TextView) findViewById(R.id.tv_forget_pswd);
        cbPasswordVisible = (CheckBox) findViewById(R.id.cb_password_visible);
    }

    @Override
    public int getContentLayout() {
        return R.layout.fragment_login;
    }


    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Only the register request (200) returning RegisterSuccessResultCode counts as a login
        // here. Other results are ignored.
        if (requestCode == 200 && resultCode == RegisterFragment.RegisterSuccessResultCode) {
            //注册登录成功
            loginSuccessAndPop();
        }
    }

    private void doLogin(final String username, final String password) {
        HttpApiHolder.getInstance().login(this, username, password, new DataCallBack() {

            @Override
            public void onData(String data) {
                Type listType = new TypeToken<BaseBean<UserInfoBean>>() {
                }.getType();
                Gson gson = new Gson();
                BaseBean<UserInfoBean> entity = gson.fromJson(data, listType);
                if (entity.isStateOK() && entity.getData() != null) {
                    UserInfoBean userInfoBean = entity.getData();

                    // The username, token and auth from the server response are written to the
                    // general-settings preferences file under fixed keys.
                    SPUtils spUtils = new SPUtils(AppApplication.getContext(), "BTGame_GeneralSettings");
                    spUtils.putString("lastUserName", userInfoBean.getUsername());
                    spUtils.putString("lastToken", userInfoBean.getToken());
                    spUtils.putString("lastAuth", userInfoBean.getAuth());

                    UserInfoModel.getInstance().setUserInfo(userInfoBean);
                    // The saved account is the name the user typed, not the username returned in
                    // the response.
                    UserInfoModel.getInstance().saveLoggedAccount(username);

                    loginSuccessAndPop();
                } else {
                    // Any non-OK state or missing data shows the server's message and leaves the
                    // screen open for another try.
                    UIHelper.showToast(entity.getMsg());
                }
            }
        });
    }


    private void loginSuccessAndPop() {
        // The result is delivered only after getCpsStatus calls back. Both results are set before
        // pop so the caller sees them when it resumes.
        getCpsStatus(new CpsStatusListener() {
            @Override
            public void onGetCpsStatus() {
                setFragmentResult(LoginSuccessResultCode, null);
                _mActivity.setResult(LoginSuccessResultCode);
                pop();
            }
        });
    }
}
