package com.garnovex.dxf.entity;

/**
 * x4, y4 and z4 are a second coordinate set, exposed as X2, Y2 and Z2. They are kept apart from
 * the position passed to Entity.
 */
public class Vertex extends Entity {
	private double x4;
	private double y4;
	private double z4;
	private int flags;

	public Vertex() {
		super(0, 0, 0);

		x4 = 0.0;
		y4 = 0.0;
		z4 = 0.0;
		flags = 0;
	}

	public double getX2() {
		return x4;
	}

	public void setFlags(int flags) {
		this.flags = flags;
	}

	public double getY2() {
		return y4;
	}

	public double getZ2() {
		return z4;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return (Vertex) super.clone();
	}

	public void setX2(double x) {
		x4 = x;
	}

	public void setY2(double y) {
		y4 = y;
	}

	public void setZ2(double z) {
		z4 = z;
	}

	public int getFlags() {
		return flags;
	}
}
