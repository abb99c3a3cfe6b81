package com.garnovex.stakeout;

import android.graphics.Canvas;

import com.garnovex.draw.MapSetupHelper;
import com.garnovex.draw.Shape;
import com.garnovex.draw.StrokeStyle;

import org.osmdroid.views.MapView;

/**
 * A surface feature's shape on the map, drawn with the style it is handed (x = north, y = east).
 */
public class DrawableEntity {
    private final Shape shape;

    public DrawableEntity(Shape shape) {
        this.shape = shape;
    }

    public Shape getShape() {
        return shape;
    }

    public void draw(Canvas canvas, MapView mapView, StrokeStyle style) {
        if (shape == null || style == null || shape.getVertexCount() <= 0)
            return;
        // getYCoords gives x and y interleaved, the order convertGeoToScreen takes
        style.draw(canvas, MapSetupHelper.convertGeoToScreen(mapView, shape.getYCoords()));
    }
}
