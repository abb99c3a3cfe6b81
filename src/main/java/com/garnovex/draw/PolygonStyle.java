/*
 * Fills and outlines a polygon given as a flat x,y coordinate array. One outline is stroked per
 * border entry, each with its own width, colour and optional dash. draw lays a translucent fill
 * under the first border, while drawWithMask instead clears the canvas pixels under the polygon
 * before each border is stroked. Both fall back to lines or dots when fewer than three points are
 * given, and then return false. The per-border arrays are read by index up to borderCount - 1, so
 * each must hold at least borderCount entries.
 */
package com.garnovex.draw;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

public class PolygonStyle extends StrokeStyle {
    //borderStyle,
    public int borderCount = 1;
    public int[] dashed = new int[]{0};
    public int[] borderColors = new int[]{Color.GREEN};
    public int[] borderWidths = new int[]{1};

    //fillStyle,
    public int shadowCount = 1;
    public int[] defaultDashed = new int[]{0};
    public int[] defaultBorderColors = new int[]{Color.GREEN};
    public int[] defaultBorderWidths = new int[]{1};

    /**
     * Opaque white equals -1 (0xFFFFFFFF), which both draw methods treat as no fill; noFillColor
     * holds that same value.
     */
    public int fillColor = Color.BLUE;
    public int noFillColor = Color.WHITE; // No filling.
    public int fillAlpha = 150;//透明处理60% alpha transparency.
    /**
     * When true, the stroked outline gets a segment back to the first point; filling closes the
     * shape either way.
     */
    public boolean closed = true; // 是否闭合

    @Override
    public void setColor(int color)
    {
        this.fillColor = color;
    }

    /**
     * Separate paint for drawWithMask, so the DST_IN mode set there is not left on the paint used
     * for fills and borders.
     */
    protected Paint maskPaint = new Paint();

    @Override
    public boolean draw(Canvas canvas, float[] coords)
    {
        // Fewer than six floats means fewer than three points. Four or five floats draw one
        // segment with drawLines, two or three draw a dot four times the border width, and fewer
        // draw nothing; all of these return false.
        if (coords.length < 6) {
            if (coords.length >= 4) {
                paint.setColor(borderColors[0]);
                paint.setStrokeWidth(borderWidths[0] * widthScale);
                canvas.drawLines(coords, paint);
            } else if (coords.length >= 2) {
                paint.setColor(borderColors[0]);
                paint.setStrokeWidth(borderWidths[0] * 4 * widthScale);
                canvas.drawPoints(coords, paint);
            }
            return false;
        }

        // With no borders the loop below does not run, so this is the only drawing, at a fixed
        // alpha of 200.
        if (borderCount <= 0) {
            //无边框时只填充
            Path path = new Path();
            path.moveTo(coords[0], coords[1]);
            for (int i = 2; i < coords.length; ) {
                path.lineTo(coords[i ++], coords[i ++]);
            }
            paint.setColor(fillColor);
            // setAlpha comes after setColor because setColor replaces the alpha too; alpha goes
            // back to 255 so later draws with this paint are opaque.
            paint.setAlpha(200);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawPath(path, paint);
            paint.setAlpha(255);
        }

        for (int g = 0; g < borderCount; g ++) {
            Path path = new Path();
            path.moveTo(coords[0], coords[1]);
            for (int i = 2; i < coords.length; ) {
                path.lineTo(coords[i ++], coords[i ++]);
            }
            if (closed) {
                path.lineTo(coords[0], coords[1]);
            }

            // Only the first pass fills, so extra borders stroke over one fill instead of stacking
            // translucent layers.
            if (g == 0 && -1 != fillColor) {
                paint.setColor(fillColor);
                paint.setAlpha(fillAlpha);
                paint.setStyle(Paint.Style.FILL);
                canvas.drawPath(path, paint);
                paint.setAlpha(255);
            }

            //draw border
            paint.setStrokeWidth(borderWidths[g] * widthScale);
            paint.setColor(borderColors[g]);
            paint.setStyle(Paint.Style.STROKE);

            if (dashed[g] == 1) {
                // Dashes are 4 on and 5 off with phase 1; the previous path effect is saved and
                // restored so later draws with this paint are not dashed.
                PathEffect effect = new DashPathEffect(new float[]{4, 5}, 1);
                PathEffect es = paint.getPathEffect();
                paint.setPathEffect(effect);
                canvas.drawPath(path, paint);
                paint.setPathEffect(es);
            } else {
                canvas.drawPath(path, paint);
            }

        }
        return true;
    }

    public boolean drawWithMask(Canvas canvas, float[] coords) {
        if (coords.length < 6) {
            if (coords.length >= 4) {
                paint.setColor(borderColors[0]);
                paint.setStrokeWidth(borderWidths[0] * widthScale);
                canvas.drawLines(coords, paint);
            } else if (coords.length >= 2) {
                paint.setColor(borderColors[0]);
                paint.setStrokeWidth(borderWidths[0] * 4 * widthScale);
                canvas.drawPoints(coords, paint);
            }
            return false;
        }

        if (borderCount <= 0) {
            //无边框时只填充
            Path path = new Path();
            path.moveTo(coords[0], coords[1]);
            for (int i = 2; i < coords.length; ) {
                path.lineTo(coords[i ++], coords[i ++]);
            }

            paint.setColor(fillColor);
            paint.setAlpha(200);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawPath(path, paint);
            paint.setAlpha(255);
        }

        for (int g = 0; g < borderCount; g ++) {
            Path path = new Path();
            path.moveTo(coords[0], coords[1]);
            for (int i = 2; i < coords.length; ) {
                path.lineTo(coords[i ++], coords[i ++]);
            }

            // DST_IN scales the existing pixels by the source alpha, which is 0 here, so pixels
            // under the polygon become transparent. This runs on every border pass, not only the
            // first.
            if (-1 != fillColor) {
                maskPaint.setColor(fillColor);
                maskPaint.setAlpha(0);
                maskPaint.setStrokeWidth(30);
                maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
                maskPaint.setStyle(Paint.Style.FILL);
                canvas.drawPath(path, maskPaint);
            }

            // The closing segment is added after the mask, so only the stroked border depends on
            // closed.
            if (closed) {
                path.lineTo(coords[0], coords[1]);
            }
            //draw border
            paint.setStrokeWidth(borderWidths[g] * widthScale);
            paint.setColor(borderColors[g]);
            paint.setStyle(Paint.Style.STROKE);

            if (dashed[g] == 1) {
                PathEffect effect = new DashPathEffect(new float[]{4, 5}, 1);
                PathEffect es = paint.getPathEffect();
                paint.setPathEffect(effect);
                canvas.drawPath(path, paint);
                paint.setPathEffect(es);
            } else {
                canvas.drawPath(path, paint);
            }

        }
        return true;
    }

}
