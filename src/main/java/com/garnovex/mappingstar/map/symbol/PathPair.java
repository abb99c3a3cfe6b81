/*
 * Keeps a stroked path and a filled path together so that one offset, transform, bounds query or
 * append treats both alike.
 */
package com.garnovex.mappingstar.map.symbol;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

public class PathPair {
	public Path lines = new Path();
	public Path fills = new Path();
	
	public void translate(float dx, float dy) {
		lines.offset(dx, dy);
		fills.offset(dx, dy);
	}
	
	public void translateInto(float dx, float dy, PathPair target) {
		lines.offset(dx, dy, target.lines);
		fills.offset(dx, dy, target.fills);
	}

	public void transformInto(Matrix m, PathPair target) {
		lines.transform(m, target.lines);
		fills.transform(m, target.fills);
	}
	
	/**
	 * RectF.union ignores an empty rect, so a path whose bounds have no width or height adds
	 * nothing.
	 */
	public void computeBounds(RectF rectF, boolean exact) {
		rectF.setEmpty();
		RectF bRectF = new RectF();
		lines.computeBounds(bRectF, exact);
		rectF.union(bRectF);
		fills.computeBounds(bRectF, exact);
		rectF.union(bRectF);
	}
	
	public void append(PathPair other) {
		lines.addPath(other.lines);
		fills.addPath(other.fills);
	}
	
	public void appendAll(PathPair other) {
		lines.addPath(other.lines);
		fills.addPath(other.fills);
	}
}
