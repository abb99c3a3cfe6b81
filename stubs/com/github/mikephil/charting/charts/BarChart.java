/*
 * Stand-in for MPAndroidChart's bar chart (com.github.mikephil.charting), which no registry here
 * serves: draws the bars of its data on a left value axis and a bottom x axis, grouped side by
 * side after groupBars. No zoom, legend or description is drawn.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

import java.util.List;

/**
 * Lays each bar out at draw time from its entry's x, or from its index once groupBars has stored
 * offsets, and scales both axes to the view; the right axis is kept but never drawn, unlike
 * MPAndroidChart, which draws it by default.
 */
public class BarChart extends View {
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final XAxis xAxis = new XAxis();
    private final Description description = new Description();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    /**
     * Starts true here, while MPAndroidChart leaves the grid background off until it is enabled.
     */
    private boolean drawGridBackground = true;
    private boolean scaleYEnabled = true;
    private BarData data;
    private boolean grouped = false;
    private float groupFromX, groupSpace, barSpace;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    public void setScaleYEnabled(boolean enabled) {
        scaleYEnabled = enabled;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public Description getDescription() {
        return description;
    }

    public void setData(BarData data) {
        this.data = data;
        grouped = false;
    }

    /** Puts the bars of equal x side by side: group j starts at fromX + j * group width. */
    public void groupBars(float fromX, float groupSpace, float barSpace) {
        // Only records the spacing and leaves the entries' x values alone, unlike MPAndroidChart,
        // which moves them and throws when no data is set; a later setData drops the grouping.
        grouped = true;
        groupFromX = fromX;
        this.groupSpace = groupSpace;
        this.barSpace = barSpace;
    }

    private float groupWidth() {
        return data.getDataSets().size() * (data.getBarWidth() + barSpace) + groupSpace;
    }

    /** Left and right x of the bar of entry index j in set k. */
    private float[] barBounds(int k, int j, BarEntry e) {
        if (grouped) {
            float left = groupFromX + j * groupWidth() + groupSpace / 2 + k * (data.getBarWidth() + barSpace) + barSpace / 2;
            return new float[]{left, left + data.getBarWidth()};
        }
        return new float[]{e.getX() - data.getBarWidth() / 2, e.getX() + data.getBarWidth() / 2};
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float density = getResources().getDisplayMetrics().density;
        float left = 36 * density, bottom = getHeight() - 20 * density, top = 8 * density, right = getWidth() - 8 * density;
        if (drawGridBackground) {
            paint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(left, top, right, bottom, paint);
        }
        float yMax = 1, xMin = 0, xMax = 1;
        int groups = 0;
        if (data != null) {
            for (BarDataSet set : data.getDataSets()) {
                groups = Math.max(groups, set.getEntries().size());
                for (BarEntry e : set.getEntries())
                    yMax = Math.max(yMax, e.getY());
            }
            xMin = grouped ? groupFromX : -0.5f;
            xMax = grouped ? groupFromX + groups * groupWidth() : data.getXMax() + 0.5f;
        }
        float y0 = axisLeft.min(0), y1 = axisLeft.max(yMax);
        float x0 = xAxis.min(xMin), x1 = xAxis.max(xMax);
        if (y1 <= y0 || x1 <= x0 || right <= left || bottom <= top)
            return;
        float sx = (right - left) / (x1 - x0), sy = (bottom - top) / (y1 - y0);

        paint.setTextSize(10 * density);
        paint.setColor(Color.DKGRAY);
        canvas.drawLine(left, bottom, right, bottom, paint);
        if (axisLeft.isEnabled()) {
            canvas.drawLine(left, top, left, bottom, paint);
            int n = Math.max(1, axisLeft.getLabelCount() - 1);
            for (int i = 0; i <= n; i++) {
                float v = y0 + (y1 - y0) * i / n;
                canvas.drawText(axisLeft.label(v), 2 * density, bottom - (v - y0) * sy, paint);
            }
        }
        if (data == null)
            return;
        List<BarDataSet> sets = data.getDataSets();
        for (int k = 0; k < sets.size(); k++) {
            BarDataSet set = sets.get(k);
            for (int j = 0; j < set.getEntries().size(); j++) {
                BarEntry e = set.getEntries().get(j);
                float[] b = barBounds(k, j, e);
                rect.set(left + (b[0] - x0) * sx, bottom - (Math.max(e.getY(), y0) - y0) * sy, left + (b[1] - x0) * sx, bottom);
                paint.setColor(set.getColor());
                canvas.drawRect(rect, paint);
                if (set.isDrawValuesEnabled()) {
                    paint.setColor(Color.DKGRAY);
                    canvas.drawText(String.valueOf(e.getY()), rect.left, rect.top - 2 * density, paint);
                }
            }
        }
        if (xAxis.isEnabled() && xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM) {
            paint.setColor(Color.DKGRAY);
            paint.setTextAlign(Paint.Align.CENTER);
            for (int j = 0; j < groups; j++) {
                float center = grouped ? groupFromX + (j + 0.5f) * groupWidth() : j;
                canvas.drawText(xAxis.label(j), left + (center - x0) * sx, bottom + 14 * density, paint);
            }
            paint.setTextAlign(Paint.Align.LEFT);
        }
    }
}
