// Stands in for WaveLineView (jaygoo.widget.wlv.WaveLineView): draws a few sine lines that move along
// while the animation runs; onPause holds them still and onResume moves them again once started.
package jaygoo.widget.wlv;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class WaveLineView extends View {
    private static final int[] COLORS = {0xFF2196F3, 0x992196F3, 0x552196F3};
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private boolean mStarted, mPaused;
    private float mPhase;
    private long mLastFrame;

    public WaveLineView(Context context) { this(context, null); }

    public WaveLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void startAnim() {
        mStarted = true;
        mPaused = false;
        mLastFrame = 0;
        postInvalidateOnAnimation();
    }

    public void onResume() {
        mPaused = false;
        mLastFrame = 0;
        if (mStarted) postInvalidateOnAnimation();
    }

    public void onPause() { mPaused = true; }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        if (w == 0 || h == 0) return;
        boolean running = mStarted && !mPaused;
        if (running) {
            long now = System.currentTimeMillis();
            if (mLastFrame != 0) mPhase += (now - mLastFrame) * 0.006f;
            mLastFrame = now;
        }
        float mid = h / 2f;
        for (int line = 0; line < COLORS.length; line++) {
            float amp = (mStarted ? h * 0.4f : 1f) * (1f - line * 0.3f) * (0.6f + 0.4f * (float) Math.sin(mPhase * 0.7f + line));
            mPath.reset();
            for (int x = 0; x <= w; x += 4) {
                float t = x / (float) w;
                float fade = (float) Math.sin(Math.PI * t);
                float y = mid + amp * fade * (float) Math.sin(t * 4 * Math.PI + mPhase + line * 0.8f);
                if (x == 0) mPath.moveTo(x, y); else mPath.lineTo(x, y);
            }
            mPaint.setColor(COLORS[line]);
            canvas.drawPath(mPath, mPaint);
        }
        if (running) postInvalidateOnAnimation();
    }
}
