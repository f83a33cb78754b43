// Stand-in for OkGo's StringConvert (com.lzy.okgo.convert): the response body as a String.
package com.lzy.okgo.convert;

import okhttp3.Response;
import okhttp3.ResponseBody;

public class StringConvert implements Converter<String> {

    public static StringConvert create() {
        return new StringConvert();
    }

    @Override
    public String convertSuccess(Response response) throws Exception {
        ResponseBody body = response.body();
        return body == null ? null : body.string();
    }
}
