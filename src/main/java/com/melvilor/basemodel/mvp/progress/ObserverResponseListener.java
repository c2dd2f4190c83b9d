/*
 * Result callback pair that receives either a success value or a failure already wrapped as
 * ResponeThrowable.
 */
package com.melvilor.basemodel.mvp.progress;

import com.melvilor.basemodel.mvp.utils.ExceptionHandle;

public abstract class ObserverResponseListener<T> {
    public abstract void onNext(T t);
    public abstract void onError(ExceptionHandle.ResponeThrowable e);
}
