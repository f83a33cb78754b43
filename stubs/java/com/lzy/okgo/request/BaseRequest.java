// Stand-in for OkGo's BaseRequest (com.lzy.okgo.request): url, tag, timeout and params of one request.
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.adapter.CallAdapter;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.convert.Converter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

@SuppressWarnings("unchecked")
public abstract class BaseRequest<R extends BaseRequest> {

    protected String url;
    protected Object tag;
    protected long connectTimeout = -1;
    protected final Map<String, String> params = new LinkedHashMap<>();

    public BaseRequest(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    public R connTimeOut(long connectTimeout) {
        this.connectTimeout = connectTimeout;
        return (R) this;
    }

    public R params(Map<String, String> params) {
        this.params.putAll(params);
        return (R) this;
    }

    /** The okhttp request this builder describes. */
    public abstract Request generateRequest();

    /** A call on the shared client, with this request's own connect timeout if one was set. */
    public Call generateCall(Request request) {
        OkHttpClient client = OkGo.getInstance().getOkHttpClient();
        if (connectTimeout > 0) {
            client = client.newBuilder().connectTimeout(connectTimeout, TimeUnit.MILLISECONDS).build();
        }
        return client.newCall(request);
    }

    /** Blocking request on the calling thread. */
    public Response execute() throws IOException {
        return generateCall(generateRequest()).execute();
    }

    public <T, E> E getCall(Converter<T> converter, CallAdapter<T, E> adapter) {
        return adapter.adapt(generateCall(generateRequest()), converter);
    }

    /**
     * Downloads the body into the callback's folder and file name in the background; the callback
     * runs on the main thread.
     */
    public void execute(FileCallback callback) {
        Handler handler = new Handler(Looper.getMainLooper());
        // Here onBefore is only posted to the main thread, so it may run after the request has
        // gone out; OkGo calls it directly, before the request is sent.
        handler.post(() -> callback.onBefore(this));
        generateCall(generateRequest()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.post(() -> callback.onError(call, null, e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        response.close();
                        throw new IOException("HTTP " + response.code() + " " + response.message());
                    }
                    File dir = new File(callback.getDestFileDir());
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    File file = new File(dir, callback.getDestFileName());
                    ResponseBody body = response.body();
                    long total = body.contentLength();
                    long current = 0;
                    long start = System.currentTimeMillis();
                    long lastReport = 0;
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        int len;
                        while ((len = in.read(buffer)) != -1) {
                            out.write(buffer, 0, len);
                            current += len;
                            long now = System.currentTimeMillis();
                            if (now - lastReport >= 200 || current == total) {
                                lastReport = now;
                                reportProgress(handler, callback, current, total, start, now);
                            }
                        }
                    }
                    if (total < 0) {
                        reportProgress(handler, callback, current, current, start, System.currentTimeMillis());
                    }
                    handler.post(() -> callback.onSuccess(file, call, response));
                } catch (IOException e) {
                    handler.post(() -> callback.onError(call, response, e));
                }
            }
        });
    }

    private static void reportProgress(Handler handler, FileCallback callback, long current, long total, long start, long now) {
        float progress = total > 0 ? current * 1.0f / total : 0;
        long elapsed = Math.max(now - start, 1);
        long speed = current * 1000 / elapsed;
        handler.post(() -> callback.downloadProgress(current, total, progress, speed));
    }
}
