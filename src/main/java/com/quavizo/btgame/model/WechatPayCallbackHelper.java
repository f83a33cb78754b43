/*
 * Singleton that routes a pay result code to one registered recharge fragment. A fragment is
 * registered through setFragment before the result arrives. onPayResult then ends the fragment's
 * loading state, shows a toast chosen by the code, and on success opens the fragment's success
 * dialog.
 */
package com.quavizo.btgame.model;

import com.quavizo.btgame.ui.fragment.PtbRechargeFragment;
import com.quavizo.btgame.utils.UIHelper;

/**
 * 微信支付结果回调：把结果交给当前的充值页面（PtbRechargeFragment）。
 * 结果码同微信：0 成功，-1 失败，-2 用户取消
 */
public class WechatPayCallbackHelper {

    public static final int PAY_SUCCESS = 0;
    public static final int PAY_CANCEL = -2;

    private static volatile WechatPayCallbackHelper instance;

    /**
     * Null until setFragment is called; while it is null, onPayResult still shows toasts but skips
     * every fragment call.
     */
    private PtbRechargeFragment fragment;

    private WechatPayCallbackHelper() {
    }

    public static WechatPayCallbackHelper getInstance() {
        if (instance == null) {
            synchronized (WechatPayCallbackHelper.class) {
                if (instance == null) {
                    instance = new WechatPayCallbackHelper();
                }
            }
        }

        return instance;
    }

    /**
     * Replaces any earlier fragment; passing null detaches it.
     */
    public void setFragment(PtbRechargeFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * 微信支付结果，在主线程调用
     */
    public void onPayResult(int errCode) {
        // Loading ends before the code is checked, so it also ends on cancel and failure.
        if (fragment != null) {
            fragment.loadingComplete();
        }
        // Only 0 and -2 get their own branch; -1 and any other code, for example -3, reach the
        // failure toast.
        if (errCode == PAY_SUCCESS) {
            UIHelper.showToast("支付成功");
            if (fragment != null) {
                // The fragment is checked again here because it may be null even on success, and
                // then only the toast appears.
                fragment.showPaySuccessDialog("3");
            }
        } else if (errCode == PAY_CANCEL) {
            UIHelper.showToast("支付已取消");
        } else {
            UIHelper.showToast("支付失败");
        }
    }
}
