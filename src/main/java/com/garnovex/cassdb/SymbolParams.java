/*
 * Plain holder for eight int values (red, green, blue, alpha, hue, saturation, brightness and
 * contrast), each with a getter and setter and no range checks; CassDaoSession registers this
 * class against SYS_COLORDao.
 */
package com.garnovex.cassdb;

public class SymbolParams {
	private int red;
	private int green;
	private int blue;
	private int alpha;
	private int hue;
	private int saturation;
	private int brightness;
	private int contrast;

	public SymbolParams() {

	}

	/**
	 * Arguments map in order to red, green, blue, alpha, hue, saturation, brightness and contrast;
	 * no value is clamped or checked.
	 */
	public SymbolParams(int r, int g, int b, int a, int h, int s, int br, int c) {
		super();
		this.red = r;
		this.green = g;
		this.blue = b;
		this.alpha = a;
		this.hue = h;
		this.saturation = s;
		this.brightness = br;
		this.contrast = c;
	}

	public int getRed() {
		return red;
	}

	public void setRed(int red) {
		this.red = red;
	}

	public int getGreen() {
		return green;
	}

	public void setGreen(int green) {
		this.green = green;
	}

	public int getBlue() {
		return blue;
	}

	public void setBlue(int blue) {
		this.blue = blue;
	}

	public int getAlpha() {
		return alpha;
	}

	public void setAlpha(int alpha) {
		this.alpha = alpha;
	}

	public int getHue() {
		return hue;
	}

	public void setHue(int hue) {
		this.hue = hue;
	}

	public int getSaturation() {
		return saturation;
	}

	public void setSaturation(int saturation) {
		this.saturation = saturation;
	}

	public int getBrightness() {
		return brightness;
	}

	public void setBrightness(int brightness) {
		this.brightness = brightness;
	}

	public int getContrast() {
		return contrast;
	}

	public void setContrast(int contrast) {
		this.contrast = contrast;
	}

}
