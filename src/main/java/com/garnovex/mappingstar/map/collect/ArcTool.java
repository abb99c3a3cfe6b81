/*
 * Collects a polyline point by point, with extra modes chosen by arcState: 0 adds points straight
 * to the feature, 1 (startArc) gathers two points and appends them together, and 2
 * (startSinglePoint) takes one point and adds it along with a point derived from the last two
 * feature points. Taps through addPoint and survey items through onPointCollected run the same
 * state switch, and each finished mode returns arcState to 0. draw marks pending points,
 * refreshStatus reports a code and text from the point count and mode, and closeCurve or onClose
 * end the shape once it has three points.
 */
package com.garnovex.mappingstar.map.collect;

import android.graphics.Canvas;

import com.garnovex.database.SurveyMapPointItem;
import com.garnovex.mappingstar.R;
import com.garnovex.mappingstar.map.MapFeatureManager;
import com.garnovex.mappingstar.map.common.GeometryCalc;
import com.garnovex.mappingstar.map.symbol.MapFeature;
import com.garnovex.mappingstar.map.symbol.PolylineObject;
import com.garnovex.util.Vector2D;

import java.util.ArrayList;

public class ArcTool extends CollectTool{
	public ArcTool(MapFeature value)
	{
		super(value);
	}
	public final int kind = 1;
	public final int pointCount = 2;

	/**
	 * Mode for the next input: 0 plain line, 1 collecting two arc points, 2 waiting for the single
	 * point; any other value makes addPoint and onPointCollected ignore input.
	 */
	int arcState = 0;

	/**
	 * Points held in modes 1 and 2 before they reach the feature, kept in map coordinates and
	 * converted to screen coordinates only when drawn.
	 */
	ArrayList<Vector2D> arcPoints = new ArrayList<Vector2D>();


	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		// A lone vertex has no segment to show, so it gets a radius-5 marker in the red text
		// paint.
		if(feature.getPoints().size() == 1){
			Vector2D pt = feature.getPoints().get(0);
			pt = feature.getView().mapToScreen(pt);
			canvas.drawCircle((float)pt.x, (float)pt.y, 5, textPaint);
		}
		if(arcPoints.size() > 0)
		{
			for(Vector2D v : arcPoints)
			{
				Vector2D pt = feature.getView().mapToScreen(v);
				canvas.drawCircle((float)pt.x, (float)pt.y, 5, textPaint);
			}
		}
	}


	private void resetArc()
	{
	}


	//计算那第二个点。
	private void computeArcPoint() {
		// Needs at least two feature points and one entry in arcPoints, or the get calls throw.
		// The offset from the clicked point to the last feature point is rotated by aa, which is
		// the angle of (second-to-last minus last) less the offset's own angle. setPolar then
		// keeps the offset's angle and scales its length by cos(aa), so 60° halves it and 90°
		// drops it to zero.
		Vector2D v0 = feature.getPoints().get(feature.getPoints().size() - 2);
		Vector2D center = feature.getPoints().get(feature.getPoints().size() - 1);
		Vector2D last = arcPoints.get(0);
		Vector2D v1 = v0.subtract(center);
		Vector2D v2 = center.subtract(last);

		double a1 = v1.angle();
		double a2 = v2.angle();
		double aa = a1 - a2;

		v2.rotate(aa);

		v2.setPolar(v2.length() * Math.cos(aa), v2.angle());
		v2 = last.add(v2);
		// Index 0 puts the derived point ahead of the clicked one, and both go to the feature in
		// that order.
		arcPoints.add(0, v2);
		((PolylineObject) feature).addPointsSilently(arcPoints);
	}

	@Override
	public void onClose()
	{
		// Three points are required; the polyline is hidden, the session completed and the view
		// redrawn.
		if(feature.getPoints().size() >= 3){
			((PolylineObject)feature).setHidden(true);
			finish();
			feature.getView().invalidate();
		}
		else{
			GeometryCalc.showMessage(R.string.CollectTipsCloseShouldHaveThreePoint);
		}
	}

	public void startArc()
	{
		// Clears leftovers so the next tap counts as the first arc point.
		arcState = 1;
		arcPoints.clear();
		GeometryCalc.showTip(R.string.CollectTipsGetArcSecondPoint);
		refreshStatus();
	}

	public void startSinglePoint()
	{
		GeometryCalc.showTip(R.string.CollectTipsGetGeDian);
		arcState = 2;
		refreshStatus();
	}


	public void closeCurve()
	{
		// Same construction as computeArcPoint, but measured from the first feature point rather
		// than a new pick; needs two points, and onClose then closes only if the count has reached
		// three.
		Vector2D v0 = feature.getPoints().get(feature.getPoints().size() - 2);
		Vector2D center = feature.getPoints().get(feature.getPoints().size() - 1);
		Vector2D last = feature.getPoints().get(0);
		Vector2D v1 = v0.subtract(center);
		Vector2D v2 = center.subtract(last);

		double a1 = v1.angle();
		double a2 = v2.angle();
		double aa = a1 - a2;

		v2.rotate(aa);

		v2.setPolar(v2.length() * Math.cos(aa), v2.angle());
		v2 = last.add(v2);

		feature.addPoint(v2);
		onClose();
	}


	@Override
	public void addPoint(Vector2D v)
	{
		// Case 0 returns early because CollectTool.addPoint already refreshes the status and may
		// finish the session; default returns without a refresh.
		switch(arcState)
		{
		case 0: //绘制线
		{
			super.addPoint(v);
			return;
		}
		case 1: //绘制弧形第一个+第二个点
		{
			arcPoints.add(v);
			// The first point only advances the tip; the second sends both to the feature at once
			// and drops back to plain line mode.
			if(arcPoints.size() == 1){
				GeometryCalc.showTip(R.string.CollectTipsGetArcThirdPoint);
			}
			else if(arcPoints.size() == 2)
			{
				((PolylineObject)feature).appendPoints(arcPoints);
				arcPoints.clear();
				arcState = 0;
				GeometryCalc.showTip("");
			}
		}
		break;
		case 2: //绘制单点
		{
			arcPoints.add(v);
			// computeArcPoint reads arcPoints, so the list is cleared only after it returns.
			computeArcPoint();
			arcPoints.clear();
			arcState = 0;
			GeometryCalc.showTip("");

		}
		break;
		default:
			return;
		}
		refreshStatus();
	}


	@Override
	public void onPointCollected(SurveyMapPointItem item)
	{
		// North and east become x and y; from here the switch mirrors addPoint.
		Vector2D p = new Vector2D(item.getNorth(), item.getEast());
		switch(arcState)
		{
		case 0: //绘制线
		{
			super.addPoint(p);
			return;
		}
		case 1: //绘制弧形第一个+第二个点
		{
			arcPoints.add(p);
			if(arcPoints.size() == 1){
				GeometryCalc.showTip(R.string.CollectTipsGetArcThirdPoint);
			}
			else if(arcPoints.size() == 2)
			{
				((PolylineObject)feature).appendPoints(arcPoints);
				arcPoints.clear();
				arcState = 0;
				GeometryCalc.showTip("");
			}
		}
		break;
		case 2: //绘制单点
		{
			arcPoints.add(p);
			computeArcPoint();
			arcPoints.clear();
			arcState = 0;
			GeometryCalc.showTip("");

		}
		break;
		default:
			return;
		}
		refreshStatus();
	}


	@Override
	protected long getStatusCode() {
		long result;
		// Starts at 128 when empty and 483 otherwise, adds 8 beyond one point and 20 beyond two:
		// 0, 1, 2, 3+ points give 128, 483, 491, 511.
		if(feature.getPoints().size() > 0){
			result = 483L;
		}
		else{
			result = 128L;
		}
		if(feature.getPoints().size() > 1){
			result += 8L;
		}
		if(feature.getPoints().size() > 2){
			result += 20L;
		}
		return result;
	}


	@Override
	public void undo()
	{

		switch(arcState)
		{
		case 0: //绘制线
		{
			// In line mode undo clears every point of the feature, not just the last.
			feature.reset();
		}
		break;
		case 1: //绘制弧形第一个+第二个点
		{
			if(arcPoints.size() > 0){
				// In arc mode only the newest pending point is dropped and its record deleted;
				// arcState stays 1, and in mode 2 undo only refreshes the status.
				MapFeatureManager.deleteFeatureRecord(arcPoints.remove(arcPoints.size() - 1));
			}
			resetArc();
		}
		break;
		default:
			break;
		}
		refreshStatus();
	}

	@Override
	protected int getStatusResId()
	{
		switch(arcState)
		{
		case 1:
			return R.string.StatusCollectArc;
		case 2:
			return R.string.StatusCollectGeDian;
		default:
			return R.string.StatusCollect;
		}
	}






}
