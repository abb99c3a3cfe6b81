/*
 * Draws the compass_distance_dest bitmap centred horizontally, moved up or down by the value
 * passed to setDrawBitmapFloat as a fraction of half the view height.
 */
package com.garnovex.customwidget;

import com.garnovex.mappingstar.R;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class CustomCompassPostionView extends View {

	private Paint bitmapPaint = new Paint();
	private Bitmap compassBitmap;
	private float drawRotation;

	public CustomCompassPostionView(Context context) {
		super(context);
		loadBitmap();
	}

	public CustomCompassPostionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		loadBitmap();
	}

	public CustomCompassPostionView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		loadBitmap();
	}

	/**
	 * Decodes the bitmap once per instance; the guard skips repeated decoding.
	 */
	private void loadBitmap() {
		if (compassBitmap != null)
			return;
		compassBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.compass_distance_dest);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// If the decode gave no bitmap, nothing is drawn.
		if (compassBitmap == null)
			return;
		int padding = getWidth() / 2;
		int h = getHeight() / 2;
		int width = compassBitmap.getWidth();
		int height = compassBitmap.getHeight();
		// y = h - h*drawRotation - height/2, so 0 centres the bitmap, 1 puts its centre on the top
		// edge and -1 on the bottom; e.g. a 400 px view and 0.5 put the centre at 100 px.
		canvas.drawBitmap(compassBitmap, padding - width / 2, h - h
				* drawRotation - height / 2, bitmapPaint);
	}

	/**
	 * Does not invalidate, so the caller must request a redraw to see the new position.
	 */
	public void setDrawBitmapFloat(float rotateValue) {
		drawRotation = rotateValue;
	}

}
