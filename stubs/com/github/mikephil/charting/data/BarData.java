/* Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry here serves: the series of a bar chart and their bar width. */
package com.github.mikephil.charting.data;

import java.util.Arrays;
import java.util.List;

public class BarData {
    private final List<BarDataSet> dataSets;
    private float barWidth = 0.85f;

    public BarData(BarDataSet... dataSets) {
        this.dataSets = Arrays.asList(dataSets);
    }

    public void setBarWidth(float barWidth) {
        this.barWidth = barWidth;
    }

    public float getBarWidth() {
        return barWidth;
    }

    public List<BarDataSet> getDataSets() {
        return dataSets;
    }

    /** The largest x of any entry, 0 without entries. */
    public float getXMax() {
        float max = -Float.MAX_VALUE;
        for (BarDataSet set : dataSets)
            for (BarEntry e : set.getEntries())
                max = Math.max(max, e.getX());
        return max == -Float.MAX_VALUE ? 0 : max;
    }
}
