/*
 * Draws, as one osmdroid overlay, the layer, road stakeout, stakeout, TIN, border and online-user
 * managers in a fixed stacking order, then a marker at the tracked position. The marker is a
 * translucent blue dot when the tracker reports an RTK fixed solution and the display position
 * moved less than 0.02 since the previous frame. Otherwise it is an outlined arrow. While
 * orientation is started, the arrow turns by the last azimuth passed to onOrientationChanged.
 * Otherwise it points along the heading from the previously stored display position to the current
 * one. lastLon and lastLat carry that stored position from one draw call to the next.
 */
package com.garnovex.draw;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Point;

import com.garnovex.basiccommon.MeasureUtils;
import com.garnovex.location.LocationTracker;
import com.garnovex.stakeout.BorderManager;
import com.garnovex.stakeout.OnlineUserIconManager;
import com.garnovex.stakeout.RoadStakeoutManager;
import com.garnovex.stakeout.StakeoutManager;
import com.garnovex.stakeout.TinSurface;

import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Overlay;
import org.osmdroid.views.overlay.compass.IOrientationConsumer;
import org.osmdroid.views.overlay.compass.IOrientationProvider;

/*
 * 指南针
 */
public class CompassOverlay2 extends Overlay implements IOrientationConsumer
{
	private CompassOverlay2 instance = null;

	/**
	 * Set by findCompassItem to the last layer item whose type is 6; it stays null when no such
	 * layer exists.
	 */
	private DrawItem compassItem;
	/**
	 * Display position stored by the previous draw. Both the movement test and the heading in
	 * drawWithoutOrientation measure from it, and the first frame measures from 0,0.
	 */
	private double lastLon = 0;
	private double lastLat = 0;
	private double offsetDistance = 0;
	private LocationTracker locationSource;
	
	/**
	 * Reused as the output of toPixels, so no Point is allocated per frame.
	 */
	private final Point pixelPoint = new Point();
	
	public CompassOverlay2() {
		
	}
	
	/**
	 * azimuth starts as NaN, so drawWithOrientation draws nothing until the provider reports a
	 * first reading. LayerManager must already hold its layers for findCompassItem to find one.
	 */
	public CompassOverlay2(final IOrientationProvider pOrientationProvider, final MapView mapView) {
		super();
		
		this.azimuth = Float.NaN;
		this.timestamp = 0;
		this.mapView = mapView;
		this.setOrientationProvider(pOrientationProvider);
		findCompassItem();

		locationSource = LocationTracker.getInstance();
	}
	
	/**
	 * Returns without drawing when orientation is off, no azimuth has arrived yet, or the tracker
	 * has no valid position.
	 */
	private void drawWithOrientation(final Canvas canvas, final MapView pMapView) {
		if (!this.isOrientationStarted())
			return;

		if (Float.isNaN(azimuth))
			return;

		if (!locationSource.isPositionValid()){
			return;
		}
			
		org.osmdroid.views.Projection projection = mapView.getProjection();
		// The marker sits at the solved position, while the movement test below uses the display
		// position.
		GeoPoint geoPoint = new GeoPoint(locationSource.getSolvedLat(), locationSource.getSolvedLon());
		pMapView.getProjection().toPixels(geoPoint, this.pixelPoint);
		
		offsetDistance = MeasureUtils.distance2d(lastLon, lastLat, locationSource.getDisplayLat(), locationSource.getDisplayLon());
		
		Paint paint = new Paint();
		// The dot needs a small nonzero movement, between 1e-6 and 0.02; zero movement falls
		// through to the arrow. Example: with RTK fixed, a 0.01 step gives the dot and a 0.05 step
		// gives the arrow.
		if ( locationSource.isRtkFixed() && Math.abs(offsetDistance) < 0.02 && Math.abs(offsetDistance) > 1e-6 ) {
			//绘制固定解的圆
			paint.setStrokeWidth(1);
			paint.setColor(Color.BLUE);
			paint.setStyle(Style.FILL);		
			paint.setAlpha(80);
			// Each projection.save is paired with projection.restore, so later overlays get the
			// canvas back unchanged.
			projection.save(canvas, false, true);
			canvas.drawCircle(pixelPoint.x, pixelPoint.y, 15, paint);
			projection.restore(canvas,  true);
			
			lastLon = locationSource.getDisplayLat();
			lastLat = locationSource.getDisplayLon();
		} else {
			projection.save(canvas, false, true);
			canvas.save();
			// Rotating about the marker pixel points the arrow along the azimuth; canvas.restore
			// below undoes the rotation before projection.restore.
			canvas.rotate(azimuth, pixelPoint.x, pixelPoint.y);
			
			paint.setStrokeWidth(2);
			paint.setColor(Color.BLACK);
			paint.setStyle(Style.STROKE);
			// Arrow outline in pixels around the marker: tip 30 above, wings 15 below and 15 to
			// each side, notch at the centre. The last pair repeats the tip to close the shape.
			float[] points = {
					0,  -30,
					-15, 15,
					0,  0,
					15, 15,
					0,  -30
				};
			Path path = new Path();
			path.moveTo(points[0] + pixelPoint.x, points[1] + pixelPoint.y);
			int i =2;
			// The loop turns each pair from index 2 into a lineTo: i takes 2, 4, 6 and 8, so four
			// segments follow the moveTo.
			while (i < points.length-1) {
				path.lineTo(points[i]+pixelPoint.x, points[i+1]+pixelPoint.y);
				i+=2;
			}
			canvas.drawPath(path, paint);
			
			lastLon = locationSource.getDisplayLat();
			lastLat = locationSource.getDisplayLon();
		
			canvas.restore();			
			projection.restore(canvas,  true);
		}
						
	}

	/**
	 * Scans every layer, so a later item with type 6 replaces an earlier match.
	 */
	private void findCompassItem() {
		for ( int i = 0; i < LayerManager.getInstance().getLayerCount(); i++){
			DrawItem item = LayerManager.getInstance().getLayerItem(i);
			if ( item.type == 6 )
				compassItem = item;
		}
	}

	/**
	 * Direction comes from movement instead of the sensor. Unlike the oriented path, zero movement
	 * also qualifies for the dot, and no projection save and restore surround the drawing.
	 */
	private void drawWithoutOrientation(final Canvas canvas, final MapView pMapView) {
		
		if (!locationSource.isPositionValid()){
			return;
		}
			
		GeoPoint geoPoint = new GeoPoint(locationSource.getSolvedLat(), locationSource.getSolvedLon());
		pMapView.getProjection().toPixels(geoPoint, this.pixelPoint);
		
		offsetDistance = MeasureUtils.distance2d(lastLon, lastLat, locationSource.getDisplayLat(), locationSource.getDisplayLon());
		
		Paint paint = new Paint();
		if ( locationSource.isRtkFixed() && Math.abs(offsetDistance) < 0.02 ) {
			
			//绘制固定解的圆
			paint.setStrokeWidth(1);
			paint.setColor(Color.BLUE);
			paint.setStyle(Style.FILL);		
			paint.setAlpha(80);
			canvas.drawCircle(pixelPoint.x, pixelPoint.y, 15, paint);
			
			lastLon = locationSource.getDisplayLat();
			lastLat = locationSource.getDisplayLon();
		} else {
			// Heading from the stored previous display position to the current one, so the arrow
			// follows the direction of travel.
			float degree = (float) MeasureUtils.azimuth(lastLon, lastLat, locationSource.getDisplayLat(), locationSource.getDisplayLon());
			canvas.save();
			canvas.rotate(degree, pixelPoint.x, pixelPoint.y);
			
			paint.setStrokeWidth(2);
			paint.setColor(Color.BLACK);
			paint.setStyle(Style.STROKE);
			float[] points = {
					0,  -30,
					-15, 15,
					0,  0,
					15, 15,
					0,  -30
				};
			Path path = new Path();
			path.moveTo(points[0] + pixelPoint.x, points[1] + pixelPoint.y);
			int i =2;
			while (i < points.length-1) {
				path.lineTo(points[i]+pixelPoint.x, points[i+1]+pixelPoint.y);
				i+=2;
			}
			canvas.drawPath(path, paint);
			
			lastLon = locationSource.getDisplayLat();
			lastLat = locationSource.getDisplayLon();
		
			canvas.restore();			
		}
						
	}

	/**
	 * Forwards to LayerManager, so the offset moves the layers, not this marker.
	 */
	public void setOffset(float x, float y) {
		LayerManager.getInstance().setOffset(x, y);
	}
	
	// ===========================================================
	// Fields
	// ===========================================================

	private float azimuth;
	protected long timestamp;

	private IOrientationProvider orientationProvider;

	private boolean orientationStarted;

	protected MapView mapView;

	// ===========================================================
	// Public API
	// ===========================================================

	public void setOrientationProvider(final IOrientationProvider pOrientationProvider) {
		// A null provider throws. A running provider is stopped before it is replaced, and the new
		// one is not started here.
		if (pOrientationProvider == null)
			throw new RuntimeException("You must pass an IOrientationProvider to setOrientationProvider()");

		if (this.isOrientationStarted()) {
			// Stop the current orientation provider.
			this.orientationProvider.stopOrientationProvider();
		}

		this.orientationProvider = pOrientationProvider;
	}

	public boolean isOrientationStarted() {
		return this.orientationStarted;
	}

	// ===========================================================
	// Overrides
	// ===========================================================

	/** {@inheritDoc} */
	@Override
	public void draw(final Canvas canvas, final MapView mapView, final boolean shadow) {
	    // The shadow pass draws nothing, so each item is drawn once per frame.
	    if (shadow)
	        return;

	    // Call order sets the stacking: layers, road stakeout, stakeout, TIN, border, the online
	    // cloud users, then the position marker on top.
	    LayerManager.getInstance().draw(canvas, mapView);
	    
	    RoadStakeoutManager.getInstance().draw(canvas, mapView);
	    
	    StakeoutManager.getInstance().draw(canvas, mapView);
	    
	    TinSurface.getInstance().draw(canvas, mapView);
	    
	    BorderManager.getInstance().draw(canvas, mapView);
	    
	    OnlineUserIconManager.getInstance().draw(canvas, mapView);
	    
	    if (isOrientationStarted())
			drawWithOrientation(canvas, mapView);
	    else
	    	drawWithoutOrientation(canvas, mapView);

	}

	@Override
	public void onOrientationChanged(float orientationToMagneticNorth, IOrientationProvider source) {
		// Only the value is stored; the new heading appears on the map's next redraw.
		azimuth = orientationToMagneticNorth;
	}
}
