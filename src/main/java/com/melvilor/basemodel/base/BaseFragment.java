/*
 * Base page for the MVP fragments: the layout comes from getLayoutId. The presenter is created and
 * paired with the view in onViewCreated and released in onDestroyView, so the pairing follows the
 * view's life rather than the fragment's.
 */
package com.melvilor.basemodel.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.trello.rxlifecycle2.components.support.RxFragment;

/**
 * Base page: inflates the layout, creates presenter and view (either may be null) and runs init
 * once the view exists.
 */
public abstract class BaseFragment<V extends BaseView, P extends BasePresenter<V>> extends RxFragment {
    private P presenter;

    public abstract int getLayoutId();

    public abstract void init();

    public abstract P createPresenter();

    public abstract V createView();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A fragment that comes back from the back stack gets a new view, and so a new presenter
        // here.
        presenter = createPresenter();
        V v = createView();
        if (presenter != null && v != null) {
            presenter.attachView(v);
        }
        init();
    }

    @Override
    public void onDestroyView() {
        if (presenter != null) {
            presenter.detachView();
        }
        super.onDestroyView();
    }

    public P getPresenter() {
        return presenter;
    }
}
