package com.garnovex.mappingstar.map.collect;

import android.graphics.Canvas;

import com.garnovex.mappingstar.map.symbol.MapFeature;
import com.garnovex.util.Vector2D;

/**
 * 草图点绘制
 */

public class PointDrawTool extends CollectTool {

    protected int pointSize = 1;
    protected int pointIndex = 0;

    public PointDrawTool(MapFeature host) {
        super(host);
    }

    @Override
    public void draw(Canvas canvas) {
        // Each stored point is converted through the view's mapToScreen and drawn as a single dot
        // with linePaint. An empty point list draws nothing.
        for (int i = 0; i < feature.getPoints().size(); i++) {
            final Vector2D point = feature.getPoints().get(i);
            Vector2D screenPoint = feature.getView().mapToScreen(point);
            canvas.drawPoint((float) screenPoint.x, (float) screenPoint.y, linePaint);
        }
    }

}
