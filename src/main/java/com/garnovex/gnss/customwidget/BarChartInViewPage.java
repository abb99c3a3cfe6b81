package com.garnovex.gnss.customwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.mikephil.charting.charts.BarChart;

/**
 * A bar chart inside a ViewPager page: while it is touched the pager may not take the gesture, so
 * dragging on the chart does not turn the page.
 */
public class BarChartInViewPage extends BarChart {
    public BarChartInViewPage(Context context) {
        super(context);
    }

    public BarChartInViewPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (getParent() != null)
            getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(ev);
    }
}
