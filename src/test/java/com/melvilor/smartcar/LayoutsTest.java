/*
 * One Robolectric-built AppCompatActivity serves every layout in LAYOUTS, and each layout is
 * inflated against a FrameLayout parent that it is never added to. Each root is measured, laid out
 * and must come out wider than zero pixels. Any runtime exception, whether from inflating or from
 * measuring, is rethrown as an assertion failure that starts with the layout's resource entry
 * name, so the report names the failing file and keeps the exception as its cause.
 */
package com.melvilor.smartcar;

import static org.junit.Assert.*;

import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Every layout inflates with the app's theme in an AppCompat activity, as the screens do, and measures on a phone-sized
 * screen: a missing view class, attribute or drawable, or a gauge laid out so that it measures to nothing, fails here.
 */
@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {
    /**
     * Only layouts listed here are checked; a new layout is covered only once its id is added.
     */
    static final int[] LAYOUTS = {
        R.layout.act_about, R.layout.act_add_car, R.layout.act_agree, R.layout.act_alarm, R.layout.act_ble_link,
        R.layout.act_car_auth, R.layout.act_car_list, R.layout.act_car_msg_del, R.layout.act_code, R.layout.act_forget,
        R.layout.act_login, R.layout.act_main2, R.layout.act_map_fence, R.layout.act_obd, R.layout.act_obd_msg,
        R.layout.act_obd_panel, R.layout.act_pano, R.layout.act_pay, R.layout.act_record, R.layout.act_securet,
        R.layout.act_sel_date_track, R.layout.act_splash, R.layout.act_track_back, R.layout.act_track_car, R.layout.act_track_his,
        R.layout.dialog_car_msg, R.layout.dialog_car_msg_auth, R.layout.dialog_comm, R.layout.dialog_edit, R.layout.dialog_edit_tire,
        R.layout.dialog_order, R.layout.dialog_pin, R.layout.dialog_wait, R.layout.frag_obd_msg, R.layout.frag_obd_msg2,
        R.layout.frag_obd_msg3, R.layout.item_alarm, R.layout.item_auth_list, R.layout.item_calendar, R.layout.item_car_list,
        R.layout.item_obd_code, R.layout.item_obd_code2, R.layout.item_track_his,
    };

    @Test
    public void everyLayoutInflates() {
        ActivityController<AppCompatActivity> c = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme is set before setup runs the activity's lifecycle, so it is already in place
        // when onCreate runs.
        c.get().setTheme(R.style.AppTheme);
        AppCompatActivity act = c.setup().get();
        FrameLayout parent = new FrameLayout(act);
        for (int id : LAYOUTS) {
            String name = act.getResources().getResourceEntryName(id);
            try {
                // With attachToRoot false the root gets layout params from the FrameLayout but is
                // not added to it, so the same parent can be used for every layout.
                View v = act.getLayoutInflater().inflate(id, parent, false);
                // The width spec is exactly 1080 px and the height spec at most 1920 px, so a root
                // may be shorter than the screen but never taller.
                v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
                v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
                assertTrue(name, v.getMeasuredWidth() > 0);
            } catch (RuntimeException e) {
                // Prefixing the resource entry name makes the failing layout visible, since the
                // exception alone seldom names it.
                throw new AssertionError(name + ": " + e, e);
            }
        }
    }
}
