package com.garnovex.southshapelib;

/**
 * Stand-in for the shape entry of the vendor shape library southshapelib (not available): one
 * feature of a layer with its code, drawing style, colour and extent, as read from an .einf file
 * by ShapeInfoReader.
 */
public class ShapeStyle {
	private int code = -1;
	private int styleCode;
	private int featureIndex;
	private int color;
	private double minX;
	private double minY;
	private double maxX;
	private double maxY;

	public int getCode() { return code; }
	public void setCode(int code) { this.code = code; }
	public int getStyleCode() { return styleCode; }
	public void setStyleCode(int styleCode) { this.styleCode = styleCode; }
	public int getFeatureIndex() { return featureIndex; }
	public void setFeatureIndex(int featureIndex) { this.featureIndex = featureIndex; }
	public int getColor() { return color; }
	public void setColor(int color) { this.color = color; }
	public double getMinX() { return minX; }
	public void setMinX(double minX) { this.minX = minX; }
	public double getMinY() { return minY; }
	public void setMinY(double minY) { this.minY = minY; }
	public double getMaxX() { return maxX; }
	public void setMaxX(double maxX) { this.maxX = maxX; }
	public double getMaxY() { return maxY; }
	public void setMaxY(double maxY) { this.maxY = maxY; }
}
