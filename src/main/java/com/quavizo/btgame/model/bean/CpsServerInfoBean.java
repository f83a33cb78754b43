/*
 * Holds two lists of CpsGameInfoBean under today and tomorrow; either list is null until set, and
 * the setters store the given reference without copying.
 */
package com.quavizo.btgame.model.bean;

import java.util.List;

public class CpsServerInfoBean {
    private List<CpsGameInfoBean> today;
    private List<CpsGameInfoBean> tomorrow;

    public List<CpsGameInfoBean> getToday() {
        return today;
    }

    public void setToday(List<CpsGameInfoBean> today) {
        this.today = today;
    }

    public List<CpsGameInfoBean> getTomorrow() {
        return tomorrow;
    }

    public void setTomorrow(List<CpsGameInfoBean> tomorrow) {
        this.tomorrow = tomorrow;
    }
}
