/*
 * Holds an account's identity, credentials and amounts as twelve String fields, each with a plain
 * getter and setter and no checks. Fields such as chongzhi, pingtaibi and gold are text, so
 * arithmetic on them needs parsing, and any field can be null when absent.
 */
package com.quavizo.btgame.model.bean;

public class UserInfoBean {
    private String uid;
    private String username;
    /**
     * token has the same name as the token parameter that HttpApiHolder sends alongside username
     * on calls such as getUserinfo and getCoupons.
     */
    private String token;
    /**
     * auth has the same name as the value HttpApiHolder.loginByAuth sends with username, where
     * login sends password instead.
     */
    private String auth;
    private String tgid;
    private String mob;
    private String chongzhi;
    private String pingtaibi;
    private String gold;
    private String sfzname;
    private String sfzid;
    private String paypassword;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getAuth() {
        return auth;
    }

    public void setAuth(String auth) {
        this.auth = auth;
    }

    public String getTgid() {
        return tgid;
    }

    public void setTgid(String tgid) {
        this.tgid = tgid;
    }

    public String getMob() {
        return mob;
    }

    public void setMob(String mob) {
        this.mob = mob;
    }

    public String getChongzhi() {
        return chongzhi;
    }

    public void setChongzhi(String chongzhi) {
        this.chongzhi = chongzhi;
    }

    public String getPingtaibi() {
        return pingtaibi;
    }

    public void setPingtaibi(String pingtaibi) {
        this.pingtaibi = pingtaibi;
    }

    public String getGold() {
        return gold;
    }

    public void setGold(String gold) {
        this.gold = gold;
    }

    public String getSfzname() {
        return sfzname;
    }

    public void setSfzname(String sfzname) {
        this.sfzname = sfzname;
    }

    public String getSfzid() {
        return sfzid;
    }

    public void setSfzid(String sfzid) {
        this.sfzid = sfzid;
    }

    public String getPaypassword() {
        return paypassword;
    }

    public void setPaypassword(String paypassword) {
        this.paypassword = paypassword;
    }
}
