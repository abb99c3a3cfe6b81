/*
 * Holds one sheet's map bounds, its bitmap grid size and the label that looks up its bitmap.
 */
package com.garnovex.draw;

public class GraphicCell {
	public double minX, maxX;
	public double minY, maxY;
	public int columnCount; // 几列
	public int rowCount; // 几行
	public String label;
}
