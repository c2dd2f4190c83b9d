/*
 * Both public methods share tick, which counts on the Rx interval and hands each tick number to an
 * IRxNext on the main thread.
 */
package com.melvilor.basemodel.utils;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * Repeating timers delivered on the main thread; dispose the result to stop them.
 */
public class RxTimerUtil {

    public interface IRxNext {
        /**
         * @param number the 0-based tick
         */
        void doNext(long number);
    }

    public static Disposable interval(long millis, IRxNext next) {
        return tick(millis, TimeUnit.MILLISECONDS, next);
    }

    public static Disposable intervalSec(long seconds, IRxNext next) {
        return tick(seconds, TimeUnit.SECONDS, next);
    }

    /**
     * The first tick comes one period after the call, not at once: with 500 ms the callback gets 0
     * at 500 ms, then 1 at 1000 ms, and so on until the Disposable is disposed.
     */
    private static Disposable tick(long period, TimeUnit unit, final IRxNext next) {
        return Observable.interval(period, unit)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long number) {
                        next.doNext(number);
                    }
                });
    }
}
