/*
 * Holds a version number as an int and three String fields. An absent vercode reads as 0, which is
 * below any positive code, while isforce stays text and must be compared as a string.
 */
package com.quavizo.btgame.model.bean;

public class VersionBean {
    private int vercode;
    private String isforce;
    private String appdir;
    private String updateContent;

    public int getVercode() {
        return vercode;
    }

    public void setVercode(int vercode) {
        this.vercode = vercode;
    }

    public String getIsforce() {
        return isforce;
    }

    public void setIsforce(String isforce) {
        this.isforce = isforce;
    }

    public String getAppdir() {
        return appdir;
    }

    public void setAppdir(String appdir) {
        this.appdir = appdir;
    }

    public String getUpdateContent() {
        return updateContent;
    }

    public void setUpdateContent(String updateContent) {
        this.updateContent = updateContent;
    }
}
