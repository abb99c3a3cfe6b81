package com.garnovex.dxf.entity;

/**
 * Carries a CIRCLE: adds only its radius (group 40), which defaults to 0.0. clone is Entity's shallow copy.
 */
public class Marker extends Entity {
    private double radius;

    public Marker() {
        super(0.0, 0.0, 0.0);
    }

    public double getRadius() {
        return radius;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public void setRadius(double radius) {
        this.radius = radius;
    }
}
