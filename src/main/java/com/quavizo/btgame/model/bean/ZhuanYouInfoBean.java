/*
 * Holds one rollout-to-rollin entry as twelve String fields plus a transient bridgeCard flag. The
 * String fields are plain data, while bridgeCard is given a value in code by
 * UserZhuanYouBean.getAllZhuanYouInfoBean. The same class is reused as
 * ZhuanYouRecordBean.roll_info, where the flag keeps its default false unless something sets it.
 */
package com.quavizo.btgame.model.bean;

public class ZhuanYouInfoBean {
    private String id;
    private String rollout_gameid;
    private String rollout_gamename;
    private String rollin_gameid;
    private String rollin_gamename;
    /**
     * The status is a String, so checks against it are string comparisons, and null matches none
     * of them.
     */
    private String roll_status;
    private String roll_expire_time;
    /**
     * pay_total, remain_total, rollin_total and got_total are all text; summing or comparing them
     * needs parsing, and a blank one throws NumberFormatException in Integer.parseInt.
     */
    private String pay_total;
    private String remain_total;
    private String rollin_total;
    private String got_total;
    private String gamecoin;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRollout_gameid() {
        return rollout_gameid;
    }

    public void setRollout_gameid(String rollout_gameid) {
        this.rollout_gameid = rollout_gameid;
    }

    public String getRollout_gamename() {
        return rollout_gamename;
    }

    public void setRollout_gamename(String rollout_gamename) {
        this.rollout_gamename = rollout_gamename;
    }

    public String getRollin_gameid() {
        return rollin_gameid;
    }

    public void setRollin_gameid(String rollin_gameid) {
        this.rollin_gameid = rollin_gameid;
    }

    public String getRollin_gamename() {
        return rollin_gamename;
    }

    public void setRollin_gamename(String rollin_gamename) {
        this.rollin_gamename = rollin_gamename;
    }

    public String getRoll_status() {
        return roll_status;
    }

    public void setRoll_status(String roll_status) {
        this.roll_status = roll_status;
    }

    public String getRoll_expire_time() {
        return roll_expire_time;
    }

    public void setRoll_expire_time(String roll_expire_time) {
        this.roll_expire_time = roll_expire_time;
    }

    public String getPay_total() {
        return pay_total;
    }

    public void setPay_total(String pay_total) {
        this.pay_total = pay_total;
    }

    public String getRemain_total() {
        return remain_total;
    }

    public void setRemain_total(String remain_total) {
        this.remain_total = remain_total;
    }

    public String getRollin_total() {
        return rollin_total;
    }

    public void setRollin_total(String rollin_total) {
        this.rollin_total = rollin_total;
    }

    public String getGot_total() {
        return got_total;
    }

    public void setGot_total(String got_total) {
        this.got_total = got_total;
    }

    public String getGamecoin() {
        return gamecoin;
    }

    public void setGamecoin(String gamecoin) {
        this.gamecoin = gamecoin;
    }

    /**
     * 是否通天卡，不来自服务器，由UserZhuanYouBean.getAllZhuanYouInfoBean()标记
     */
    private transient boolean bridgeCard;

    /**
     * Mappers that skip transient fields read and write nothing for this flag, so a bean rebuilt
     * by one starts with false.
     */
    public boolean isBridgeCard() {
        return bridgeCard;
    }

    /**
     * getAllZhuanYouInfoBean calls this on every merged entry, overwriting any earlier value each
     * time that method runs.
     */
    public void setBridgeCard(boolean bridgeCard) {
        this.bridgeCard = bridgeCard;
    }
}
