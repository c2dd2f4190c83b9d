/*
 * Checks two things about the centre dials of the OBD panel. First, PanelCenterView and
 * PanelCenterProgressView2, measured at an exact width with an unspecified height, report a height
 * of half that width. Second, PanelCenterView and PanelCenterProgressView3, given the dashboard's
 * scales, draw every path inside a box smaller than a quarter of the width. The shared helper
 * measured() measures and then lays out a view, so its size is set before draw. The second test
 * draws onto a native-graphics Canvas subclass that records the exact bounds of each drawPath call
 * before drawing normally.
 */
package com.melvilor.smartcar.panel;

import static org.junit.Assert.*;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;
import android.view.View.MeasureSpec;
import com.melvilor.cuspanel.PanelCenterProgressView2;
import com.melvilor.cuspanel.PanelCenterProgressView3;
import com.melvilor.cuspanel.PanelCenterView;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The OBD dashboard's centre dials: half as high as wide from the first measure on, needles drawn as small triangles. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CentreDialsTest {
    /**
     * With W = 400 the expected height is 200 and each path must stay under 100 px on both sides.
     */
    static final int W = 400;

    static View measured(View v) {
        // An UNSPECIFIED height spec leaves the choice of height to the view, so a result of W / 2
        // can only come from the view's own measuring rule.
        v.measure(MeasureSpec.makeMeasureSpec(W, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        // draw uses the laid-out width and height, so layout must run after measure and before
        // drawing.
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
        return v;
    }

    @Test
    public void firstMeasureIsHalfTheWidthHigh() {
        // A set-up Robolectric activity serves as the views' context.
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        assertEquals(W / 2, measured(new PanelCenterView(act)).getMeasuredHeight());
        assertEquals(W / 2, measured(new PanelCenterProgressView2(act)).getMeasuredHeight());
    }

    @Test
    public void needlesDoNotReachTheCorner() {
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        // Scales as the dashboard (OBDPanelAct) sets them.
        PanelCenterView centre = new PanelCenterView(act);
        centre.initPanel(10, 100f, 700f, "[L/KM]", "");
        centre.initPanelLeft(4, 2000f, 6000f, "[kPa]", "");
        centre.initPanelRight(4, 1000f, 3000f, "[rpm]", "");
        PanelCenterProgressView3 progress = new PanelCenterProgressView3(act);
        progress.initPanel(10, 100f, 700f, "[L/KM]", "");
        progress.initPanelL(4, 2000f, 6000f, "[kPa]", "");
        progress.initPanelR(4, 1000f, 3000f, "[rpm]", "");
        for (View v : new View[] {centre, progress}) {
            List<RectF> paths = new ArrayList<>();
            // The bitmap matches the measured size of W by W / 2. Only drawPath is overridden, so
            // other drawing calls are not recorded.
            measured(v).draw(new Canvas(Bitmap.createBitmap(W, W / 2, Bitmap.Config.ARGB_8888)) {
                @Override public void drawPath(Path path, Paint paint) {
                    RectF r = new RectF();
                    // Passing true asks for exact bounds of the path's curves rather than the
                    // bounds of its control points.
                    path.computeBounds(r, true);
                    paths.add(r);
                    super.drawPath(path, paint);
                }
            });
            // If nothing had been drawn, the loop below would pass without checking anything.
            assertFalse(paths.isEmpty());
            // For example, a needle whose bounds measured 120 by 30 would fail, because 120 is not
            // below W / 4 = 100; the failure message names the view class and the rectangle.
            for (RectF r : paths) assertTrue(v.getClass().getSimpleName() + " " + r, r.width() < W / 4f && r.height() < W / 4f);
        }
    }
}
