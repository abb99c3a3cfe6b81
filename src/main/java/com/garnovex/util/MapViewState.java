package com.garnovex.util;

import android.graphics.RectF;

/**
 * Holds an arc: its bounds, center, radius, start and end angles (degrees), and whether it sweeps
 * toward increasing angles. Bounds and center are kept by reference and start null; the start
 * angle starts at 0 and sweepIncreasing at false.
 */
public class MapViewState {

	private RectF bounds;
    private Vector2D center;
	private double endAngle;
    private double radius;
	private double startAngle;
	private boolean sweepIncreasing;

	public RectF getBounds() {
		return bounds;
	}

	public void setStartAngle(double startAngle) {
		this.startAngle = startAngle;
	}

	public void setBounds(RectF bounds) {
		this.bounds = bounds;
	}

	public void setCenter(Vector2D center) {
		this.center = center;
	}

	public void setSweepIncreasing(boolean sweepIncreasing) {
		this.sweepIncreasing = sweepIncreasing;
	}

	public Vector2D getCenter() {
		return center;
	}

	public void setEndAngle(double endAngle) {
		this.endAngle = endAngle;
	}

	public double getStartAngle() {
		return startAngle;
	}

	public void setRadius(double radius) {
		this.radius = radius;
	}

	public double getEndAngle() {
		return endAngle;
	}
	
	public double getRadius(){
		return radius;
	}

	public boolean isSweepIncreasing() {
		return sweepIncreasing;
	}
}
