package com.garnovex.dxf.entity;

/**
 * штриховка
 */

public class Hatch extends Entity {
    //граница штриховки
    private Polyline2 boundary = null;
    /**
     * The angle, scale and offsets default to 0.0 until set. No getter is shown for the angle.
     */
    private double angle;
    private double scale;
    private double offsetX;
    private double offsetY;


    /***
     * конструктор
     */
    public Hatch() {
        super(0.0, 0.0, 0.0);
    }

    /***
     * получить коэффициент масштабирования
     * @return коэффициент масштабирования
     */
    public double getScale() {
        return scale;
    }

    /***
     * установить границу штриховки
     * @param boundary граница штриховки
     */
    public void setBoundary(Polyline2 boundary) {
        // Stored by reference. The boundary is null until set, so getBoundary can return null.
        this.boundary = boundary;
    }

    /***
     * получить смещение по X
     * @return смещение по X
     */
    public double getOffsetX() {
        return offsetX;
    }

    /***
     * получить смещение по Y
     * @return смещение по Y
     */
    public double getOffsetY() {
        return offsetY;
    }

    /**
     * Shallow copy: the clone shares the boundary polyline, so editing its points changes both
     * hatches.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /***
     * Установить угол заливки
     * @param angle угол заливки
     */
    public void setAngle(double angle) {
        this.angle = angle;
    }

    /***
     * установить коэффициент масштабирования
     * @param scale коэффициент масштабирования
     */
    public void setScale(double scale) {
        this.scale = scale;
    }

    /***
     * Установить горизонтальное смещение штриховки
     * @param offsetX горизонтальное смещение штриховки
     */
    public void setOffsetX(double offsetX) {
        this.offsetX = offsetX;
    }

    /***
     * Получить границу заливки
     * @return граница заливки
     */
    public Polyline2 getBoundary() {
        return boundary;
    }

    /***
     * Установить вертикальное смещение штриховки
     * @param offsetY вертикальное смещение штриховки
     */
    public void setOffsetY(double offsetY) {
        this.offsetY = offsetY;
    }
}
