/*
 * Models a polyline item: a name, a point count, a length with its unit, a flat list of double
 * values and a closed flag. The constructor copies the given name into the base label, name and
 * label2. setName later changes only name, so getLabel still returns the constructor's value.
 */
package com.garnovex.b.a.model;

import java.util.ArrayList;

/**
 * 折线
 */
public class Polyline2 extends ItemBase {
    private String name = "";
    private int count = 0;
    private double length;
    private String unit = "";
    /**
     * Each addPoint appends one value, and getPoints returns this same list, so changes made
     * through it reach this object.
     */
    private ArrayList<Double> points = new ArrayList<Double>();
    private boolean closed = false;
    private String label2;

    public Polyline2(String name) {
        super(name);
        this.name = name;
        this.label2 = name;
    }

    public String getName() {
        return name;
    }

    public void setLength(double length) {
        this.length = length;
    }

    /**
     * Stored as given, and nothing here keeps it in step with the size of the points list.
     */
    public void setCount(int count) {
        this.count = count;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUnit() {
        return unit;
    }

    public void addPoint(double point) {
        points.add(point);
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public int getCount() {
        return count;
    }

    public double getLength() {
        return length;
    }

    public ArrayList<Double> getPoints() {
        return points;
    }

    public boolean isClosed() {
        return closed;
    }

    public String getLabel() {
        return label2;
    }
}
