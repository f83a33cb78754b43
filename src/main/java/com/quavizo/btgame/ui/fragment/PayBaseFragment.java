/*
 * Base class for pay screens. It stays registered as an observer of UserInfoModel from onCreate to
 * onDestroy, so the subclass's update receives user-info changes during that time.
 * showPaySuccessDialog builds its success text from strAmount and the payment type, then calls
 * getUserInfo.
 */
package com.quavizo.btgame.ui.fragment;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.quavizo.btgame.base.BaseFragment;
import com.quavizo.btgame.model.UserInfoModel;

import java.util.Observer;

/**
 * 充值页面基类（平台币充值、金币兑换）。
 * 观察UserInfoModel，用户信息变化时子类的update刷新余额；支付成功后弹出提示并刷新用户信息。
 */
public abstract class PayBaseFragment extends BaseFragment implements Observer {

    /**
     * 本次支付的数量，支付成功弹窗中显示
     */
    protected String strAmount;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with deleteObserver in onDestroy, so the model stops notifying this fragment once
        // it is destroyed.
        UserInfoModel.getInstance().addObserver(this);
    }

    @Override
    public void onDestroy() {
        UserInfoModel.getInstance().deleteObserver(this);
        super.onDestroy();
    }

    /**
     * 支付成功弹窗
     *
     * @param paytype 1支付宝 3微信 5金币兑换
     */
    public void showPaySuccessDialog(String paytype) {
        String title;
        String message;
        // Only "5" selects the exchange wording, and any other value, null included, gets the
        // recharge wording. The subclass must set strAmount first, e.g. "100" with "1" gives
        // "您已成功充值100平台币".
        if ("5".equals(paytype)) {
            title = "兑换成功";
            message = "您已成功兑换" + strAmount + "金币";
        } else {
            title = "充值成功";
            message = "您已成功充值" + strAmount + "平台币";
        }
        new AlertDialog.Builder(_mActivity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("确定", (dialog, which) -> dialog.dismiss())
                .show();
        //刷新余额
        getUserInfo();
    }
}
