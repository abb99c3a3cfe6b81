package com.garnovex.dxf.entity;

/**
 * Adds only a size, which defaults to 0.0. clone is Entity's shallow copy.
 */
public class Marker extends Entity {
    private double size;

    public Marker() {
        super(0.0, 0.0, 0.0);
    }

    public double getSize() {
        return size;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public void setSize(double size) {
        this.size = size;
    }
}
