/*
 * Shows one stored survey point as a list of label and value rows. loadPointData reads the point
 * id "selectIndex" and the optional reference id "selectIndex1" from the "dataPoint" bundle. It
 * loads the base and extension records through the SurveyDataManager DAOs and appends 22 formatted
 * strings to valueList in a fixed order. PointInfoAdapter pairs each valueList entry with the
 * title at the same index from getDetailTitles, so both builders must keep the same order and
 * length. getOptionText turns stored integer codes into localized text.
 */
package com.garnovex.basic.project;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.garnovex.basiccommon.MeasureUtils;
import com.garnovex.basicsouthgnssactivity.R;
import com.garnovex.customwidget.CustomActivity;
import com.garnovex.database.SurveyBaseItem;
import com.garnovex.database.SurveyExtItem;
import com.garnovex.location.LocationTracker;
import com.garnovex.map.SurveyDataManager;
import com.garnovex.util.CommonUtils;

import java.util.ArrayList;

public class SurveyMearsurePointDetailedActivity extends CustomActivity {

    private ListView listView = null;
    private PointInfoAdapter adapter = null;
    /**
     * Holds 22 display strings, index-aligned with the titles from getDetailTitles.
     */
    private ArrayList<String> valueList = new ArrayList<>();

    private void loadPointData() {
        listView = findViewById(R.id.listViewCommonFeatureItems);
        valueList.clear();
        Bundle extras = getIntent().getBundleExtra("dataPoint");
        // The raw long is boxed to Long; the same id keys both the base record and the extension
        // record.
        Long pointId = extras.getLong("selectIndex");
        // A value of 0 or below means no reference point, and the distance row is then left blank.
        Long referenceId = extras.getLong("selectIndex1", 0L);
        SurveyBaseItem baseItem = SurveyDataManager.getInstance(null).getSurveyBaseItemDao().load(pointId);
        // The extension record may be absent; the antenna-type row then falls back to code 0.
        SurveyExtItem extItem = SurveyDataManager.getInstance(null).getSurveyExtItemDao().load(pointId);
        valueList.add(baseItem.getPointName());
        valueList.add(baseItem.getCode());
        valueList.add(MeasureUtils.formatDefault(baseItem.getNorth()));
        valueList.add(MeasureUtils.formatDefault(baseItem.getEast()));
        valueList.add(MeasureUtils.formatDefault(baseItem.getHigh()));
        // Latitude comes before longitude here, matching the order of the fourth and fifth titles
        // in getDetailTitles.
        valueList.add(MeasureUtils.formatByUnit(baseItem.getLatitude(), 10, false));
        valueList.add(MeasureUtils.formatByUnit(baseItem.getLongitude(), 10, false));
        valueList.add(MeasureUtils.formatDefault(baseItem.getAltitude()));
        valueList.add(LocationTracker.getInstance().describeMode(baseItem.getSolutionType()));
        valueList.add(getOptionText(1, baseItem.getTypeOfCoor()));
        valueList.add(CommonUtils.formatTimestampWithPattern("yyyy-MM-dd HH:mm:ss", Long.valueOf(baseItem.getLocalTime())));
        valueList.add(MeasureUtils.formatDefault(baseItem.getBaseSpaceDist()));
        valueList.add(MeasureUtils.formatDefault(baseItem.getBaseDist()));
        // The empty string keeps the row present, so every later value still lines up with its
        // title.
        if (referenceId <= 0L) {
            valueList.add("");
        } else {
            SurveyBaseItem referenceItem = SurveyDataManager.getInstance(null).getSurveyBaseItemDao().load(referenceId);
            // Plane distance between the reference point and this point, taken from their north
            // and east values.
            valueList.add(MeasureUtils.formatDefault(MeasureUtils.distance2d(referenceItem.getNorth(), referenceItem.getEast(),
                    baseItem.getNorth(), baseItem.getEast())));
        }
        valueList.add(MeasureUtils.formatDefault(baseItem.getPDOP()));
        valueList.add(MeasureUtils.formatDefault(baseItem.getHRMS()));
        valueList.add(MeasureUtils.formatDefault(baseItem.getVRMS()));
        valueList.add(MeasureUtils.formatDefault(baseItem.getHeightOfAntenna()));
        // Uses option table 2, so a missing extension record shows the text for code 0.
        valueList.add(getOptionText(2, extItem != null ? extItem.getTypeOfAntenna() : 0));
        valueList.add(getOptionText(3, baseItem.getModeOfCoor()));
        // These two counts are shown as plain numbers without the decimal formatting used for the
        // other values.
        valueList.add(String.valueOf(baseItem.getAgeOfDiff()));
        valueList.add(String.valueOf(baseItem.getSatInSolution()));
    }

    private void initListAdapter() {
        adapter = new PointInfoAdapter(this);
        listView.setAdapter(adapter);
    }

    /**
     * modelCode picks the table: 1 for coordinate type, 2 for antenna type and 3 for save mode, as
     * used in loadPointData. Table 0 gives text only for code 0. Any code without a case, in any
     * table, returns "". For example, getOptionText(3, 1) returns the OffsetCollect string.
     */
    public String getOptionText(int modelCode, int modeType) {
        String returnString = "";
        switch (modelCode) {
            case 0: {
                switch (modeType) {
                    case 0: {
                        returnString = getString(R.string.SurfaceManagerSelectMeasurePoint);
                        break;
                    }
                    case 1: {
                        returnString = "";
                        break;
                    }
                    case 2: {
                        returnString = "";
                        break;
                    }
                    case 3: {
                        returnString = "";
                        break;
                    }
                    case 4: {
                        returnString = "";
                        break;
                    }
                    default: {
                        returnString = "";
                        break;
                    }
                }
                break;
            }
            case 1: {
                switch (modeType) {
                    case 0: {
                        returnString = getString(R.string.global_coordinate_lon_lat_type);
                        break;
                    }
                    case 1: {
                        returnString = getString(R.string.CountToolTransformParameterTextviewPlane);
                        break;
                    }
                    case 2: {
                        returnString = getString(R.string.ToolCalculateLengthSpaceDistance);
                        break;
                    }
                }
                break;
            }
            case 2: {
                switch (modeType) {
                    case 0: {
                        returnString = getString(R.string.setting_item_collect_condition_straight_high);
                        break;
                    }
                    case 1: {
                        returnString = getString(R.string.setting_item_collect_condition_oblique_high);
                        break;
                    }
                    case 2: {
                        returnString = getString(R.string.setting_item_collect_condition_pole_high);
                        break;
                    }
                    case 3: {
                        returnString = getString(R.string.setting_item_collect_condition_pole_side);
                        break;
                    }
                }
                break;
            }
            case 3: {
                switch (modeType) {
                    case 0: {
                        returnString = getString(R.string.PopupMenuItemPointSurvey);
                        break;
                    }
                    case 1: {
                        returnString = getString(R.string.OffsetCollect);
                        break;
                    }
                    case 2: {
                        returnString = getString(R.string.SurveyOptionSaveTypeSmooth);
                        break;
                    }
                    case 3: {
                        returnString = getString(R.string.Measure_mode_short_auto);
                        break;
                    }
                    case 4: {
                        returnString = getString(R.string.Measure_mode_short_control);
                        break;
                    }
                    case 5: {
                        returnString = getString(R.string.SurfaceManagerSelectInputAll);
                        break;
                    }
                }
                break;
            }
        }
        return returnString;
    }

    /**
     * Builds a new list on every call, and getView calls it for each row. Entry i labels valueList
     * entry i, so a new value needs a title at the same position.
     */
    public ArrayList<String> getDetailTitles() {
        ArrayList<String> returnTitles = new ArrayList<>();
        returnTitles.add(getString(R.string.SurveyPointFieldName));
        returnTitles.add(getString(R.string.SurveyPointFieldCode));
        returnTitles.add(getString(R.string.SurfaceManagerIteInfoCoorType1Head0));
        returnTitles.add(getString(R.string.SurfaceManagerIteInfoCoorType1Head1));
        returnTitles.add(getString(R.string.SurfaceManagerIteInfoCoorType1Head2));
        returnTitles.add(getString(R.string.SurfaceManagerIteInfoCoorType0Head1));
        returnTitles.add(getString(R.string.SurfaceManagerIteInfoCoorType0Head0));
        returnTitles.add(getString(R.string.SurfaceManagerIteInfoCoorType0Head2));
        returnTitles.add(getString(R.string.ToolsPanelLimitStatus));
        returnTitles.add(getString(R.string.SpecifyPointTypeCoor));
        returnTitles.add(getString(R.string.SpecifyPointGetTime));
        returnTitles.add(getString(R.string.SpecifyPointSpaceDist));
        returnTitles.add(getString(R.string.SpecifyPointDist));
        // The label for the reference-distance row is joined from two strings.
        returnTitles.add(getString(R.string.RoadStakeBarPre) + getString(R.string.setting_item_collect_condition_distance));
        returnTitles.add(getString(R.string.ToolsPanelLimitStatusPDOP));
        returnTitles.add(getString(R.string.Project_modify_HRMS));
        returnTitles.add(getString(R.string.Project_modify_VRMS));
        returnTitles.add(getString(R.string.setting_item_collect_conditionantenna_high));
        returnTitles.add(getString(R.string.AnnerHigtType));
        returnTitles.add(getString(R.string.SpecifyPointTypeOfSave));
        returnTitles.add(getString(R.string.SpecifyPointAgeOfDiff));
        returnTitles.add(getString(R.string.SpecifyPointSatelitesInLock));
        return returnTitles;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title is set before setContentView; loadPointData must run before initListAdapter
        // because it is what assigns listView.
        getActionBar().setTitle(getString(R.string.SurveyMearsurePointDetailed));
        setContentView(R.layout.layout_project_manage_measuring_point_check_detail);
        loadPointData();
        initListAdapter();
    }


    /**
     * Row count comes from valueList, and each row's label comes from getDetailTitles at the same
     * position.
     */
    private class PointInfoAdapter extends BaseAdapter {

        /**
         * Reset on every getView call, either to a new holder or to the one stored in the recycled
         * view's tag.
         */
        private ViewHolder viewHolder = null;
        private Context context;
        private LayoutInflater inflater;

        public PointInfoAdapter(Context context) {
            this.context = context;
            this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return valueList.size();
        }

        @Override
        public Object getItem(int position) {
            // Rows are built straight from the two lists, so no item object is returned.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row keeps its holder in the tag, so the two text views are looked up only
            // once per inflated row.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.layout_item_page_point_select_in_detaile, null);
                viewHolder.labelView = convertView.findViewById(R.id.headTextProrces);
                viewHolder.valueView = convertView.findViewById(R.id.headTextValues);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            String textLabel = getDetailTitles().get(position);
            String textValue = valueList.get(position);
            viewHolder.labelView.setText(textLabel);
            viewHolder.valueView.setText(textValue);
            return convertView;
        }
    }

    /**
     * Caches one row's label and value views for reuse in getView.
     */
    private class ViewHolder {
        TextView labelView;
        TextView valueView;
    }
}
