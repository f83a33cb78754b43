/*
 * Menu settings: the default index page and two show flags. The index page falls back to bt
 * whenever it is unset.
 */
package com.quavizo.btgame.model.bean;

public class GameMenuBean {
    /**
     * 默认首页类型：BT
     */
    private String index_page;

    private int show_bt;

    private int show_normal;

    public GameMenuBean(String index_page, int show_bt, int show_normal) {
        this.index_page = index_page;
        this.show_bt = show_bt;
        this.show_normal = show_normal;
    }

    /**
     * Leaves index_page null, so getIndex_page reports bt.
     */
    public GameMenuBean(int show_bt, int show_normal) {
        this.show_bt = show_bt;
        this.show_normal = show_normal;
    }

    public String getIndex_page() {
        // Null maps to bt, so callers never receive a null page.
        return index_page==null?"bt":index_page;
    }

    public void setIndex_page(String index_page) {
        this.index_page = index_page;
    }

    public int getShow_bt() {
        return show_bt;
    }

    public void setShow_bt(int show_bt) {
        this.show_bt = show_bt;
    }

    public int getShow_normal() {
        return show_normal;
    }

    public void setShow_normal(int show_normal) {
        this.show_normal = show_normal;
    }
}
