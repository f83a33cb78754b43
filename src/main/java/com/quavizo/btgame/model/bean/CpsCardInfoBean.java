/*
 * Mutable data holder with five String fields and two int counters, each with a plain getter and
 * setter. The String fields read back as null until set.
 */
package com.quavizo.btgame.model.bean;

public class CpsCardInfoBean {
    private String cardid;
    /**
     * plat_id is a plain String here and is not split or checked in this class.
     */
    private String plat_id;
    private String cardname;
    private String cardcontent;
    private String cardusage;
    /**
     * Both counters are primitive ints, so a value never set reads as 0, not null, and cannot be
     * told apart from a real 0.
     */
    private int cardcountall;
    private int cardcountget;

    public String getCardid() {
        return cardid;
    }

    public void setCardid(String cardid) {
        this.cardid = cardid;
    }

    public String getPlat_id() {
        return plat_id;
    }

    public void setPlat_id(String plat_id) {
        this.plat_id = plat_id;
    }

    public String getCardname() {
        return cardname;
    }

    public void setCardname(String cardname) {
        this.cardname = cardname;
    }

    public String getCardcontent() {
        return cardcontent;
    }

    public void setCardcontent(String cardcontent) {
        this.cardcontent = cardcontent;
    }

    public String getCardusage() {
        return cardusage;
    }

    public void setCardusage(String cardusage) {
        this.cardusage = cardusage;
    }

    public int getCardcountall() {
        return cardcountall;
    }

    public void setCardcountall(int cardcountall) {
        this.cardcountall = cardcountall;
    }

    public int getCardcountget() {
        return cardcountget;
    }

    public void setCardcountget(int cardcountget) {
        this.cardcountget = cardcountget;
    }
}
