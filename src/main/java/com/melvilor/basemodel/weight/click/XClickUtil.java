package com.melvilor.basemodel.weight.click;

import android.view.View;

/**
 * Tells a repeated click on the same view within an interval apart from a new one.
 */
public class XClickUtil {
    /**
     * Static, so one record is shared by all views.
     */
    private static long lastClickTime;
    private static int lastViewId = View.NO_ID;

    public static boolean isFastDoubleClick(View v, long intervalMillis) {
        long time = System.currentTimeMillis();
        int viewId = v.getId();
        // A blocked click keeps lastClickTime, so the interval runs from the last accepted click.
        if (viewId == lastViewId && time - lastClickTime < intervalMillis) {
            return true;
        }
        lastClickTime = time;
        lastViewId = viewId;
        return false;
    }
}
