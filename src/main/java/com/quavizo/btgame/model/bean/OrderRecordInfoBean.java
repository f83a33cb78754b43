/*
 * One record line with five String fields, each a plain get/set pair; total is text rather than a
 * number, so any sum or sign check needs parsing by the caller.
 */
package com.quavizo.btgame.model.bean;

public class OrderRecordInfoBean {
    /**
     * Held as the text it arrives in, with no date parsing here, so comparing two values of it as
     * dates needs parsing first.
     */
    private String logtime;
    private String total;
    private String typename;
    private String remark;
    private String content;

    public String getLogtime() {
        return logtime;
    }

    public void setLogtime(String logtime) {
        this.logtime = logtime;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getTypename() {
        return typename;
    }

    public void setTypename(String typename) {
        this.typename = typename;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
