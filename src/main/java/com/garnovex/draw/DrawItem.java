/*
 * Mutable record for one layer entry returned by LayerManager; by default it is visible and
 * enabled with type -1.
 */
package com.garnovex.draw;

public class DrawItem {
	public int    type = -1;
	public String name = "";
	public int    index = -1;
	public boolean visible = true;
	public int    style = 0;
	public int    strokeWidth = 2;
	public boolean enabled = true;
	public int    colorIndex = 0;

	public int    offsetY = 0;
	public int    scale = 1;
}
