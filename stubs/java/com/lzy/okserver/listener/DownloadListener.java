// Stand-in for okserver's DownloadListener (com.lzy.okserver.listener): download events, on the main thread.
package com.lzy.okserver.listener;

import com.lzy.okserver.download.DownloadInfo;

public abstract class DownloadListener {

    public abstract void onProgress(DownloadInfo downloadInfo);

    public abstract void onFinish(DownloadInfo downloadInfo);

    public abstract void onError(DownloadInfo downloadInfo, String errorMsg, Exception e);
}
