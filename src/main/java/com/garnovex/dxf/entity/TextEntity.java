/*
 * Holds one text string with its placement, height, width, style, justification and flags;
 * BlocksSection and EntitiesSection hand it to DxfWriter.textsToDxf.
 */
package com.garnovex.dxf.entity;

import com.garnovex.b.a.model.FileConfig;

public class TextEntity extends Entity {
	private String text;
	private double height;
	private double width;
	private FileConfig style;
	private int flags;
	private int justify;
	private int mode;

	/**
	 * Defaults are set before the text is stored: height 1.0, width 0.0, a new FileConfig named
	 * Standard as style, flags and mode 0, and justify left at 0.
	 */
	public TextEntity(double x,double y,double z,String mText) {
		super(x, y, z);
		this.initDefaults();

		text = mText;
	}

	private void initDefaults() {
		height = 1.0;
		width = 0.0;
		style = new FileConfig("Standard");
		flags = 0;
		mode = 0;
	}

	public String getText() {
		return text;
	}

	public void setJustify(int justify) {
		this.justify = justify;
	}

	public void setText(String text) {
		this.text = text;
	}

	public double getHeight() {
		return height;
	}

	public double getWidth() {
		return width;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	public void setHeight(double height) {
		this.height = height;
	}

	public void setWidth(double width) {
		this.width = width;
	}

	public FileConfig getStyle() {
		return style;
	}

	public int getJustify() {
		return justify;
	}
}
