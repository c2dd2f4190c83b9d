/*
 * Demo screen that wires its presenter and view together through the base activity and, on init,
 * sends a two-entry login request through the presenter.
 */
package com.melvilor.basemodel.mvp.demo;

import android.os.Bundle;

import com.melvilor.basemodel.base.BaseActivity;

import io.reactivex.ObservableTransformer;

import java.util.HashMap;

public class DemoAct extends BaseActivity<DemoContract.View,DemoContract.Presenter> implements DemoContract.View {
    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public DemoContract.Presenter createPresenter() {
        // Passes the activity as the Context that the presenter hands to the model for the
        // request.
        return new DemoPresenter(this);
    }

    @Override
    public DemoContract.View createView() {
        return this;
    }

    @Override
    public void init(Bundle bundle) {
        HashMap<String,String> request = new HashMap<>();
        request.put("key1","value1");
        request.put("key2","value2");
        // Both flags are true here, and the presenter forwards them unchanged to the model.
        getPresenter().login(request,true,true);
    }

    @Override
    public ObservableTransformer<Object, Object> bindLifecycle() {
        return bindToLifecycle();
    }

    @Override
    public void setErrorMsg(String msg) {

    }

    @Override
    public void setSucMsg(String msg) {

    }

    @Override
    public void hadQues(String msg) {

    }
}
