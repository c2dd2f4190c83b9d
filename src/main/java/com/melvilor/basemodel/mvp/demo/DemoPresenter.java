/*
 * Demo login presenter that posts a notice to the view, then passes the request, the flags, the
 * view's lifecycle transformer and a result listener to the model, whose callbacks become view
 * messages.
 */
package com.melvilor.basemodel.mvp.demo;

import android.content.Context;

import com.melvilor.basemodel.mvp.progress.ObserverResponseListener;
import com.melvilor.basemodel.mvp.utils.ExceptionHandle;

import java.util.HashMap;

public class DemoPresenter extends DemoContract.Presenter {
    private DemoModel demoModel ;
    private Context context;
    public DemoPresenter(Context context) {
        demoModel = new DemoModel();
        this.context = context;
    }

    @Override
    public void login(HashMap<String, String> request,boolean isClear, boolean isError) {
        // This is called without a null check before the request, so a view must be attached when
        // login runs.
        getView().hadQues("这里有问题，可以return出去，跳过网络请求");
        //输出listener 处理之后的数据给到act更新ui
        demoModel.login(context, request,isClear,isError,getView().bindLifecycle(),new ObserverResponseListener(){

            @Override
            public void onNext(Object o) {
                // The callbacks check the view again because it may be gone by the time they fire.
                if(getView()!=null){
                    getView().setSucMsg("请求成功");
                }
            }

            @Override
            public void onError(ExceptionHandle.ResponeThrowable e) {
                if(getView()!=null){
                    getView().setErrorMsg("请求失败："+e.message);
                }
            }
        });
    }
}
