/*
 * Holds an ordered list of shapes plus a name, key and code. Shapes are looked up by position or
 * by their code, and expandBounds folds every shape's extent into one rectangle.
 */
package com.garnovex.draw;

import java.util.ArrayList;
import java.util.List;

public class ShapeLayer {
	private List<Shape> shapes = new ArrayList<Shape>();
	/**
	 * This class only ever trims the list, in setNextId; nothing here adds to it.
	 */
	private ArrayList<Integer> shapeIds = new ArrayList<Integer>();
	private String name = "";
	private int key = -1;
	private int code = -1;
	
	public ShapeLayer(int key) {
		this.key = key;
		shapes.clear();
	}
	
	public void setCode(int code) {
		this.code = code;
	}
	
	public void setName(String szName) {
		name = szName;
	}

	/**
	 * Also resets the key to -1, but leaves shapeIds as they are.
	 */
	public void clear() {
	    this.name = "";
	    this.code = -1;
	    this.key = -1;
		shapes.clear();
	}
		
	public boolean addShape(Shape shape) {
		// Duplicates are accepted and the result is always true.
		shapes.add(shape);
		
		return true;
	}
	
	public boolean expandBounds(double[] xMin, double[] xMax, double[] yMin,
			double[] yMax, boolean isBoundsValid) {
		int iIndex = 0;
		for (iIndex = 0; iIndex < shapes.size(); iIndex++) {
			// The flag threads through each shape, so the first shape with vertices seeds the
			// extent and the rest widen it; an empty layer returns the flag unchanged.
			isBoundsValid = shapes.get(iIndex).accumulateBounds(xMin, xMax, yMin, yMax, isBoundsValid);
		}
		return isBoundsValid;
	}
	
	public String getName() {
		return this.name;
	}

	public boolean removeShape(int iPos) {
		int iIndex = 0;
		for( iIndex = 0; iIndex < shapes.size(); iIndex++ )
		{
			// Matches on the shape's code, not its position, and removes only the first match.
			if(shapes.get(iIndex).getCode() == iPos )
			{
				shapes.remove(iIndex);
				return true;
			}
		}
		return false;
	}
	
	public int getCode() {
		return this.code;
	}

	public Shape findShape(int code) {
		int iIndex = 0;
		for( iIndex = 0; iIndex < shapes.size(); iIndex++ )
		{
			if(shapes.get(iIndex).getCode() == code )
			{
				return shapes.get(iIndex);
			}
		}
		return null;
	}

	public int getKey() {
		return this.key;
	}

	public Shape getShape(int index) {
		if(index >= 0 && index < shapes.size())
		{
			return shapes.get(index);
		}
		return null;
	}

	public int getShapeCount() {
		return shapes.size();
	}

	public int getIdCount() {
		return shapeIds.size();
	}

	/**
	 * Sets how many ids are taken, so the next shape added counts from id: 0 restarts the list.
	 */
	public void setNextId(int id) {
		// Only shrinks: an id at or above the current count leaves the list unchanged.
		while (shapeIds.size() > id) {
			shapeIds.remove(shapeIds.size() - 1);
		}
	}
}
