/*
 * Holds jump_type, url and pic as Strings with getters and setters. jump_type is kept as text, so
 * any branch on it must compare strings and handle null.
 */
package com.quavizo.btgame.model.bean;

public class SliderInfoBean {
    private String jump_type;
    private String url;
    private String pic;

    public String getJump_type() {
        return jump_type;
    }

    public void setJump_type(String jump_type) {
        this.jump_type = jump_type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }
}
