package com.quavizo.btgame.model.bean;

/**
 * Mutable data holder with four String fields and one boolean flag, each with a plain getter and
 * setter. The Strings read as null until set.
 */
public class FreeRechargeInfoBean {
    private String gameid;
    private String gamename;
    private String gameicon;
    private String begintime;
    /**
     * A primitive boolean, so it reads false until set to true; the getter follows the boolean
     * naming form isCanFreeRecharge.
     */
    private boolean canFreeRecharge;

    public String getGameid() {
        return gameid;
    }

    public void setGameid(String gameid) {
        this.gameid = gameid;
    }

    public String getGamename() {
        return gamename;
    }

    public void setGamename(String gamename) {
        this.gamename = gamename;
    }

    public String getGameicon() {
        return gameicon;
    }

    public void setGameicon(String gameicon) {
        this.gameicon = gameicon;
    }

    public String getBegintime() {
        return begintime;
    }

    public void setBegintime(String begintime) {
        this.begintime = begintime;
    }

    public boolean isCanFreeRecharge() {
        return canFreeRecharge;
    }

    public void setCanFreeRecharge(boolean canFreeRecharge) {
        this.canFreeRecharge = canFreeRecharge;
    }
}
