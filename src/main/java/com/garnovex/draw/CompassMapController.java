/*
 * Sets up a map view with the compass overlay. After the base setup it registers a zoom listener
 * that updates tile visibility. It then creates a CompassOverlay2 fed by the device compass sensor
 * and adds it to the map's overlays. setOffset forwards to that overlay, so initMap must run
 * before setOffset is called.
 */
package com.garnovex.draw;

import android.app.Activity;
import android.content.Context;

import org.osmdroid.events.MapListener;
import org.osmdroid.events.ScrollEvent;
import org.osmdroid.events.ZoomEvent;
import org.osmdroid.views.overlay.compass.InternalCompassOrientationProvider;

public class CompassMapController extends MapSetupHelper {

	private CompassOverlay2 compassOverlay2;

	private SouthMapView mapView;

	private Context context;

	public void setOffset(float x, float y) {
		compassOverlay2.setOffset(x, y);
	}

	@Override
	public void initMap(SouthMapView map, Activity activity) {
		super.initMap(map, activity);

		mapView = map;
		context = activity;

		map.addMapListener(new MapListener() {

			@Override
			public boolean onScroll(ScrollEvent event) {
				return false;
			}

			@Override
			public boolean onZoom(ZoomEvent event) {
				updateTileVisibility(event);
				return false;
			}

		});

		/* Compass on Map */
		compassOverlay2 = new CompassOverlay2(new InternalCompassOrientationProvider(activity), map);

		map.getOverlays().add(compassOverlay2);
	}

}
