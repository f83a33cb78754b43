/*
 * Holds one game's rebate data: its id, name and icon, a minimum amount, role-id prompts, two
 * names, a list of per-day totals and a list of role records. The class itself is not
 * Serializable, and neither is DaysBean; only JiangliJiluBean is, which lets a list of them sit
 * inside the Serializable RebateInfoBean. Both lists start null, so code that walks days or
 * jiangli_jilu must check for null before iterating.
 */
package com.quavizo.btgame.model.bean;

import java.io.Serializable;
import java.util.List;

public class RewardGameInfoBean {
    private String gameid;
    private String gamename;
    private String gameicon;
    /**
     * Kept as text; a caller comparing an amount against it must parse it and handle null.
     */
    private String fl_zuidijine;
    private String fl_jiaoseid;
    private String fl_jiaoseidnote;
    private String username;
    private String usershowname;
    /**
     * Per-day entries; each DaysBean holds a day and a total as Strings, the same names
     * HttpApiHolder.applyGameReward sends as its day and total keys.
     */
    private List<DaysBean> days;
    private List<JiangliJiluBean> jiangli_jilu;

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

    public String getFl_zuidijine() {
        return fl_zuidijine;
    }

    public void setFl_zuidijine(String fl_zuidijine) {
        this.fl_zuidijine = fl_zuidijine;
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

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUsershowname() {
        return usershowname;
    }

    public void setUsershowname(String usershowname) {
        this.usershowname = usershowname;
    }

    public List<DaysBean> getDays() {
        return days;
    }

    public void setDays(List<DaysBean> days) {
        this.days = days;
    }

    public List<JiangliJiluBean> getJiangli_jilu() {
        return jiangli_jilu;
    }

    public void setJiangli_jilu(List<JiangliJiluBean> jiangli_jilu) {
        this.jiangli_jilu = jiangli_jilu;
    }

    /**
     * Static nested type, creatable on its own; both fields are plain text, so a total such as
     * "100.00" stays a string until a caller parses it.
     */
    public static class DaysBean {
        private String day;
        private String total;

        public String getDay() {
            return day;
        }

        public void setDay(String day) {
            this.day = day;
        }

        public String getTotal() {
            return total;
        }

        public void setTotal(String total) {
            this.total = total;
        }
    }

    /**
     * Serializable because RebateInfoBean, which is Serializable, holds a list of these. No
     * serialVersionUID is declared, so any field change alters the computed one. The three fields
     * carry the same names as the youxiqufu, jueseming and jueseid values sent by applyGameReward.
     */
    public static class JiangliJiluBean implements Serializable {
        private String youxiqufu;
        private String jueseming;
        private String jueseid;

        public String getYouxiqufu() {
            return youxiqufu;
        }

        public void setYouxiqufu(String youxiqufu) {
            this.youxiqufu = youxiqufu;
        }

        public String getJueseming() {
            return jueseming;
        }

        public void setJueseming(String jueseming) {
            this.jueseming = jueseming;
        }

        public String getJueseid() {
            return jueseid;
        }

        public void setJueseid(String jueseid) {
            this.jueseid = jueseid;
        }
    }
}
