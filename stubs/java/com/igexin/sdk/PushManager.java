// Stand-in for the Getui push SDK (com.igexin.sdk.PushManager): no push cloud, so no message is delivered
// and the app's push service classes are not used.
package com.igexin.sdk;

import android.content.Context;

public class PushManager {

    private static final PushManager INSTANCE = new PushManager();

    private PushManager() {
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, Class<?> userServiceClass) {
    }

    public void registerPushIntentService(Context context, Class<?> userIntentServiceClass) {
    }
}
