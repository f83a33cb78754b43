// Stand-in for the WeChat payment SDK, which is not present: it opens no payment screen and always answers unpaid.
package com.quavizo.btgame.pay.wechat;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.quavizo.btgame.model.WechatPayCallbackHelper;

/**
 * 微信支付。微信SDK不在本工程中，这里是它的替身：不打开微信，
 * 总是经WechatPayCallbackHelper回答未支付（用户取消）。
 */
public class WeChatMethod {

    private static volatile WeChatMethod method;

    private WeChatMethod() {
    }

    public static WeChatMethod getMethod() {
        if (method == null) {
            synchronized (WeChatMethod.class) {
                if (method == null) {
                    method = new WeChatMethod();
                }
            }
        }
        return method;
    }

    /**
     * @param outTradeNo 订单号
     * @param wxUrl      服务器给出的微信支付地址
     */
    public void startPay(Activity activity, String outTradeNo, String wxUrl) {
        // 没有微信SDK，支付结果总是“用户取消”，如同微信回调一样在主线程送达
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                WechatPayCallbackHelper.getInstance().onPayResult(WechatPayCallbackHelper.PAY_CANCEL);
            }
        });
    }
}
