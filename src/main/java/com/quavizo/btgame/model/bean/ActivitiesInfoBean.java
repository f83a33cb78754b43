/*
 * Mutable data holder with eleven String fields and one plain getter and setter for each. Nothing
 * is validated, trimmed or given a default, so any field never set stays null. The getters return
 * the stored references unchanged, so a caller reading a field gets exactly the last value
 * assigned to it. Underscore names such as genre_name carry through to their accessors, so the
 * accessor pair is getGenre_name and setGenre_name.
 */
package com.quavizo.btgame.model.bean;

public class ActivitiesInfoBean {
    private String id;
    private String title;
    /**
     * fabutime is a String, not a date type, so any time handling is left to the caller.
     */
    private String fabutime;
    private String pic;
    private String content;
    private String gameid;
    private String gamename;
    private String gameicon;
    private String genre_name;
    /**
     * apksize and payrate are kept as Strings, so any arithmetic on them needs parsing first.
     */
    private String apksize;
    private String payrate;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFabutime() {
        return fabutime;
    }

    public void setFabutime(String fabutime) {
        this.fabutime = fabutime;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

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

    public String getGenre_name() {
        return genre_name;
    }

    public void setGenre_name(String genre_name) {
        this.genre_name = genre_name;
    }

    public String getApksize() {
        return apksize;
    }

    public void setApksize(String apksize) {
        this.apksize = apksize;
    }

    public String getPayrate() {
        return payrate;
    }

    public void setPayrate(String payrate) {
        this.payrate = payrate;
    }
}
