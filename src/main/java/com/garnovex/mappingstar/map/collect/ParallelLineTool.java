/*
 * Collects a base line from two points and a third point marking the side and spacing of a
 * parallel line. On finish with exactly three points, the third is replaced by the two ends of the
 * offset line, leaving four points. With four or more points finish keeps them as picked, and with
 * fewer it only shows a tip. Each added point also sets the prompt for the next from the new point
 * count.
 */
package com.garnovex.mappingstar.map.collect;

import android.graphics.Canvas;

import com.garnovex.database.SurveyMapPointItem;
import com.garnovex.mappingstar.R;
import com.garnovex.mappingstar.map.MapFeatureManager;
import com.garnovex.mappingstar.map.common.GeometryCalc;
import com.garnovex.mappingstar.map.symbol.MapFeature;
import com.garnovex.util.Vector2D;
import com.vividsolutions.jts.algorithm.CGAlgorithms;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.PrecisionModel;
import com.vividsolutions.jts.operation.buffer.BufferParameters;
import com.vividsolutions.jts.operation.buffer.OffsetCurveBuilder;

public class ParallelLineTool extends CollectTool{
	public ParallelLineTool(MapFeature polyline){
		super(polyline);
		GeometryCalc.showTip(R.string.CollectTipsGetFirstPoint);
	}
	protected int pointState = 1;
	protected int kind = 0;


	@Override
	public void finish() {
		if(feature.getPoints().size() < 3){
			GeometryCalc.showTip(R.string.CollectTipsNotEnoughPoint);
			return;
		}
		// Only three points trigger the offset; a picked fourth point is kept as it is.
		if(feature.getPoints().size() == 3){
			createOffsetLine();
		}
		super.finish();
	}


	@Override
	public void draw(Canvas canvas) {
		for(int i = 0; i < feature.getPoints().size(); i++){
			Vector2D p = feature.getPoints().get(i);
			p = feature.getView().mapToScreen(p);
			canvas.drawCircle((float)p.x, (float)p.y, 5, textPaint);
		}
		feature.draw(canvas);
	}


	@Override
	public void onPointCollected(SurveyMapPointItem item) {
		// Super adds the point and may already finish; the switch then sets the next tip from the
		// new count, clears it at four and leaves it alone beyond.
		super.onPointCollected(item);
		int tipId = 0;
		switch(feature.getPoints().size())
		{
		case 1:
			tipId = R.string.CollectTipsGetSecondPoint;
			break;
		case 2:
			tipId = R.string.CollectTipsGetOppositePoint;
			break;
		case 3:
			tipId = R.string.CollectTIpsGetOppositeSecondPointOrAutoComplete;
			break;
		case 4:
			GeometryCalc.showTip("");
			return;
		default:
			return;
		}
		GeometryCalc.showTip(tipId);
	}

	@Override
	public void addPoint(Vector2D v) {
		super.addPoint(v);
		int tipId = 0;
		switch(feature.getPoints().size())
		{
		case 1:
			tipId = R.string.CollectTipsGetSecondPoint;
			break;
		case 2:
			tipId = R.string.CollectTipsGetOppositePoint;
			break;
		case 3:
			tipId = R.string.CollectTIpsGetOppositeSecondPointOrAutoComplete;
			break;
		case 4:
			GeometryCalc.showTip("");
			return;
		default:
			return;
		}
		GeometryCalc.showTip(tipId);
	}


	@Override
	protected long getStatusCode() {
		long result;
		// Empty gives 128, any points 130, plus 64 at exactly three: 0, 1, 2, 3, 4 points give
		// 128, 130, 130, 194, 130.
		if(feature.getPoints().size() > 0){
			result = 130L;
		}
		else{
			result = 128L;
		}
		if(feature.getPoints().size() == 3)
			result += 64L;
		return result;
	}


	private void createOffsetLine() {

		// Example: base (0,0)-(10,0) and third point (5,3) give distance 3 on the left, so the
		// points become (0,0), (10,0), (10,3), (0,3).
		Vector2D p0 = feature.getPoints().get(0);
		Vector2D p1 = feature.getPoints().get(1);
		Vector2D p2 = feature.getPoints().get(2);
		Coordinate lineStart = new Coordinate(p0.x, p0.y);
		Coordinate lineEnd = new Coordinate(p1.x, p1.y);

		Coordinate oppositePoint = new Coordinate(p2.x, p2.y);

		// The distance is unsigned, and JTS offsets to the left for positive distances. A third
		// point on the clockwise side (orientation -1) flips the sign, so (5,-3) gives -3 and the
		// line (0,-3)-(10,-3).
		double distance = CGAlgorithms.distancePointLinePerpendicular(oppositePoint, lineStart, lineEnd);

		if(CGAlgorithms.computeOrientation(lineStart, lineEnd, oppositePoint) == -1){
			distance = -distance;
		}
		//计算出偏移量

		PrecisionModel precisionModel = new PrecisionModel(PrecisionModel.FLOATING);
		BufferParameters bufferParameters = new BufferParameters(1, 3, 2, 10.0);
		OffsetCurveBuilder curveBuilder = new OffsetCurveBuilder(precisionModel, bufferParameters);
		Coordinate[] baseLine = new Coordinate[]{lineStart, lineEnd};
		Coordinate offsetLine[] = curveBuilder.getOffsetCurve(baseLine, distance);

		// The third point's record is deleted before it leaves the list, since it does not stay in
		// the shape.
		MapFeatureManager.deleteFeatureRecord(p2);
		feature.getPoints().remove(2);

		Vector2D offsetEnd = new Vector2D(offsetLine[1].x, offsetLine[1].y);
		Vector2D offsetStart = new Vector2D(offsetLine[0].x, offsetLine[0].y);
		// End goes in before start so the four points run around the rectangle instead of crossing
		// it.
		feature.getPoints().add(offsetEnd);
		feature.getPoints().add(offsetStart);

	}
}
