package com.garnovex.dxf.entity;

/**
 * дуга
 */

public class Arc extends Entity {
    /**
     * The center is stored apart from the inherited x, y and z. Setting one never moves the other.
     */
    private double startAngle,
            endAngle,
            centerX,
            centerY,
            radius,
            thickness;


    /**
     * Defaults to 0.0 until setScale is called. It is never derived from the radius.
     */
    private double scale;

    /**
     * Stays null until setPolyline is called. Callers of getPolyline must handle null.
     */
    private Polyline2 polyline = null;

    public Arc() {
        super(0.0, 0.0, 0.0);
    }

    public Arc(double x, double y, double z) {
        super(x, y, z);
    }


    /***
     * Получить начальный угол
     * @return начальный угол
     */
    public double getStartAngle() {
        return startAngle;
    }

    /****
     * установить начальный угол
     * @param startAngle начальный угол
     */
    public void setStartAngle(double startAngle) {
        // Stored as given, with no unit conversion or normalization. The same applies to the end
        // angle.
        this.startAngle = startAngle;
    }

    public void setPolyline(Polyline2 polyline) {
        this.polyline = polyline;
    }

    /****
     * получить конечный угол
     * @return конечный угол
     */
    public double getEndAngle() {
        return endAngle;
    }

    /****
     * установить конечный угол
     * @param endAngle конечный угол
     */
    public void setEndAngle(double endAngle) {
        this.endAngle = endAngle;
    }

    /****
     * центр дуги, координата x
     * @return центр дуги, координата x
     */
    public double getCenterX() {
        return centerX;
    }

    /****
     * установить центр дуги, координата x
     * @param centerX центр дуги, координата x
     */
    public void setCenterX(double centerX) {
        this.centerX = centerX;
    }

    /**
     * Shallow copy: the clone shares the same Polyline2 instance, so editing its points affects
     * both arcs.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /****
     * центр дуги, координата y
     * @return центр дуги, координата y
     */
    public double getCenterY() {
        return centerY;
    }

    /****
     * установить центр дуги, координата y
     * @param centerY центр дуги, координата y
     */
    public void setCenterY(double centerY) {
        this.centerY = centerY;
    }

    /****
     * Получить полилинию
     * @return полилиния
     */
    public Polyline2 getPolyline() {
        return polyline;
    }

    /****
     * установит радиус
     * @param radius радиус
     */
    public void setRadius(double radius) {
        this.radius = radius;
    }


    public double getThickness() {
        return thickness;
    }

    public void setThickness(double thickness) {
        this.thickness = thickness;
    }

    /****
     * получить коэффициент масштабирования
     * @return scale
     */
    public double getScale() {
        return scale;
    }

    /****
     * установить коэффициент масштабирования
     * @param scale - коэффициент масштабирования
     */
    public void setScale(double scale) {
        this.scale = scale;
    }
}
