/*
 * Generic response wrapper holding a state string, a message and a typed payload, with no setters
 * shown.
 */
package com.quavizo.btgame.model;

public class BaseBean<T> {
    private String state;
    private String msg;
    private T data;

    /**
     * Only the exact lowercase "ok" passes; a null, "OK" or any other state gives false.
     */
    public boolean isStateOK() {
        return "ok".equals(state);
    }

    public String getState() {
        return state;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
