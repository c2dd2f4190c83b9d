package com.melvilor.basemodel.base;

import android.content.Context;

import com.melvilor.basemodel.mvp.progress.ObserverResponseListener;
import com.melvilor.basemodel.mvp.progress.ProgressObserver;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Base model: runs a request on the io thread, delivers on the main thread to the listener.
 */
public class BaseModel<T> {
    /**
     * The observable is raw, so nothing checks that its items really are T.
     */
    @SuppressWarnings("unchecked")
    public void subscribe(Context context, Observable observable, ObserverResponseListener listener, ObservableTransformer<T, T> transformer) {
        // The request runs on the io scheduler, and ProgressObserver callbacks run on the main
        // thread.
        observable.compose(transformer)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressObserver(context, listener));
    }
}
