/*
 * Area feature that carries a float value and, once the view is zoomed past scale 2, writes that
 * value as text centered at the midpoint of the feature's path. The text is rebuilt to three
 * decimals whenever updatePaints runs. copy carries the value along with deep-copied points,
 * indexes and the hidden and selected flags.
 */
package com.garnovex.mappingstar.map.symbol;

import android.graphics.Canvas;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.graphics.Rect;

import com.garnovex.cassdb.SysWorkDef;
import com.garnovex.mappingstar.map.ScrollZoomView;
import com.garnovex.util.Vector2D;

import java.util.ArrayList;
import java.util.Locale;

public class ValueFeature extends AreaSymbol{
    private float value;

    public ValueFeature(int symbolType, ScrollZoomView view, SysWorkDef attribute) {
        super(symbolType, view, attribute);
    }

    @Override
    public MapFeature copy() {
        ValueFeature copy = new ValueFeature(symbolType,view,attribute);
        for (Vector2D p : points){
            copy.points.add(new Vector2D(p));
        }
        copy.indexes.addAll(indexes);
        copy.hidden = hidden;
        copy.selected = selected;
        copy.setValue(value);
        return copy;
    }

    public void setValue(float value){
        this.value = value;
    }

    @Override
    protected MapFeature.Renderer createRenderer() {
        return createPolylineRenderer();
    }

    public float getValue(){
        return this.value;
    }

    @Override
    protected PolylineObject.Renderer createPolylineRenderer(){
        return new ValueRenderer();
    }

    class ValueRenderer extends PolylineObject.Renderer{
        MapFeature.Renderer.Label label = new MapFeature.Renderer.Label();

        @Override
        protected void updatePaints() {
            super.updatePaints();
            // Locale.ENGLISH keeps '.' as the decimal separator; for example, 12.5 shows as
            // "12.500".
            label.text = String.format(Locale.ENGLISH,"%.3f",value);
        }

        @Override
        public void drawPoints(Canvas canvas, ArrayList<Vector2D> points) {
            super.drawPoints(canvas, points);

            if (isLargeScale()){
                PathMeasure pathMeasure = new PathMeasure();
                // Measures the feature's own path field rather than the points argument, and
                // anchors the text at half of its length.
                pathMeasure.setPath(ValueFeature.this.path, false);
                float len = pathMeasure.getLength();
                float[] pos = new float[2];
                float[] tan = new float[2];
                pathMeasure.getPosTan(len/2, pos, tan);
                label.anchor = new PointF(pos[0], pos[1]);
                Rect bounds = new Rect();
                if (label.text != null && !label.text.isEmpty()){
                    textPaint.getTextBounds(label.text, 0, label.text.length(), bounds);
                    // Shifts left by half the text width and down by half its height, so the text
                    // sits centered on the midpoint, since drawText places the baseline at y.
                    canvas.drawText(label.text,pos[0]-bounds.width()/2.0f, pos[1]+bounds.height()/2.0f, textPaint);
                }
            }
        }
    }
}
