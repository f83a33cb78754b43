/*
 * Mutable data holder with four String fields (id, game name, chongzhijine, chongzhiriqi), each
 * with a plain getter and setter. Since amount and date values are kept as Strings, any parsing
 * happens outside this class, and unset fields read as null.
 */
package com.quavizo.btgame.model.bean;

public class GameRewardDetailInfoBean {
    private String id;
    private String gamename;
    private String chongzhijine;
    private String chongzhiriqi;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGamename() {
        return gamename;
    }

    public void setGamename(String gamename) {
        this.gamename = gamename;
    }

    public String getChongzhijine() {
        return chongzhijine;
    }

    public void setChongzhijine(String chongzhijine) {
        this.chongzhijine = chongzhijine;
    }

    public String getChongzhiriqi() {
        return chongzhiriqi;
    }

    public void setChongzhiriqi(String chongzhiriqi) {
        this.chongzhiriqi = chongzhiriqi;
    }
}
