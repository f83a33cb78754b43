/*
 * Posts a single download-progress notification and removes it. The lazily created singleton has
 * no fields of its own; every call reuses NOTIFY_ID, so each doNotify replaces the previous
 * notification and cancelNotify clears it. On Android O and later getManager creates the
 * notification channel on first use.
 */
package com.quavizo.btgame.notify;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.lzy.okserver.download.DownloadInfo;
import com.quavizo.btgame.AppApplication;
import com.quavizo.btgame.R;

/**
 * 游戏下载进度的通知栏提示
 */
public class DownloadNotifyManager {

    private static final int NOTIFY_ID = 0x1001;
    private static final String CHANNEL_ID = "btgame_download";

    private static volatile DownloadNotifyManager instance;

    private DownloadNotifyManager() {
    }

    /**
     * Double-checked locking; the volatile field lets other threads see a fully built instance.
     */
    public static DownloadNotifyManager getInstance() {
        if (instance == null) {
            synchronized (DownloadNotifyManager.class) {
                if (instance == null) {
                    instance = new DownloadNotifyManager();
                }
            }
        }

        return instance;
    }

    private NotificationManager getManager(Context context) {
        NotificationManager manager = (NotificationManager) context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // Checked on every call; the channel is created only while it does not exist yet.
        if (manager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && manager.getNotificationChannel(CHANNEL_ID) == null) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "游戏下载", NotificationManager.IMPORTANCE_LOW));
        }
        return manager;
    }

    /**
     * 显示或更新下载进度
     *
     * @param title 游戏名
     */
    public void doNotify(Context context, String title, DownloadInfo downloadInfo) {
        if (context == null || downloadInfo == null) {
            return;
        }
        NotificationManager manager = getManager(context);
        if (manager == null) {
            return;
        }
        // Progress is treated as a 0..1 fraction; e.g. 0.437 becomes 43 after the int cast
        // truncates.
        int progress = (int) (downloadInfo.getProgress() * 100);
        boolean finished = downloadInfo.getState() == DownloadInfo.FINISH;
        String text;
        if (finished) {
            text = "下载完成";
        } else if (downloadInfo.getState() == DownloadInfo.PAUSE) {
            text = "已暂停 " + progress + "%";
        } else {
            text = "正在下载 " + progress + "%";
        }
        // setOnlyAlertOnce keeps frequent progress updates from alerting again; the notification
        // is ongoing only while unfinished, so the user can dismiss a finished one.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context.getApplicationContext(), CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(text)
                .setOnlyAlertOnce(true)
                .setOngoing(!finished)
                .setAutoCancel(finished);
        // A finished notification shows no progress bar, just the completion text.
        if (!finished) {
            builder.setProgress(100, progress, false);
        }
        manager.notify(NOTIFY_ID, builder.build());
    }

    /**
     * 取消下载通知
     */
    public void cancelNotify() {
        // Uses the application context, so it needs no context from the caller, unlike doNotify.
        NotificationManager manager = (NotificationManager) AppApplication.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(NOTIFY_ID);
        }
    }
}
