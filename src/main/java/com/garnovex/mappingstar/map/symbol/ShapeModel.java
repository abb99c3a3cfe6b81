/*
 * Area symbol subclass that overrides copy and draw.
 */
package com.garnovex.mappingstar.map.symbol;

import android.graphics.Canvas;

import com.garnovex.cassdb.SysWorkDef;
import com.garnovex.mappingstar.map.ScrollZoomView;
import com.garnovex.util.Vector2D;

/**
 * 面状造型线符号类
 */
public class ShapeModel extends AreaSymbol {

    public ShapeModel(int symbolType, ScrollZoomView view, SysWorkDef workDef) {
        super(symbolType, view, workDef);
    }

    @Override
    public MapFeature copy() {
        // Each point goes into a new Vector2D, indexes are added element by element to the new
        // list, and the hidden and selected flags carry over.
        final ShapeModel result = new ShapeModel(symbolType, view, attribute);
        for (Vector2D v : points) {
            result.points.add(new Vector2D(v));
        }
        result.indexes.addAll(indexes);
        result.hidden = this.hidden;
        result.selected = this.selected;
        return result;
    }

    @Override
    public void draw(Canvas canvas) {
        int size = points.size();
    }

}
