/*
 * Process-wide observable for personal-center notifications, created lazily with double-checked
 * locking. It holds no state of its own, and its nested PersonCenterBean class has no fields.
 */
package com.quavizo.btgame.model;

import java.util.Observable;

/**
 * 个人中心的通知：收到PersonCenterBean时主页切到“我的”
 */
public class PersonalCenterModel extends Observable {

    /**
     * volatile keeps the unsynchronized first check in getInstance from seeing a half-published
     * instance.
     */
    private static volatile PersonalCenterModel instance;

    private PersonalCenterModel() {
    }

    public static PersonalCenterModel getInstance() {
        if (instance == null) {
            synchronized (PersonalCenterModel.class) {
                if (instance == null) {
                    instance = new PersonalCenterModel();
                }
            }
        }

        return instance;
    }

    /**
     * An empty class, so two instances differ only by identity.
     */
    public static class PersonCenterBean {
    }
}
