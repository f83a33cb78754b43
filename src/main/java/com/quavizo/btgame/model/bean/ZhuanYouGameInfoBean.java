/*
 * Holds one rollin game's details as thirteen String fields with getters and setters and no logic.
 * It repeats all nine fields of ZhuanYouApplyInfoBean.EnableRollinGameBean and adds four more, but
 * does not extend it, so code working with both must handle each type on its own. Any field may be
 * null when absent.
 */
package com.quavizo.btgame.model.bean;

public class ZhuanYouGameInfoBean {
    private String rollin_gameid;
    private String gamename;
    private String gameicon;
    private String genre_name;
    /**
     * Kept as text, so no unit or numeric form is enforced here.
     */
    private String file_size;
    private String pay_rate;
    private String rollin_rate;
    private String rollin_total;
    /**
     * remain_total also appears on ZhuanYouInfoBean, and rollin_total appears on both that class
     * and EnableRollinGameBean; all are Strings that callers must parse before comparing.
     */
    private String remain_total;
    private String gamecoin;
    /**
     * fl_jiaoseid and fl_jiaoseidnote use the same names as on RewardGameInfoBean and
     * RebateInfoBean, declared separately in each.
     */
    private String fl_jiaoseid;
    private String fl_jiaoseidnote;
    /**
     * client_mark also exists on EnableRollinGameBean; here it is free text with no set of allowed
     * values.
     */
    private String client_mark;

    public String getRollin_gameid() {
        return rollin_gameid;
    }

    public void setRollin_gameid(String rollin_gameid) {
        this.rollin_gameid = rollin_gameid;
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

    public String getFile_size() {
        return file_size;
    }

    public void setFile_size(String file_size) {
        this.file_size = file_size;
    }

    public String getPay_rate() {
        return pay_rate;
    }

    public void setPay_rate(String pay_rate) {
        this.pay_rate = pay_rate;
    }

    public String getRollin_rate() {
        return rollin_rate;
    }

    public void setRollin_rate(String rollin_rate) {
        this.rollin_rate = rollin_rate;
    }

    public String getRollin_total() {
        return rollin_total;
    }

    public void setRollin_total(String rollin_total) {
        this.rollin_total = rollin_total;
    }

    public String getRemain_total() {
        return remain_total;
    }

    public void setRemain_total(String remain_total) {
        this.remain_total = remain_total;
    }

    public String getGamecoin() {
        return gamecoin;
    }

    public void setGamecoin(String gamecoin) {
        this.gamecoin = gamecoin;
    }

    public String getFl_jiaoseid() {
        return fl_jiaoseid;
    }

    public void setFl_jiaoseid(String fl_jiaoseid) {
        this.fl_jiaoseid = fl_jiaoseid;
    }

    public String getFl_jiaoseidnote() {
        return fl_jiaoseidnote;
    }

    public void setFl_jiaoseidnote(String fl_jiaoseidnote) {
        this.fl_jiaoseidnote = fl_jiaoseidnote;
    }

    public String getClient_mark() {
        return client_mark;
    }

    public void setClient_mark(String client_mark) {
        this.client_mark = client_mark;
    }
}
