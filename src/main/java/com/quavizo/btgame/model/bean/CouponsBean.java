/*
 * Holds a user's coupons split into unused, expired and used lists, plus an unused count, with
 * each entry a CouponsInfoBean. Each list getter stamps the status of every entry with the
 * matching tab constant before returning the list. A consumer can then tell from an entry alone
 * which list it came from.
 */
package com.quavizo.btgame.model.bean;

import java.util.List;

public class CouponsBean {
    /**
     * Set independently through setUnused_count; nothing here keeps it equal to the size of the
     * unused list.
     */
    private int unused_count;
    private List<CouponsInfoBean> unused;
    private List<CouponsInfoBean> expired;
    private List<CouponsInfoBean> used;



    public int getUnused_count() {
        return unused_count;
    }

    public void setUnused_count(int unused_count) {
        this.unused_count = unused_count;
    }

    public List<CouponsInfoBean> getUnused() {
        // Runs on every call and overwrites any earlier status; the list must be non-null or the
        // loop throws.
        for(CouponsInfoBean bean : unused){
            bean.setStatus(CouponsInfoBean.mTabUnUsed);
        }
        return unused;
    }

    public void setUnused(List<CouponsInfoBean> unused) {
        this.unused = unused;
    }

    public List<CouponsInfoBean> getExpired() {
        // Marks every expired entry with mTabPastDue.
        for(CouponsInfoBean bean : expired){
            bean.setStatus(CouponsInfoBean.mTabPastDue);
        }
        return expired;
    }

    public void setExpired(List<CouponsInfoBean> expired) {
        this.expired = expired;
    }

    public List<CouponsInfoBean> getUsed() {
        // Marks every used entry with mTabUsed.
        for(CouponsInfoBean bean : used){
            bean.setStatus(CouponsInfoBean.mTabUsed);
        }
        return used;
    }

    public void setUsed(List<CouponsInfoBean> used) {
        this.used = used;
    }

    /**
     * One coupon entry, whose status holds one of the three tab constants below as assigned by the
     * outer getters.
     */
    public static class CouponsInfoBean {
        public static final int mTabUnUsed = 0;
        public static final int mTabUsed = 1;
        public static final int mTabPastDue = 2;

        private String name;
        private String amount;
        private long expiry;
        private int status;
        private int type;

        private String gameid;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public long getExpiry() {
            return expiry;
        }

        public void setExpiry(long expiry) {
            this.expiry = expiry;
        }

        /**
         * Returns the int status widened to long.
         */
        public long getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getGameid() {
            return gameid;
        }

        public void setGameid(String gameid) {
            this.gameid = gameid;
        }
    }

}
