// Stands in for the codbking calendar (com.codbking.calendar.CalendarDateView): a ViewPager of month pages
// (CalendarView) that opens on the current month with today marked; tapping a day marks it and reports it,
// and a day of the month before or after turns to that month.
package com.codbking.calendar;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

public class CalendarDateView extends ViewPager {
    private static final int COUNT = 2400, CENTER = 1200;
    private final SparseArray<CalendarView> mPages = new SparseArray<>();
    private final LinkedList<CalendarView> mCache = new LinkedList<>();
    private CaledarAdapter mAdapter;
    private CalendarView.OnItemClickListener mListener;
    private int mSelYear, mSelMonth, mSelDay;

    public CalendarDateView(Context context) { this(context, null); }

    public CalendarDateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Calendar now = Calendar.getInstance();
        mSelYear = now.get(Calendar.YEAR);
        mSelMonth = now.get(Calendar.MONTH) + 1;
        mSelDay = now.get(Calendar.DAY_OF_MONTH);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) { requestLayout(); }
        });
    }

    public void setOnItemClickListener(CalendarView.OnItemClickListener listener) { mListener = listener; }

    public void setAdapter(CaledarAdapter adapter) {
        mAdapter = adapter;
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() { return COUNT; }

            @Override
            public boolean isViewFromObject(View view, Object object) { return view == object; }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                CalendarView page = mCache.isEmpty() ? new CalendarView(getContext()) : mCache.poll();
                page.setAdapter(mAdapter);
                page.setOnItemClickListener((view, pos, bean) -> onDayClick(view, pos, bean));
                List<CalendarBean> days = monthDays(position);
                page.setData(days, selectedIndex(days));
                container.addView(page);
                mPages.put(position, page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
                mPages.remove(position);
                mCache.add((CalendarView) object);
            }
        });
        setCurrentItem(CENTER, false);
    }

    private void onDayClick(View view, int pos, CalendarBean bean) {
        mSelYear = bean.year;
        mSelMonth = bean.moth;
        mSelDay = bean.day;
        for (int i = 0; i < mPages.size(); i++) {
            CalendarView page = mPages.valueAt(i);
            page.select(selectedIndex(page.getData()));
        }
        if (bean.mothFlag != 0) setCurrentItem(getCurrentItem() + bean.mothFlag, true);
        if (mListener != null) mListener.onItemClick(view, pos, bean);
    }

    private int selectedIndex(List<CalendarBean> days) {
        for (int i = 0; i < days.size(); i++) {
            CalendarBean b = days.get(i);
            if (b.mothFlag == 0 && b.year == mSelYear && b.moth == mSelMonth && b.day == mSelDay) return i;
        }
        return -1;
    }

    /** Row of the marked day on the shown page (0 when none), for CalendarLayout's folded state. */
    int selectedRow() {
        CalendarView page = mPages.get(getCurrentItem());
        return page == null ? 0 : page.getSelectedRow();
    }

    /** The 42 days shown on the page of the month that is (position - CENTER) months from the current one. */
    private static List<CalendarBean> monthDays(int position) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.add(Calendar.MONTH, position - CENTER);
        int month = c.get(Calendar.YEAR) * 12 + c.get(Calendar.MONTH);
        c.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - c.get(Calendar.DAY_OF_WEEK));
        List<CalendarBean> days = new ArrayList<>(42);
        for (int i = 0; i < 42; i++) {
            int m = c.get(Calendar.YEAR) * 12 + c.get(Calendar.MONTH);
            days.add(new CalendarBean(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH), Integer.signum(m - month)));
            c.add(Calendar.DAY_OF_MONTH, 1);
        }
        return days;
    }

    /** Without an exact height the pager takes the height of its month pages. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            int h = 0, w = MeasureSpec.makeMeasureSpec(getMeasuredWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
            for (int i = 0; i < getChildCount(); i++) {
                View c = getChildAt(i);
                c.measure(w, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                h = Math.max(h, c.getMeasuredHeight());
            }
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(resolveSize(h + getPaddingTop() + getPaddingBottom(), heightMeasureSpec), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
