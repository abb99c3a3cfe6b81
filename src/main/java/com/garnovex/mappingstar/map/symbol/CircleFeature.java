/*
 * Draws and hit-tests a circle whose center is the first stored point and whose radius is kept in
 * map units. The radius is multiplied by the view scale that the base class caches in drawFeature,
 * both for the drawn path and for the ring distance used in selection. Area and circumference come
 * straight from the radius, and the circumference feeds the base class's too-small check, which
 * decides whether the circle is drawn at all.
 */
package com.garnovex.mappingstar.map.symbol;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PointF;

import com.garnovex.basiccommon.MeasureUtils;
import com.garnovex.cassdb.SysWorkDef;
import com.garnovex.mappingstar.map.ScrollZoomView;
import com.garnovex.util.ProjectConfigStore;
import com.garnovex.util.Vector2D;

import java.util.ArrayList;

public class CircleFeature extends PolylineObject {
    /**
     * Radius in map units. It stays 0 until setRadius is called, so a fresh circle has zero area
     * and zero length.
     */
    double radius = 0;

    public CircleFeature(int symbolType, ScrollZoomView scrollZoomView, SysWorkDef attribute) {
        super(symbolType, scrollZoomView, attribute);
    }

    @Override
    public Path toPath(ArrayList<Vector2D> points) {
        Path path = new Path();
        Vector2D center = points.get(0);
        path.addCircle((float) center.x, (float) center.y, (float) (radius * scale), Path.Direction.CCW);
        return path;
    }

    @Override
    public MapFeature copy() {
        CircleFeature copy = new CircleFeature(symbolType, view, attribute);
        for (Vector2D point : points) {
            copy.points.add(new Vector2D(point));
        }
        copy.setRadius(radius);

        return copy;
    }

    public void setRadius(double radius) {
        this.radius = radius;
    }

    @Override
    public boolean hitTest(PointF point) {
        if (!isInView())
            return false;

        double distance = distanceTo(point);

        int sensitivity = ProjectConfigStore.getInstance().getProjectConfig().getMapSettings().getTolerance();
        if (distance <= sensitivity)
            return true;
        return false;
    }

    @Override
    protected double distanceTo(PointF point) {
        if (screenPoints.size() == 0)
            return Double.MAX_VALUE;
        Vector2D center = screenPoints.get(0);
        double distance = MeasureUtils.distance2d(point.x, point.y, center.x, center.y);
        return Math.abs(distance - radius * scale);
    }

    @Override
    public void drawFeature(Canvas canvas) {
        super.drawFeature(canvas);
    }

    @Override
    public boolean getHidden() {
        return true;
    }

    @Override
    protected MapFeature.Renderer createRenderer() {
        return createCircleRenderer();
    }

    @Override
    public boolean isSelectable() {
        return points.size() > 0;
    }

    @Override
    public double getSurfaceArea() {
        return Math.PI * radius * radius;
    }

    @Override
    public double getLength2() {
        return 2 * Math.PI * radius;
    }

    class CircleRenderer extends PolylineObject.Renderer {

        @Override
        public void drawPoints(Canvas canvas, ArrayList<Vector2D> points) {
            super.drawPoints(canvas, points);
        }
    }

    protected CircleRenderer createCircleRenderer() {
        return new CircleRenderer();
    }

    public double getRadius() {
        return radius;
    }

    @Override
    protected PolylineObject.Renderer createPolylineRenderer() {
        return createCircleRenderer();
    }
}
