// Stands in for the codbking calendar (com.codbking.calendar.CalendarView): one month page, a 6x7 grid of day
// views made by the CaledarAdapter (weeks start on Sunday); a tapped day is marked and reported.
package com.codbking.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class CalendarView extends ViewGroup {
    private final Paint mSelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<CalendarBean> mData;
    private CaledarAdapter mAdapter;
    private OnItemClickListener mListener;
    private int mSelected = -1;

    public CalendarView(Context context) {
        super(context);
        mSelPaint.setColor(0xFF3F8EFC);
    }

    void setAdapter(CaledarAdapter adapter) { mAdapter = adapter; }

    void setOnItemClickListener(OnItemClickListener listener) { mListener = listener; }

    List<CalendarBean> getData() { return mData; }

    /** Binds the month's 42 days, reusing the cell views as convertView; selected is the marked cell or -1. */
    void setData(List<CalendarBean> data, int selected) {
        mData = data;
        mSelected = selected;
        if (mAdapter == null) return;
        for (int i = 0; i < data.size(); i++) {
            View old = i < getChildCount() ? getChildAt(i) : null;
            View v = mAdapter.getView(old, this, data.get(i));
            if (v != old) {
                if (old != null) removeViewAt(i);
                addView(v, i);
            }
            final int pos = i;
            v.setOnClickListener(view -> {
                select(pos);
                if (mListener != null) mListener.onItemClick(view, pos, mData.get(pos));
            });
            v.setSelected(i == selected);
        }
        requestLayout();
        invalidate();
    }

    void select(int pos) {
        mSelected = pos;
        for (int i = 0; i < getChildCount(); i++) getChildAt(i).setSelected(i == pos);
        invalidate();
    }

    int getSelectedRow() { return mSelected < 0 ? 0 : mSelected / 7; }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec), cellW = w / 7, rowH = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View c = getChildAt(i);
            LayoutParams lp = c.getLayoutParams();
            int h = lp != null && lp.height > 0 ? lp.height : cellW;
            int cw = lp != null && lp.width > 0 ? Math.min(lp.width, cellW) : cellW;
            c.measure(MeasureSpec.makeMeasureSpec(cw, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
            rowH = Math.max(rowH, h);
        }
        setMeasuredDimension(w, resolveSize((rowH == 0 ? cellW : rowH) * 6, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cellW = getWidth() / 7, rowH = getHeight() / 6;
        for (int i = 0; i < getChildCount(); i++) {
            View c = getChildAt(i);
            int left = (i % 7) * cellW + (cellW - c.getMeasuredWidth()) / 2, top = (i / 7) * rowH + (rowH - c.getMeasuredHeight()) / 2;
            c.layout(left, top, left + c.getMeasuredWidth(), top + c.getMeasuredHeight());
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (mSelected >= 0 && mSelected < getChildCount()) {
            int cellW = getWidth() / 7, rowH = getHeight() / 6;
            canvas.drawCircle((mSelected % 7) * cellW + cellW / 2f, (mSelected / 7) * rowH + rowH / 2f, Math.min(cellW, rowH) * 0.42f, mSelPaint);
        }
        super.dispatchDraw(canvas);
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int postion, CalendarBean bean);
    }
}
