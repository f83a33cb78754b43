/*
 * Process-wide observable that forwards a MessageBean to its observers. It is created lazily with
 * double-checked locking, and observers run synchronously on whichever thread calls notifyMessage.
 */
package com.quavizo.btgame.model;

import com.quavizo.btgame.db.MessageBean;

import java.util.Observable;

/**
 * 消息变化的通知，参数为MessageBean，其action：1 新消息，2 删除，3 状态更新
 */
public class MessageModel extends Observable {

    /**
     * volatile lets a thread that checks instance outside the lock see the object fully built by
     * another thread.
     */
    private static volatile MessageModel instance;

    private MessageModel() {
    }

    public static MessageModel getInstance() {
        if (instance == null) {
            synchronized (MessageModel.class) {
                if (instance == null) {
                    instance = new MessageModel();
                }
            }
        }

        return instance;
    }

    public void notifyMessage(MessageBean bean) {
        // The changed flag must be set first, or notifyObservers skips every observer;
        // notifyObservers clears the flag again.
        setChanged();
        notifyObservers(bean);
    }
}
