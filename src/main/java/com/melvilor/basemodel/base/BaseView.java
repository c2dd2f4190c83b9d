package com.melvilor.basemodel.base;

import io.reactivex.ObservableTransformer;

/**
 * Base of every MVP view: hands the screen's lifecycle binding to requests.
 */
public interface BaseView {
    <T> ObservableTransformer<T, T> bindLifecycle();
}
