/*
 * Mutable data holder with twenty-four String fields and a list of CpsCardInfoBean entries, each
 * with a plain getter and setter. The only logic is platIdContains, which treats plat_id as a
 * comma-separated list of ids and reports whether a given id is one of them. Nothing is validated
 * or defaulted, so unset fields read as null, including the card list.
 */
package com.quavizo.btgame.model.bean;

import java.util.List;

public class CpsGameInfoBean {
    private String cid;
    private String gameid;
    private String gamename;
    private String gameicon;
    private String genre_name;
    private String gamedes;
    private String gameintro;
    private String fsize;
    private String a_size;
    private String a_min_discount;
    /**
     * discount, f_pay_discount, n_pay_discount, de_discount and a_min_discount are separate
     * Strings; no method here combines or parses them.
     */
    private String discount;
    private String f_pay_discount;
    private String n_pay_discount;
    private String de_discount;
    private String demarcation;
    private String begintime;
    private String plat_id;
    private String plat_name;
    private String plat_color;
    private String plat_currency;
    /**
     * The three screenshot fields are separate Strings, not a list, so each one is read and
     * written on its own.
     */
    private String gameshoot1;
    private String gameshoot2;
    private String gameshoot3;
    private String download_url;
    /**
     * May be null when unset; the getter and setter pass the list reference through without
     * copying it, so changes made through either side show up in this bean.
     */
    private List<CpsCardInfoBean> cardlist;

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

    public String getGenre_name() {
        return genre_name;
    }

    public void setGenre_name(String genre_name) {
        this.genre_name = genre_name;
    }

    public String getGamedes() {
        return gamedes;
    }

    public void setGamedes(String gamedes) {
        this.gamedes = gamedes;
    }

    public String getGameintro() {
        return gameintro;
    }

    public void setGameintro(String gameintro) {
        this.gameintro = gameintro;
    }

    public String getFsize() {
        return fsize;
    }

    public void setFsize(String fsize) {
        this.fsize = fsize;
    }

    public String getA_size() {
        return a_size;
    }

    public void setA_size(String a_size) {
        this.a_size = a_size;
    }

    public String getA_min_discount() {
        return a_min_discount;
    }

    public void setA_min_discount(String a_min_discount) {
        this.a_min_discount = a_min_discount;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getF_pay_discount() {
        return f_pay_discount;
    }

    public void setF_pay_discount(String f_pay_discount) {
        this.f_pay_discount = f_pay_discount;
    }

    public String getN_pay_discount() {
        return n_pay_discount;
    }

    public void setN_pay_discount(String n_pay_discount) {
        this.n_pay_discount = n_pay_discount;
    }

    public String getDe_discount() {
        return de_discount;
    }

    public void setDe_discount(String de_discount) {
        this.de_discount = de_discount;
    }

    public String getDemarcation() {
        return demarcation;
    }

    public void setDemarcation(String demarcation) {
        this.demarcation = demarcation;
    }

    public String getBegintime() {
        return begintime;
    }

    public void setBegintime(String begintime) {
        this.begintime = begintime;
    }

    public String getPlat_id() {
        return plat_id;
    }

    public void setPlat_id(String plat_id) {
        this.plat_id = plat_id;
    }

    public String getPlat_name() {
        return plat_name;
    }

    public void setPlat_name(String plat_name) {
        this.plat_name = plat_name;
    }

    public String getPlat_color() {
        return plat_color;
    }

    public void setPlat_color(String plat_color) {
        this.plat_color = plat_color;
    }

    public String getPlat_currency() {
        return plat_currency;
    }

    public void setPlat_currency(String plat_currency) {
        this.plat_currency = plat_currency;
    }

    public String getGameshoot1() {
        return gameshoot1;
    }

    public void setGameshoot1(String gameshoot1) {
        this.gameshoot1 = gameshoot1;
    }

    public String getGameshoot2() {
        return gameshoot2;
    }

    public void setGameshoot2(String gameshoot2) {
        this.gameshoot2 = gameshoot2;
    }

    public String getGameshoot3() {
        return gameshoot3;
    }

    public void setGameshoot3(String gameshoot3) {
        this.gameshoot3 = gameshoot3;
    }

    public String getDownload_url() {
        return download_url;
    }

    public void setDownload_url(String download_url) {
        this.download_url = download_url;
    }

    public List<CpsCardInfoBean> getCardlist() {
        return cardlist;
    }

    public void setCardlist(List<CpsCardInfoBean> cardlist) {
        this.cardlist = cardlist;
    }

    /**
     * plat_id可以是以逗号分隔的多个平台id，判断其中是否有platId
     */
    public boolean platIdContains(String platId) {
        // A null on either side gives false before any splitting is done.
        if (plat_id == null || platId == null) {
            return false;
        }
        // Each piece is trimmed, but the argument is not. For plat_id "12, 7", split gives "12"
        // and " 7", and trimming turns the second into "7", so "7" matches but " 7" would not.
        // Matching is exact and case-sensitive. Trailing empty pieces are dropped by split, so
        // "12,7," checks only "12" and "7".
        for (String id : plat_id.split(",")) {
            if (id.trim().equals(platId)) {
                return true;
            }
        }
        // Reached when no piece matched, including a plat_id with no comma that differs from the
        // argument.
        return false;
    }
}
