/*
 * One line of four String fields, apply_time, roll_amount, status and remark, with getters and
 * setters only. roll_amount is text and status has no fixed set of values here, so callers parse
 * and compare strings and must allow null.
 */
package com.quavizo.btgame.model.bean;

public class ZhuanYouRecordInfoBean {
    private String apply_time;
    private String roll_amount;
    private String status;
    private String remark;

    public String getApply_time() {
        return apply_time;
    }

    public void setApply_time(String apply_time) {
        this.apply_time = apply_time;
    }

    public String getRoll_amount() {
        return roll_amount;
    }

    public void setRoll_amount(String roll_amount) {
        this.roll_amount = roll_amount;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
