/*
 * Process-wide observable that hands an int action code to its observers. It is created lazily
 * with double-checked locking, and each notifyDownload call reaches every observer registered at
 * that moment.
 */
package com.quavizo.btgame.model;

import java.util.Observable;

/**
 * 下载管理的通知：1 有新的下载任务（显示下载提示红点），2 清除提示
 */
public class DownloadManagerModel extends Observable {

    /**
     * volatile makes the instance written under the lock visible to the unsynchronized null check
     * in getInstance.
     */
    private static volatile DownloadManagerModel instance;

    private DownloadManagerModel() {
    }

    public static DownloadManagerModel getInstance() {
        if (instance == null) {
            synchronized (DownloadManagerModel.class) {
                if (instance == null) {
                    instance = new DownloadManagerModel();
                }
            }
        }

        return instance;
    }

    public void notifyDownload(int action) {
        // Without setChanged first, notifyObservers returns without calling anyone; the int is
        // boxed into an Integer as the argument.
        setChanged();
        notifyObservers(action);
    }
}
