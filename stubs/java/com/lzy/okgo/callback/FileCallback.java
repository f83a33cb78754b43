// Stand-in for OkGo's FileCallback (com.lzy.okgo.callback): where a download goes and what it reports.
package com.lzy.okgo.callback;

import com.lzy.okgo.request.BaseRequest;

import java.io.File;

import okhttp3.Call;
import okhttp3.Response;

public abstract class FileCallback {

    private final String destFileDir;
    private final String destFileName;

    /**
     * Both values are used as given; OkGo's FileCallback fills in a default folder or file name
     * when either is null.
     */
    public FileCallback(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    public String getDestFileDir() {
        return destFileDir;
    }

    public String getDestFileName() {
        return destFileName;
    }

    public void onBefore(BaseRequest request) {
    }

    public void downloadProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
    }

    public abstract void onSuccess(File file, Call call, Response response);

    public void onError(Call call, Response response, Exception e) {
    }
}
