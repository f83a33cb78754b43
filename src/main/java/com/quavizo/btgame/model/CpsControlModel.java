/*
 * Process-wide observable that passes CpsControlEvent objects on to its observers. getInstance
 * creates the single instance lazily with double-checked locking, and post hands the event to
 * every registered observer.
 */
package com.quavizo.btgame.model;

import com.quavizo.btgame.event.CpsControlEvent;

import java.util.Observable;

/**
 * CPS专区显示状态变化的通知
 */
public class CpsControlModel extends Observable {

    /**
     * volatile lets a thread doing the unlocked first check see an instance that another thread
     * published inside the lock.
     */
    private static volatile CpsControlModel instance;

    private CpsControlModel() {
    }

    public static CpsControlModel getInstance() {
        if (instance == null) {
            synchronized (CpsControlModel.class) {
                if (instance == null) {
                    instance = new CpsControlModel();
                }
            }
        }

        return instance;
    }

    public void post(CpsControlEvent event) {
        // notifyObservers does nothing unless the changed flag is set, so this call must come
        // first.
        setChanged();
        notifyObservers(event);
    }
}
