/*
 * Pairs two HomeAdBean values, ceshi and zhengshi, behind plain getters and setters; nothing here
 * picks between them, and either may be null.
 */
package com.quavizo.btgame.model.bean;

/**
 * 首页弹窗广告：ceshi为测试用，zhengshi为正式
 */
public class HomeNewADBean {
    private HomeAdBean ceshi;
    private HomeAdBean zhengshi;

    public HomeAdBean getCeshi() {
        return ceshi;
    }

    public void setCeshi(HomeAdBean ceshi) {
        this.ceshi = ceshi;
    }

    public HomeAdBean getZhengshi() {
        return zhengshi;
    }

    public void setZhengshi(HomeAdBean zhengshi) {
        this.zhengshi = zhengshi;
    }
}
