package com.melvilor.basemodel.base;

/**
 * View type for screens that have no view callbacks of their own.
 */
public interface NullView extends BaseView {
}
