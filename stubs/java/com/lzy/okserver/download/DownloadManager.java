// Stand-in for okserver's DownloadManager (com.lzy.okserver.download): file downloads on background threads,
// with pause, resume (HTTP Range) and restart; listeners are called on the main thread.
package com.lzy.okserver.download;

import android.app.ActivityThread;
import android.app.Application;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.request.BaseRequest;
import com.lzy.okserver.listener.DownloadListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class DownloadManager {

    /**
     * Tasks live only in this map. okserver's DownloadManager also saves them to a database and
     * loads them back, so its tasks outlive the process.
     */
    private final Map<String, DownloadInfo> tasks = new LinkedHashMap<>();
    private final ExecutorService executor = Executors.newFixedThreadPool(3, runnable -> {
        Thread thread = new Thread(runnable, "okserver-download");
        thread.setDaemon(true);
        return thread;
    });
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String targetFolder;

    DownloadManager() {
    }

    /** The app's external files "Download" folder, or its cache folder when there is no external storage. */
    public synchronized String getTargetFolder() {
        if (targetFolder == null) {
            Application app = ActivityThread.currentApplication();
            // okserver's default target folder is a "download" folder at the root of external
            // storage, not the app's own files folder.
            File dir = app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            if (dir == null) {
                dir = new File(app.getCacheDir(), "download");
            }
            dir.mkdirs();
            targetFolder = dir.getAbsolutePath();
        }
        return targetFolder;
    }

    public synchronized DownloadInfo getDownloadInfo(String taskKey) {
        return tasks.get(taskKey);
    }

    /**
     * Adds a task saving the request's body as fileName in the target folder. A known task that
     * is not waiting, running or finished is resumed instead.
     */
    public void addTask(String fileName, String taskKey, BaseRequest request, DownloadListener listener) {
        DownloadInfo info;
        synchronized (this) {
            info = tasks.get(taskKey);
            if (info == null) {
                info = new DownloadInfo();
                info.setTaskKey(taskKey);
                info.setUrl(request.getUrl());
                info.setFileName(fileName);
                info.setTargetPath(new File(getTargetFolder(), fileName).getAbsolutePath());
                tasks.put(taskKey, info);
            }
            info.request = request;
            info.setListener(listener);
            int state = info.getState();
            if (state == DownloadInfo.WAITING || state == DownloadInfo.DOWNLOADING || state == DownloadInfo.FINISH) {
                return;
            }
        }
        start(info);
    }

    /** Stops a waiting or running task; what was downloaded so far is kept for a resume. */
    public void pauseTask(String taskKey) {
        DownloadInfo info = getDownloadInfo(taskKey);
        if (info == null) {
            return;
        }
        int state = info.getState();
        if (state != DownloadInfo.WAITING && state != DownloadInfo.DOWNLOADING) {
            return;
        }
        info.pauseRequested = true;
        Call call = info.call;
        if (call != null) {
            call.cancel();
        }
    }

    /**
     * Starts a task that is not waiting or running again. It goes on from the bytes already in
     * its file (none if the file was deleted), so a finished task whose file is gone downloads anew.
     */
    public void restartTask(String taskKey) {
        DownloadInfo info = getDownloadInfo(taskKey);
        if (info == null) {
            return;
        }
        int state = info.getState();
        if (state == DownloadInfo.WAITING || state == DownloadInfo.DOWNLOADING) {
            return;
        }
        // okserver's restartTask deletes the partial file and downloads from zero; here the bytes
        // already on disk are kept and the download goes on from them.
        start(info);
    }

    /** All tasks, in the order they were added. */
    public synchronized List<DownloadInfo> getAllTask() {
        return new ArrayList<>(tasks.values());
    }

    /** Stops and forgets a task; with isDeleteFile its file is deleted too. */
    public void removeTask(String taskKey, boolean isDeleteFile) {
        DownloadInfo info;
        synchronized (this) {
            info = tasks.remove(taskKey);
        }
        if (info == null) {
            return;
        }
        info.setListener(null);
        info.pauseRequested = true;
        Call call = info.call;
        if (call != null) {
            call.cancel();
        }
        info.setState(DownloadInfo.NONE);
        if (isDeleteFile) {
            new File(info.getTargetPath()).delete();
        }
    }

    private void start(DownloadInfo info) {
        info.pauseRequested = false;
        info.setState(DownloadInfo.WAITING);
        postProgress(info);
        executor.execute(() -> run(info));
    }

    private void run(DownloadInfo info) {
        if (info.pauseRequested) {
            info.setState(DownloadInfo.PAUSE);
            postProgress(info);
            return;
        }
        info.setState(DownloadInfo.DOWNLOADING);
        postProgress(info);

        File file = new File(info.getTargetPath());
        file.getParentFile().mkdirs();
        long start = file.exists() ? file.length() : 0;
        Request request = info.request.generateRequest();
        if (start > 0) {
            request = request.newBuilder().header("Range", "bytes=" + start + "-").build();
        }
        Call call = info.request.generateCall(request);
        info.call = call;
        if (info.pauseRequested) {
            call.cancel();
        }
        try (Response response = call.execute()) {
            if (response.code() == 416 && start > 0) {
                // The file already holds every byte the server has.
                info.setDownloadLength(start);
                info.setTotalLength(start);
            } else {
                if (!response.isSuccessful()) {
                    throw new IOException("HTTP " + response.code() + " " + response.message());
                }
                boolean append = start > 0 && response.code() == 206;
                if (!append) {
                    start = 0;
                }
                ResponseBody body = response.body();
                long contentLength = body.contentLength();
                info.setTotalLength(contentLength >= 0 ? start + contentLength : 0);
                info.setDownloadLength(start);
                long current = start;
                long lastTime = System.currentTimeMillis();
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file, append)) {
                    byte[] buffer = new byte[8192];
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                        current += len;
                        info.setDownloadLength(current);
                        long now = System.currentTimeMillis();
                        if (now - lastTime >= 200) {
                            lastTime = now;
                            postProgress(info);
                        }
                    }
                }
                if (info.getTotalLength() <= 0) {
                    info.setTotalLength(current);
                }
            }
            info.call = null;
            info.setState(DownloadInfo.FINISH);
            postProgress(info);
            mainHandler.post(() -> {
                DownloadListener listener = info.getListener();
                if (listener != null) {
                    listener.onFinish(info);
                }
            });
        } catch (IOException e) {
            info.call = null;
            if (info.pauseRequested) {
                info.setState(DownloadInfo.PAUSE);
                postProgress(info);
                return;
            }
            info.setState(DownloadInfo.ERROR);
            postProgress(info);
            mainHandler.post(() -> {
                DownloadListener listener = info.getListener();
                if (listener != null) {
                    listener.onError(info, e.getMessage(), e);
                }
            });
        }
    }

    private void postProgress(DownloadInfo info) {
        mainHandler.post(() -> {
            DownloadListener listener = info.getListener();
            if (listener != null) {
                listener.onProgress(info);
            }
        });
    }
}
