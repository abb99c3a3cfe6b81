package com.garnovex.dxf.entity;

/**
 * startWidth, endWidth and bulge hold the VERTEX groups 40, 41 and 42. They are kept apart from
 * the position passed to Entity.
 */
public class Vertex extends Entity {
	private double startWidth;
	private double endWidth;
	private double bulge;
	private int flags;

	public Vertex() {
		super(0, 0, 0);

		startWidth = 0.0;
		endWidth = 0.0;
		bulge = 0.0;
		flags = 0;
	}

	public double getStartWidth() {
		return startWidth;
	}

	public void setFlags(int flags) {
		this.flags = flags;
	}

	public double getEndWidth() {
		return endWidth;
	}

	public double getBulge() {
		return bulge;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	public void setStartWidth(double startWidth) {
		this.startWidth = startWidth;
	}

	public void setEndWidth(double endWidth) {
		this.endWidth = endWidth;
	}

	public void setBulge(double bulge) {
		this.bulge = bulge;
	}

	public int getFlags() {
		return flags;
	}
}
