/*
 * Holds one item transform: a name, x and y offsets, and x and y scales, plus origin fields
 * starting at 0 and zoom fields starting at 1.
 */
package com.garnovex.b.a.model;

/**
 * 图形变换
 */
public class TransformItem extends ItemBase {
    private String name;

    private double offsetX;
    private double offsetY;
    private double originX = 0;
    private double originY = 0;
    /**
     * These scales have no initializer, unlike zoomX and zoomY, so they read 0 until setScaleX or
     * setScaleY.
     */
    private double scaleX;
    private double scaleY;
    private double zoomX = 1;
    private double zoomY = 1;

    /**
     * The label reaches only the base class, and name stays null until setName.
     */
    public TransformItem(String label) {
        super(label);
    }

    public String getName() {
        return name;
    }

    public void setOffsetX(double offsetX) {
        this.offsetX = offsetX;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getOffsetX() {
        return offsetX;
    }

    public void setOffsetY(double offsetY) {
        this.offsetY = offsetY;
    }

    public double getOffsetY() {
        return offsetY;
    }

    public void setScaleX(double scaleX) {
        this.scaleX = scaleX;
    }

    public double getScaleX() {
        return scaleX;
    }

    public void setScaleY(double scaleY) {
        this.scaleY = scaleY;
    }

    public double getScaleY() {
        return scaleY;
    }
}
