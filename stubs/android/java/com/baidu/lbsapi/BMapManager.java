// Stand-in for the Baidu panorama SDK's com.baidu.lbsapi.BMapManager; there is no key server here, so the key check
// always passes: init reports state 0 (permission OK) to the listener on the main looper.
package com.baidu.lbsapi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class BMapManager {
    public BMapManager(Context context) {
    }

    public boolean init(final MKGeneralListener listener) {
        if (listener != null) new Handler(Looper.getMainLooper()).post(() -> listener.onGetPermissionState(0));
        return true;
    }
}
