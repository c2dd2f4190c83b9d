package com.melvilor.basemodel.base;

/**
 * Presenter type for screens that have no presenter.
 */
public class NullPresenter extends BasePresenter<NullView> {
}
