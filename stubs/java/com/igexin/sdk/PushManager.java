// Stand-in for the Getui push SDK (com.igexin.sdk.PushManager): no push cloud; it keeps the app's push
// service classes so that a delivered message can be handed to them.
package com.igexin.sdk;

import android.content.Context;

public class PushManager {

    private static final PushManager INSTANCE = new PushManager();

    private Class<?> pushService;
    private Class<?> pushIntentService;

    private PushManager() {
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, Class<?> userServiceClass) {
        this.pushService = userServiceClass;
    }

    public void registerPushIntentService(Context context, Class<?> userIntentServiceClass) {
        this.pushIntentService = userIntentServiceClass;
    }

    /** The class given to registerPushIntentService: the app's handler for a delivered message. */
    public Class<?> getPushIntentService() {
        return pushIntentService;
    }
}
