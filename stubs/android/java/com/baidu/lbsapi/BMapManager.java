// Stand-in for the Baidu panorama SDK's com.baidu.lbsapi.BMapManager; there is no key server here, so the key check
// always fails: init reports a non-zero state (not permitted) to the listener on the main looper.
package com.baidu.lbsapi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class BMapManager {
    static final int KEY_REFUSED = -1;

    public BMapManager(Context context) {
    }

    public boolean init(final MKGeneralListener listener) {
        if (listener != null) new Handler(Looper.getMainLooper()).post(() -> listener.onGetPermissionState(KEY_REFUSED));
        return true;
    }
}
