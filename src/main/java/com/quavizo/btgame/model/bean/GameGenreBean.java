/*
 * Id and name pair; the no-argument constructor leaves both null, and the two-argument one sets
 * both in one step.
 */
package com.quavizo.btgame.model.bean;

public class GameGenreBean {
    public GameGenreBean() {
    }

    /**
     * Stores the arguments as given, nulls included.
     */
    public GameGenreBean(String id, String name) {
        this.id = id;
        this.name = name;
    }

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
