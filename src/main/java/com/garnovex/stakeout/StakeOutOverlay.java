/*
 * Renders road stake-out data from the RoadManage base and sets the current stake target. draw
 * asks the base for centre-line nodes inside the canvas clip area and joins them into one screen
 * polyline. It then draws either every stake node with its label or only the node at pointIndex.
 * setStakeTarget stores the element index and reads that node; in point mode it works out the
 * node's offset, then passes mode, mileage and offset to setStakeMode. The pointIndex and label
 * set there are what draw and getLabel show later.
 */
package com.garnovex.stakeout;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.garnovex.curvelib.NodeNE;
import com.garnovex.curvelib.RoadManage;
import com.garnovex.curvelib.NodeText;
import com.garnovex.curvelib.StakeResult;
import com.garnovex.curvelib.VectorMileage;
import com.garnovex.curvelib.VectorNodeNE;
import com.garnovex.curvelib.VectorNodeText;
import com.garnovex.curvelib.eStakeMode;
import com.garnovex.curvelib.tagCurveNode;
import com.garnovex.draw.LineStrokeStyle;
import com.garnovex.draw.MapSetupHelper;
import com.garnovex.draw.TextLabel;

import org.osmdroid.views.MapView;

/**
 * Process-wide overlay that draws the centre line and stake nodes held by the RoadManage
 * base (RoadManage). Use getInstance() so every caller shares one node set.
 */
public class StakeOutOverlay extends RoadManage {

	private static volatile StakeOutOverlay instance;

	/**
	 * Creation happens inside a class lock, so concurrent first calls still get one instance.
	 * Every call takes the lock, even after the instance exists.
	 */
	public static StakeOutOverlay getInstance() {
		synchronized (StakeOutOverlay.class) {
			if (instance == null) {
				instance = new StakeOutOverlay();
			}
		}
		return instance;
	}

	private int stakeIndex = 0;
	/**
	 * Starts at 0, so before any point target is set, the single-node branch of draw shows node 0.
	 */
	private int pointIndex = 0;
    private String label = "";
    private boolean drawCurve = true;
    private boolean drawStakes = true;

    public void draw(Canvas canvas, MapView mapView) {

        // With no curve nodes, nothing is drawn, not even the stakes.
        if (getCurveNodeCount() <= 0)
            return;
        VectorNodeNE info = new VectorNodeNE();
        LineStrokeStyle lineStyle = new LineStrokeStyle();
        lineStyle.dashed = new int[]{0};
        lineStyle.colors = new int[]{Color.BLACK};
        lineStyle.widths = new int[]{1};
        lineStyle.antiAlias = true;

        TextLabel labelStyle = new TextLabel();
        labelStyle.color = Color.BLACK;

        if(drawCurve) // 有中线
        {
            Rect clipBounds = canvas.getClipBounds();
            // The bottom-left and top-right corners are passed so the results come out as minimum
            // and then maximum, because screen y grows downward.
            double[] pos = MapSetupHelper.convertScreenToGeo(mapView, new float[]{clipBounds.left, clipBounds.bottom, clipBounds.right, clipBounds.top});
            VectorMileage sel = new VectorMileage();
            sel.setMinX(pos[0]);
            sel.setMinY(pos[1]);
            sel.setMaxX(pos[2]);
            sel.setMaxY(pos[3]);
            // A distance equal to 5 screen pixels in metres is passed, so this value changes with
            // the zoom level.
            getNodeListFromMileage(sel, MapSetupHelper.pixelsToMeters(mapView, 5.0), info);


            // The nodes are flattened into north/east pairs for one polyline; for example, 3 nodes
            // give 6 values.
            double[] geoPos = new double[(int) (info.size() * 2)];
            for (int i = 0; i < info.size(); i++) {
                NodeNE bld3d = info.get(i);
                geoPos[i * 2] = bld3d.getNorth();
                geoPos[i * 2 + 1] = bld3d.getEast();
            }

            lineStyle.draw(canvas, MapSetupHelper.convertGeoToScreen(mapView, geoPos));
        }

        VectorNodeText stakes = new VectorNodeText();
        double[] radPoint = new double[2];
        if(drawStakes){
            // Each node from getNodeTextList is drawn from its two projected coordinates and
            // labelled with its name.
            getNodeTextList(stakes, true, true, true);

            for(int i = 0; i  < stakes.size(); i++){
                NodeText point = stakes.get(i);
                radPoint[0] = point.getNorth();
                radPoint[1] = point.getEast();
                float[] points = MapSetupHelper.convertGeoToScreen(mapView, radPoint);
                lineStyle.draw(canvas, points);

                labelStyle.drawLabel(canvas, point.getName(), points[0], points[1], false);
            }
        }
        else {
            // Only the node at pointIndex is drawn; a negative index draws nothing.
            if(pointIndex >= 0){
                tagCurveNode point = new tagCurveNode();
                getCurveNode(pointIndex, point);
                radPoint[0] = point.getNorth();
                radPoint[1] = point.getEast();
                float[] points = MapSetupHelper.convertGeoToScreen(mapView, radPoint);
                lineStyle.draw(canvas, points);

                labelStyle.drawLabel(canvas, point.getName(), points[0], points[1], false);
            }
        }
    }

	/**
	 * A negative index is accepted only in road mode, which needs no node. In any other mode the
	 * method returns with only stakeIndex changed. Road mode clears the label and passes mileage
	 * and offset 0. Point mode records pointIndex and takes the label from the node. Any other
	 * mode returns before setStakeMode.
	 */
	public void setStakeTarget(eStakeMode stakeMode, int iElementIndex) {
        this.stakeIndex = iElementIndex;
        tagCurveNode node = null;
        if (stakeIndex >= 0) {
            node = new tagCurveNode();
            getCurveNode(iElementIndex, node);
        }else if(eStakeMode.SCD_STAKE_OUT_TYPE_ROAD != stakeMode)
            return;

        double dMileage = 0, dOffset = 0;
        StakeResult ret = new StakeResult();
        eStakeMode type;
        switch (stakeMode) {
            case SCD_STAKE_OUT_TYPE_ROAD:
                type = eStakeMode.SCD_STAKE_OUT_TYPE_ROAD;
                this.label = "";
                break;
            case SCD_STAKE_OUT_TYPE_POINT:
                type = eStakeMode.SCD_STAKE_OUT_TYPE_POINT;
                this.pointIndex = iElementIndex;
                dMileage = node.getMileage();
                this.label = node.getName();
                // The offset comes from running calculateStake on the node's own coordinates.
                calculateStake(node.getNorth(), node.getEast(), node.getHeight(), ret);
                dOffset = ret.getOffset();
                break;
            default:
                return;
        }
        setStakeMode(type, dMileage, 0, dOffset);
    }

    public void setDrawCurve(boolean drawCurve) {
        this.drawCurve = drawCurve;
    }

    public void setDrawStakes(boolean drawStakes) {
        this.drawStakes = drawStakes;
    }

    public String getLabel() {
        return label;
    }
}
