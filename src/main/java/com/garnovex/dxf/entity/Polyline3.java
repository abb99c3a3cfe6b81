/*
 * Holds a polyline's vertex list with its flags, thickness, elevation and a raw value array;
 * EntitiesSection collects it and BlocksSection writes it through DxfWriter.polylineToDxf.
 */
package com.garnovex.dxf.entity;

import java.util.ArrayList;

public class Polyline3 extends Entity {
	private ArrayList<Vertex> vertices;
	private int flags;
	private double thickness;
	private double elevation;
	private double[] values;

	/**
	 * Starts at the origin with an empty vertex list and all numbers at zero; values stays null
	 * until setValues is called.
	 */
	public Polyline3() {
		super(0, 0, 0);

		vertices = new ArrayList<Vertex>();
		flags = 0;
		thickness = 0.0;
		elevation = 0.0;
	}

	/**
	 * Returns the held list itself, so changes made by callers show in this polyline.
	 */
	public ArrayList<Vertex> getVertices() {
		return vertices;
	}

	public void setFlags(int flags) {
		this.flags = flags;
	}

	public void addVertex(Vertex vertex) {
		vertices.add(vertex);
	}

	public void setVertices(ArrayList<Vertex> vertices) {
		this.vertices = vertices;
	}

	public void setValues(double[] values) {
		this.values = values;
	}

	public int getFlags() {
		return flags;
	}

	public double[] getValues() {
		return values;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	public void setThickness(double thickness) {
		this.thickness = thickness;
	}

	public void setElevation(double elevation) {
		this.elevation = elevation;
	}
}
