/*
 * Draws one string on a canvas with a shared Paint. size picks a preset text height and baseline
 * shift, and centered moves the text left by half its width.
 */
package com.garnovex.draw;

import android.graphics.Canvas;
import android.graphics.Paint;

public class TextLabel {
	public Paint paint = new Paint();
	public String text = "";
	public String name;
	public int color = 0xFF000000;
	/**
	 * Preset selector: 1 or any unknown value means 24 px, 2 means 36, 3 means 48, and 0 keeps the
	 * size set by setTextSize.
	 */
	public int size = 1;

	public void setTextSize(int textSize) {
		paint.setTextSize(textSize);
		this.size = 0;
	}

	public boolean drawLabel(Canvas canvas, String text, float xx, float yy,
			boolean centered) {
		if (text == null || text.length() <= 0)
			return false;

		paint.setColor(color);

		float offset = 0;
		switch (size) {
		case 0:
			// Size set through setTextSize
			offset = paint.getTextSize() / 3;
			break;
		case 2: {
			paint.setTextSize(36);
			offset = 12;
			break;
		}
		case 3: {
			paint.setTextSize(48);
			offset = 16;
			break;
		}
		case 1:
		default: {
			paint.setTextSize(24);
			offset = 8;
			break;
		}
		}

		yy += offset; // Baseline offset

		if (centered) {
			// Uses half the measured width, so a 60 px string starts 30 px left of xx.
			float len = paint.measureText(text) / 2;
			xx -= len;
		}

		// draw label
		canvas.drawText(text, xx, yy, paint);
		return true;
	}

	public void setColor(int c) {
		color = c - 0x1000000;
	}

}
