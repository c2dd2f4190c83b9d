/*
 * Adapts an RxJava Observer to an ObserverResponseListener and brackets the subscription with
 * progress hooks. onSubscribe keeps the Disposable and shows progress, and onNext forwards values.
 * onError and onComplete hide progress, and onError normalizes the exception before reporting it.
 * onCancelProgress uses the stored Disposable to stop the request.
 */
package com.melvilor.basemodel.mvp.progress;

import android.content.Context;

import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.JsonSyntaxException;
import com.melvilor.basemodel.mvp.utils.ExceptionHandle;
import com.melvilor.basemodel.weight.LOG;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import retrofit2.HttpException;

public class ProgressObserver<T> implements Observer<T>, ProgressCancelListener {
    private Context context;

    private ObserverResponseListener listener;

    //    当dialog关闭时，需要取消网络请求
    private Disposable disposable;

    public ProgressObserver(Context context, ObserverResponseListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onSubscribe(Disposable d) {
        // Kept so that onCancelProgress can dispose the subscription, and it stays null until this
        // runs.
        this.disposable = d;
        LOG.e(LOG.Companion.getTAG_NET(), "onSubscribe");
        showProgressDialog();
    }

    @Override
    public void onNext(T t) {
        listener.onNext(t);
    }

    @Override
    public void onError(Throwable e) {
        dismissProgressDialog();
        LOG.e(LOG.Companion.getTAG_NET(), "onError " + e);
        // Errors that are already wrapped pass through as they are, and anything else is wrapped
        // with code 1000, so the listener always receives a ResponeThrowable.
        if (e instanceof ExceptionHandle.ResponeThrowable) {
            listener.onError((ExceptionHandle.ResponeThrowable) e);
        } else {
            listener.onError(new ExceptionHandle.ResponeThrowable(e, 1000));
        }
        //处理特殊错误
        if (e instanceof UnknownHostException) {
            ToastUtils.showShort("请打开网络");
        } else if (e instanceof JsonSyntaxException) {
            ToastUtils.showShort("解析失败");
        } else if (e instanceof SocketTimeoutException) {
            // 超时不提示
        } else if (e instanceof ConnectException) {
            ToastUtils.showShort("连接失败");
        } else if (e instanceof HttpException) {
            // HTTP 错误不提示
        }
    }


    @Override
    public void onComplete() {
        dismissProgressDialog();
        LOG.e(LOG.Companion.getTAG_NET(), "onComplete");
    }

    /**
     * 显示进度条
     */
    private void showProgressDialog() {

    }

    /**
     * 隐藏进度条
     */
    private void dismissProgressDialog() {

    }

    @Override
    public void onCancelProgress() {
        LOG.e(LOG.Companion.getTAG_NET(), "requestCancel");
        // Requires onSubscribe to have run first, and skips disposal when the subscription has
        // already ended or been cancelled.
        if (!disposable.isDisposed()) {
            disposable.dispose();
        }
    }
}
