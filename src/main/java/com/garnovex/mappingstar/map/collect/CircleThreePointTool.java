/*
 * Builds a circle from three picks, held in a local list rather than on the feature until all
 * three exist. The third pick, from a tap or a survey item, runs finish, which fits a circle
 * through them and stores only its centre as a feature point, plus the square root of the returned
 * value as radius.
 */
package com.garnovex.mappingstar.map.collect;

import android.graphics.Canvas;

import com.garnovex.database.SurveyMapPointItem;
import com.garnovex.mappingstar.R;
import com.garnovex.mappingstar.map.common.GeometryCalc;
import com.garnovex.mappingstar.map.symbol.CircleFeature;
import com.garnovex.mappingstar.map.symbol.MapFeature;
import com.garnovex.util.Vector2D;

import java.util.ArrayList;
import java.util.Collections;

public class CircleThreePointTool extends CollectTool{
	public CircleThreePointTool(MapFeature circle) {
		super(circle);
		GeometryCalc.showTip(R.string.TipsCircleCollectThreePoint);
	}
	protected int kind = 1;
	protected int state = 0;

	/**
	 * Pending picks in map coordinates; undo and reverse act on this list, not on the feature.
	 */
	ArrayList<Vector2D> points = new ArrayList<>();



	@Override
	public void finish() {
		// Guards calls made early; the add paths call finish only at exactly three.
		if(points.size() < 3)
			return;
		double[] circle = new double[3];
		Vector2D p0 = points.get(0);
		Vector2D p1 = points.get(1);
		Vector2D p2 = points.get(2);
		// On true, circle[0] and circle[1] are taken as the centre and circle[2] as the squared radius.
		if(com.graphbuilder.geom.Geom.getCircle(p0.x, p0.y, p1.x, p1.y, p2.x, p2.y, circle)){
			feature.addPoint(new Vector2D(circle[0], circle[1]));
			((CircleFeature)feature).setRadius(Math.sqrt(circle[2]));

			super.finish();
		}
		else{
			// When no circle fits, the third pick is dropped so the next one retries with the
			// first two.
			points.remove(2);
			GeometryCalc.showMessage(R.string.TipsThreePointNotCollineation);
		}

	}


	@Override
	public void draw(Canvas canvas) {
		for(int i = 0; i < points.size(); i++){
			Vector2D p = points.get(i);
			p = feature.getView().mapToScreen(p);
			canvas.drawCircle((float)p.x, (float)p.y, 5, textPaint);
		}
	}

	@Override
	public void onPointCollected(SurveyMapPointItem item) {
		points.add(new Vector2D(item.getNorth(), item.getEast()));
		if(points.size() == 3)
		{
			finish();
		}
	}

	@Override
	public void addPoint(Vector2D v) {
		points.add(v);
		if(points.size() == 3)
		{
			finish();
		}
	}


	@Override
	protected long getStatusCode() {
		// Points reach the feature only on success, so an empty feature reports 128 throughout
		// picking.
		return feature.getPoints().size() > 0 ? 418L : 128L;
	}

	@Override
	public void undo()
	{
		if(points.size() > 0){
			points.remove(points.size() - 1);
		}
	}

	@Override
	public void reverse()
	{
		Collections.reverse(points);
	}

}
