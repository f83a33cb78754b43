/*
 * Mutable data holder with six String fields (game id, name and icon, username, amount, expiry),
 * each with a plain getter and setter. amount and expiry are Strings, so no number or date checks
 * happen here. Unset fields read as null.
 */
package com.quavizo.btgame.model.bean;

public class FirstRechargeBean {
    private String gameid;
    private String gamename;
    private String gameicon;
    private String username;
    private String amount;
    private String expiry;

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

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getExpiry() {
        return expiry;
    }

    public void setExpiry(String expiry) {
        this.expiry = expiry;
    }
}
