/*
 * Holds one rollout game's info together with a list of candidate rollin games, as two nested
 * static types. RolloutInfoBean names the source game and a pay total; EnableRollinGameBean gives
 * one candidate's id, name, icon, genre, rates and totals. Every value is a String, including
 * rates and totals, and both top-level fields start null.
 */
package com.quavizo.btgame.model.bean;

import java.util.List;

public class ZhuanYouApplyInfoBean {
    private RolloutInfoBean rollout_info;
    /**
     * Null and an empty list are distinct states, and iterating the null case throws
     * NullPointerException.
     */
    private List<EnableRollinGameBean> enable_rollin_game;

    public RolloutInfoBean getRollout_info() {
        return rollout_info;
    }

    public void setRollout_info(RolloutInfoBean rollout_info) {
        this.rollout_info = rollout_info;
    }

    public List<EnableRollinGameBean> getEnable_rollin_game() {
        return enable_rollin_game;
    }

    public void setEnable_rollin_game(List<EnableRollinGameBean> enable_rollin_game) {
        this.enable_rollin_game = enable_rollin_game;
    }

    /**
     * rollout_gameid matches the rollout_gameid key that HttpApiHolder sends in
     * getZhuanYouEnableGames, getZhuanYouGameInfo, getZhuanyouBenefit and doApplyZhuanyou.
     */
    public static class RolloutInfoBean {
        private String rollout_gameid;
        private String rollout_gamename;
        private String rollout_pay_total;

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

        public String getRollout_pay_total() {
            return rollout_pay_total;
        }

        public void setRollout_pay_total(String rollout_pay_total) {
            this.rollout_pay_total = rollout_pay_total;
        }
    }

    /**
     * Shares nine field names with ZhuanYouGameInfoBean, which adds file_size, remain_total,
     * fl_jiaoseid and fl_jiaoseidnote. The two are separate classes, so a value set on one is not
     * seen on the other.
     */
    public static class EnableRollinGameBean {
        /**
         * rollin_gameid is the same key that getZhuanYouGameInfo, getZhuanyouHistory,
         * getZhuanyouBenefit and doApplyZhuanyou send.
         */
        private String rollin_gameid;
        private String gamename;
        private String gameicon;
        private String genre_name;
        /**
         * pay_rate and rollin_rate are text; any rate arithmetic needs both parsed, and a blank
         * value makes Double.parseDouble throw NumberFormatException.
         */
        private String pay_rate;
        private String rollin_rate;
        private String rollin_total;
        private String gamecoin;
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

        public String getGamecoin() {
            return gamecoin;
        }

        public void setGamecoin(String gamecoin) {
            this.gamecoin = gamecoin;
        }

        public String getClient_mark() {
            return client_mark;
        }

        public void setClient_mark(String client_mark) {
            this.client_mark = client_mark;
        }
    }
}
