// Stand-in for OkGo's call adapter type (com.lzy.okgo.adapter): wraps a prepared call into another form.
package com.lzy.okgo.adapter;

import com.lzy.okgo.convert.Converter;

import okhttp3.Call;

public interface CallAdapter<T, E> {

    E adapt(Call call, Converter<T> converter);
}
