/*
 * Draws a fixed column of four white numeric labels, 4 at the top down to 1, in the upper half of
 * the view, each centred horizontally, with the unit "m" centred below them at three quarters of
 * the view height.
 */
package com.garnovex.customwidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class CustomCompassMeatureView extends View {

	private int[] scaleValues = new int[] { 1, 2, 5, 10 };
	private int[] labelValues = new int[] { 1, 2, 3, 4 };

	private int scaleIndex = 1;
	private int startValue = 0;
	private int range = 10;
	private boolean showUnit = false;

	private Paint textPaint = new Paint();

	public CustomCompassMeatureView(Context context) {
		super(context);
	}

	public CustomCompassMeatureView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomCompassMeatureView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.save();
		int w = getWidth();
		// h is half the view height; labels sit at 1/8, 3/8, 5/8 and 7/8 of it. A 400 px view
		// gives h 200, baselines at 25, 75, 125 and 175, and the unit at 300.
		int h = getHeight() / 2;
		// Horizontal centre; each label is moved left by half its measured width.
		int padding = w / 2;
		float textSize = 24;
		textPaint.setColor(Color.WHITE);
		textPaint.setTextSize(textSize);
		textPaint.setAntiAlias(true);

		String[] strs = new String[4];
		int[] strW = new int[4];
		// Measures each label's pixel width with the current text size so it can be centred.
		for (int i = 3; i >= 0; --i) {
			strs[i] = String.valueOf(labelValues[i]);
			Rect rect = new Rect();
			textPaint.getTextBounds(strs[i], 0,
					strs[i].length(), rect);
			strW[i] = rect.width();
		}

		canvas.drawText(strs[3], padding - strW[3] / 2, h * 1 / 8, textPaint);
		canvas.drawText(strs[2], padding - strW[2] / 2, h * 3 / 8, textPaint);
		canvas.drawText(strs[1], padding - strW[1] / 2, h * 5 / 8, textPaint);
		canvas.drawText(strs[0], padding - strW[0] / 2, h * 7 / 8, textPaint);

		String nature_unit = "m";

		Rect rect_end = new Rect();
		// Measures only the first character, which covers the one-letter unit.
		textPaint.getTextBounds(nature_unit, 0, 1, rect_end);
		canvas.drawText(nature_unit, padding - rect_end.width() / 2, h
				+ h / 2, textPaint);

		canvas.restore();
	}
}
