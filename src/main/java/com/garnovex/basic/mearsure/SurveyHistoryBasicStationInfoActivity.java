/*
 * Shows stored base station records as a read-only table through the list hooks of
 * CommonManagerPageListActivity. Rows come from getItemTexts, in the same order as the
 * getColumnTitles headers. Records are loaded once in onCreate and reversed from query order. When
 * started with SelectItem true, tapping a row returns that station's latitude, longitude and
 * altitude to the caller. Otherwise taps do nothing. Delete and clear are empty, and export opens
 * the file export screen, then writes through BaseStationExporter when a path comes back.
 */
package com.garnovex.basic.mearsure;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.garnovex.basic.project.SurveyFileExportActivity;
import com.garnovex.basiccommon.MeasureUtils;
import com.garnovex.basicsouthgnssactivity.R;
import com.garnovex.coordtransform.CoordTransform;
import com.garnovex.customtemplete.CommonManagerPageListActivity;
import com.garnovex.database.BaseStationItem;
import com.garnovex.map.ProjectManager;
import com.garnovex.map.SurveyDataManager;
import com.garnovex.util.BaseStationExporter;
import com.garnovex.util.CommonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SurveyHistoryBasicStationInfoActivity extends CommonManagerPageListActivity {
    private boolean selectMode;
    /**
     * Null until onCreate runs, which getTotalCount reports as 0 rows.
     */
    List<BaseStationItem> stationList = null;

    @Override
    public int getTotalCount() {
        if (stationList == null) {
            return 0;
        }
        return stationList.size();
    }

    /**
     * Builds one row: id, then longitude before latitude, altitude, then north, east and height.
     * After these come date and time, then the plane and space distances.
     */
    @Override
    public ArrayList<String> getItemTexts(int index) {
        ArrayList<String> texts = new ArrayList<>();
        BaseStationItem baseStationItem = stationList.get(index);
        texts.add(String.valueOf(baseStationItem.getBaseStationId()));
        texts.add(MeasureUtils.formatByUnit(baseStationItem.getLongitude(), 10, false));
        texts.add(MeasureUtils.formatByUnit(baseStationItem.getLatitude(), 10, false));
        texts.add(MeasureUtils.formatDefault(baseStationItem.getAltitude()));

        // No stored plane coordinates: convert them from the geodetic ones
        if ((baseStationItem.getNorth() == 0) && (baseStationItem.getEast() == 0)) {
            // Conversion happens only when north and east are both exactly 0. A record with north
            // 0 and east 500 shows its stored values unchanged.
            double[] listLBH = new double[3];
            listLBH[0] = baseStationItem.getLatitude();
            listLBH[1] = baseStationItem.getLongitude();
            listLBH[2] = baseStationItem.getAltitude();

            // Single-element arrays act as output parameters for geodeticToGrid, which takes
            // latitude, longitude and height in that order
            double[] northOut = new double[1];
            double[] eastOut = new double[1];
            double[] heightOut = new double[1];

            // Uses the open project's transform, so converted plane values change with the
            // project's coordinate system.
            CoordTransform coordTransform = ProjectManager.getInstance().getCoordTransform();
            coordTransform.geodeticToGrid(listLBH[0], listLBH[1], listLBH[2], northOut, eastOut, heightOut);

            texts.add(MeasureUtils.formatDefault(northOut[0]));
            texts.add(MeasureUtils.formatDefault(eastOut[0]));
            texts.add(MeasureUtils.formatDefault(heightOut[0]));
        } else {
            texts.add(MeasureUtils.formatDefault(baseStationItem.getNorth()));
            texts.add(MeasureUtils.formatDefault(baseStationItem.getEast()));
            texts.add(MeasureUtils.formatDefault(baseStationItem.getHeight()));
        }

        // A time in 1970 means no time was recorded
        if (CommonUtils.formatTimestampWithPattern("yyyy-MM-dd", baseStationItem.getTime()).contains("1970")) {
            // Two empty time cells and two "0" distance cells keep the row as long as a dated row.
            texts.add("");
            texts.add("");
            texts.add("0");
            texts.add("0");
        } else {
            texts.add(CommonUtils.formatTimestampWithPattern("yyyy-MM-dd", baseStationItem.getTime()));
            texts.add(CommonUtils.formatTimestampWithPattern("HH:mm:ss", baseStationItem.getTime()));
            texts.add(MeasureUtils.formatDefault(baseStationItem.getDistance()));
            texts.add(MeasureUtils.formatDefault(baseStationItem.getSpaceDistance()));
        }
        return texts;
    }

    @Override
    protected void onListItemClick(View v, int position) {
        // Only select mode returns a result. super.finish is called directly so the finish
        // override below cannot replace this result with an empty one.
        if (selectMode) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();

            bundle.putString("ItemLatitude", String.valueOf(stationList.get(position).getLatitude()));
            bundle.putString("ItemLongitude", String.valueOf(stationList.get(position).getLongitude()));
            bundle.putString("ItemAltitude", String.valueOf(stationList.get(position).getAltitude()));

            intent.putExtras(bundle);
            SurveyHistoryBasicStationInfoActivity.this.setResult(RESULT_OK, intent);
            super.finish();
        }
    }

    @Override
    public ArrayList<String> getColumnTitles() {
        ArrayList<String> columnTitles = new ArrayList<>();
        columnTitles.add(getString(R.string.SurfaceManagerIteInfoCoorType0Head0));
        columnTitles.add(getString(R.string.SurfaceManagerIteInfoCoorType0Head1));
        columnTitles.add(getString(R.string.SurfaceManagerIteInfoCoorType0Head2));

        columnTitles.add(getString(R.string.SurfaceManagerIteInfoCoorType1Head0));
        columnTitles.add(getString(R.string.SurfaceManagerIteInfoCoorType1Head1));
        columnTitles.add(getString(R.string.SurfaceManagerIteInfoCoorType1Head2));

        columnTitles.add(getString(R.string.setting_data_dictionary_type_date));
        columnTitles.add(getString(R.string.setting_data_dictionary_type_time));
        columnTitles.add(getString(R.string.PlaneDistance));
        columnTitles.add(getString(R.string.SpaceDistance));
        return columnTitles;
    }

    @Override
    public void onItemDeleted(int index) {
        // 历史基准站删不了
    }

    @Override
    protected void onDeleteAll() {
        // 历史基准站清除不了
    }

    @Override
    public void onExport() {
        // An empty list shows a toast instead of opening the export screen.
        if (this.getTotalCount() == 0) {
            showToast(getString(R.string.SurfaceManagerOperationDenyForNoData));
        } else {
            Intent exportIntent = new Intent(this, SurveyFileExportActivity.class);
            exportIntent.putExtra("exportType", 13);
            startActivityForResult(exportIntent, 1000);
        }
    }

    @Override
    public void finish() {
        Intent intent = new Intent();
        this.setResult(RESULT_OK, intent);
        super.finish();
        overridePendingTransition(R.anim.push_left_n100_0, R.anim.push_left_0_100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            // A missing or empty path means no export. The exporter receives only the path, not
            // this screen's list.
            String filePathName = data.getStringExtra("filePathName");
            if (filePathName != null && !filePathName.isEmpty()) {
                boolean isSuccess = BaseStationExporter.exportBaseStations(filePathName);
                showToast(getString(isSuccess ?
                        R.string.setting_item_trajectory_manager_export_success :
                        R.string.setting_item_trajectory_manager_export_fail));
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The select-mode flag, layout and station list are all set before super.onCreate runs.
        // bottomToolbar and editButton are touched only after it.
        selectMode = getIntent().getBooleanExtra("SelectItem", false);
        layoutRes = selectMode ? R.layout.layout_hisroty_station_list : R.layout.layout_cross_section_result_list;

        SurveyDataManager surveyDataManager = SurveyDataManager.getInstance(null);
        stationList = surveyDataManager.getBaseStationItemDao().queryBuilder().list();
        // The list is reversed in place, so the last record returned by the query becomes the
        // first row.
        Collections.reverse(stationList);

        super.onCreate(savedInstanceState);
        super.updateEmptyView();
        super.setIndexText(getString(R.string.ST_FIXEDPOS_FIX) + "id");

        if (selectMode) {
            // Select mode hides the bottom toolbar. The edit button is hidden in both modes.
            bottomToolbar.setVisibility(View.GONE);
        }
        editButton.setVisibility(View.GONE);
    }
}
