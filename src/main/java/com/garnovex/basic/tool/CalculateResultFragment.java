/*
 * Turns the raw numbers from the surveying tools into a text summary and a set of labelled map
 * points, then passes both to the inherited drawOverlays. Each of the four entry points reads a
 * different list or array layout by fixed index. Each builds its text from string resources and
 * converts grid coordinates to geodetic ones with MeasureUtils.gridToGeodeticArray before drawing.
 * Three of them also store calculatedCoord, which the Apply button later hands to the add-point
 * dialog, while the Cancel button closes the host activity.
 */
package com.garnovex.basic.tool;

import android.graphics.Paint;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.garnovex.basiccommon.DialogHelper;
import com.garnovex.basiccommon.MeasureUtils;
import com.garnovex.basiccommon.TriangleSolver;
import com.garnovex.basicsouthgnssactivity.R;
import com.garnovex.southcxxlib.dicsvg.CoordinateData;

import java.util.ArrayList;
import java.util.List;

import org.osmdroid.api.IGeoPoint;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.overlay.simplefastpoint.LabelledGeoPoint;

/**
 * Shows tool calculation results as text and as labelled points on the map.
 */
public class CalculateResultFragment extends CalcCoordinateResultFragment implements View.OnClickListener {
    /**
     * Center passed to drawOverlays by onResultReceived and onValuesReceived. It is null until one
     * of them runs and is replaced by a new three-element array on every call.
     */
    private double[] resultPoints = null;

    /**
     * Reads a list of at least eleven values: start grid x, y, z at indices 0 to 2, end x, y, z at
     * 3 to 5, three distances at 6 to 8 and an azimuth at 10. The midpoint of start and end is the
     * map center; for example start (100, 200, 10) and end (300, 400, 20) give (200, 300, 15).
     */
    @Override
    public void onResultReceived(ArrayList<Double> points) {
        bindViews();
        resultPoints = new double[3];
        resultPoints[0] = (points.get(0) + points.get(3)) / 2;
        resultPoints[1] = (points.get(1) + points.get(4)) / 2;
        resultPoints[2] = (points.get(2) + points.get(5)) / 2;

        // Apply will save this midpoint, not either end of the line.
        calculatedCoord = MeasureUtils.toSvgPoint(resultPoints[0], resultPoints[1], resultPoints[2]);

        // horizontal results.
        TextView textViewCaculateResult = (TextView) rootView.findViewById(R.id.textViewCaculateResult);
        String strCaculateResult;
        strCaculateResult = String.format(getString(R.string.ToolsTileEPLineSurveyToolHorizontalDistanceResultOne) + " %.3f\r\n", points.get(6));
        strCaculateResult += String.format(getString(R.string.SpaceDistance) + "(m): %.3f\r\n", points.get(7));
        strCaculateResult += String.format(getString(R.string.ToolsTileEPLineSurveyToolHorizontalDistanceResultTwo) + " %.3f\r\n", points.get(8));
        // The azimuth at index 10 goes through MeasureUtils.formatByUnit and is inserted as a
        // string, unlike the %.3f values above.
        strCaculateResult += String.format(getString(R.string.setting_rtk_gnss_info_azimuthal_angle) + " %s\r\n",
                MeasureUtils.formatByUnit(points.get(10), 8, true));
        // Appended as-is with no line break, so the point line that follows continues directly
        // after it.
        strCaculateResult += getString(R.string.layer_configuration_label_font_size_mid);
        strCaculateResult += String.format(getString(R.string.TitleSettingStakeoutTypePoint) + ": %.3f, %.3f, %.3f\r\n", resultPoints[0], resultPoints[1], resultPoints[2]);
        textViewCaculateResult.setText(strCaculateResult);

        //Draw the point

        double[] startPoint = MeasureUtils.gridToGeodeticArray(points.get(0), points.get(1), points.get(2));
        double[] endPoint = MeasureUtils.gridToGeodeticArray(points.get(3), points.get(4), points.get(5));

        List<IGeoPoint> overlayPoints = new ArrayList<>();
        List<GeoPoint> geoPoints = new ArrayList<>();

        // The same LabelledGeoPoint objects go into both lists, so overlayPoints and geoPoints
        // hold identical entries here.
        GeoPoint geoPoint = new LabelledGeoPoint(startPoint[0], startPoint[1], startPoint[2]);
        ((LabelledGeoPoint) geoPoint).setLabel(getString(R.string.ToolCalculateStartCoordinate));
        geoPoints.add(geoPoint);

        GeoPoint geoPoint1 = new LabelledGeoPoint(endPoint[0], endPoint[1], endPoint[2]);
        ((LabelledGeoPoint) geoPoint1).setLabel(getString(R.string.ToolCalculateEndCoordinate));
        geoPoints.add(geoPoint1);

        overlayPoints.add(geoPoint);
        overlayPoints.add(geoPoint1);

        final Paint labelPaint = new Paint();
        labelPaint.setStyle(Paint.Style.FILL);
        labelPaint.setTextSize(14);
        labelPaint.setColor(getResources().getColor(R.color.osm_map_point_label));

        drawOverlays(overlayPoints, geoPoints, resultPoints);
    }

    /**
     * Reads an array of at least nine values. The base point sits at indices 1, 0, 2 and the
     * result point at 4, 3, 5, with the first two swapped relative to storage order. Direction is
     * at 6, distance at 7 and dispersion at 8.
     */
    @Override
    public void onValuesReceived(double[] results) {
        bindViews();

        resultPoints = new double[3];
        // The center is the planar midpoint of base and result, but its height is the result's
        // alone; base x 100 and result x 140 give 120.
        resultPoints[0] = (results[4] + results[1]) / 2;
        resultPoints[1] = (results[3] + results[0]) / 2;
        resultPoints[2] = results[5];
        // Apply saves the result point itself, taken in the order 4, 3, 5, not the center computed
        // above.
        calculatedCoord = MeasureUtils.toSvgPoint(results[4], results[3], results[5]);

        TextView textViewCaculateResult = (TextView) rootView.findViewById(R.id.textViewCaculateResult);
        // Cleared first and then filled with append, so no earlier text remains.
        textViewCaculateResult.setText("");
        String strCaculateResult;
        strCaculateResult = String.format(getString(R.string.RoadDesignElementTypePoint) + ": %.3f,%.3f, %.3f\r\n", results[1], results[0], results[2]);
        // Direction is printed with eight decimals and distance with three.
        strCaculateResult += String.format(getString(R.string.StakeoutPointDirection) + " %.8f\r\n" +
            getString(R.string.tool_indirect_collect_distance) + ": %.3f\r\n", results[6], results[7]);
        strCaculateResult += String.format(getString(R.string.ToolCalculateEndCoordinateDispersion) + " %.3f\r\n", results[8]);
        strCaculateResult += String.format(getString(R.string.MainToolBottomResult) + " %.3f, %.3f, %.3f", results[4], results[3], results[5]);
        textViewCaculateResult.append(strCaculateResult);

        List<IGeoPoint> overlayPoints = new ArrayList<>();
        List<GeoPoint> geoPoints = new ArrayList<>();
        // Both points are converted in the same 1, 0, 2 and 4, 3, 5 order used for the printed
        // text, so the map agrees with the text.
        double[] basePoint = MeasureUtils.gridToGeodeticArray(results[1], results[0], results[2]);
        double[] resultPoint = MeasureUtils.gridToGeodeticArray(results[4], results[3], results[5]);

        LabelledGeoPoint basePoi = new LabelledGeoPoint(basePoint[0], basePoint[1], basePoint[2]);
        basePoi.setLabel(getString(R.string.SurfaceManagerSelectInputAll));
        overlayPoints.add(basePoi);
        geoPoints.add(basePoi);

        LabelledGeoPoint geoPoint = new LabelledGeoPoint(resultPoint[0], resultPoint[1], resultPoint[2]);
        geoPoint.setLabel(getString(R.string.MainToolBottomResult));

        overlayPoints.add(geoPoint);
        geoPoints.add(geoPoint);

        final Paint labelPaint = new Paint();
        labelPaint.setStyle(Paint.Style.FILL);
        labelPaint.setTextSize(14);
        labelPaint.setColor(getResources().getColor(R.color.osm_map_point_label));

        drawOverlays(overlayPoints, geoPoints, resultPoints);
    }

    /**
     * Expects ten values: start x, y at 0 and 1, end at 2 and 3, and the offset point at 4 and 5.
     * Start, end and offset distances follow at 6 to 8, with a signed angle at 9. Shorter input is
     * logged and the method returns before touching any view. calculatedCoord is left unchanged.
     */
    protected void showOffsetResult(double[] points) {
        if (points.length < 10) {
            Log.e("TAG", "传入数据长度不是预期长度：10 当前长度：" + points.length);
            return;
        }

        // super.onValuesReceived runs the parent's implementation, not the override in this class,
        // so none of that override's text or drawing happens here.
        super.onValuesReceived(points);

        List<IGeoPoint> overlayPoints = new ArrayList<>();
        List<GeoPoint> geoPoints = new ArrayList<>();

        String strCaculateResult = "";

        strCaculateResult += String.format(getString(R.string.ToolCalculateStartCoordinate) + ": %s, %s\r\n", MeasureUtils.formatDefault(points[0]), MeasureUtils.formatDefault(points[1]));
        strCaculateResult += String.format(getString(R.string.ToolCalculateEndCoordinate) + ": %s, %s\r\n", MeasureUtils.formatDefault(points[2]), MeasureUtils.formatDefault(points[3]));
        strCaculateResult += String.format(getString(R.string.ToolCalculateOffsetPointCoordinate) + ": %s, %s\r\n", MeasureUtils.formatDefault(points[4]), MeasureUtils.formatDefault(points[5]));

        strCaculateResult += getString(R.string.EPLineSurveyToolCaculateResult) + "\r\n";

        strCaculateResult += String.format(getString(R.string.ToolCalculateStartDistanceCoordinate) + ": %s\r\n", MeasureUtils.formatDefault(points[6]));
        strCaculateResult += String.format(getString(R.string.ToolCalculateEndDistanceCoordinate) + ": %s\r\n", MeasureUtils.formatDefault(points[7]));
        strCaculateResult += String.format(getString(R.string.ToolCalculateOffsetDistance) + ": %s\r\n", MeasureUtils.formatDefault(points[8]));
        // The magnitude is formatted once and the sign only chooses the side label. An angle of
        // -12.5 shows the left label with 12.5, while 0 and positive values show the right label.
        String angLabel = MeasureUtils.formatCoordinate(Math.abs(points[9]), 3, 1, true);
        if (points[9] < 0){
            strCaculateResult += String.format(
                    getString(R.string.ToolCalculateOffsetAngle) + ":" +
                            getString(R.string.RoadDesignAddElementPrejudicedLeft) + " %s\r\n", angLabel
            );
        }
        else{
            strCaculateResult += String.format(
                    getString(R.string.ToolCalculateOffsetAngle) + ":" +
                            getString(R.string.RoadDesignAddElementPrejudicedRight) + " %s\r\n", angLabel
            );
        }

        // resultText is the inherited view, not the textViewCaculateResult that the receive
        // methods look up.
        resultText.setText(strCaculateResult);

        // Collects the three planar points as x, y pairs so TriangleSolver.boundingCenter can
        // compute the map center from them.
        double vertices[] = new double[6];
        // These inputs carry no height, so 0 is passed for the conversion.
        double[] startPoint = MeasureUtils.gridToGeodeticArray(points[0], points[1], 0);
        vertices[0] = points[0]; vertices[1] = points[1];
        GeoPoint geoPoint = new LabelledGeoPoint(startPoint[0], startPoint[1], startPoint[2]);
        ((LabelledGeoPoint) geoPoint).setLabel(getString(R.string.ToolCalculateStartCoordinate));
        overlayPoints.add(geoPoint); geoPoints.add(geoPoint);

        double[] endPoint = MeasureUtils.gridToGeodeticArray(points[2], points[3], 0);
        vertices[2] = points[2]; vertices[3] = points[3];
        GeoPoint geoPoint1 = new LabelledGeoPoint(endPoint[0], endPoint[1], endPoint[2]);
        ((LabelledGeoPoint) geoPoint1).setLabel(getString(R.string.ToolCalculateEndCoordinate));
        overlayPoints.add(geoPoint1); geoPoints.add(geoPoint1);

        double[] centerPoint = MeasureUtils.gridToGeodeticArray(points[4], points[5], 0);
        vertices[4] = points[4]; vertices[5] = points[5];
        GeoPoint geoPoint2 = new LabelledGeoPoint(centerPoint[0], centerPoint[1], centerPoint[2]);
        ((LabelledGeoPoint) geoPoint2).setLabel(getString(R.string.ToolCalculateOffsetPointCoordinate));
        // The offset point is added to overlayPoints but not to geoPoints, unlike start and end.
        overlayPoints.add(geoPoint2);

        drawOverlays(overlayPoints, geoPoints, new TriangleSolver().boundingCenter(vertices));
    }

    /**
     * Hides Apply and relabels Cancel to mark the work as finished. It does nothing if the view
     * has not been created yet.
     */
    public void showCompleteState() {
        if (rootView != null) {
            rootView.findViewById(R.id.buttonCaculateApply).setVisibility(View.GONE);
            Button btnCancel = (Button) rootView.findViewById(R.id.btnCancel);
            btnCancel.setText(getString(R.string.ToolsTileCommonNewSurfaceComplete));
        }
    }

    /**
     * Expects six values: two input points at 0 to 3 and the result at 4 and 5. Shorter input is
     * logged and skipped.
     */
    protected void showCoordinateResult(double[] values) {
        if (values.length < 6) {
            Log.e("TAG", "传入数据长度不是预期长度：6 当前长度：" + values.length);
            return;
        }

        // As in showOffsetResult, this reaches the parent implementation directly.
        super.onValuesReceived(values);


        double vertices[] = new double[6];
        List<IGeoPoint> overlayPoints = new ArrayList<>();
        List<GeoPoint> geoPoints = new ArrayList<>();

        String strCaculateResult = "";

        strCaculateResult += String.format(getString(R.string.ToolCalculateStartCoordinate) + ": %s, %s\r\n", MeasureUtils.formatDefault(values[0]), MeasureUtils.formatDefault(values[1]));
        strCaculateResult += String.format(getString(R.string.ToolCalculateEndCoordinate) + ": %s, %s\r\n", MeasureUtils.formatDefault(values[2]), MeasureUtils.formatDefault(values[3]));
        strCaculateResult += String.format(getString(R.string.EPLineSurveyToolCaculateResult) + ": %s, %s\r\n", MeasureUtils.formatDefault(values[4]), MeasureUtils.formatDefault(values[5]));

        resultText.setText(strCaculateResult);

        // Height 0 is used because this layout has only planar coordinates. Setting this value
        // makes the result available to Apply.
        calculatedCoord = MeasureUtils.toSvgPoint(values[4], values[5], 0);

        double[] startPoint = MeasureUtils.gridToGeodeticArray(values[0], values[1], 0);
        vertices[0] = values[0]; vertices[1] = values[1];

        // Both input points share one label, and only the result gets its own.
        GeoPoint geoPoint = new LabelledGeoPoint(startPoint[0], startPoint[1], startPoint[2]);
        ((LabelledGeoPoint) geoPoint).setLabel(getString(R.string.SurfaceManagerSelectInputAll));

        double[] endPoint = MeasureUtils.gridToGeodeticArray(values[2], values[3], 0);
        vertices[2] = values[2]; vertices[3] = values[3];

        GeoPoint geoPoint1 = new LabelledGeoPoint(endPoint[0], endPoint[1], endPoint[2]);
        ((LabelledGeoPoint) geoPoint1).setLabel(getString(R.string.SurfaceManagerSelectInputAll));

        double[] centerPoint = MeasureUtils.gridToGeodeticArray(values[4], values[5], 0);
        vertices[4] = values[4]; vertices[5] = values[5];

        GeoPoint geoPoint2 = new LabelledGeoPoint(centerPoint[0], centerPoint[1], centerPoint[2]);
        ((LabelledGeoPoint) geoPoint2).setLabel(getString(R.string.MainToolBottomResult));

        overlayPoints.add(geoPoint); geoPoints.add(geoPoint);
        overlayPoints.add(geoPoint1); geoPoints.add(geoPoint1);
        // Only the two input points go into geoPoints; the result is drawn as an overlay point
        // only.
        overlayPoints.add(geoPoint2);


        drawOverlays(overlayPoints, geoPoints, new TriangleSolver().boundingCenter(vertices));

    }

    /**
     * Point offered by Apply. It is set by onResultReceived, onValuesReceived and
     * showCoordinateResult, and while it is null the Apply button does nothing.
     */
    CoordinateData calculatedCoord = null;
    /**
     * Cancel finishes the whole host activity, not just this fragment.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnCancel) {
            getActivity().finish();
        } else if (v.getId() == R.id.buttonCaculateApply) {
            if (calculatedCoord != null) {
                DialogHelper.showAddPointDialog(getActivity(), calculatedCoord);
            }
        }
    }
}
