/*
 * Shows the signal-to-noise ratio of each satellite in view as a grouped bar chart, with three
 * bars per satellite labelled L1/B1, L2/B2 and L5/B3. onCreateView inflates the layout and
 * initChart sets up the axes once. refresh, called from outside through Refreshable, reads
 * parallel arrays from TopDeviceManager, turns them into GnssSateInfo objects and rebuilds the
 * chart data and x labels. refresh does nothing until LocationTracker reports a valid fix. Before
 * onCreateView has run, barChart is null and the resulting exception is swallowed inside refresh.
 */
package com.garnovex.gnss.setting;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarEntry;
import com.garnovex.customwidget.BaseFragment;
import com.garnovex.gnss.customwidget.BarChartInViewPage;
import com.garnovex.gnss.topdevice.TopDeviceManager;
import com.garnovex.gnssparse.GnssSateInfo;
import com.garnovex.gnssparse.GnssSateStatus;
import com.garnovex.gnssparse.GnssSateSysType;
import com.garnovex.location.LocationTracker;
import com.garnovex.southgnssserver.R;

import java.util.ArrayList;
import java.util.List;

public class SatelliteSnrFragment extends BaseFragment implements Refreshable {
    private View rootView;
    /**
     * Cached by initChart so refresh can replace the labels and the range on every call.
     */
    private XAxis xAxis;
    private BarChart barChart;
    /**
     * Created on the first refresh, then cleared and refilled each time, so it holds only the
     * latest snapshot; because the instance is retained, the list is reused across configuration
     * changes.
     */
    private List<GnssSateInfo> satellites=null;

    /**
     * Needs rootView to be inflated already; the view is cast to BarChartInViewPage, so the layout
     * must use that class for this id.
     */
    private void initChart(){
        barChart = (BarChartInViewPage)rootView.findViewById(R.id.barChart);

        // keep the parent from taking the chart's touch events
        barChart.getParent().requestDisallowInterceptTouchEvent(true);
        // The request is repeated whenever the chart gains focus, so the parent keeps leaving
        // gestures to the chart.
        barChart.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    barChart.getParent().requestDisallowInterceptTouchEvent(true);
                }
            }
        });
        barChart.setDrawGridBackground(false);
        barChart.getAxisRight().setEnabled(false);
        barChart.getDescription().setEnabled(false);
        // Vertical zoom is off and the left axis is fixed at 0 to 60 in steps of 1, so bars from
        // different refreshes share one scale.
        barChart.setScaleYEnabled(false);

        YAxis leftAxis = barChart.getAxisLeft();
        leftAxis.setAxisMinimum(0f);
        leftAxis.setAxisMaximum(60f);
        leftAxis.setGranularity(1f);

        xAxis = barChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setGranularity(1f);
        xAxis.setLabelCount(10);

    }

    @Override
    public void refresh() {
        // Without a valid fix the chart keeps whatever it showed last.
        if (!LocationTracker.getInstance().isFixValid())
            return;

        // All eight arrays must hold at least satelliteInViewCount entries. Any exception here is
        // swallowed, leaving the chart as it was.
        try {
            TopDeviceManager topDevice = TopDeviceManager.getInstance(getActivity());
            int satelliteInViewCount = topDevice.getSatellitesInView();

            if(satellites == null)
                satellites = new ArrayList<>();

            satellites.clear();
            // With a count of 0 the list stays empty, and the chart is rebuilt with no bars.
            if(satelliteInViewCount > 0){
                int[] prns = topDevice.getPrns();
                float[] azimuths = topDevice.getAzimuths();
                float[] elevations = topDevice.getElevations();
                float[] snrL1s = topDevice.getSnr1s();
                float[] snrL2s = topDevice.getSnr2s();
                float[] snrL3s = topDevice.getSnr3s();
                int[] statuses = topDevice.getStatuses();
                int[] types = topDevice.getTypes();

                for (int i = 0; i < satelliteInViewCount; i++) {
                    GnssSateInfo gnssSateInfo = new GnssSateInfo();
                    gnssSateInfo.setPrn(prns[i]);
                    // Azimuth and elevation are truncated toward zero, so 45.9 becomes 45; they
                    // are stored but not drawn by this chart.
                    gnssSateInfo.setAzimuth((int)(azimuths[i]));
                    gnssSateInfo.setElevation((int)(elevations[i]));
                    gnssSateInfo.setSnr1(snrL1s[i]);
                    gnssSateInfo.setSnr2(snrL2s[i]);
                    gnssSateInfo.setSnr3(snrL3s[i]);
                    // The raw status and type ints are turned into enum values before they are
                    // stored.
                    gnssSateInfo.setStatus(GnssSateStatus.swigToEnum(statuses[i]));
                    gnssSateInfo.setType(GnssSateSysType.swigToEnum(types[i]));
                    satellites.add(gnssSateInfo);
                }
            }

            ArrayList<com.github.mikephil.charting.data.BarDataSet> dataSets = new ArrayList<>();

            ArrayList<BarEntry> l1Values = new ArrayList<>();
            ArrayList<BarEntry> l2Values = new ArrayList<>();
            ArrayList<BarEntry> l3Values = new ArrayList<>();

            List<String> xLabels = new ArrayList<>();
            for (int i = 0; i < satellites.size(); i++) {
                GnssSateInfo gnssSateInfo = satellites.get(i);
                // x is the position in the list, not the PRN, so groups are evenly spaced and
                // entry i lines up with xLabels.get(i).
                float x = i;
                l1Values.add(new BarEntry(x, gnssSateInfo.getSnr1()));
                l2Values.add(new BarEntry(x, gnssSateInfo.getSnr2()));
                l3Values.add(new BarEntry(x, gnssSateInfo.getSnr3()));
                // A one-letter system prefix is added to the PRN, so GPS PRN 12 becomes "G12" and
                // GLONASS 5 becomes "R5"; an unmatched type leaves only the number.
                String systemName = "";
                if(gnssSateInfo.getType()==GnssSateSysType.SATSYS_GPS)
                    systemName="G";
                else if(gnssSateInfo.getType()==GnssSateSysType.SATSYS_GLONASS)
                    systemName="R";
                else if(gnssSateInfo.getType()==GnssSateSysType.SATSYS_BD)
                    systemName="C";
                else if(gnssSateInfo.getType()==GnssSateSysType.SATSYS_SBAS)
                    systemName="S";
                else if(gnssSateInfo.getType()==GnssSateSysType.SATSYS_GALILEO)
                    systemName="E";
                else if(gnssSateInfo.getType()==GnssSateSysType.SATSYS_QZSS)
                    systemName="J";
                xLabels.add(systemName+gnssSateInfo.getPrn());
            }
            com.github.mikephil.charting.data.BarDataSet l1DataSet = new com.github.mikephil.charting.data.BarDataSet(l1Values, "L1/B1");
            l1DataSet.setColor(Color.GREEN);
            l1DataSet.setDrawValues(false);
            dataSets.add(l1DataSet);

            com.github.mikephil.charting.data.BarDataSet l2DataSet = new com.github.mikephil.charting.data.BarDataSet(l2Values, "L2/B2");
            l2DataSet.setColor(Color.BLUE);
            l2DataSet.setDrawValues(false);
            dataSets.add(l2DataSet);

            com.github.mikephil.charting.data.BarDataSet l3DataSet = new com.github.mikephil.charting.data.BarDataSet(l3Values, "L5/B3");
            l3DataSet.setColor(Color.YELLOW);
            l3DataSet.setDrawValues(false);
            dataSets.add(l3DataSet);

            // With three bars, a bar width of 0.2, bar space of 0.05 and group space of 0.25, each
            // group spans 3 × (0.2 + 0.05) + 0.25 = 1.0 x unit, one per satellite.
            float barWidth = 0.2f;
            com.github.mikephil.charting.data.BarData barData = new com.github.mikephil.charting.data.BarData(l1DataSet, l2DataSet, l3DataSet);
            barChart.setData(barData);
            // The width is set before groupBars because grouping uses it to place the bars.
            barData.setBarWidth(barWidth);

            // Grouping starts at x 0 and moves each set's bars side by side inside every group.
            barChart.groupBars(0f,0.25f,0.05f);
            barChart.invalidate();

            // The formatter maps x index i to xLabels.get(i), so labels must be added in the
            // same order as the entries.
            xAxis.setValueFormatter(new com.github.mikephil.charting.formatter.IndexAxisValueFormatter(xLabels));
            // Centering puts each label under the middle of its group instead of at the group's
            // start.
            xAxis.setCenterAxisLabels(true);
            xAxis.setGranularityEnabled(true);
            // A margin of half a unit is added on the left and 1.5 units past the last entry on
            // the right, so the outer groups are not clipped.
            xAxis.setAxisMinimum(-0.5f);
            xAxis.setAxisMaximum(barData.getXMax() + 1.5f);

        }catch (Exception ex){
        }
    }



    /**
     * An empty public constructor lets the framework recreate the fragment.
     */
    public SatelliteSnrFragment() { }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this fragment object, including satellites and the chart references, across
        // configuration changes.
        this.setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_setting_gnss_info_satellite_snr, container, false);
        initChart();
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


}
