/*
 * The test sets the saved PIN, shows a PingDialog in a plain activity and types digits by clicking
 * the pad's keys, found by their text. Four wrong digits must leave the dialog open with nothing
 * passed to the event. The saved four digits must close it and hand that PIN to the event exactly
 * once.
 */
package com.melvilor.smartcar.dialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.melvilor.basemodel.R;
import com.melvilor.basemodel.dialog.PingDialog;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The PIN check before a command: a wrong PIN keeps the dialog open, the saved one passes. */
@RunWith(RobolectricTestRunner.class)
public class PingDialogTest {
    /**
     * Searches depth-first through every ViewGroup and clicks each TextView whose text equals key
     * exactly; if none matches, nothing is clicked.
     */
    static void press(View v, String key) {
        if (v instanceof TextView && key.contentEquals(((TextView) v).getText())) v.performClick();
        else if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) press(((ViewGroup) v).getChildAt(i), key);
    }

    @Test
    public void wrongPinRefusedRightPinTaken() {
        PingDialog.Companion.setPass("2580");
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> passed = new ArrayList<>();
        PingDialog dialog = PingDialog.Companion.newInstance(act);
        dialog.setEvent_2(passed::add).showDialog();
        View pad = dialog.findViewById(R.id.mPinLockView);
        for (char c : "1234".toCharArray()) press(pad, String.valueOf(c));
        // Runs any work posted after the wrong entry before the dialog's state is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isShowing());
        assertTrue(passed.isEmpty());
        for (char c : "2580".toCharArray()) press(pad, String.valueOf(c));
        assertFalse(dialog.isShowing());
        assertEquals(java.util.Collections.singletonList("2580"), passed);
    }
}
