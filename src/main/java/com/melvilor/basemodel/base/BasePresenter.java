package com.melvilor.basemodel.base;

/**
 * Base presenter: holds the attached view, null once the screen is gone.
 */
public abstract class BasePresenter<V> {
    private V view;

    public void attachView(V view) {
        this.view = view;
    }

    public void detachView() {
        this.view = null;
    }

    public V getView() {
        // Null before attachView and after detachView, so check it before use.
        return view;
    }
}
