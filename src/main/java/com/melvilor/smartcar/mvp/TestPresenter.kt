/*
 * Concrete presenter for TestContract; it adds no behavior of its own.
 */
package com.melvilor.smartcar.mvp

class TestPresenter : TestContract.Presenter()
