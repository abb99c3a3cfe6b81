/*
 * Holds a spline's control points, knots, degree, flags, counts and a raw value array;
 * BlocksSection and EntitiesSection pass it to DxfWriter.splinesToDxf.
 */
package com.garnovex.dxf.entity;

import java.util.ArrayList;

public class Spline extends Entity {
	private ArrayList<Point3D> controlPoints;
	private int flags;
	private int degree;
	private double[] values;
	private int numKnots;
	private int numFit;
	private ArrayList<Double> knots;

	/**
	 * Starts with empty point and knot lists and zero flags and degree; values stays null and
	 * numKnots and numFit stay zero until set.
	 */
	public Spline() {
		super(0, 0, 0);

		controlPoints = new ArrayList<Point3D>();
		flags = 0;
		degree = 0;
		knots = new ArrayList<Double>();
	}

	public ArrayList<Point3D> getControlPoints() {
		return controlPoints;
	}

	public void setFlags(int flags) {
		this.flags = flags;
	}

	public void addControlPoint(Point3D point) {
		controlPoints.add(point);
	}

	public void setValues(double[] values) {
		this.values = values;
	}

	public int getFlags() {
		return flags;
	}

	public void setDegree(int degree) {
		this.degree = degree;
	}

	public double[] getValues() {
		return values;
	}

	public void addKnot(double knot) {
		knots.add(knot);
	}

	/**
	 * Stored apart from the knots list, so it need not match the number of addKnot calls.
	 */
	public void setNumKnots(int numKnots) {
		this.numKnots = numKnots;
	}

	public void setNumFit(int numFit) {
		this.numFit = numFit;
	}

	public int getDegree() {
		return degree;
	}

	public ArrayList<Double> getKnots() {
		return knots;
	}
}
