/*
 * Event for showing or hiding the CPS section, with show coded 1 and hide coded 0.
 */
package com.quavizo.btgame.event;

/**
 * CPS专区显示/隐藏，经CpsControlModel通知观察者
 */
public class CpsControlEvent {
    public static final int SHOW_CPS = 1;
    public static final int HIDE_CPS = 0;

    public CpsControlEvent(int type) {
    }
}
