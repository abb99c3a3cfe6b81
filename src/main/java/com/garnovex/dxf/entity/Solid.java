package com.garnovex.dxf.entity;

/**
 * двумерное тело
 */

public class Solid extends Entity {

    /**
     * Adds no fields. clone is Entity's shallow copy.
     */
    public Solid() {
        super(0.0, 0.0, 0.0);
    }

    public Solid(double x, double y, double z) {
        super(x, y, z);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
