/*
 * Plain string holder for a set of contact values, a phone number and several number and key
 * pairs. Each getter and setter stores and returns the value unchanged, with no validation or
 * defaults. A missing value stays null.
 */
package com.quavizo.btgame.model.bean;

public class KefuInfoBean {
    private String kefu_phone;

    /**
     * Each num field is paired with a key field of the same prefix; they are set independently and
     * nothing checks that both are present.
     */
    private String qq_key;
    private String qq_num;

    private String qqqun_key;
    private String qqqun_num;

    private String yx_qq_num;

    private String sy_num;
    private String syqun_num;
    private String syqun_key;

    public String getKefu_phone() {
        return kefu_phone;
    }

    public void setKefu_phone(String kefu_phone) {
        this.kefu_phone = kefu_phone;
    }

    public String getQq_key() {
        return qq_key;
    }

    public void setQq_key(String qq_key) {
        this.qq_key = qq_key;
    }

    public String getQq_num() {
        return qq_num;
    }

    public void setQq_num(String qq_num) {
        this.qq_num = qq_num;
    }

    public String getQqqun_key() {
        return qqqun_key;
    }

    public void setQqqun_key(String qqqun_key) {
        this.qqqun_key = qqqun_key;
    }

    public String getQqqun_num() {
        return qqqun_num;
    }

    public void setQqqun_num(String qqqun_num) {
        this.qqqun_num = qqqun_num;
    }

    public String getYx_qq_num() {
        return yx_qq_num;
    }

    public void setYx_qq_num(String yx_qq_num) {
        this.yx_qq_num = yx_qq_num;
    }

    public String getSy_num() {
        return sy_num;
    }

    public void setSy_num(String sy_num) {
        this.sy_num = sy_num;
    }

    public String getSyqun_num() {
        return syqun_num;
    }

    public void setSyqun_num(String syqun_num) {
        this.syqun_num = syqun_num;
    }

    public String getSyqun_key() {
        return syqun_key;
    }

    public void setSyqun_key(String syqun_key) {
        this.syqun_key = syqun_key;
    }
}
