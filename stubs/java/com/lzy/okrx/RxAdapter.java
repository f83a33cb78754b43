// Stand-in for OkRx's RxAdapter (com.lzy.okrx): a request as an rx.Observable that runs on Schedulers.io().
package com.lzy.okrx;

import com.lzy.okgo.adapter.CallAdapter;
import com.lzy.okgo.convert.Converter;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;
import rx.Observable;
import rx.schedulers.Schedulers;
import rx.subscriptions.Subscriptions;

public class RxAdapter<T> implements CallAdapter<T, Observable<T>> {

    public static <T> RxAdapter<T> create() {
        return new RxAdapter<>();
    }

    @Override
    public Observable<T> adapt(Call call, Converter<T> converter) {
        return Observable.create(new Observable.OnSubscribe<T>() {
            @Override
            public void call(rx.Subscriber<? super T> subscriber) {
                // Each subscription makes its own request; unsubscribing cancels it.
                Call c = call.clone();
                subscriber.add(Subscriptions.create(c::cancel));
                try (Response response = c.execute()) {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code() + " " + response.message());
                    }
                    T value = converter.convertSuccess(response);
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onNext(value);
                        subscriber.onCompleted();
                    }
                } catch (Throwable t) {
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onError(t);
                    }
                }
            }
        }).subscribeOn(Schedulers.io());
    }
}
