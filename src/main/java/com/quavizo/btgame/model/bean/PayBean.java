/*
 * Three String fields, out_trade_no, pay_str and wx_url, each with a getter and setter and no
 * logic; any one may be null when not set, so callers must check the one they use.
 */
package com.quavizo.btgame.model.bean;

public class PayBean {
    private String out_trade_no;
    private String pay_str;
    private String wx_url;

    public String getOut_trade_no() {
        return out_trade_no;
    }

    public void setOut_trade_no(String out_trade_no) {
        this.out_trade_no = out_trade_no;
    }

    public String getPay_str() {
        return pay_str;
    }

    public void setPay_str(String pay_str) {
        this.pay_str = pay_str;
    }

    public String getWx_url() {
        return wx_url;
    }

    public void setWx_url(String wx_url) {
        this.wx_url = wx_url;
    }
}
