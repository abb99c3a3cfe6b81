/*
 * Draws a polyline from a flat screen array x0,y0,x1,y1,... in up to count passes, each with its
 * own width, colour and dashed flag. A dashed pass builds one Path drawn with a dash effect. Other
 * passes expand the points into separate segment pairs for drawLines. With fewer than two points a
 * single dot is drawn and false is returned.
 */
package com.garnovex.draw;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;

public class LineStrokeStyle extends StrokeStyle {
	/**
	 * draw reads dashed, colors and widths at indexes below count, so each array needs at least
	 * count entries.
	 */
	public int count = 1;
	public int[] dashed = new int[]{0};
	public int[] colors = new int[]{0xFF000000};
	public int[] widths = new int[]{2};

	@Override
	public void setColor(int c) {
		// plain RGB values are shifted into the opaque ARGB range
		if(c >= 0)
			colors[0] = c-(16*1024*1024);
		else
			colors[0] = c;
	}

	@Override
	public boolean draw(final Canvas canvas, final float[] coords) {
		if(coords.length < 4){
			// a single point cannot form a line, so it is drawn as a dot
			if(coords.length >= 2){
				// The dot uses a fixed 6 px width and the first colour, ignoring widths and
				// widthScale.
				paint.setStrokeWidth(6);
				paint.setColor(colors[0]);
				canvas.drawPoints(coords, paint);
			}
			return false;
		}
		
		paint.setStyle(Paint.Style.STROKE);
		paint.setAntiAlias(this.antiAlias);
		for(int i=0; i<this.count; i++) {
			// With the default widthScale of 2, a width of 2 is drawn 4 px wide.
			paint.setStrokeWidth(this.widths[i]*widthScale);
			paint.setColor(this.colors[i]);
			if(dashed[i] == 1) {
				Path path = new Path();
				path.moveTo(coords[0], coords[1]);
				for(int ic=2; ic<coords.length-1; ic+=2) {
					path.lineTo(coords[ic], coords[ic+1]);
				}
				// 5 px drawn, 6 px gap, starting 1 px into the pattern.
				DashPathEffect e = new DashPathEffect(new float[] {5, 6}, 1);
				// The previous effect is put back after drawing, so later passes on the shared
				// paint are not dashed.
				PathEffect pe = paint.getPathEffect();
				paint.setPathEffect(e);
				canvas.drawPath(path, paint);
				paint.setPathEffect(pe);
			} else {
				// drawLines needs each segment as its own start/end pair
				float[] drawCoords = new float[coords.length*2-4];
				drawCoords[0] = coords[0];
				drawCoords[1] = coords[1];
				drawCoords[2] = coords[2];
				drawCoords[3] = coords[3];
				int ic2 = 4;
				for(int ic=2; ic<coords.length-3; ic+=2) {
					drawCoords[ic2++] = coords[ic];
					drawCoords[ic2++] = coords[ic+1];
					drawCoords[ic2++] = coords[ic+2];
					drawCoords[ic2++] = coords[ic+3];
				}
				canvas.drawLines(drawCoords, paint);
			}
		}
		return true;
	}

}
