// Stand-in for OkGo's converter type (com.lzy.okgo.convert): turns a response into a value.
package com.lzy.okgo.convert;

import okhttp3.Response;

public interface Converter<T> {

    T convertSuccess(Response response) throws Exception;
}
