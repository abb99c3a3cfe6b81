/*
 * Holds a list of StakePointSet groups, each a centre with named points around it, and draws them
 * on an osmdroid map through one shared instance. draw first renders each set's centre, a spoke
 * from the centre to each point, and labels, following showAll and selectedIndex. Unless hidden is
 * set, it then highlights the selected set by mode: 0 marks the target point in red, and 1 draws a
 * red centre-to-target line plus intermediate nodes from buildCurve. buildCurve, computePoint and
 * fillOffsets pass results through the shared curPoint and offsets lists. Each call overwrites
 * these lists and the caller reads them straight afterwards.
 */
package com.garnovex.stakeout;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;

import com.garnovex.basiccommon.MeasureUtils;
import com.garnovex.basiccommon.PointRecord;
import com.garnovex.curvelib.NodeText;
import com.garnovex.curvelib.StakeResult;
import com.garnovex.curvelib.VectorNodeText;
import com.garnovex.curvelib.tagElementItem;
import com.garnovex.draw.LineStrokeStyle;
import com.garnovex.draw.MapSetupHelper;
import com.garnovex.draw.PointStyle;
import com.garnovex.draw.StyleLibrary;
import com.garnovex.draw.TextLabel;
import com.garnovex.util.EpStarConfigStore;

import java.util.ArrayList;

import org.osmdroid.views.MapView;

public class RoadLayer {

    private static RoadLayer inst = null;
    private boolean hidden = false;
    /**
     * Output of computePoint: north, east and a direction value, in that order. It is cleared and
     * refilled on every call.
     */
    private ArrayList<Double> curPoint = new ArrayList<>();
    /**
     * Output of fillOffsets: distance along, side offset and direction change. It is left empty
     * when the station falls outside the element.
     */
    private ArrayList<Double> offsets = new ArrayList<>();
    private boolean showAll = true;
    private int selectedIndex = -1;
    /**
     * Index of a point inside the selected set. -1 makes getPoint return null, so mode 0 falls
     * back to the centre.
     */
    private int targetIndex = -1;
    /**
     * -1 turns off the selected-set highlight in draw; 0 and 1 pick the two highlight styles.
     */
    private int mode = -1;
    private Paint paint = new Paint();
    private Bitmap addImage = null;
    private StakeResult position = null;
    private MapView mapView;
    private double bx = 0;
    private double by = 0;
    private String fileName = "default.tgd";

    private ArrayList<StakePointSet> stakes = new ArrayList<StakePointSet>();

    /**
     * Creates the shared layer on first use with an empty StakeResult, so the position block in
     * draw has an object to read.
     */
    public static RoadLayer getInstance() {
        if (inst == null) {
            inst = new RoadLayer();
            inst.position = new StakeResult();
        }
        return inst;
    }

    /**
     * Fills vectorNodeText with nodes running from the target point of set index to that set's
     * centre. It adds the target first, then points at each configured TgStake offset along the
     * line, then the centre. Example: a distance of 2.5 with an offset of 1 gives the target,
     * points at 1 and 2, and the centre.
     */
    private void buildCurve(int index, double cInterval,
                            VectorNodeText vectorNodeText) {
        vectorNodeText.clear();
        NodeText curNode = new NodeText();
        StakePointSet set = getStake(index);
        PointRecord origin = set.getCenter();
        PointRecord target = set.getPoint(getTargetIndex());
        // The line element starts at the target with this azimuth and length. computePoint steps
        // along it with cos for north and sin for east, so the intermediate points lie between the
        // target and the centre.
        double angle = MeasureUtils.azimuth(target.north, target.east, origin.north, origin.east);
        double distance = MeasureUtils.distance2d(target.north, target.east, origin.north, origin.east);
        curNode.setNorth(target.north);
        curNode.setEast(target.east);
        vectorNodeText.add(curNode);
        tagElementItem item = new tagElementItem();

        double interval = EpStarConfigStore.getInstance().getProjectConfig().getTgStakeConfig().getOffset();
        // Offsets under 0.1 skip the intermediate points, which leaves only the target and the
        // centre.
        if (interval >= 0.1) {
            item.setType(tagElementItem.eElementType.CURVE_ELEMENT_TYPE_LINE);
            item.setStartNorth(target.north);
            item.setStartEast(target.east);
            item.setAzimuth(angle);
            item.setLength(distance);

            double curDist = EpStarConfigStore.getInstance().getProjectConfig().getTgStakeConfig().getOffset();
            // The test is strictly greater, so no point is added exactly at the element length;
            // the centre is added after the loop in any case.
            while (item.getLength() > curDist) {
                // An offset of 0 means no widening, so computePoint returns the point on the line
                // itself.
                computePoint(item, curDist, 0);
                curNode.setNorth(this.curPoint.get(0).doubleValue());
                curNode.setEast(this.curPoint.get(1).doubleValue());
                vectorNodeText.add(curNode);
                curDist += EpStarConfigStore.getInstance().getProjectConfig().getTgStakeConfig().getOffset();
            }
        }

        // 添加末端同中桩重合的点
        curNode.setNorth(origin.north);
        curNode.setEast(origin.east);
        vectorNodeText.add(curNode);
    }



    /**
     * Puts into curPoint the point at station along item, shifted sideways by offset. If
     * fillOffsets leaves its list empty, the distance along, side offset and change all stay 0,
     * and the result is the element's start point.
     */
    private void computePoint(tagElementItem item, double station, double offset) {
        this.curPoint.clear();
        fillOffsets(item, station);
        int numOffsets = 0;
        double curSide = 0.0;
        double curOffset = 0.0;
        double curDh = 0.0;
        numOffsets = this.offsets.size();
        if (numOffsets > 0) {
            curSide = this.offsets.get(0).doubleValue();
            curOffset = this.offsets.get(1).doubleValue();
            curDh = this.offsets.get(2).doubleValue();
        }
        double tempB = item.getAzimuth();
        // Rotates (along, side) by the azimuth in degrees: N = startN + along·cos − side·sin and E
        // = startE + along·sin + side·cos. Example: start (0, 0), azimuth 90 and along 2 give
        // about (0, 2).
        double curN = item.getStartNorth()
                + curSide * Math.cos(Math.PI * tempB / 180.0)
                - curOffset * Math.sin(Math.PI * tempB / 180.0);
        double curE = item.getStartEast()
                + curSide * Math.sin(Math.PI * tempB / 180.0)
                + curOffset * Math.cos(Math.PI * tempB / 180.0);

        double curHeight = item.getAzimuth() + curDh;

        // Offsets within 1e-4 of zero count as none. Otherwise the point moves at right angles to
        // curHeight; with azimuth 0, a positive offset moves it east.
        if (Math.abs(offset) > 1.0E-4) {
            // 计算加宽
            curN -= offset * Math.sin(Math.PI * curHeight / 180.0D);
            curE += offset * Math.cos(Math.PI * curHeight / 180.0D);
        }

        // Only values above 360 are wrapped, so 370 becomes 10; negative values are kept as they
        // are.
        if (curHeight > 360.0D) {
            curHeight %= 360.0D;
        }
        this.curPoint.add(Double.valueOf(curN));
        this.curPoint.add(Double.valueOf(curE));
        this.curPoint.add(Double.valueOf(curHeight));
    }

    /**
     * Fills offsets with three values for station dStartDistAlong on eleInfo, and returns whether
     * the element is a line. For a line the first value is the station; for other types it stays
     * 0. The side offset and direction change are zero in each branch, so only the distance along
     * moves a point.
     */
    private boolean fillOffsets(tagElementItem eleInfo, double dStartDistAlong) {
        this.offsets.clear();
        double dStartDh = 0.0D;
        double dEndDh = 0;
        double dLength = 0;
        boolean isCurPoint = false;
        double curs = 0.0;

        if (eleInfo.getType() == tagElementItem.eElementType.CURVE_ELEMENT_TYPE_LINE) {
            dLength = eleInfo.getLength();
            isCurPoint = true;
            curs = dStartDistAlong;
        } else {
            dLength = eleInfo.getLength();
            isCurPoint = false;
        }

        dEndDh = dStartDh;
        double curAngle = 0;
        // 里程超出单元长度时不计算
        if (dLength - dStartDistAlong < -0.00000001) {
            // The 1e-8 tolerance still accepts a station just past the length because of rounding.
            // For example, length 10 with station 10.000000001 gives -1e-9 and passes.
            return isCurPoint;
        }

        // A negative station empties the result for every type except a point element.
        if (dStartDistAlong < -0.00000001 && eleInfo.getType() != tagElementItem.eElementType.CURVE_ELEMENT_TYPE_POINT) {
            return isCurPoint;
        }
        if (eleInfo.isClockwise()) {
            curAngle = 0.0;
        } else {
            curAngle = -0.0;
            dEndDh = -0.0;
        }
        this.offsets.add(Double.valueOf(curs));
        this.offsets.add(Double.valueOf(curAngle));
        this.offsets.add(Double.valueOf(dEndDh));
        return isCurPoint;
    }


    /**
     * Returns null for any index outside the list, including the -1 used for no selection; draw
     * skips null sets.
     */
    public StakePointSet getStake(int index) {
        if (index >= 0 && index < stakes.size()) {
            return stakes.get(index);
        }
        return null;
    }

    public void draw(Canvas canvas, MapView mapView) {
        this.mapView = mapView;
        PointStyle pointStyle = new PointStyle();
        pointStyle.shapeType = 4;
        pointStyle.color = Color.BLACK;
        pointStyle.size = 2;

        LineStrokeStyle lineStyle = new LineStrokeStyle();
        lineStyle.dashed = new int[]{0};
        lineStyle.colors = new int[]{Color.BLACK};
        lineStyle.widths = new int[]{1};

        // The label style comes from entry 0 of the shared StyleLibrary instead of a new
        // TextLabel.
        TextLabel labelStyle = StyleLibrary.getInstance().getText(0);

        PointRecord center = null;
        PointRecord qp = null;
        double rd[] = new double[2];
        // pts holds one segment. Slots 0-1 keep the centre in pixels for the whole inner loop, and
        // slots 2-3 are overwritten for each point, so every point gets its own spoke from the
        // centre.
        float pts[] = new float[4];

        for (int i = 0; i < getCount(); i++) {
            // With showAll off, only the selected set is drawn. Sets that have no stored centre
            // because build has not set one are skipped.
            if (showAll || selectedIndex == i) {
                StakePointSet set = getStake(i);
                if (set == null) continue;
                qp = set.getCenter();
                if (qp == null)
                    continue;

                rd[0] = qp.north;
                rd[1] = qp.east;
                float[] st = MapSetupHelper.convertGeoToScreen(mapView, rd);
                pointStyle.draw(canvas, st);
                pts[0] = st[0];
                pts[1] = st[1];

                // Labels sit 10 pixels to the right of the symbol so they do not cover it.
                labelStyle.drawLabel(canvas, qp.name, st[0] + 10, st[1], false);

                for (int j = 0; j < set.getCount(); j++) {
                    qp = set.getPoint(j);
                    if (qp == null){ continue; }
                    rd[0] = qp.north; rd[1] = qp.east;
                    float[] np = MapSetupHelper.convertGeoToScreen(mapView, rd);
                    pts[2] = np[0]; pts[3] = np[1];
                    lineStyle.draw(canvas, pts);
                    pointStyle.draw(canvas, np);

                    labelStyle.drawLabel(canvas, qp.name, np[0] + 10, np[1], false);
                }
            }
        }
        // Everything below is the selected-set highlight. hidden turns it off but does not affect
        // the general pass above.
        if (hidden)
            return;

        StakePointSet controlPoints = null;
        // mode -1 leaves controlPoints null, so center stays null and the whole highlight is
        // skipped, including the position marker.
        if (mode >= 0)
            controlPoints = getStake(selectedIndex);
        if (controlPoints != null) {
            center = controlPoints.getCenter();
            // If controlPoints is null, qp keeps the last point from the general pass, but center
            // is then null and qp is not used.
            qp = controlPoints.getPoint(targetIndex);
        }
        if (center != null) {
            if (mode == 0) {
                pointStyle.color = Color.RED;
                // In mode 0, the centre is used when targetIndex gives no point.
                PointRecord pr = qp;
                if (pr == null)
                    pr = center;
                rd[0] = pr.north;
                rd[1] = pr.east;
                pointStyle.draw(canvas, MapSetupHelper.convertGeoToScreen(mapView, rd));
            } else if (mode == 1) {
                // Mode 1 needs a target point; without one, no line is drawn.
                if (qp != null) {
                    lineStyle.colors = new int[]{Color.RED};
                    float[] pts2 = MapSetupHelper.convertGeoToScreen(mapView, new double[]{center.north, center.east, qp.north, qp.east});
                    lineStyle.draw(canvas, pts2);
                }
            }

            // 绘制辅助线
            if (qp != null && mode == 1 && EpStarConfigStore.getInstance().getProjectConfig().getTgStakeConfig().getOffset() > 0.01) {
                // Runs only in mode 1, with a target and an offset above 0.01. buildCurve adds
                // points between the ends only from 0.1 up, so offsets between 0.01 and 0.1 give
                // just the target and centre nodes.
                double geoPos[] = new double[2];
                VectorNodeText vnt = new VectorNodeText();
                buildCurve(getSelectedIndex(), EpStarConfigStore.getInstance().getProjectConfig().getTgStakeConfig().getOffset(), vnt);

                lineStyle.colors = new int[]{Color.BLACK};
                lineStyle.widthScale = 1;

                for (int i = 0; i < vnt.size(); i++) {
                    NodeText curNode = vnt.get(i);
                    geoPos[0] = curNode.getNorth();
                    geoPos[1] = curNode.getEast();
                    float[] curPos = MapSetupHelper.convertGeoToScreen(mapView, geoPos);
                    lineStyle.draw(canvas, curPos);

                    labelStyle.drawLabel(canvas, curNode.getName(), curPos[0], curPos[1], false);
                }
                lineStyle.colors = new int[]{Color.BLACK};
            }


            // Unlike CurveNodeOverlay, no show flag is checked here, only the distance limit. The
            // rings use the TgStake config scale instead of the survey config scale.
            if (position != null && position.getDistance() < 2000000) {
                double cur[] = new double[2];  // 记录原始点
                float pixMP[] = new float[2];
                cur[0] = bx;
                cur[1] = by;
                pixMP = MapSetupHelper.convertGeoToScreen(mapView,cur);
                cur[0] = bx + position.getDetalN();
                cur[1] = by + position.getDetalE();
                float[] cPos = MapSetupHelper.convertGeoToScreen(mapView, cur);
                canvas.drawBitmap(addImage, cPos[0] - addImage.getWidth() / 2, cPos[1] - addImage.getHeight() * 3 / 4, new Paint());

                Path path = new Path();
                path.moveTo(pixMP[0], pixMP[1]);
                path.lineTo(cPos[0], cPos[1]);
                canvas.drawPath(path,paint);

                if(position.getDistance() <= EpStarConfigStore.getInstance().getProjectConfig().getTgStakeConfig().getScale()){
                    float max = (float)EpStarConfigStore.getInstance().getProjectConfig().getTgStakeConfig().getScale();
                    float radius = mapView.getProjection().metersToPixels(max);
                    paint.setColor(Color.BLACK);
                    paint.setStrokeWidth(2.0f);
                    paint.setStyle(Paint.Style.STROKE);

                    PathEffect effects = new DashPathEffect(new float[] { 5, 6 }, 1);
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

    }

    /**
     * Changes the static flag shared by every StakePointSet and rebuilds each held set, so points
     * E-H appear or disappear. Passing the current value does nothing.
     */
    public void setExtended(boolean b) {
        if (b == StakePointSet.extended)
            return;
        StakePointSet.extended = b;
        for (int i = 0; i < stakes.size(); i++) {
            stakes.get(i).rebuild();
        }
    }

    public int getCount() {
        return stakes.size();
    }

    /**
     * With false, the general pass in draw is limited to the selected set.
     */
    public void setShowAll(boolean b) {
        showAll = b;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public int getTargetIndex() {
        return targetIndex;
    }
}
