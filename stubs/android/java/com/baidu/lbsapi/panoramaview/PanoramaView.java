// Stand-in for the Baidu panorama SDK's com.baidu.lbsapi.panoramaview.PanoramaView (street imagery can't be had here):
// a plain view that shows the place it was given as text and reports the load to its listener on the main looper.
package com.baidu.lbsapi.panoramaview;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;
import java.util.Locale;

public class PanoramaView extends TextView {
    public enum ImageDefinition { ImageDefinitionLow, ImageDefinitionMiddle, ImageDefinitionHigh }

    private PanoramaViewListener listener;

    public PanoramaView(Context context) { this(context, null); }

    public PanoramaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.rgb(0x33, 0x44, 0x55));
        setTextColor(Color.WHITE);
    }

    public void setShowTopoLink(boolean show) {
    }

    public void setPanoramaViewListener(PanoramaViewListener l) { listener = l; }

    /**
     * The chosen definition is ignored in this stub, which shows text rather than imagery.
     */
    public void setPanoramaImageLevel(ImageDefinition definition) {
    }

    public void setPanorama(final double lon, final double lat, final int coordType) {
        setText(String.format(Locale.US, "Street view\nlon %.6f\nlat %.6f", lon, lat));
        final PanoramaViewListener l = listener;
        if (l != null) new Handler(Looper.getMainLooper()).post(() -> {
            l.onLoadPanoramaBegin();
            l.onLoadPanoramaEnd(String.format(Locale.US, "{\"x\":%f,\"y\":%f,\"coordType\":%d}", lon, lat, coordType));
        });
    }

    public void destroy() {
        listener = null;
    }
}
