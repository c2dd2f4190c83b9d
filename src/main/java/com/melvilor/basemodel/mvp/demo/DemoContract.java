package com.melvilor.basemodel.mvp.demo;

import com.melvilor.basemodel.base.BasePresenter;
import com.melvilor.basemodel.base.BaseView;

import java.util.HashMap;

/**
 * Groups the View callbacks and Presenter actions of the demo screen in one place.
 */
public interface DemoContract  {
    //在 View 中需要定义和用户操作交互有关的接口，同时还需要为网络请求准备数据变化的监听接口，在网络请求成功时回调使用
     interface View  extends BaseView {
        /**
         * 提示错误信息
         *
         * @param msg
         */
        void setErrorMsg(String msg);
        /**
         * 网络请求成功结果
         *
         * @param msg
         */
        void setSucMsg(String msg);
        /**
         * 网络请求有问题，不应该请求就在问题不执行请求
         *
         * @param msg
         */
        void hadQues(String msg);
    }

    //在 Presenter 中，需要实现 View 中对用户交互的监听接口
     abstract class Presenter  extends BasePresenter<DemoContract.View> {

        /**
         * 需要传出请求
         * @param request
         */
        public abstract  void  login(HashMap<String,String> request,boolean isClear,boolean isError);

    }


}
