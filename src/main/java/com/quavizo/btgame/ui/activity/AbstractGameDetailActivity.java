/*
 * Base for game detail screens that load one CPS game by the cid extra read in getIntentValue.
 * getCpsClientInfo shows the loading state, requests the game info, parses the reply with Gson and
 * passes the data to setViewValue; the loading indicator is closed on both success and error.
 */
package com.quavizo.btgame.ui.activity;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quavizo.btgame.base.BaseActivity;
import com.quavizo.btgame.model.BaseBean;
import com.quavizo.btgame.model.bean.CpsGameInfoBean;
import com.quavizo.btgame.net.DataCallBack;
import com.quavizo.btgame.net.HttpApiHolder;
import com.quavizo.btgame.utils.UIHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * CPS游戏详情页基类：按cid向服务器取游戏信息，再交给子类的setViewValue显示。
 * 与AbstractGameDownloadActivity（BT/折扣游戏）相对应。
 */
public abstract class AbstractGameDetailActivity extends BaseActivity {

    /**
     * CPS游戏id，来自Intent的"cid"
     */
    protected String cid;

    /**
     * Set only through setViewValue, so it stays null until a request succeeds.
     */
    protected CpsGameInfoBean cpsGameInfoBean;

    /**
     * 游戏截图地址，点击截图时交给PictureFragment
     */
    protected ArrayList<String> mUrls;

    @Override
    public void getIntentValue() {
        cid = getIntent().getStringExtra("cid");
    }

    /**
     * 获取CPS游戏信息，成功后调用setViewValue
     */
    protected void getCpsClientInfo() {
        // Without a cid no request is sent and loading() is never shown.
        if (TextUtils.isEmpty(cid)) {
            UIHelper.showToast("未知游戏");
            return;
        }
        loading();
        HttpApiHolder.getInstance().getCpsClientInfo(null, cid, new DataCallBack() {
            @Override
            public void onData(String json) {
                loadingComplete();
                // The anonymous TypeToken subclass keeps the generic type
                // BaseBean<CpsGameInfoBean>, which erasure would otherwise hide from Gson.
                Type type = new TypeToken<BaseBean<CpsGameInfoBean>>() {
                }.getType();
                Gson gson = new Gson();
                BaseBean<CpsGameInfoBean> baseBean = gson.fromJson(json, type);
                // A null parse, e.g. from an empty body, ends silently; a failed state or missing
                // data shows the server's msg.
                if (baseBean != null) {
                    if (baseBean.isStateOK() && baseBean.getData() != null) {
                        setViewValue(baseBean.getData());
                    } else {
                        UIHelper.showToast(baseBean.getMsg());
                    }
                }
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                loadingComplete();
            }
        });
    }

    /**
     * 保存游戏信息，子类在此基础上填充界面
     */
    protected void setViewValue(CpsGameInfoBean cpsGameInfoBean) {
        // Overrides must call super.setViewValue, or cpsGameInfoBean stays null.
        this.cpsGameInfoBean = cpsGameInfoBean;
    }
}
