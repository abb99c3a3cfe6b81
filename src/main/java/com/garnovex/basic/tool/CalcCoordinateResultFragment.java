/*
 * Displays a coordinate calculation result beside an osmdroid map and lets the user cancel or send
 * the result to the add-point dialog. onViewCreated binds the map, checkbox, result text and
 * buttons through bindViews, and onResultReceived and onValuesReceived run the same binding again
 * when data arrives. drawOverlays puts spot points and line segments on the map, replacing
 * whatever it drew before, and moves the camera to fit them. Until bindViews has set the map view,
 * drawOverlays returns without drawing, so it must be called after the view exists.
 */
package com.garnovex.basic.tool;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.garnovex.basiccommon.DialogHelper;
import com.garnovex.basiccommon.MeasureUtils;
import com.garnovex.basicsouthgnssactivity.R;
import com.garnovex.customwidget.BaseFragment;
import com.garnovex.draw.MapSetupHelper;
import com.garnovex.draw.SouthMapView;
import com.garnovex.southcxxlib.dicsvg.CoordinateData;

import java.util.ArrayList;
import java.util.List;

import org.osmdroid.api.IGeoPoint;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.overlay.Overlay;
import org.osmdroid.views.overlay.Polyline;
import org.osmdroid.views.overlay.simplefastpoint.SimpleFastPointOverlay;
import org.osmdroid.views.overlay.simplefastpoint.SimpleFastPointOverlayOptions;
import org.osmdroid.views.overlay.simplefastpoint.SimplePointTheme;

public class CalcCoordinateResultFragment extends BaseFragment implements View.OnClickListener {

    protected View rootView;
    /**
     * Point offered to the add-point dialog by the apply button; while it is null, apply does
     * nothing.
     */
    protected CoordinateData resultData = null;
    protected TextView resultText;
    private SouthMapView mapView;
    private CheckBox displayMapCheckBox;
    /**
     * Map setup built by bindViews; the checkbox listener toggles its visibility together with the
     * tile overlay.
     */
    private MapSetupHelper mapLayer = null;
    /**
     * Overlays this fragment added to the map, kept so the next drawOverlays call removes only its
     * own overlays and leaves the rest of the map's overlay list alone.
     */
    private final List<Overlay> drawnOverlays = new ArrayList<>();

    public SouthMapView getMapView() {
        return mapView;
    }

    /**
     * Rebinding creates a new map setup on every call and replaces the reference to the previous
     * one.
     */
    protected void onResultReceived(ArrayList<Double> results) {
        bindViews();
    }

    /**
     * spotPoints become one labelled point overlay, tracking is read as consecutive start/end
     * pairs, and centerWgs gives the camera center after MeasureUtils.gridToGeodeticArray.
     * centerWgs is read only when spotPoints is non-null, and then it must have at least three
     * entries.
     */
    public void drawOverlays(List<IGeoPoint> spotPoints, List<GeoPoint> tracking, double[] centerWgs) {

        SouthMapView map = getMapView();

        if (map == null)
            return;

        // Clearing the previous drawing first means repeated calls replace the points and lines
        // rather than stack them.
        map.getOverlays().removeAll(drawnOverlays);
        drawnOverlays.clear();
        map.invalidate();

        SimpleFastPointOverlay spotPointsOverlay = null;
        if (spotPoints != null) {

            final Paint textStyle = new Paint();
            textStyle.setStyle(Paint.Style.FILL);
            textStyle.setTextSize(14f);
            textStyle.setColor(getResources().getColor(R.color.osm_map_point_label));
            // Cell size 15 and the label paint apply to every spot point in this overlay.
            final SimpleFastPointOverlayOptions bigSquareOpt = new SimpleFastPointOverlayOptions().setCellSize(15).setTextStyle(textStyle);
            spotPointsOverlay = new SimpleFastPointOverlay(new SimplePointTheme(spotPoints), bigSquareOpt);
            map.getOverlays().add(spotPointsOverlay);
            drawnOverlays.add(spotPointsOverlay);
        }



        //生成轨迹线需要确定线的起点和终点所以必须是2的倍数。
        if (tracking != null && tracking.size() % 2 == 0) {
            //从0读取作为起点，从1读取作为终点绘制线，
            for (int i = 0; i < tracking.size(); i = i + 2) {
                // Each pair becomes its own two-point polyline, so a list of four points draws two
                // separate segments (0 to 1 and 2 to 3) rather than one path; an odd-sized list,
                // such as three points, draws nothing.
                List<GeoPoint> geoPoints = new ArrayList<>();
                geoPoints.add(tracking.get(i));
                geoPoints.add(tracking.get(i + 1));
                //生成线
                Polyline line = new Polyline();
                line.setWidth(4f);
                line.setColor(getResources().getColor(R.color.osm_map_line));
                line.setPoints(geoPoints);

                //加载线
                map.getOverlays().add(line);
                drawnOverlays.add(line);
            }

        }

        //生成了点的Overlay时，调整地图的中心及缩放级别
        if (spotPointsOverlay != null) {

            // The zoom that fits the points' bounding box is computed for the map size less 10 dp
            // of padding on each side, so the points do not touch the edges.
            double zoom = map.getTileSystem().getBoundingBoxZoom(spotPointsOverlay.getBoundingBox(),
                    map.getWidth() - MeasureUtils.dpToPx(getActivity(), 10) * 2,
                    map.getHeight() - MeasureUtils.dpToPx(getActivity(), 10) * 2);
            // When getBoundingBoxZoom returns Double.MIN_VALUE the fitted zoom is skipped and the
            // else branch uses a fixed zoom of 18 at the same center.
            if (zoom != Double.MIN_VALUE) {
                double newZoomLevel = Math.min(map.getMaxZoomLevel(), Math.max(zoom, map.getMinZoomLevel()));
                // The fitted zoom is clamped into the map's range; a value that ends up exactly at
                // the minimum, for example a fitted zoom of 2 with a minimum of 3, is replaced by
                // 18.
                if (newZoomLevel == map.getMinZoomLevel())
                    newZoomLevel = 18;

                // The camera centers on centerWgs, not on the points' bounding box; the first two
                // converted entries are passed as the GeoPoint latitude and longitude arguments.
                final double[] lonLatArray = MeasureUtils.gridToGeodeticArray(
                        centerWgs[0],
                        centerWgs[1],
                        centerWgs[2]
                );
                map.getController().zoomTo(newZoomLevel);
                map.getController().animateTo(new GeoPoint(lonLatArray[0], lonLatArray[1]));
            } else {
                final double[] lonLatArray = MeasureUtils.gridToGeodeticArray(
                        centerWgs[0],
                        centerWgs[1],
                        centerWgs[2]
                );
                map.getController().setZoom(18.0);
                map.getController().animateTo(new GeoPoint(lonLatArray[0], lonLatArray[1]));
            }
            map.invalidate();
        }
    }


    protected void onValuesReceived(double[] values) {
        bindViews();
    }

    protected void bindViews() {
        // Every view is looked up again from rootView, so onCreateView must have inflated it
        // first.
        mapView = (SouthMapView) rootView.findViewById(R.id.southMapView);
        displayMapCheckBox = (CheckBox) rootView.findViewById(R.id.cbDisplayMap);

        mapLayer = new MapSetupHelper();
        mapLayer.initMap(mapView, getActivity());

        resultText =
                (TextView) rootView
                        .findViewById(R.id.textViewCaculateResult);

        // The checkbox switches the base tiles and the stacked tile overlays together.
        displayMapCheckBox
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        mapView.getOverlayManager().getTilesOverlay().setEnabled(isChecked);
                        mapLayer.setVisible(isChecked);
                        mapView.getOverlayManager().getTilesOverlay().setEnabled(isChecked);
                    }
                });

        // Both buttons route to this fragment's onClick.
        rootView.findViewById(R.id.btnCancel).setOnClickListener(this);
        rootView.findViewById(R.id.buttonCaculateApply).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Cancel closes the whole hosting activity, not just this fragment.
        if (v.getId() == R.id.btnCancel) {
            getActivity().finish();
        } else if (v.getId() == R.id.buttonCaculateApply) {
            if (resultData != null) {
                DialogHelper.showAddPointDialog(getActivity(), resultData);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_tool_calc_coordinate_cal_result_frm,
                container, false);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews();
    }
}
