/*
 * Keeps the application Context in a static field set in onCreate, so code without a Context of
 * its own can reach it; before onCreate runs, getContext returns null.
 */
package com.quavizo.btgame;

import android.app.Application;
import android.content.Context;

/**
 * @Description: Application，保存全局Context
 */
public class AppApplication extends Application {

    private static Context mContext;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();
    }

    /**
     * 全局Context，onCreate之后可用
     *
     * @return
     */
    public static Context getContext() {
        return mContext;
    }
}
