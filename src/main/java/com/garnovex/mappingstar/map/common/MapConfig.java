package com.garnovex.mappingstar.map.common;

/**
 * Settings of the feature mapping screen shared by the symbols and tools. The symbol tables
 * (Symbol500.db) give sizes in millimetres at the 1:500 scale, so one symbol unit is 0.5 m on
 * the ground.
 */
public class MapConfig {
	/** Map units (metres) per symbol unit. */
	public static float symbolScale = 0.5f;
	/** Map units per unit of text size. */
	public static float textScale = 0.5f;
	/** Map units of a one-unit line width. */
	public static float unitSize = 0.5f;
	/** A tap away from every feature point picks the nearest survey point. */
	public static boolean autoSelectPoint = true;
	/** The area button is on: tapped points are measured. */
	public static boolean calculateAreaMode = false;
}
