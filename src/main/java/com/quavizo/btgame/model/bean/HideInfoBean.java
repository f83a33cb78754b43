/*
 * Carries three string settings, show_download, show_invite and invite_type. Each has a plain
 * getter and setter with no checks or defaults.
 */
package com.quavizo.btgame.model.bean;

public class HideInfoBean {
    private String show_download;

    private String show_invite;

    private String invite_type;

    public String getShow_download() {
        return show_download;
    }

    public void setShow_download(String show_download) {
        this.show_download = show_download;
    }

    public String getShow_invite() {
        return show_invite;
    }

    public void setShow_invite(String show_invite) {
        this.show_invite = show_invite;
    }

    public String getInvite_type() {
        return invite_type;
    }

    public void setInvite_type(String invite_type) {
        this.invite_type = invite_type;
    }
}
