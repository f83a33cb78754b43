/*
 * Holds a gameid and a content string. The empty constructor leaves both null for setter-based
 * filling, while the two-argument one sets both at once, e.g. new RollDataBean("12", "text").
 */
package com.quavizo.btgame.model.bean;

public class RollDataBean {
    public RollDataBean() {
    }

    public RollDataBean(String gameid, String content) {
        this.gameid = gameid;
        this.content = content;
    }

    private String gameid;
    private String content;

    public String getGameid() {
        return gameid;
    }

    public void setGameid(String gameid) {
        this.gameid = gameid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
