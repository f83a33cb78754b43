/*
 * Two no-argument callbacks, so the outcome carries no data beyond success or failure.
 */
package com.quavizo.btgame.ui.inter;

/**
 * 轮询服务器地址的结果
 */
public interface PollingCallBack {
    void onSuccess();

    void onFailure();
}
