/*
 * Draws stake-out polylines on an osmdroid map from the inherited line store. It highlights one
 * selected line and can hide the rest. Each visible line is drawn as one segment from its start
 * point to its end point, with its name at the midpoint. The selected line also shows its nodes at
 * the store's mileage interval. A single stroke style is reused for all lines, and its colour and
 * width are reset before each line is drawn.
 */
package com.garnovex.stakeout;

import android.graphics.Canvas;
import android.graphics.Color;

import com.garnovex.curvelib.NodeText;
import com.garnovex.curvelib.PolylineItem;
import com.garnovex.curvelib.StakeLineManage;
import com.garnovex.curvelib.VectorNodeText;
import com.garnovex.draw.LineStrokeStyle;
import com.garnovex.draw.MapSetupHelper;
import com.garnovex.draw.PointStyle;
import com.garnovex.draw.TextLabel;

import org.osmdroid.views.MapView;

public class StakeoutCurveOverlay extends StakeLineManage{
	private static StakeoutCurveOverlay instance = null;
	
	/**
	 * Restyled per line inside draw, so its colour and width reflect the last line handled.
	 */
	private final LineStrokeStyle linePaint = new LineStrokeStyle();
	private final PointStyle markerPaint;
	private final TextLabel labelPaint;

	private boolean showAll=true;
	/**
	 * Index of the selected line; a negative value selects none and lets every line show.
	 */
	private int filterByLineId=0;
	
	public static StakeoutCurveOverlay getInstance()
	{
		synchronized (StakeoutCurveOverlay.class)
		{
			if (instance == null)
			{
				instance = new StakeoutCurveOverlay();
			}
		}
		return instance;
	}
	
	private StakeoutCurveOverlay() {
		
		linePaint.dashed=new int[]{0};
		linePaint.colors =new int[]{ Color.RED};
		linePaint.widths=new int[]{2};
		linePaint.antiAlias=true;
		
		
		markerPaint = new PointStyle();
		markerPaint.shapeType = 0;
		markerPaint.size=4;
		markerPaint.color = Color.BLACK;
		
		labelPaint = new TextLabel();
		labelPaint.color=Color.BLACK;

		linePaint.widthScale=1;
	}

	public void draw(Canvas canvas, MapView mapView) {
		if(getPolylineCount()<=0)return;
		PolylineItem polylineItem=new PolylineItem();
		double[] coords=new double[4];
		// getInstance() returns this same object, since the constructor is private.
		for(int i=0;i<getInstance().getPolylineCount();i++)
		{
			if(!(getInstance().getPolylineItem(i,polylineItem)))continue;

			// The selected line is always drawn red at double width, whatever showAll says.
			if(filterByLineId==i)
			{
				linePaint.widthScale=2;
				linePaint.colors =new int[]{ Color.RED};
			}
			else{
				// Other lines appear only when showAll is on or no line is selected; stake-marked
				// lines are green and wider, the rest blue.
				if(showAll||filterByLineId<0)
				{
					if(polylineItem.getStakeMark())
					{
						linePaint.widthScale=2;
						linePaint.colors =new int[]{ Color.GREEN};
					}
					else
					{
						linePaint.widthScale=1;
						linePaint.colors =new int[]{ Color.rgb(7,128,241)};
					}
				}
				else continue;
			}
			coords[0]=polylineItem.getStartNorth();
			coords[1]=polylineItem.getStartEast();
			coords[2]=polylineItem.getEndNorth();
			coords[3]=polylineItem.getEndEast();
			// Two north/east pairs come back as screen x,y for start and end; example: start
			// (100,40) and end (300,120) put the name at (200,80).
			float[] p=MapSetupHelper.convertGeoToScreen(mapView, coords);
			linePaint.draw(canvas,p);
			labelPaint.drawLabel(canvas,polylineItem.getName(), (p[0] + p[2]) / 2, (p[1] + p[3]) / 2,true);

			// the selected line also shows its intermediate nodes
			if(filterByLineId==i){
				// Node listing is skipped when the interval is 0.01 or less.
				if(getMileageInterval()>0.01) {
					double[] p0 = new double[2];
					VectorNodeText vectorNodeText = new VectorNodeText();
					getPolylineNodeList(filterByLineId, getMileageInterval(), vectorNodeText);
					// These settings are overwritten by the next line's branch before that line is
					// drawn.
					linePaint.colors = new int[]{Color.BLACK};
					linePaint.widthScale = 1;
					for (int j = 0; j < vectorNodeText.size(); j++) {
						NodeText nodeText = vectorNodeText.get(j);
						p0[0] = nodeText.getNorth();
						p0[1] = nodeText.getEast();
						float[] q = MapSetupHelper.convertGeoToScreen(mapView, p0);
						markerPaint.draw(canvas, q);
						labelPaint.drawLabel(canvas, nodeText.getName(), q[0], q[1], false);
					}
				}
			}
		}
	}

	public void setShowAll(boolean b) {
		showAll=b;
	}

	public void setSelectedIndex(int selectedLineIndex) {
		// Takes effect on the next draw.
		filterByLineId=selectedLineIndex;
	}

	public int getSelectedIndex() {
		return filterByLineId;
	}

}
