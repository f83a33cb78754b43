// Stand-in for the Alipay payment SDK, which is not present: it opens no payment screen and always answers unpaid.
package com.quavizo.btgame.pay.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

/**
 * 支付宝支付：在子线程中调用支付，结果串以 what=1 发到调用方的Handler，由{@link Result}解析。
 * 支付宝SDK不在本工程中，{@link #payTask}是它的替身：不打开任何支付界面，总是回答未支付（6001 用户取消）。
 */
public class AliPayInstance {

    public static final int SDK_PAY_FLAG = 1;

    private static volatile AliPayInstance instance;

    private AliPayInstance() {
    }

    public static AliPayInstance getInstance() {
        if (instance == null) {
            synchronized (AliPayInstance.class) {
                if (instance == null) {
                    instance = new AliPayInstance();
                }
            }
        }

        return instance;
    }

    /**
     * @param payInfo 服务器生成的订单串
     * @param handler 接收结果（what=1，obj为结果串）
     */
    public void pay(final Activity activity, final String payInfo, final Handler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = payTask(activity, payInfo);
                if (handler != null) {
                    Message msg = handler.obtainMessage(SDK_PAY_FLAG, result);
                    handler.sendMessage(msg);
                }
            }
        }).start();
    }

    /**
     * 支付宝SDK（PayTask.pay）的替身：SDK不存在，无法付款，总是回答“用户取消”。
     */
    private String payTask(Activity activity, String payInfo) {
        return "resultStatus={6001};memo={操作已经取消。};result={}";
    }
}
