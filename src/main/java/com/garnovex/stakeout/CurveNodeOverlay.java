/*
 * Draws the polylines held by the StakeLineManage base onto an osmdroid map canvas, and every
 * caller reaches them through the one instance returned by getInstance. draw walks each polyline
 * index and picks a colour and width from the selected index and the stake mark. It projects each
 * start and end north/east pair to screen pixels with MapSetupHelper and labels both ends and the
 * midpoint. For the selected polyline it can also draw mileage nodes at the base's interval. It
 * ends with drawPosition, which draws a marker, a link line and dashed tolerance rings from the
 * shared StakeResult.
 */
package com.garnovex.stakeout;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;

import com.garnovex.curvelib.NodeText;
import com.garnovex.curvelib.PolylineItem;
import com.garnovex.curvelib.StakeLineManage;
import com.garnovex.curvelib.StakeResult;
import com.garnovex.curvelib.VectorNodeText;
import com.garnovex.curvelib.tagCurveNode;
import com.garnovex.draw.LineStrokeStyle;
import com.garnovex.draw.MapSetupHelper;
import com.garnovex.draw.TextLabel;
import com.garnovex.util.EpStarConfigStore;

import java.util.ArrayList;
import java.util.List;

import org.osmdroid.views.MapView;

public class CurveNodeOverlay extends StakeLineManage {

	private static CurveNodeOverlay instance;

	/**
	 * Creates the instance on the first call and gives it an empty StakeResult, so position holds
	 * an object from then on.
	 */
	public static CurveNodeOverlay getInstance() {
		if( instance == null ) {
			instance = new CurveNodeOverlay();
			instance.position = new StakeResult();
		}
		return instance;
	} 

	private boolean visible = true;
	private boolean locked = false;
	private List<tagCurveNode> nodes = new ArrayList<tagCurveNode>();
	private boolean showOthers = true;
    private String label = "";
    private StakeResult position = null;
    /**
     * -1 means no polyline is selected. draw compares this value with each loop index, and
     * drawPosition draws only when it is 0 or more.
     */
    private int selectedIndex = -1;
    private Paint paint = new Paint();
    private Bitmap addImage = null;
    private MapView mapView;
    private double bx = 0;
    private double by = 0;
    private boolean showDistance = true;
    private boolean showSelected = true;
    private boolean showPosition = true;

    /**
     * Draws nothing unless position is set, its distance is under 2,000,000, a polyline is
     * selected and showPosition is on. The marker goes at bx/by shifted by the result's north and
     * east deltas, and the path runs from the unshifted point to the marker.
     */
    private void drawPosition(Canvas canvas, MapView mapView) {
        if (position != null && position.getDistance() < 2000000 && selectedIndex >= 0 && showPosition) {
            double cur[] = new double[2];  // 记录原始点
            float pixMP[] = new float[2];
            cur[0] = bx;
            cur[1] = by;
            pixMP = MapSetupHelper.convertGeoToScreen(mapView,cur);
            // Example: with bx = 100, by = 200 and deltas of 1.5 north and -2 east, the marker is
            // projected from (101.5, 198).
            cur[0] = bx + position.getDetalN();
            cur[1] = by + position.getDetalE();
            float[] cPos = MapSetupHelper.convertGeoToScreen(mapView, cur);
            // The bitmap is centred horizontally and raised by three quarters of its height, so
            // its lower quarter sits below the point. For a 40 by 40 bitmap the offsets are 20 and
            // 30 pixels.
            canvas.drawBitmap(addImage, cPos[0] - addImage.getWidth() / 2, cPos[1] - addImage.getHeight() * 3 / 4, new Paint());

            Path path = new Path();
            path.moveTo(pixMP[0], pixMP[1]);
            path.lineTo(cPos[0], cPos[1]);
            canvas.drawPath(path,paint);

            // Rings appear only once the distance is within the survey config scale. That scale in
            // metres becomes a pixel radius through the map projection, and three dashed circles
            // are drawn at full, two-thirds and one-third of it; for example 90 px gives 90, 60
            // and 30 px.
            if(position.getDistance() <= EpStarConfigStore.getInstance().getProjectConfig().getSurveyConfig().getScale()){
                float max = (float)EpStarConfigStore.getInstance().getProjectConfig().getSurveyConfig().getScale();
                float radius = (float)mapView.getProjection().metersToPixels(max);
                paint.setColor(Color.BLACK);
                paint.setStrokeWidth(2.0f);
                paint.setStyle(Paint.Style.STROKE);

                PathEffect effects = new DashPathEffect(new float[] { 5, 6 }, 1);
                // The previous path effect is saved and put back after the circles, so the dash
                // does not carry into later draws with the shared paint. The black colour, the
                // 1-pixel width and the stroke style stay set on it.
                PathEffect oldEffects = paint.getPathEffect();
                paint.setPathEffect(effects);

                canvas.drawCircle(cPos[0], cPos[1], radius,paint);
                paint.setStrokeWidth(1.0f);
                canvas.drawCircle(cPos[0], cPos[1], 2*radius/3 , paint);
                canvas.drawCircle(cPos[0], cPos[1], radius/3 , paint);

                paint.setPathEffect(oldEffects);
            }
        }
    }

	public void draw(Canvas canvas, MapView mapView) {
        this.mapView = mapView;
        if (getPolylineCount() < 0)
            return;
		// One stroke style is reused for every polyline, and only colors and widthScale change per
		// element, so each branch below must set both.
		LineStrokeStyle lineStyle = new LineStrokeStyle();
		lineStyle.dashed = new int[] { 0 };
		lineStyle.colors = new int[] { Color.RED };
		lineStyle.widths = new int[] { 2 };
        lineStyle.antiAlias = true;
        lineStyle.widthScale = 1;

		TextLabel labelStyle = new TextLabel();
		labelStyle.color = Color.BLACK;

		double[] geoPos = new double[4];
		PolylineItem pl = new PolylineItem();
        // getPolylineItem refills the same PolylineItem for each index i, and its values are read
        // right after the call.
        for (int i = 0; i < CurveNodeOverlay.getInstance().getPolylineCount(); i++) {
            // Elements that getPolylineItem reports as unavailable are skipped.
            if(!CurveNodeOverlay.getInstance().getPolylineItem(i, pl))
                continue;
            int colors;
            // If showSelected is off, the selected polyline falls through to the styling for other
            // polylines. When showOthers is also off, it is skipped.
            if(selectedIndex == i && showSelected){
                lineStyle.widthScale = 2;
                colors = Color.RED;
            }
            else if (showOthers){
                // Stake-marked polylines are drawn green at double width; the rest are drawn blue
                // (7, 128, 241) at normal width.
                if(pl.getStakeMark()){
                    lineStyle.widthScale = 2;
                    colors = Color.GREEN;
                }
                else{
                    lineStyle.widthScale = 1;
                    colors = Color.rgb(7, 128, 241);
                }
            }
            else
                continue;
            lineStyle.colors = new int[]{colors};

            // The four values are start and end north/east pairs, so pos comes back as x0, y0, x1,
            // y1 for a single segment.
            geoPos[0] = pl.getStartNorth();
            geoPos[1] = pl.getStartEast();
            geoPos[2] = pl.getEndNorth();
            geoPos[3] = pl.getEndEast();

            float[] pos = MapSetupHelper.convertGeoToScreen(mapView, geoPos);
            lineStyle.draw(canvas, pos);

            // 绘制标签
            labelStyle.drawLabel(canvas, pl.getStartName(), pos[0], pos[1], true);
            labelStyle.drawLabel(canvas, pl.getEndName(), pos[2], pos[3], true);
            // The polyline's own name is placed at the pixel midpoint of the segment.
            labelStyle.drawLabel(canvas, pl.getName(), (pos[0] + pos[2]) / 2,
                    (pos[1] + pos[3]) / 2, true);

            // 绘制辅助线
            if (selectedIndex == i && getMileageInterval() > 0.01 && showDistance) {
                // Runs only for the selected polyline, with a mileage interval above 0.01 and
                // showDistance on. getPolylineNodeList fills the list with nodes at that spacing,
                // and each node is drawn from its two projected coordinates and labelled with its
                // name.
                double[] geoPos2 = new double[2];
                VectorNodeText vnt = new VectorNodeText();
                getPolylineNodeList(selectedIndex, getMileageInterval(), vnt);

                lineStyle.colors = new int[]{Color.BLACK};
                lineStyle.widthScale = 1;

                for (int j = 0; j < vnt.size(); j++) {
                    NodeText curNode = vnt.get(j);
                    geoPos2[0] = curNode.getNorth();
                    geoPos2[1] = curNode.getEast();
                    float[] curPos2 = MapSetupHelper.convertGeoToScreen(mapView, geoPos2);
                    lineStyle.draw(canvas, curPos2);

                    labelStyle.drawLabel(canvas, curNode.getName(), curPos2[0], curPos2[1], false);
                }

                // The colour goes back to red, but the next iteration sets its own colour anyway.
                // widthScale stays 1 until the next branch sets it.
                lineStyle.colors = new int[]{Color.RED};

            }
		}

		// Called after the loop so the marker and rings are drawn over every polyline.
		drawPosition(canvas, mapView);
	}

	/**
	 * Decides whether polylines other than the selected one are drawn at all; the change shows on
	 * the next draw.
	 */
	public void setShowOthers(boolean _showOthers) {
		showOthers = _showOthers;
	}

}
