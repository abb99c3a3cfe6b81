/*
 * Carries one measurement result: a name, minimum, maximum and average values, and the precision,
 * format and suffix stored alongside them. Precision starts at 0, and format and suffix start
 * empty rather than null.
 */
package com.garnovex.b.a.model;

/**
 * 测量结果
 */
public class MeasureItem extends ItemBase {
    private String name;
    /**
     * These are boxed Double values, so each reads back as null, not 0.0, until its setter runs.
     */
    private Double minValue;
    private Double maxValue;
    private Double average;
    private int precision = 0;
    private String format = "";
    private String suffix = "";

    /**
     * The label goes only to the base class, and name stays null until setName.
     */
    public MeasureItem(String label) {
        super(label);
    }

    public String getName() {
        return name;
    }

    public void setPrecision(int precision) {
        this.precision = precision;
    }

    public void setMinValue(Double minValue) {
        this.minValue = minValue;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Double getMinValue() {
        return minValue;
    }

    public void setMaxValue(Double maxValue) {
        this.maxValue = maxValue;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public Double getMaxValue() {
        return maxValue;
    }

    public void setAverage(Double average) {
        this.average = average;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public Double getAverage() {
        return average;
    }

    public int getPrecision() {
        return precision;
    }

    public String getFormat() {
        return format;
    }

    public String getSuffix() {
        return suffix;
    }

}
