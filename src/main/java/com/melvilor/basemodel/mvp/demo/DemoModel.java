/*
 * Model side of the demo login, which takes the presenter's request map, both flags, the view's
 * lifecycle transformer and a result listener in one call.
 */
package com.melvilor.basemodel.mvp.demo;

import android.content.Context;

import com.melvilor.basemodel.base.BaseModel;
import com.melvilor.basemodel.mvp.progress.ObserverResponseListener;

import io.reactivex.ObservableTransformer;

import java.util.HashMap;

public class DemoModel<T> extends BaseModel {
    public  void  login(Context context
            ,HashMap<String,String> request
            ,boolean isClear,boolean isError
            , ObservableTransformer<T, T> lifecycle
            , ObserverResponseListener observerResponseListener) {
    }
}
