/*
 * A line symbol that can be selected only when it has exactly two points.
 */
package com.garnovex.mappingstar.map.symbol;

import com.garnovex.cassdb.SysWorkDef;
import com.garnovex.mappingstar.map.ScrollZoomView;
import com.garnovex.util.Vector2D;

public class TwoPointSymbol extends LineSymbol {
	
	public TwoPointSymbol(int symbolType, ScrollZoomView view, SysWorkDef attribute) {
		super(symbolType, view, attribute);
	}
	
	@Override
	public boolean isSelectable() {
		return points.size() == 2;
	}
	
	@Override
	public MapFeature copy() {
		// Only the points are copied; indexes, hidden and selected are not set here, unlike in
		// LineSymbol.copy.
		TwoPointSymbol copy = new TwoPointSymbol(symbolType, view, attribute);
		for (Vector2D p :points) {
			copy.points.add(new Vector2D(p));
		}
		return copy;
	}
}
