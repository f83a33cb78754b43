/*
 * Mutable data holder with one int ishow and five String fields (title, des, button, imgurl,
 * gameid), each with a plain getter and setter. The Strings read as null until set.
 */
package com.quavizo.btgame.model.bean;

public class HomeAdBean {
    /**
     * A primitive int, so an unset value reads 0 and cannot be told apart from an explicit 0.
     */
    private int ishow;
    private String title;
    private String des;
    private String button;
    private String imgurl;
    private String gameid;

    public int getIshow() {
        return ishow;
    }

    public void setIshow(int ishow) {
        this.ishow = ishow;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getButton() {
        return button;
    }

    public void setButton(String button) {
        this.button = button;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public String getGameid() {
        return gameid;
    }

    public void setGameid(String gameid) {
        this.gameid = gameid;
    }
}
