/*
 * Eight String fields with plain getters and setters and no logic: a game's id, name and icon, its
 * download url and package name, and platname, cid and isCps. Nothing ties the fields together, so
 * a bean may hold a download url with no package name; callers reading it back must check each
 * value they need for null.
 */
package com.quavizo.btgame.model.cachebean;

/**
 * 下载过的游戏，按下载地址（即下载任务的taskKey）存于CacheManager
 */
public class CacheGameBean {
    private String gameid;
    private String gamename;
    private String gameicon;
    private String gameDownloadUrl;
    private String gamePackageName;
    private String platname;
    private String cid;
    /**
     * isCps is text, not a boolean, so a test on it compares strings; cid has the same name as the
     * key that getCpsClientInfo and addCpsClients send.
     */
    private String isCps;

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

    public String getGameDownloadUrl() {
        return gameDownloadUrl;
    }

    public void setGameDownloadUrl(String gameDownloadUrl) {
        this.gameDownloadUrl = gameDownloadUrl;
    }

    public String getGamePackageName() {
        return gamePackageName;
    }

    public void setGamePackageName(String gamePackageName) {
        this.gamePackageName = gamePackageName;
    }

    public String getPlatname() {
        return platname;
    }

    public void setPlatname(String platname) {
        this.platname = platname;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getIsCps() {
        return isCps;
    }

    public void setIsCps(String isCps) {
        this.isCps = isCps;
    }
}
