package com.melvilor.basemodel.mvp.progress;

import com.melvilor.basemodel.mvp.utils.ExceptionHandle;

/**
 * Callback contract: onError always receives the wrapped ResponeThrowable type.
 */
public  interface ObserverResponseListener<T> {
    void onNext(T t);
    void onError(ExceptionHandle.ResponeThrowable e);
}
