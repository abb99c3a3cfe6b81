package com.garnovex.dxf.entity;

/**
 * A DXF SOLID: the second to fourth corners (groups 11 to 33) and the thickness (group 39), with
 * no checks in their getters or setters. Each reads 0.0 until set. The block writer sends this type to solidsToDxf.
 */
public class DimensionEntity extends Entity {
	private double secondX;
	private double secondY;
	private double secondZ;
	private double  thirdX;
	private double  thirdY;
	private double  thirdZ;
	private double  fourthX;
	private double  fourthY;
	private double  fourthZ;
	private double  thickness;
	/**
	 * The position is fixed at the origin; the data travels in the other corners and the thickness.
	 */
	public DimensionEntity() {
		super(0, 0, 0);
	}

	public double getSecondX() {
		return this.secondX;
	}

	public double getSecondY() {
		return this.secondY;
	}

	public double getSecondZ() {
		return this.secondZ;
	}

	public void setSecondX(double secondX) {
		this.secondX = secondX;
	}

	public void setSecondY(double secondY) {
		this.secondY = secondY;
	}

	public void setSecondZ(double secondZ) {
		this.secondZ = secondZ;
	}

	public double getThirdX() {
		return thirdX;
	}

	public void setThirdX(double thirdX) {
		this.thirdX = thirdX;
	}

	public double getThirdY() {
		return thirdY;
	}

	public void setThirdY(double thirdY) {
		this.thirdY = thirdY;
	}

	public double getThirdZ() {
		return thirdZ;
	}

	public void setThirdZ(double thirdZ) {
		this.thirdZ = thirdZ;
	}

	public double getFourthX() {
		return fourthX;
	}

	public void setFourthX(double fourthX) {
		this.fourthX = fourthX;
	}

	public double getFourthY() {
		return fourthY;
	}

	public void setFourthY(double fourthY) {
		this.fourthY = fourthY;
	}

	public double getFourthZ() {
		return fourthZ;
	}

	public void setFourthZ(double fourthZ) {
		this.fourthZ = fourthZ;
	}

	public double getThickness() {
		return thickness;
	}

	public void setThickness(double thickness) {
		this.thickness = thickness;
	}
}
