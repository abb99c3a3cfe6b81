package com.garnovex.draw;

import android.content.Context;

import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.compass.CompassOverlay;
import org.osmdroid.views.overlay.compass.IOrientationProvider;

/**
 * The north arrow of the map: osmdroid's compass rose turned by the phone's compass.
 */
public class NorthArrowOverlay extends CompassOverlay {

	public NorthArrowOverlay(Context context, IOrientationProvider orientationProvider, MapView mapView) {
		super(context, orientationProvider, mapView);
	}
}
