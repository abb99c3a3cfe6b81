/* Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry here serves: an axis range, label count and label text. */
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;

public class AxisBase extends ComponentBase {
    protected Float axisMinimum = null;
    protected Float axisMaximum = null;
    protected float granularity = 1f;
    protected boolean granularityEnabled = false;
    protected int labelCount = 6;
    protected boolean centerAxisLabels = false;
    protected IndexAxisValueFormatter valueFormatter;

    public void setAxisMinimum(float min) {
        axisMinimum = min;
    }

    public void setAxisMaximum(float max) {
        axisMaximum = max;
    }

    public void setGranularity(float granularity) {
        this.granularity = granularity;
        granularityEnabled = true;
    }

    public void setGranularityEnabled(boolean enabled) {
        granularityEnabled = enabled;
    }

    public void setLabelCount(int count) {
        // Any count is stored as given here, unlike MPAndroidChart, which clamps the label count
        // to between 2 and 25.
        labelCount = count;
    }

    public void setCenterAxisLabels(boolean center) {
        centerAxisLabels = center;
    }

    public void setValueFormatter(IndexAxisValueFormatter formatter) {
        valueFormatter = formatter;
    }

    /** The set limit, or the given data bound when none is set. */
    public float min(float dataMin) {
        return axisMinimum != null ? axisMinimum : dataMin;
    }

    public float max(float dataMax) {
        return axisMaximum != null ? axisMaximum : dataMax;
    }

    public int getLabelCount() {
        return labelCount;
    }

    public boolean isCenterAxisLabelsEnabled() {
        return centerAxisLabels;
    }

    public String label(float value) {
        if (valueFormatter != null)
            return valueFormatter.getFormattedValue(value);
        return granularityEnabled && granularity >= 1f ? String.valueOf(Math.round(value)) : String.valueOf(value);
    }
}
