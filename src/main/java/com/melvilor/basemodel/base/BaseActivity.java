/*
 * Base screen for the MVP screens: onCreate runs a fixed sequence of subclass hooks (layout,
 * presenter, view, then init), and onDestroy undoes the pairing. The presenter stays in a field
 * for the screen's whole life and is handed out through getPresenter.
 */
package com.melvilor.basemodel.base;

import android.os.Bundle;

import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

/**
 * Base screen: sets the layout, creates presenter and view (either may be null) and joins them.
 */
public abstract class BaseActivity<V extends BaseView, P extends BasePresenter<V>> extends RxAppCompatActivity {
    private P presenter;

    public abstract int getLayoutId();

    public abstract void init(Bundle savedInstanceState);

    public abstract P createPresenter();

    public abstract V createView();

    /**
     * Runs before the layout is set.
     */
    public void beforeContentView() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView, the point up to which window features can still be
        // requested.
        beforeContentView();
        setContentView(getLayoutId());
        presenter = createPresenter();
        V view = createView();
        if (presenter != null && view != null) {
            presenter.attachView(view);
        }
        // init comes last, so any presenter call made from it already sees the attached view.
        init(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        if (presenter != null) {
            presenter.detachView();
        }
        super.onDestroy();
    }

    public P getPresenter() {
        return presenter;
    }
}
