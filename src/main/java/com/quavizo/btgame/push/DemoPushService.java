/*
 * Empty Service subclass; onBind returns null, so clients cannot bind to it.
 */
package com.quavizo.btgame.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 推送服务。没有推送云，本服务不接收任何东西，只是PushManager.initialize需要的服务类；
 * 送达的消息由PushIntentService处理。
 */
public class DemoPushService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
