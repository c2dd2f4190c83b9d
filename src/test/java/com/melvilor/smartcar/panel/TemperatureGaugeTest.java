package com.melvilor.smartcar.panel;

import static org.junit.Assert.*;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import com.melvilor.cuspanel.R;
import com.melvilor.cuspanel.TemperatureView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The OBD panel's thermometer takes its size and colours from its layout attributes. */
@RunWith(RobolectricTestRunner.class)
public class TemperatureGaugeTest {
    @Test
    public void sizedFromTextSizeBottom() {
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        TemperatureView view = new TemperatureView(act, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.text_size_bottom, "20px")
                .addAttribute(R.attr.color_temp_outside, "#ff3366ff").build());
        // Both directions are UNSPECIFIED, so the size comes only from text_size_bottom.
        int any = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(any, any);
        // 6 text sizes wide; 2 of text, 3 bulb radii, a 6-size pipe and 2 more of title high.
        assertEquals(120, view.getMeasuredWidth());
        // With 20 px text, the width is 6 × 20 = 120 and the height is (2 + 3 + 6 + 2) × 20 = 260.
        assertEquals(260, view.getMeasuredHeight());
        view.layout(0, 0, 120, 260);
        // Drawing with these attributes must not throw. No pixels are checked.
        view.draw(new Canvas(Bitmap.createBitmap(120, 260, Bitmap.Config.ARGB_8888)));
    }
}
