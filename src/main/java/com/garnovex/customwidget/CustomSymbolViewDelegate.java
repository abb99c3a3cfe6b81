/*
 * Previews a StrokeStyle by drawing it along a small sample shape sized to this view. setSymbol
 * stores the style and a shape code and schedules a redraw. onDraw builds the points for that code
 * and draws with the style's width tripled. Shape 0 is the centre point, 1 is a horizontal line
 * across three quarters of the width, and 2 is an open three-sided bracket.
 */
package com.garnovex.customwidget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.garnovex.draw.StrokeStyle;

public class CustomSymbolViewDelegate extends View
{
    private StrokeStyle symbol = null;
    private int shape = 0;

    public CustomSymbolViewDelegate(Context context)
    {
        super(context);
    }

    public CustomSymbolViewDelegate(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /**
     * Returns x,y pairs. A 40 by 20 view with shape 1 gives (0,10) to (30,10); codes other than 0,
     * 1 and 2 return null.
     */
    private float[] buildShapePoints(int width, int height, int shape)
    {
        float [] shapePoints = null;
        if(shape == 0)
        {
            shapePoints = new float[2];
            float middlex = width / 2.0f;
            float middley = height / 2.0f;
            shapePoints[0] = middlex;
            shapePoints[1] = middley;
        }
        else if (shape == 1)
        {
            shapePoints = new float[4];
            shapePoints[0] = 0.0f;
            shapePoints[1] = height / 2.0f;
            shapePoints[2] = width * 3.0f / 4.0f;
            shapePoints[3] = height / 2.0f;
        }
        else if (shape == 2)
        {
            shapePoints = new float[8];
            shapePoints[0] = 0.0f;
            shapePoints[1] = height / 4.0f;
            shapePoints[2] = width * 3.0f / 4.0f;
            shapePoints[3] = height / 4.0f;
            shapePoints[4] = width * 3.0f / 4.0f;
            shapePoints[5] = height * 3.0f / 4.0f;
            shapePoints[6] = 0.0f;
            shapePoints[7] = height * 3.0f / 4.0f;
        }
        return shapePoints;
    }

    /**
     * postInvalidate lets this be called from threads other than the UI thread.
     */
    public void setSymbol(StrokeStyle symbol,int shape)
    {
        this.symbol = symbol;
        this.shape = shape;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        if(symbol!=null)
        {
            // The same style object belongs to the caller, so its width is tripled only for this
            // draw; it is then set to 1, whatever it held before.
            symbol.widthScale = 3;
            symbol.draw(canvas, buildShapePoints(getWidth(), getHeight(),shape));
            symbol.widthScale = 1;
        }
    }
}
