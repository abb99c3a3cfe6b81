/*
 * Holds decoded track points. points collects every batch passed to addPoints, and received holds
 * only the latest batch, whose last point becomes the LocationTracker display position.
 */
package com.garnovex.online;

import com.garnovex.location.LocationTracker;

import java.util.ArrayList;
import java.util.List;

public class LocationData implements Data{

	private List<TrackPoint> received = new ArrayList<>();
	
	
	private List<TrackPoint> points = new ArrayList<>();
	
	public List<TrackPoint> getPoints(){
		return this.points;
	}
	
	/**
	 * An empty batch leaves received empty and keeps the display position as it was.
	 */
	public void addPoints(List<TrackPoint> points) {
		this.points.addAll(points);
		received.clear();
		received.addAll(points);
		if(received.size()>0) {
			TrackPoint p = received.get(received.size()-1);
			LocationTracker.getInstance().setDisplayLat(p.lat);
			LocationTracker.getInstance().setDisplayLon(p.lon);
			LocationTracker.getInstance().setDisplayHeight(p.height);
		}
	}
	
}
