/*
 * Three String fields, gameid, gamename and gameicon, with getters and setters only. The same
 * three names also appear on RewardGameInfoBean, RebateInfoBean and CacheGameBean, each declared
 * separately with no shared type.
 */
package com.quavizo.btgame.model.bean;

public class SearchGameBean {
    private String gameid;
    private String gamename;
    private String gameicon;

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
}
