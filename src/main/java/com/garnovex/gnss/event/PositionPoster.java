/*
 * Static helpers that build a PositionEvents payload from their arguments and post it on the
 * default EventBus. Arguments are stored unchanged, with no range or bounds checks.
 */
package com.garnovex.gnss.event;

import de.greenrobot.event.EventBus;

public class PositionPoster {
	public static void postPosition(double latitude, double longitude, double altitude, double rangeMin, double rangeMax) {
		PositionEvents.PositionEvent event = new PositionEvents.PositionEvent(latitude,longitude,altitude,rangeMin, rangeMax);
		EventBus.getDefault().post(event);
	}

	public static void postGridCell(int row, int col, int lvl) {
		PositionEvents.GridCellEvent event = new PositionEvents.GridCellEvent(row, col, lvl);
		EventBus.getDefault().post(event);
	}
}
