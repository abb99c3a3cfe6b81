/*
 * Draws a small colour sample for a layer with one shared Paint. setColor and setSymbolType store
 * the value and invalidate, so onDraw repaints with it.
 */
package com.garnovex.customwidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shows a layer colour as a sample: symbol type 0 a dot, 1 a line, 2 (label colour) a filled
 * swatch.
 */
public class CustomLayerSymbolView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Starts as the swatch; any value other than 0 or 1 also draws the swatch.
     */
    private int symbolType = 2;

    public CustomLayerSymbolView(Context context) {
        super(context);
    }

    public CustomLayerSymbolView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public int getColor() {
        return paint.getColor();
    }

    public void setSymbolType(int symbolType) {
        this.symbolType = symbolType;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth(), h = getHeight();
        if (symbolType == 0) {
            // The radius is a quarter of the shorter side: a 40 by 20 view gets a dot of radius 5
            // centred at (20, 10).
            canvas.drawCircle(w / 2, h / 2, Math.min(w, h) / 4, paint);
        } else if (symbolType == 1) {
            // The stroke width stays on the shared paint; the dot and swatch are filled, so it
            // does not change them.
            paint.setStrokeWidth(4);
            canvas.drawLine(0, h / 2, w, h / 2, paint);
        } else {
            // Covers the middle half: in a 40 by 20 view, from (10, 5) to (30, 15).
            canvas.drawRect(w / 4, h / 4, w * 3 / 4, h * 3 / 4, paint);
        }
    }
}
