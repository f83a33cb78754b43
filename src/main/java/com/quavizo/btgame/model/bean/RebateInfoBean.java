/*
 * A Serializable carrier for one rebate row: game id, name and icon, a minimum amount, role-id
 * prompts, two user names, one recharge time and amount, and a role list typed as
 * RewardGameInfoBean.JiangliJiluBean. Every value except the list is a String, so no arithmetic or
 * date logic runs here. No serialVersionUID is declared, so the JVM derives one from the class
 * shape, and adding, removing or retyping a field makes earlier serialized copies fail to load.
 */
package com.quavizo.btgame.model.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 返利申请的一行：一个游戏某一天的充值，由RewardGameInfoBean按天拆分而来，经Bundle传给ApplyRewardFragment
 */
public class RebateInfoBean implements Serializable {
    private String gameid;
    private String gamename;
    private String gameicon;
    /**
     * Text, not a number; any comparison with rechargeAmount needs both values parsed first, and a
     * null or blank value must be handled by the caller.
     */
    private String leastAmount;
    private String fl_jiaoseid;
    private String fl_jiaoseidnote;
    private String xh_username;
    private String usershowname;
    private String rechargeTime;
    private String rechargeAmount;
    /**
     * The elements are JiangliJiluBean, which is itself Serializable; the List object stored here
     * must be serializable too, or writing this bean out throws NotSerializableException.
     */
    private List<RewardGameInfoBean.JiangliJiluBean> jiangli_jilu;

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

    public String getLeastAmount() {
        return leastAmount;
    }

    public void setLeastAmount(String leastAmount) {
        this.leastAmount = leastAmount;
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

    public String getXh_username() {
        return xh_username;
    }

    /**
     * Named the same as the xh_username value that HttpApiHolder.applyGameReward sends.
     */
    public void setXh_username(String xh_username) {
        this.xh_username = xh_username;
    }

    public String getUsershowname() {
        return usershowname;
    }

    public void setUsershowname(String usershowname) {
        this.usershowname = usershowname;
    }

    public String getRechargeTime() {
        return rechargeTime;
    }

    public void setRechargeTime(String rechargeTime) {
        this.rechargeTime = rechargeTime;
    }

    public String getRechargeAmount() {
        return rechargeAmount;
    }

    public void setRechargeAmount(String rechargeAmount) {
        this.rechargeAmount = rechargeAmount;
    }

    public List<RewardGameInfoBean.JiangliJiluBean> getJiangli_jilu() {
        return jiangli_jilu;
    }

    public void setJiangli_jilu(List<RewardGameInfoBean.JiangliJiluBean> jiangli_jilu) {
        this.jiangli_jilu = jiangli_jilu;
    }
}
