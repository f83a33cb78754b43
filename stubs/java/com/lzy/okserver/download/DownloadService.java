// Stand-in for okserver's DownloadService (com.lzy.okserver.download): holds the one DownloadManager.
package com.lzy.okserver.download;

public class DownloadService {

    private static DownloadManager downloadManager;

    public static synchronized DownloadManager getDownloadManager() {
        if (downloadManager == null) {
            downloadManager = new DownloadManager();
        }
        return downloadManager;
    }
}
