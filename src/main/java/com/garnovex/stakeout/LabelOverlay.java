/*
 * Draws stake-point names on an osmdroid map. It thins them so at most one label falls in each
 * square grid cell about ten screen pixels across. draw sets up the paints once and then calls
 * updateGrid. updateGrid rebuilds a cached list of screen positions only when the visible bounds
 * changed or dirty was set; otherwise the previous list is drawn again. Nodes come from the
 * inherited stake-node store and are binned by projected north/east metres, and the first node in
 * index order claims each cell.
 */
package com.garnovex.stakeout;

import android.graphics.Canvas;
import android.graphics.Color;

import com.garnovex.basiccommon.MeasureUtils;
import com.garnovex.curvelib.StakePointManage;
import com.garnovex.curvelib.tagCurveNode;
import com.garnovex.draw.LabelledPoint;
import com.garnovex.draw.LineStrokeStyle;
import com.garnovex.draw.MapSetupHelper;
import com.garnovex.draw.TextLabel;

import java.util.ArrayList;

import org.osmdroid.util.BoundingBox;
import org.osmdroid.views.MapView;

public class LabelOverlay extends StakePointManage {
	
	/**
	 * Side of one thinning cell in screen pixels; updateGrid converts it to metres at the current
	 * zoom, so label spacing stays constant on screen.
	 */
	private int cellSizePx = 10;

	private LineStrokeStyle markerPaint;
	private TextLabel labelPaint;

	/**
	 * One flag per cell, set once a label claims it; reallocated on every rebuild.
	 */
	private boolean[][] occupied;
	private ArrayList<LabelledPoint> labels;
	private int  labelCount;
	/**
	 * Visible bounds at the last rebuild, compared edge by edge with the current view to detect
	 * pans and zooms.
	 */
	private BoundingBox lastBounds=new BoundingBox(0,0,0,0);
	private int gridCols;
	private int gridRows;
	
	private boolean showAll=true;
	private int filterByPointId=0;

	/**
	 * Forces the next updateGrid to rebuild even if the view has not moved; true initially so the
	 * first draw builds labels.
	 */
	private boolean dirty=true;
	private static volatile LabelOverlay instance;

	// Rebuilds the label list when the view changed; at most one label per grid cell is kept.
	private void updateGrid(MapView mapView) {
		BoundingBox viewBox = mapView.getBoundingBox();
		// Any single changed edge counts as a view change, using exact double comparison, so even
		// a tiny pan triggers a rebuild.
		if(viewBox.getLatNorth()!=lastBounds.getLatNorth()||
				viewBox.getLatSouth()!=lastBounds.getLatSouth()||
				viewBox.getLonWest()!=lastBounds.getLonWest()||
				viewBox.getLonEast()!=lastBounds.getLonEast())

		dirty=true;
		if (dirty) {
			dirty=false;
			lastBounds=new BoundingBox(viewBox.getLatNorth(), viewBox.getLonEast(), viewBox.getLatSouth(), viewBox.getLonWest());

			// Example: if 10 px span 2.5 m at this zoom, each cell is 2.5 m square.
			double cellSize = MapSetupHelper.pixelsToMeters(mapView, cellSizePx);
			// Index 0 is northing and index 1 easting, matching how the node comparisons below use
			// them.
			double[] northEast = MeasureUtils.geodeticToGridArray(viewBox.getLatNorth(), viewBox.getLonEast(), 0.0);
			double[] southWest = MeasureUtils.geodeticToGridArray(viewBox.getLatSouth(), viewBox.getLonWest(), 0.0);
			double	dN = northEast[0] - southWest[0];
			double	dE =  northEast[1] - southWest[1];
			// widen the area by 21% on each side
			northEast[0] += dN * 0.21;
			northEast[1] += dE * 0.21;
			southWest[0] -= dN * 0.21;
			southWest[1] -= dE * 0.21;

			// Example: a 1420 m span with cellSize = 5 m gives floor(284) + 1 = 285 rows.
			gridRows = (int) Math.floor(((northEast[0] - southWest[0]) / cellSize)) + 1;
			gridCols = (int) Math.floor(( northEast[1] - southWest[1]) / cellSize) + 1;
			// A grid that is too large returns with no labels. dirty is already
			// cleared, so the next attempt waits for a view change or markDirty.
			labels = new ArrayList<LabelledPoint>();
			labelCount = 0;
			if ((gridRows <0) || (gridCols < 0))return;
			// Caps the occupancy array at 500 by 500 cells; a view that needs more shows no labels
			// at all.
			if ((gridRows > 500) || (gridCols > 500))return;

			occupied = new boolean[gridRows][gridCols];

			double[] geodetic= new double[2];
			int count = getStakeNodeCount();
			float x, y;
			int row;
			int col;
			tagCurveNode curveNode=new tagCurveNode();
			for(int i=0;i<count;i++)
			{
				if(!getStakeNode(i,curveNode)) continue;
				// With showAll off, only the node whose index equals filterByPointId can be
				// labelled.
				if (!showAll && (filterByPointId != i))continue;
                // Keeps only nodes strictly inside the widened area.
                if(!(curveNode.getNorth()<northEast[0] && curveNode.getEast()<northEast[1]))continue;
                if(!(curveNode.getNorth()>southWest[0] && curveNode.getEast()>southWest[1]))continue;

					row = (int)Math.floor((curveNode.getNorth() - southWest[0]) / cellSize);
					col = (int)Math.floor((curveNode.getEast() - southWest[1]) / cellSize);
					// Guards against rounding that would put a node on the far edge into an
					// out-of-range cell.
					if((row>=gridRows)||(col>=gridCols)||(row<0)||(col<0))continue;

					// The first node in index order wins a cell; later nodes in the same cell get
					// no label.
					if (!occupied[row][col]) {

						geodetic[0] = curveNode.getNorth();
						geodetic[1] = curveNode.getEast();
						float[] q = MapSetupHelper.convertGeoToScreen(mapView, geodetic);
						x =  q[0];
						y =  q[1];
						occupied[row][col] = true;
						// Screen coordinates are truncated to int and kept until the next rebuild.
						labels.add(new LabelledPoint((int) x, (int) y, curveNode.getName(), ""));
						labelCount++;
					}
			}
		}
	}

	public static LabelOverlay getInstance()
	{
		if (instance == null)
		{
			synchronized (LabelOverlay.class)
			{
				if (instance == null)
				{
					instance = new LabelOverlay();
				}
			}
		}
		return instance;
	}

	public void draw(Canvas canvas, MapView mapView)  {

		// With no nodes, nothing is drawn and the last label list is left untouched.
		if(getStakeNodeCount()<=0)return;

		// Paints are built on the first draw that has nodes: red 2-wide markers at double width
		// scale, black text.
		if (markerPaint == null || labelPaint == null) {
			markerPaint = new LineStrokeStyle();
			markerPaint.dashed = new int[]{0};
			markerPaint.colors = new int[]{Color.RED};
			markerPaint.widths = new int[]{2};
			markerPaint.antiAlias = true;

			labelPaint = new TextLabel();
			labelPaint.color = Color.BLACK;

			markerPaint.widthScale = 2;
		}

		updateGrid(mapView);

			// draw labels
		for (LabelledPoint tl : labels) {
			markerPaint.draw(canvas, new float[]{tl.x, tl.y});
			labelPaint.drawLabel(canvas, tl.label, tl.x, tl.y,true);
		}

	}
	
	/**
	 * Read only during a rebuild, so a new value shows after the next view change or markDirty.
	 */
	public void setShowAll(boolean b) {
		showAll=b;
	}

	/**
	 * Also marks dirty so the new filter applies on the next draw.
	 */
	public void setSelectedIndex(int selectedIndex) {
		filterByPointId=selectedIndex;
		dirty=true;
	}

	public int getSelectedIndex() {
		return filterByPointId;
	}

	public void markDirty()
	{
		dirty=true;
	}

}
