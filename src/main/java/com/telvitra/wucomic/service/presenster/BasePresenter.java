package com.telvitra.wucomic.service.presenster;

import android.content.Context;

import com.telvitra.wucomic.service.view.base.BaseView;

import retrofit2.HttpException;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Runs one kind of request for a view: T is the answer, handed to onSuccess on the main thread
 * whatever its code; a failed request goes to onError as a readable message.
 */
public abstract class BasePresenter<V extends BaseView, T> {
    protected V mView;
    private CompositeSubscription mCompositeSubscription;

    public BasePresenter(Context context) {
    }

    public void onCreate() {
        mCompositeSubscription = new CompositeSubscription();
    }

    public void attachView(V view) {
        mView = view;
    }

    protected void request(Observable<T> observable) {
        mCompositeSubscription.add(observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber()));
    }

    private Subscriber<T> subscriber() {
        return new Subscriber<T>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                BasePresenter.this.onError(e instanceof HttpException
                        ? "服务器错误：" + ((HttpException) e).code() : "网络连接失败，请稍后重试");
            }

            @Override
            public void onNext(T t) {
                onSuccess(t);
            }
        };
    }

    protected abstract void onSuccess(T t);

    protected abstract void onError(String msg);
}
