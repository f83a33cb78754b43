package com.quavizo.btgame.net;

/**
 * 网络请求回调：onData 收到服务器返回的 json；onError 请求失败；onAfter 收到返回后、分发数据前；
 * onNoLogin 服务器返回 no_login（登录已失效）时
 */
public abstract class DataCallBack {

    public abstract void onData(String data);

    public void onError(Throwable throwable) {
    }

    public void onAfter() {
    }

    public void onNoLogin() {
    }
}
