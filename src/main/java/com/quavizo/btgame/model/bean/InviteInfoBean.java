/*
 * Carries the invite-friends data as one object: two counters held as text and a nested InviteInfo
 * with a link, an icon and per-channel texts. Nothing here validates or converts values. Every
 * field starts null until a setter fills it, so a caller reading getInvite_info().getWx_title()
 * must first check that invite_info is not null.
 */
package com.quavizo.btgame.model.bean;

/**
 * 邀请好友：count为已邀请人数，sum为获得的金币，invite_info为各分享渠道的标题和描述
 */
public class InviteInfoBean {
    /**
     * Kept as a String, not an int, so a caller that shows it as a number has to parse it and
     * handle null or non-numeric text itself.
     */
    private String count;
    private String sum;
    /**
     * Null until set, so any read through it needs a null check first.
     */
    private InviteInfo invite_info;

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getSum() {
        return sum;
    }

    public void setSum(String sum) {
        this.sum = sum;
    }

    public InviteInfo getInvite_info() {
        return invite_info;
    }

    public void setInvite_info(InviteInfo invite_info) {
        this.invite_info = invite_info;
    }

    /**
     * Static nested class, so it can be created without an InviteInfoBean. Most field names pair a
     * channel prefix (wx, qq, qqzone, copy) with title or description; url, icon and wx_group sit
     * outside that pattern.
     */
    public static class InviteInfo {
        /**
         * There is a single url field and a single icon field, not one per channel as with the
         * titles and descriptions.
         */
        private String url;
        private String icon;
        private String wx_title;
        private String wx_description;
        private String wx_group;
        private String qq_title;
        private String qq_description;
        private String qqzone_title;
        private String qqzone_description;
        private String copy_title;
        private String copy_description;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getWx_title() {
            return wx_title;
        }

        public void setWx_title(String wx_title) {
            this.wx_title = wx_title;
        }

        public String getWx_description() {
            return wx_description;
        }

        public void setWx_description(String wx_description) {
            this.wx_description = wx_description;
        }

        public String getWx_group() {
            return wx_group;
        }

        public void setWx_group(String wx_group) {
            this.wx_group = wx_group;
        }

        public String getQq_title() {
            return qq_title;
        }

        public void setQq_title(String qq_title) {
            this.qq_title = qq_title;
        }

        public String getQq_description() {
            return qq_description;
        }

        public void setQq_description(String qq_description) {
            this.qq_description = qq_description;
        }

        public String getQqzone_title() {
            return qqzone_title;
        }

        public void setQqzone_title(String qqzone_title) {
            this.qqzone_title = qqzone_title;
        }

        public String getQqzone_description() {
            return qqzone_description;
        }

        public void setQqzone_description(String qqzone_description) {
            this.qqzone_description = qqzone_description;
        }

        public String getCopy_title() {
            return copy_title;
        }

        public void setCopy_title(String copy_title) {
            this.copy_title = copy_title;
        }

        public String getCopy_description() {
            return copy_description;
        }

        public void setCopy_description(String copy_description) {
            this.copy_description = copy_description;
        }
    }
}
