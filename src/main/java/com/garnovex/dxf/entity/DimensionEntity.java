package com.garnovex.dxf.entity;

/**
 * Ten independent double slots with no checks in their getters or setters. Each reads 0.0 until
 * set. The block writer sends this type to solidsToDxf.
 */
public class DimensionEntity extends Entity {
	private double value1;
	private double value2;
	private double value3;
	private double  value4;
	private double  value5;
	private double  value6;
	private double  value7;
	private double  value8;
	private double  value9;
	private double  value10;
	/**
	 * The position is fixed at the origin; the data travels in the ten values.
	 */
	public DimensionEntity() {
		super(0, 0, 0);
	}

	public double getValue1() {
		return this.value1;
	}

	public double getValue2() {
		return this.value2;
	}

	public double getValue3() {
		return this.value3;
	}

	public void setValue1(double value1) {
		this.value1 = value1;
	}

	public void setValue2(double value2) {
		this.value2 = value2;
	}

	public void setValue3(double value3) {
		this.value3 = value3;
	}

	public double getValue4() {
		return value4;
	}

	public void setValue4(double value4) {
		this.value4 = value4;
	}

	public double getValue5() {
		return value5;
	}

	public void setValue5(double value5) {
		this.value5 = value5;
	}

	public double getValue6() {
		return value6;
	}

	public void setValue6(double value6) {
		this.value6 = value6;
	}

	public double getValue7() {
		return value7;
	}

	public void setValue7(double value7) {
		this.value7 = value7;
	}

	public double getValue8() {
		return value8;
	}

	public void setValue8(double value8) {
		this.value8 = value8;
	}

	public double getValue9() {
		return value9;
	}

	public void setValue9(double value9) {
		this.value9 = value9;
	}

	public double getValue10() {
		return value10;
	}

	public void setValue10(double value10) {
		this.value10 = value10;
	}
}
