package com.garnovex.util;

import android.graphics.RectF;

/**
 * Holds the map view's bounds, center, offsets, scale and visibility. Bounds and center are kept
 * by reference and start null; scale starts at 0 and visible at false.
 */
public class MapViewState {

	private RectF bounds;
    private Vector2D center;
	private double offsetX;
    private double offsetY;
	private double scale;
	private boolean visible;

	public RectF getBounds() {
		return bounds;
	}

	public void setScale(double scale) {
		this.scale = scale;
	}

	public void setBounds(RectF bounds) {
		this.bounds = bounds;
	}

	public void setCenter(Vector2D center) {
		this.center = center;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public Vector2D getCenter() {
		return center;
	}

	public void setOffsetX(double offsetX) {
		this.offsetX = offsetX;
	}

	public double getScale() {
		return scale;
	}

	public void setOffsetY(double offsetY) {
		this.offsetY = offsetY;
	}

	public double getOffsetX() {
		return offsetX;
	}
	
	public double getOffsetY(){
		return offsetY;
	}

	public boolean isVisible() {
		return visible;
	}
}
