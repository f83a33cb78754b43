/*
 * Shows short toasts with the application context. The call runs directly on the main thread and
 * is posted through a main-looper Handler from any other thread.
 */
package com.quavizo.btgame.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.quavizo.btgame.AppApplication;

/**
 * @Description: Toast提示，任意线程调用都在主线程显示
 */
public class UIHelper {

    private static final Handler mHandler = new Handler(Looper.getMainLooper());

    public static void showToast(final CharSequence msg) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(AppApplication.getContext(), msg, Toast.LENGTH_SHORT).show();
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(AppApplication.getContext(), msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    public static void showToast(int resId) {
        // The resource text is looked up on the calling thread, then shown through the
        // CharSequence overload.
        showToast(AppApplication.getContext().getResources().getText(resId));
    }
}
