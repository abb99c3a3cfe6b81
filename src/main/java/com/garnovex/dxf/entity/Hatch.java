package com.garnovex.dxf.entity;

/**
 * штриховка; the reader and writers use it for LINE entities, whose end point is in groups 11, 21
 * and 31 and thickness in group 39.
 */

public class Hatch extends Entity {
    //граница штриховки
    private Polyline2 boundary = null;
    /**
     * The thickness and end point default to 0.0 until set. No getter is shown for the thickness.
     */
    private double thickness;
    private double endX;
    private double endY;
    private double endZ;


    /***
     * конструктор
     */
    public Hatch() {
        super(0.0, 0.0, 0.0);
    }

    public double getEndX() {
        return endX;
    }

    /***
     * установить границу штриховки
     * @param boundary граница штриховки
     */
    public void setBoundary(Polyline2 boundary) {
        // Stored by reference. The boundary is null until set, so getBoundary can return null.
        this.boundary = boundary;
    }

    public double getEndY() {
        return endY;
    }

    public double getEndZ() {
        return endZ;
    }

    /**
     * Shallow copy: the clone shares the boundary polyline, so editing its points changes both
     * hatches.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public void setThickness(double thickness) {
        this.thickness = thickness;
    }

    public void setEndX(double endX) {
        this.endX = endX;
    }

    public void setEndY(double endY) {
        this.endY = endY;
    }

    /***
     * Получить границу заливки
     * @return граница заливки
     */
    public Polyline2 getBoundary() {
        return boundary;
    }

    public void setEndZ(double endZ) {
        this.endZ = endZ;
    }
}
