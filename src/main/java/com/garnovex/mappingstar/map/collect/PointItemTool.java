/*
 * Base for single-point tools that keeps the last survey item so their finish dialogs can prefill
 * from it.
 */
package com.garnovex.mappingstar.map.collect;

import com.garnovex.database.SurveyMapPointItem;
import com.garnovex.mappingstar.map.symbol.MapFeature;

public class PointItemTool extends CollectTool{
	protected int kind = 1;
	protected int subKind = 0;
	public PointItemTool(MapFeature symbol){
		super(symbol);
	}
	protected SurveyMapPointItem currentItem;

	@Override
	public void onPointCollected(SurveyMapPointItem item) {
		// Assigned before super because the base call may run finish, which subclasses use to read
		// this item.
		currentItem = item;
		super.onPointCollected(item);
	}
}
