// Stand-in for okserver's DownloadInfo (com.lzy.okserver.download): the state of one download task.
package com.lzy.okserver.download;

import com.lzy.okgo.request.BaseRequest;
import com.lzy.okserver.listener.DownloadListener;

import okhttp3.Call;

public class DownloadInfo {

    public static final int NONE = 0;
    public static final int WAITING = 1;
    public static final int DOWNLOADING = 2;
    public static final int PAUSE = 3;
    public static final int FINISH = 4;
    public static final int ERROR = 5;

    private String taskKey;
    private String url;
    private String fileName;
    private String targetPath;
    private volatile int state = NONE;
    private volatile long downloadLength;
    private volatile long totalLength;
    private volatile DownloadListener listener;

    // Set by DownloadManager while a task runs.
    BaseRequest request;
    volatile Call call;
    volatile boolean pauseRequested;

    public String getTaskKey() {
        return taskKey;
    }

    void setTaskKey(String taskKey) {
        this.taskKey = taskKey;
    }

    public String getUrl() {
        return url;
    }

    void setUrl(String url) {
        this.url = url;
    }

    public String getFileName() {
        return fileName;
    }

    void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getTargetPath() {
        return targetPath;
    }

    void setTargetPath(String targetPath) {
        this.targetPath = targetPath;
    }

    public int getState() {
        return state;
    }

    void setState(int state) {
        this.state = state;
    }

    /** Downloaded share from 0 to 1; 0 while the total size is unknown. */
    public float getProgress() {
        if (state == FINISH) {
            return 1f;
        }
        long total = totalLength;
        return total > 0 ? downloadLength * 1.0f / total : 0f;
    }

    public long getDownloadLength() {
        return downloadLength;
    }

    void setDownloadLength(long downloadLength) {
        this.downloadLength = downloadLength;
    }

    public long getTotalLength() {
        return totalLength;
    }

    void setTotalLength(long totalLength) {
        this.totalLength = totalLength;
    }

    public DownloadListener getListener() {
        return listener;
    }

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }
}
