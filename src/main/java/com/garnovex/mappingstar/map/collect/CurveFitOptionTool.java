/*
 * Behaves exactly as CurveFitTool; its constructor only passes the feature on.
 */
package com.garnovex.mappingstar.map.collect;

import com.garnovex.mappingstar.map.symbol.MapFeature;

public class CurveFitOptionTool extends CurveFitTool{
	public CurveFitOptionTool(MapFeature value)
	{
		super(value);
	}
}
