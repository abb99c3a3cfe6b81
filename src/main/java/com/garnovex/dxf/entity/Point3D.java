/*
 * A point entity that keeps its coordinates in its own fields x2, y2, z2 and a scalar value in
 * thickness. Only the three-argument constructor also fills Entity's x, y, z; the overridden
 * setters and getters use only x2, y2, z2. A value set through setX is therefore read back by getX
 * but never reaches the inherited x.
 */
package com.garnovex.dxf.entity;

public class Point3D extends Entity {
    private double x2, y2, z2, thickness;

    public Point3D() {
        super(0.0, 0.0, 0.0);
    }

    public Point3D(double x, double y, double z) {
        super(x, y, z);
        x2 = x;
        y2 = y;
        z2 = z;
        thickness = 0.0;
    }

    /***
     * Получить значение точки
     * @return значение
     */
    public double getThickness() {
        return thickness;
    }

    @Override
    public void setX(double x) {
        x2 = x;
    }

    @Override
    public void setY(double y) {
        y2 = y;
    }

    @Override
    public void setZ(double z) {
        z2 = z;
    }

    /***
     * установить значение точки
     * @param thickness значение
     */
    public void setThickness(double thickness) {
        this.thickness = thickness;
    }

    @Override
    public double getX() {
        return x2;
    }

    @Override
    public double getY() {
        return y2;
    }

    @Override
    public double getZ() {
        return z2;
    }
}
