/*
 * Base for drawing styles: holds a shared Paint, width scale and anti-alias flag; subclasses set
 * colour and draw screen coordinates.
 */
package com.garnovex.draw;

import android.graphics.Canvas;
import android.graphics.Paint;

public abstract class StrokeStyle {
	public String name;
	public int widthScale = 2;
	public boolean antiAlias = false;
	
    public Paint paint = new Paint();
    
    public abstract void setColor(int c);
    
	public abstract boolean draw(Canvas canvas, float[] coords);

}
