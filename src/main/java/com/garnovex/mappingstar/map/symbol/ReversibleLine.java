/*
 * An area symbol whose point order can be flipped at draw time, and which can produce a parallel
 * copy of itself.
 */
package com.garnovex.mappingstar.map.symbol;

import android.graphics.Path;

import com.garnovex.cassdb.SysWorkDef;
import com.garnovex.mappingstar.map.ScrollZoomView;
import com.garnovex.util.ArcUtils;
import com.garnovex.util.Vector2D;

import java.util.ArrayList;
import java.util.Collections;

public class ReversibleLine extends AreaSymbol {

	protected boolean reversed;
	
	public ReversibleLine(int symbolType, ScrollZoomView view, SysWorkDef attribute) {
		super(symbolType, view, attribute);
	}

	@Override
	public Path toPath(ArrayList<Vector2D> points) {
		if (isReversed()) {
			// A reversed copy of the list is built so the caller's points keep their order.
			ArrayList<Vector2D> reverse = new ArrayList<Vector2D>(points);
			Collections.reverse(reverse);
			points = reverse;
		}
		return super.toPath(points);
	}
	
	@Override
	public MapFeature copy() {
		ReversibleLine copy = new ReversibleLine(symbolType, view, attribute);
		for (Vector2D p :points) {
			copy.points.add(new Vector2D(p));
		}
		copy.indexes.addAll(indexes);
		copy.hidden = hidden;
		copy.selected = selected;
		copy.reversed = reversed;
		return copy;
	}
	
	public ReversibleLine offset(float offset) {
		// The curve is offset by the negated distance, and the new line gets the opposite reversed
		// flag. Its points come from the offset result, while indexes, hidden and selected come
		// from this line.
		ArrayList<Vector2D> newPoints = ArcUtils.offsetCurve(points, -offset, hidden);
		ReversibleLine copy = new ReversibleLine(symbolType, view, attribute);
		for (Vector2D p : newPoints) {
			copy.points.add(new Vector2D(p));
		}
		copy.indexes.addAll(indexes);
		copy.reversed = !reversed;
		copy.hidden = hidden;
		copy.selected = selected;
		return copy;
	}

	public void setReversed(boolean reversed) {
		this.reversed = reversed;
	}

	public boolean isReversed() {
		return reversed;
	}

}
