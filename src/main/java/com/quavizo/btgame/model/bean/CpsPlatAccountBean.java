/*
 * Mutable holder for an id and a plat_username String, each null until its setter is called.
 */
package com.quavizo.btgame.model.bean;

public class CpsPlatAccountBean {
    private String id;
    private String plat_username;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPlat_username() {
        return plat_username;
    }

    public void setPlat_username(String plat_username) {
        this.plat_username = plat_username;
    }
}
