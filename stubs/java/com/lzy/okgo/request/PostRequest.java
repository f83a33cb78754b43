// Stand-in for OkGo's PostRequest (com.lzy.okgo.request): a POST with the params as a form body.
package com.lzy.okgo.request;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;

public class PostRequest extends BaseRequest<PostRequest> {

    public PostRequest(String url) {
        super(url);
    }

    @Override
    public Request generateRequest() {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getValue() != null) {
                form.add(entry.getKey(), entry.getValue());
            }
        }
        return new Request.Builder().url(url).tag(tag).post(form.build()).build();
    }
}
