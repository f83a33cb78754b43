/*
 * Lets the user spend gold through a password-confirmed payOrder request. recharge checks the
 * typed amount against the cached gold balance and a minimum of 30. getAccountInfo then confirms a
 * pay password is set, showRechargeDialog collects it in a bottom PassView dialog, and doRecharge
 * sends the order. On success it stores the amount and calls the inherited showPaySuccessDialog.
 * Navigation goes through the parent fragment, and update refreshes the displayed username and
 * balance.
 */
package com.quavizo.btgame.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jungly.gridpasswordview.GridPasswordView;
import com.quavizo.btgame.R;
import com.quavizo.btgame.base.BaseFragment;
import com.quavizo.btgame.base.BasePresenter;
import com.quavizo.btgame.model.BaseBean;
import com.quavizo.btgame.model.UserInfoModel;
import com.quavizo.btgame.model.bean.PayBean;
import com.quavizo.btgame.model.bean.UserInfoBean;
import com.quavizo.btgame.net.DataCallBack;
import com.quavizo.btgame.net.HttpApiHolder;
import com.quavizo.btgame.utils.UIHelper;
import com.quavizo.btgame.utils.utilcode.ScreenUtils;
import com.quavizo.btgame.widget.CommonDialog;
import com.quavizo.btgame.widget.PassView;

import java.lang.reflect.Type;
import java.util.Observable;

/**
 * 金币商城
 */

public class CoinMarketFragment extends PayBaseFragment {

    private TextView tvAccount;
    private TextView tvGoldCount;
    private FrameLayout flGold;
    private EditText etGoldCount;
    private GridPasswordView pswView;
    private TextView tvForgetPswd;
    private Button btnRecharge;
    private ViewGroup llRoot;

    @Override
    protected String getBaseFragmentTag() {
        return "金币商城";
    }

    /**
     * Sent as a string as the pay type of every order placed from this screen.
     */
    private int paytype = 5;

    @Override
    public int getContentLayout() {
        return R.layout.fragment_coin_market;
    }

    /**
     * Started through the parent fragment, which must be a BaseFragment for the cast to work.
     */
    @OnClick(R.id.fl_gold)
    public void earnGold() {
        ((BaseFragment) getParentFragment()).start(new InviteFriendsFragment());
    }

    @OnClick(R.id.tv_forget_pswd)
    public void tvForgetPwd() {
        ((BaseFragment) getParentFragment()).start(ModifyPasswordFragment.newInstance(ModifyPasswordFragment.PAY));
    }

    /**
     * Example: with a balance of "25", an input of 40 is rejected as insufficient. With a balance
     * of "100", an input of 20 fails the minimum of 30. An input of "abc" throws when parsed and
     * lands in the catch block.
     */
    @OnClick(R.id.btn_recharge)
    public void recharge() {
        String strCount = etGoldCount.getText().toString().trim();
        if (TextUtils.isEmpty(strCount)) {
            UIHelper.showToast("请输入兑换数量");
        } else {
            try {
                UserInfoBean userInfoBean = UserInfoModel.getInstance().getUserInfo();
                // With no cached user the balance check is skipped, but the minimum check still
                // applies.
                if (userInfoBean != null) {
                    if (Float.parseFloat(strCount) > Float.parseFloat(userInfoBean.getGold())) {
                        UIHelper.showToast("金币余额不足，请先赚取金币");
                        return;
                    }
                }
                if (Float.parseFloat(strCount) < 30) {
                    // The field's hint text doubles as the error message.
                    UIHelper.showToast(etGoldCount.getHint());
                    return;
                }
            } catch (Exception e) {
                // A balance that cannot be parsed also ends up here and shows the same prompt.
                e.printStackTrace();
                UIHelper.showToast("请输入兑换数量");
                return;
            }
            getAccountInfo(strCount);
        }
    }

    @OnClick(R.id.ll_root)
    public void onClickBlank() {
        // Moves focus away from the password grid's inner input so the amount field can take it.
        EditText inputView = (EditText) pswView.findViewById(R.id.inputView);
        inputView.clearFocus();
        etGoldCount.setFocusable(true);
        etGoldCount.setFocusableInTouchMode(true);
        etGoldCount.requestFocus();
    }

    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    @Override
    public void bindView(Bundle savedInstanceState) {
        initViews();
        setViewValue();
    }

    private void setViewValue() {
        UserInfoBean userInfoBean = UserInfoModel.getInstance().getUserInfo();
        if (userInfoBean != null) {
            tvAccount.setText(userInfoBean.getUsername());
            tvGoldCount.setText(userInfoBean.getGold());
        }
    }

    private void initViews() {
        tvAccount = (TextView) findViewById(R.id.tv_account);
        tvGoldCount = (TextView) findViewById(R.id.tv_gold_count);
        flGold = (FrameLayout) findViewById(R.id.fl_gold);
        etGoldCount = (EditText) findViewById(R.id.et_gold_count);
        pswView = (GridPasswordView) findViewById(R.id.pswView);
        tvForgetPswd = (TextView) findViewById(R.id.tv_forget_pswd);
        btnRecharge = (Button) findViewById(R.id.btn_recharge);
        llRoot = (ViewGroup) findViewById(R.id.ll_root);
    }

    /**
     * The paytype parameter shadows the field of the same name. The amount is captured by the
     * callback for use on success.
     */
    private void doRecharge(String paytype, String amount, String paypwd) {
        UserInfoBean userInfoBean = UserInfoModel.getInstance().getUserInfo();
        if (userInfoBean != null) {
            HttpApiHolder.getInstance().payOrder(this, userInfoBean.getUsername(), userInfoBean.getToken(), paytype, amount, paypwd, new DataCallBack() {
                @Override
                public void onData(String json) {
                    Type type = new TypeToken<BaseBean<PayBean>>() {
                    }.getType();
                    Gson gson = new Gson();
                    BaseBean<PayBean> data = gson.fromJson(json, type);
                    if (data.isStateOK()) {

                        // Assigned before the success dialog is shown, for the inherited code that
                        // uses it.
                        CoinMarketFragment.this.strAmount=amount;
                        //充值成功
                        showPaySuccessDialog(paytype);


                    } else {
                        UIHelper.showToast(data.getMsg());
                    }
                }
            });
        }
    }

    /**
     * Builds a new full-width dialog aligned to the bottom, with a fresh PassView, on each call.
     * Tapping the keyboard's empty space only dismisses it, while the forgot link also opens the
     * pay-password screen.
     */
    private void showRechargeDialog(String amount) {
        PassView passView = new PassView(_mActivity);

        CommonDialog rechargeDialog = new CommonDialog(_mActivity, passView, ScreenUtils.getScreenWidth(_mActivity), ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        passView.findViewById(R.id.tv_forget_pswd).setOnClickListener((view) -> {
            if (rechargeDialog != null && rechargeDialog.isShowing()) {
                rechargeDialog.dismiss();
            }
            ((BaseFragment) CoinMarketFragment.this.getParentFragment()).start(ModifyPasswordFragment.newInstance(ModifyPasswordFragment.PAY));
        });
        passView.findViewById(R.id.pay_keyboard_space).setOnClickListener((v) -> {
            if (rechargeDialog != null && rechargeDialog.isShowing()) {
                rechargeDialog.dismiss();
            }

        });
        // Finishing the password places the order and closes the dialog.
        passView.setOnFinishInput(() -> {
            String psw = passView.getStrPassword();
            doRecharge(String.valueOf(paytype), amount, psw);
            if (rechargeDialog != null && rechargeDialog.isShowing()) {
                rechargeDialog.dismiss();
            }
            // Clearing the listener means a later completed input in this same view cannot place a
            // second order.
            passView.setOnFinishInput(null);
        });
        // Cleared before showing so the dialog opens with an empty password.
        passView.clearEdit();
        rechargeDialog.show();
    }

    private void getAccountInfo(String amount) {
        UserInfoBean userInfoBean = UserInfoModel.getInstance().getUserInfo();
        if (userInfoBean != null) {
            HttpApiHolder.getInstance().saveSet(null, userInfoBean.getUsername(), userInfoBean.getToken(), new DataCallBack() {
                @Override
                public void onData(String json) {
                    Type type = new TypeToken<BaseBean<UserInfoBean>>() {
                    }.getType();
                    Gson gson = new Gson();
                    BaseBean<UserInfoBean> data = gson.fromJson(json, type);
                    // A failed state or missing data stops the flow without any message. Only
                    // whether the pay password is empty is checked; its value is not used.
                    if (data.isStateOK()) {
                        if (data.getData() == null) {
                            return;
                        }
                        String payPassword = data.getData().getPaypassword();
                        if (TextUtils.isEmpty(payPassword)) {
                            UIHelper.showToast("您还未设置支付密码");
                        } else {
                            showRechargeDialog(amount);
                        }
                    }
                }
            });
        }
    }

    /**
     * Re-reads UserInfoModel whenever an observed object notifies, so the username and balance
     * shown follow changes to the cached account.
     */
    @Override
    public void update(Observable o, Object arg) {
        setViewValue();
    }
}
