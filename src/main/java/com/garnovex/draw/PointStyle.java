/*
 * Draws one symbol at each x,y pair of a flat coordinate array. shapeType picks the symbol: a
 * plain point, a filled circle, a filled polygon built from vertex offsets, or a white circle with
 * a coloured ring. Sizes and polygon offsets are multiplied by the inherited widthScale. Colour,
 * style and width are set on the inherited paint and stay there after the call.
 */
package com.garnovex.draw;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

public class PointStyle extends StrokeStyle {
    /**
     * Selects the branch in draw: 0 point, 1 filled circle, 2 polygon from vertices, 3 and 4 white
     * circle with a ring; any other value draws nothing.
     */
    public int shapeType = 0;
    public int color  = Color.RED; // main drawing color.
    /**
     * Point stroke width, and circle radius in shapes 1, 3 and 4, before scaling by widthScale;
     * the ring widths of shape 3 use it unscaled as size + 2.
     */
    public int size = 5;
    /**
     * Flat x,y offsets of the polygon outline around each coordinate, scaled by widthScale; fewer
     * than four values means fewer than two vertices, and shape 2 then draws nothing.
     */
    public float[] vertices = new float[0];

    @Override
    public void setColor(int color)
    {
        this.color = color;
    }
    @Override
    public boolean draw(Canvas canvas, float[] coords)
    {
        paint.setColor(color);
        // draw returns true on every branch, including unknown shape types.
        switch (shapeType) {
            case 0: // point
                paint.setStrokeWidth(size * widthScale);
                canvas.drawPoints(coords, paint);
                return true;
            case 1: // circle
                paint.setStyle(Paint.Style.FILL);
                paint.setAntiAlias(true);
                // The extra i++ inside the call makes each pass consume one pair, so {10,20,30,40}
                // draws circles centred at (10,20) and (30,40).
                for (int i = 0; i < coords.length; i++) {
                    canvas.drawCircle(coords[i ++], coords[i], size * widthScale, paint);
                }
                break;
            case 2: // polygon
                if (vertices.length < 4) return true; // less than 2 vertices on the polygon.
                paint.setStyle(Paint.Style.FILL);
                for (int i = 0; i < coords.length; i ++) {
                    Path path = new Path();
                    // With vertices {3,1,-3,1,0,-3,3,1}, widthScale 1 and a coordinate (100,50),
                    // the path runs (103,51), (97,51), (100,47) and back to (103,51).
                    path.moveTo(vertices[0] * widthScale + coords[i], vertices[1] * widthScale + coords[i + 1]);
                    // Each step reads an x at j and the y at ++j, then the trailing j++ moves to
                    // the next pair; the bound length - 1 leaves a trailing odd value unread.
                    for (int j = 2; j < vertices.length - 1; ) {
                        path.lineTo(vertices[j] * widthScale + coords[i], vertices[++j] * widthScale + coords[i + 1]);
                        j ++;
                    }
                    canvas.drawPath(path, paint);
                    i ++;
                }
                return true;
            case 3: // circle with white filling, thick border drawn with 'color'.
                // The white disc is drawn first so the coloured ring from the second pass lies on
                // top of it.
                paint.setColor(0xffffffff);
                paint.setStrokeWidth(size);
                paint.setStyle(Paint.Style.FILL);
                for (int i = 0; i < coords.length; i++) {
                    canvas.drawCircle(coords[i ++], coords[i], size * widthScale, paint);
                }
                paint.setColor(color);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(size + 2);
                paint.setAntiAlias(true);
                for (int i = 0; i < coords.length; i++) {
                    canvas.drawCircle(coords[i ++], coords[i], size * widthScale, paint);
                }
                break;
            case 4: // circle with white filling, border filled with 'color'.
                paint.setColor(0xffffffff);
                paint.setStrokeWidth(size);
                paint.setStyle(Paint.Style.FILL);
                for (int i = 0; i < coords.length; i++) {
                    canvas.drawCircle(coords[i ++], coords[i], size * widthScale, paint);
                }
                paint.setColor(color);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(2);
                paint.setAntiAlias(true);
                for (int i = 0; i < coords.length; i++) {
                    canvas.drawCircle(coords[i ++], coords[i], size * widthScale, paint);
                }
                break;
            default:
                return true;
        }
        // Cases that break turn antialiasing on, so it is switched off here; cases 0 and 2 return
        // earlier without having enabled it.
        paint.setAntiAlias(false);

        return true;
    }
}
