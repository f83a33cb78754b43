/*
 * Mutable data holder with eight String fields and one plain getter and setter for each. No field
 * is checked or defaulted, so anything unset reads back as null.
 */
package com.quavizo.btgame.model.bean;

public class CardInfoBean {
    private String cid;
    private String gameid;
    private String gamename;
    private String gameicon;
    private String cardname;
    private String card;
    /**
     * gettime and get_time are two separate fields with separate accessors; setting one leaves the
     * other unchanged, so callers must read the one that was filled.
     */
    private String gettime;
    private String get_time;

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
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

    public String getCardname() {
        return cardname;
    }

    public void setCardname(String cardname) {
        this.cardname = cardname;
    }

    public String getCard() {
        return card;
    }

    public void setCard(String card) {
        this.card = card;
    }

    public String getGettime() {
        return gettime;
    }

    public void setGettime(String gettime) {
        this.gettime = gettime;
    }

    public String getGet_time() {
        return get_time;
    }

    public void setGet_time(String get_time) {
        this.get_time = get_time;
    }
}
