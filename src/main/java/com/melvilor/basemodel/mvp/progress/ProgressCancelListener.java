/*
 * Single hook that a progress observer implements to cancel its running request.
 */
package com.melvilor.basemodel.mvp.progress;

/**
 * 加载dialog相关的解绑接口
 */

public interface ProgressCancelListener {
    void onCancelProgress();
}
