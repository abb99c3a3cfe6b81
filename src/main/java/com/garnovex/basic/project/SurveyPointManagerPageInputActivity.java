/*
 * Lists survey points that are not marked deleted, filtered by point source or coordinate type and
 * by a name or code keyword, and lets the caller pick one point or a batch, which goes back to the
 * caller in a result Intent. getTotalCount runs the query and refills surveyItems, and every later
 * step reads that list. rebuildPageIndex and fillPageItems turn a page number into indexes within
 * it, and getItemTexts turns one index into display strings. The single-point return and the edit
 * launch read values back from those strings by position, so their order is fixed. Adding uses
 * request code 1111 and editing uses 1112 with the same editor activity, and onActivityResult
 * writes the result to the database and reloads.
 */
package com.garnovex.basic.project;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;

import com.garnovex.basicsouthgnssactivity.R;
import com.garnovex.basiccommon.MeasureUtils;
import com.garnovex.customtemplete.CommonManagerPageListActivity;
import com.garnovex.customwidget.SelectDialogFragment;
import com.garnovex.database.SurveyBaseItem;
import com.garnovex.database.SurveyBaseItemDao;
import com.garnovex.location.LocationTracker;
import com.garnovex.map.SurveyDataManager;
import com.garnovex.southcxxlib.dicsvg.CoordinateData;
import com.garnovex.util.CommonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.greenrobot.greendao.query.QueryBuilder;

public class SurveyPointManagerPageInputActivity extends CommonManagerPageListActivity
        implements AdapterView.OnItemSelectedListener, SelectDialogFragment.OnSelectListener {
    /**
     * Result of the last getTotalCount query, in reverse of the order the query returned it;
     * getItemTexts, both return paths and editSelectedPoint all index into it.
     */
    private List<SurveyBaseItem> surveyItems;
    ArrayList<String> menuItems = new ArrayList<String>();
    ArrayList<String> filterOptions;

    /**
     * Index into filterOptions, 0 to 5, picked in the settings dialog; getTotalCount turns it into
     * a where clause.
     */
    private int filterMode;

    private EditText filterEdit;

    /**
     * Empty means no keyword condition; it is set only when the search button is pressed while
     * searchType is 0 or 1.
     */
    private String filterKeyword = "";

    /**
     * Spinner position: 0 searches point names, 1 searches codes, and 2 treats the filter text as
     * a page number to jump to.
     */
    private int searchType = 0;

    /**
     * Index into surveyItems of the last tapped row, or -1 before any tap; both
     * returnSelectedPoint and editSelectedPoint check it against the list size first.
     */
    private int selectedIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // These base-class fields are assigned before super.onCreate so they are in place when the
        // base setup runs.
        layoutRes = R.layout.layout_custom_basc_point_manage_page_inport;
        emptyTip = getResources().getString(R.string.PointOperationDenyForNoData);
        longClickEnabled = false;

        super.onCreate(savedInstanceState);
        super.updateEmptyView();
        getActionBar().setTitle(getString(R.string.ToolsTileOtherPointManager));
        initViews2();
        findViewById(R.id.barMoreSelectImport).setVisibility(View.VISIBLE);
        findViewById(R.id.barMoreSelectImport).setOnClickListener(this);
        setEditMode(false);

        Bundle bundle = this.getIntent().getExtras();

        if (bundle != null) {
            // The caller opts into multi-select with the "MoreSelectItem" extra; without it the
            // edit button stays invisible.
            selectLimitEnabled = bundle.getBoolean("MoreSelectItem", false);
        }

        editButton.setVisibility(selectLimitEnabled ? View.VISIBLE : View.INVISIBLE);
        findViewById(R.id.btSure).setOnClickListener(this);
        findViewById(R.id.btnCancel).setOnClickListener(this);
        findViewById(R.id.btnEdit).setOnClickListener(this);
    }

    private void initViews2() {
        // The order of these six labels must match the filterMode cases in getTotalCount, because
        // the dialog reports the picked position, not the text.
        filterOptions = new ArrayList<String>();
        filterOptions.add(getString(R.string.SurfaceManagerSelectAll));
        filterOptions.add(getString(R.string.SurfaceManagerSelectMeasurePoint));
        filterOptions.add(getString(R.string.SurfaceManagerSelectInputAll));
        filterOptions.add(getString(R.string.ToolsTileSelectCollectTypeControlPoint));
        filterOptions.add(getString(R.string.CountToolTransformParameterTextviewPlane));
        filterOptions.add(getString(R.string.global_coordinate_lon_lat_type));

        menuItems.clear();
        menuItems.add(getString(R.string.menu_edit));
        menuItems.add(getString(R.string.menu_check));

        menuItems.add(getString(R.string.menu_remove));

        filterEdit = (EditText) findViewById(R.id.editTextFilter);

        // The spinner's position becomes searchType through onItemSelected(AdapterView...).
        Spinner portSpiner = (Spinner) findViewById(R.id.spinerPortFilter);
        portSpiner.setOnItemSelectedListener(this);

        findViewById(R.id.imgButtonSearch).setOnClickListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.template_title_menu_setting_and_detail, menu);
        menu.findItem(R.id.itemDetail).setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu action first leaves mode 1 and switches edit mode off, so the screen is back in
        // normal mode before the action runs.
        if (mode == 1) {
            setMode(0);
            setEditMode(false);
        }
        int id = item.getItemId();
        if (android.R.id.home == id) {
            finish();
        } else if (id == R.id.itemSetting) {
            onSetting();
        }

        return true;
    }

    @Override
    protected void onSetting() {
        // Dialog id 10 is the value onItemSelected checks for.
        int defPosition = filterMode;
        // The current filterMode is preselected, so opening and confirming without a change leaves
        // the list as it is.
        SelectDialogFragment select = SelectDialogFragment.newInstance(getString(R.string.SurfaceManagerFilterSure),
                filterOptions, defPosition, 10);
        select.show(getFragmentManager(), "SelectDialog");
    }

    @Override
    public void onItemSelected(int id, int which, ArrayList<String> results) {
        if (id != 10) {
            return;
        }
        // Reloads only when the choice changed; picking the option already in use does no query.
        if (filterMode != which) {
            filterMode = which;
            super.reloadData(true);
        }
    }

    @Override
    protected void onPageDataChanged() {
    }

    @Override
    public void rebuildPageIndex() {
        // records the index of the first item of each page
        int now = 0;
        // The start index of each page is recorded while counting through up to totalCount items.
        // For example, with 25 items, 3 pages and 10 items per page, the list becomes 0, 10, 20. A
        // page that starts at or after totalCount gets no entry.
        pageStartIndexes.clear();
        for (int i = 0; i < pageCount; i++) {
            for (int j = 0; j < getPageItemCount(i) && now < totalCount; j++, now++) {
                if (j == 0) {
                    pageStartIndexes.add(new Integer(now));
                }
            }
        }
    }

    @Override
    public void fillPageItems(int page) {
        // Pages with no recorded start index, which are those past the data, leave pageItemIndexes
        // unchanged.
        if (page >= pageStartIndexes.size()) {
            return;
        }
        int pageItemCount = 0;
        pageItemCount = getPageItemCount(page);
        int startIndex = pageStartIndexes.get(page).intValue();
        pageItemIndexes.clear();
        // The last page stops at totalCount. With start 20, a page size of 10 and 25 items, it
        // holds indexes 20 to 24.
        for (int i = 0; i < pageItemCount; i++) {
            if (startIndex + i >= totalCount) {
                break;
            }
            pageItemIndexes.add(new Integer(startIndex + i));
        }
    }

    @Override
    public int getTotalCount() {
        // Runs a fresh database query on every call and replaces surveyItems, so calling it only
        // for the count, as onCheckedChanged does, also reloads the list.
        QueryBuilder<SurveyBaseItem> itemQuery = SurveyDataManager.getInstance(null).getSurveyBaseItemDao().queryBuilder();
        itemQuery.where(SurveyBaseItemDao.Properties.IsDelete.notEq(true));
        switch (filterMode) {
            // The case comments give the meaning of the codes: ModeOfCoor 0 to 3 are measured
            // points, 4 is a control point and 5 is an input point; TypeOfCoor 1 is plane and 0 is
            // latitude/longitude.
            case 0:
                break;
            case 1: // measure point
                itemQuery.where(SurveyBaseItemDao.Properties.ModeOfCoor.in(0, 1, 2, 3));
                break;
            case 2: // input point
                itemQuery.where(SurveyBaseItemDao.Properties.ModeOfCoor.eq(5));
                break;
            case 3: // control point
                itemQuery.where(SurveyBaseItemDao.Properties.ModeOfCoor.eq(4));
                break;
            case 4: // plane coordinates
                itemQuery.where(SurveyBaseItemDao.Properties.TypeOfCoor.eq(1));
                break;
            case 5: // latitude/longitude coordinates
                itemQuery.where(SurveyBaseItemDao.Properties.TypeOfCoor.eq(0));
                break;
        }

        // The keyword matches anywhere in the field. searchType 2 adds no condition, because the
        // text is then a page number.
        if (!filterKeyword.isEmpty()) {
            switch (searchType) {
                case 0:
                    itemQuery.where(SurveyBaseItemDao.Properties.PointName.like("%" + filterKeyword + "%"));
                    break;
                case 1:
                    itemQuery.where(SurveyBaseItemDao.Properties.Code.like("%" + filterKeyword + "%"));
                    break;
                case 2:
                    break;
            }
        }

        surveyItems = itemQuery.list();
        // The reversal is done in memory after the query, so getItemTexts index 0 is the last row
        // the query returned.
        Collections.reverse(surveyItems);
        return surveyItems.size();
    }

    @Override
    public void onListItemClick(View view, int index) {
        // The index is stored for the confirm and edit buttons; nothing is returned or opened
        // here.
        selectedIndex = index;
    }

    @Override
    public ArrayList<String> getColumnTitles() {
        ArrayList<String> itemTitles = new ArrayList<String>();
        itemTitles.add(getString(R.string.SurveyPointFieldCode));
        itemTitles.add(getString(R.string.SurfaceManagerIteInfoCoorType1Head0));
        itemTitles.add(getString(R.string.SurfaceManagerIteInfoCoorType1Head1));
        itemTitles.add(getString(R.string.SurfaceManagerIteInfoCoorType1Head2));
        itemTitles.add(getString(R.string.SurfaceManagerIteInfoCoorType0Head1));
        itemTitles.add(getString(R.string.SurfaceManagerIteInfoCoorType0Head0));
        itemTitles.add(getString(R.string.SurfaceManagerIteInfoCoorType0Head2));
        itemTitles.add(getString(R.string.ToolsPanelLimitStatus));
        itemTitles.add(getString(R.string.PointToolManagerSrc));

        return itemTitles;
    }

    @Override
    public ArrayList<String> getItemTexts(int index) {
        ArrayList<String> itemTexts = new ArrayList<String>();
        // The 12 strings are, in order: name, code, north, east, high, latitude, longitude,
        // altitude, solution mode text, source label, ModeOfCoor and TypeOfCoor.
        // returnSelectedPoints, returnSelectedPoint and editSelectedPoint read them by these
        // positions.
        SurveyBaseItem item = surveyItems.get(index);
        itemTexts.add(item.getPointName());
        itemTexts.add(item.getCode());
        itemTexts.add(MeasureUtils.formatDefault(item.getNorth()));
        itemTexts.add(MeasureUtils.formatDefault(item.getEast()));
        itemTexts.add(MeasureUtils.formatDefault(item.getHigh()));
        // Latitude and longitude are formatted through the unit setting, so the readers convert
        // them back with MeasureUtils.parseByUnit instead of parsing them directly.
        itemTexts.add(MeasureUtils.formatByUnit(item.getLatitude(), 10, false));
        itemTexts.add(MeasureUtils.formatByUnit(item.getLongitude(), 10, false));
        itemTexts.add(MeasureUtils.formatDefault(item.getAltitude()));

        itemTexts.add(LocationTracker.getInstance().describeMode(item.getSolutionType()));
        int modeofcoor = item.getModeOfCoor();
        // Only mode 5 is labelled as an input point; every other mode, control points included,
        // gets the measured-point label.
        itemTexts.add(modeofcoor == 5 ? getString(R.string.SurfaceManagerSelectInputAll)
                : getString(R.string.SurfaceManagerSelectMeasurePoint));

        // The raw mode and type are appended last so that editSelectedPoint can read them with
        // size() - 2 and size() - 1.
        itemTexts.add(String.valueOf(modeofcoor));
        itemTexts.add(String.valueOf(item.getTypeOfCoor()));
        return itemTexts;
    }

    @Override
    protected void onAdd() {
        // Request 1111 makes onActivityResult insert a new record from the editor's result.
        Intent intent = new Intent(this, ProjectPageManagePointLibaryManageActivity.class);
        intent.putExtra("isAdd", true);
        this.startActivityForResult(intent, 1111);
        overridePendingTransition(R.anim.push_left_n100_0, R.anim.push_left_0_100);
    }

    @Override
    protected void onEditModeEntered() {
        findViewById(R.id.barRemove).setVisibility(View.GONE);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        // Fires for each spinner change; switching to page search empties the box, so a keyword
        // can never be read as a page number.
        searchType = position;

        switch (searchType) {
            case 0:
            case 1:
                filterEdit.setInputType(InputType.TYPE_CLASS_TEXT);
                break;
            case 2:
                filterEdit.setText("");
                filterEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
                break;
        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }


    /**
     * Builds the multi-select result: comma-joined name, north, east and
     * high lists for either every loaded point or the checked rows of the current page, capped at
     * 1000, then returns them. Each value ends with a comma, so two points give "A,B,".
     */
    protected void returnSelectedPoints() {

        String pointNames = "";
        String norths = "";
        String easts = "";
        String highs = "";

        if (allChecked) {
            for (int i = 0; i < surveyItems.size(); i++) {
                SurveyBaseItem itemData = surveyItems.get(i);

                // An empty point name is sent as the text "null", so every list keeps one entry
                // per point and the lists stay aligned by position.
                if (itemData.getPointName().isEmpty()) {
                    pointNames = pointNames + "null" + ",";
                } else {
                    pointNames = pointNames + itemData.getPointName() + ",";
                }

                norths = norths + itemData.getNorth() + ",";
                easts = easts + itemData.getEast() + ",";
                highs = highs + itemData.getHigh() + ",";

                // i + 1 == 1000 stops after the 1000th point, e.g. 1500 loaded points give 1000
                // entries per list.
                if (i + 1 == 1000) {
                    break;
                }
            }
        } else {

            // Row positions of the checked states are collected first, at most 1000, and then
            // mapped through pageItemIndexes to surveyItems indexes.
            selectedIndexes.clear();
            for (int i = 0; i < getItemStates().size(); i++) {
                ItemState state = getItemStates().get(i);

                if (state.selected) {
                    selectedIndexes.add(new Integer(i));
                    if (selectedIndexes.size() == 1000) {
                        break;
                    }
                }
            }

            if (selectedIndexes.size() == 0) {
                showToast(getString(R.string.SurfaceManagerOperationDenyForNoData));
                return;
            }

            for (int i = 0; i < selectedIndexes.size(); i++) {
                ArrayList<String> texts = getItemTexts(pageItemIndexes.get(selectedIndexes.get(i))
                        .intValue());

                if (texts.get(0).isEmpty()) {
                    pointNames = pointNames + "null" + ",";
                } else {
                    pointNames = pointNames + texts.get(0) + ",";
                }
                // Positions 2, 3 and 4 of getItemTexts are the formatted north, east and high, so
                // this branch sends display strings, while the all-checked branch sends the raw
                // double values.
                norths = norths + texts.get(2) + ",";
                easts = easts + texts.get(3) + ",";
                highs = highs + texts.get(4) + ",";
            }
        }


        // Mode is reset to 0 before the result is set and the activity finishes.
        setMode(0);
        Intent intent = new Intent();
        Bundle bl = new Bundle();
        bl.putString("ItemName", pointNames);
        bl.putString("ItemNorth", norths);
        bl.putString("ItemEast", easts);
        bl.putString("ItemHigh", highs);
        intent.putExtras(bl);

        setResult(RESULT_OK, intent);
        finish();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled editors usually return no data; then nothing is written and the list is not
        // reloaded.
        if (data == null) {
            return;
        }
        if (data.getExtras() != null) {
            String pointName = data.getExtras().getString("PointName");
            String pointCode = data.getExtras().getString("PointCode");
            List<String> properties = new ArrayList<String>();
            properties.add(pointName);
            properties.add(pointCode);
            int radioSelect = data.getExtras().getInt("RadioSelect");
            long recordId = data.getExtras().getLong("RecordID");
            boolean isInput = data.getExtras().getBoolean("PointInput");
            // Temp0 to Temp2 are north, east and height when RadioSelect is 0, and latitude,
            // longitude and height when it is 1; Temp3 is only used when a non-input point is
            // updated.
            double northOrLatitude = data.getExtras().getDouble("Temp0");
            double eastOrLongitude = data.getExtras().getDouble("Temp1");
            double height = data.getExtras().getDouble("Temp2");
            double antennaHeight = data.getExtras().getDouble("Temp3");

            SurveyBaseItem item = null;
            CoordinateData coord = null;

            switch (requestCode) {
                case 1111:
                    // A new point is always stored as an input point (mode 5); RadioSelect 0
                    // builds it from plane values (type 1) and 1 from geographic values (type 0).
                    // Any other RadioSelect inserts nothing, but the list is still reloaded.
                    if (radioSelect == 0) {
                        coord = MeasureUtils.toSvgRecord(northOrLatitude, eastOrLongitude, height);
                        coord.setModeOfCoor((short) 0x05);
                        coord.setTypeOfCoor((short) 1);
                        SurveyDataManager.getInstance(null).insertSurvey(coord, properties);
                    } else if (radioSelect == 1) {
                        coord = MeasureUtils.toSvgMarked(northOrLatitude, eastOrLongitude, height);
                        coord.setModeOfCoor((short) 0x05);
                        coord.setTypeOfCoor((short) 0);
                        SurveyDataManager.getInstance(null).insertSurvey(coord, properties);
                    }
                    break;
                case 1112:
                    // The record is found by the RecordID that editSelectedPoint put into the
                    // editor's extras.
                    item = SurveyDataManager.getInstance(null).getSurveyBaseItemDao().load(recordId);
                    // Input points are rebuilt from the entered coordinates, and every derived
                    // coordinate is copied over. Measured points keep their coordinates and only
                    // take the name, code, high and antenna height.
                    if (isInput == true) {
                        if (radioSelect == 0) {
                            coord = MeasureUtils.toSvgRecord(northOrLatitude, eastOrLongitude, height);
                            coord.setModeOfCoor((short) 0x05);
                            coord.setTypeOfCoor((short) 1);
                        } else if (radioSelect == 1) {
                            coord = MeasureUtils.toSvgMarked(northOrLatitude, eastOrLongitude, height);
                            coord.setModeOfCoor((short) 0x05);
                            coord.setTypeOfCoor((short) 0);
                        } else {
                            // An unknown RadioSelect leaves the record unchanged and skips the
                            // reload.
                            return;
                        }
                        item.setPointName(pointName);
                        item.setCode(pointCode);
                        item.setLongitude(coord.getLongitude());
                        item.setLatitude(coord.getLatitude());
                        item.setAltitude(coord.getAltitude());
                        item.setNorth(coord.getNorth());
                        item.setEast(coord.getEast());
                        item.setHigh(coord.getHigh());
                        item.setModeOfCoor(coord.getModeOfCoor());
                        item.setTypeOfCoor(coord.getTypeOfCoor());
                    } else {
                        item.setPointName(pointName);
                        item.setCode(pointCode);
                        item.setHigh(height);
                        item.setHeightOfAntenna(antennaHeight);
                    }
                    SurveyDataManager.getInstance(null).updateItem(item);
                    break;
                default:
                    // Unknown request codes return before the reload.
                    return;
            }
            super.reloadData(true);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        if (buttonView.getId() == R.id.checkBoxAll) {
            // allChecked makes returnSelectedPoints take every loaded point, not just the checked
            // rows.
            allChecked = isChecked;
            if (isChecked == true) {
                for (ItemState state : getItemStates()) {
                    state.selected = true;
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                // The warning tells the user that only the first 1000 points will be returned. It
                // re-runs the query through getTotalCount.
                if (getTotalCount() > 1000) {
                    showToast(getString(R.string.PointInputLimitSizeTips));
                }
            } else if ((isChecked == false && selectedCount == adapter.getCount()) ||
                    (isChecked == false && selectedCount == 0)) {
                for (ItemState state : getItemStates()) {
                    state.selected = false;
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        // The base class handles its own buttons first; the ids below are extra to this screen.
        super.onClick(view);
        if (view.getId() == R.id.barMoreSelectImport) {
            returnSelectedPoints();
        } else if (view.getId() == R.id.imgButtonSearch) {
            // Outside mode 0 the search button only returns to normal mode and runs no search.
            if (mode != 0) {
                setMode(0);
                setEditMode(false);
                return;
            }
            String input = filterEdit.getText().toString();
            if (searchType == 2) {
                int pageNum = 0;
                try {
                    // A parse failure shows the page-not-found toast and keeps the current page.
                    pageNum = CommonUtils.parseDigits(input);
                } catch (Exception e) {
                    showToast(getString(R.string.PageOfNumberNotFind));
                    return;
                }
                // The typed page number is 1-based. For example, "3" becomes page index 2, while
                // "0" stays 0.
                if (pageNum >= 1) {
                    pageNum -= 1;
                }
                // Page 0 is always accepted, even when pageCount is 0, so an empty list can still
                // be reloaded.
                if (pageNum >= pageCount && pageNum != 0) {
                    showToast(getString(R.string.PageOfNumberNotFind));
                    return;
                }
                currentPage = pageNum;
            } else {
                // The keyword is kept in the field so that later reloads from paging or filter
                // changes still apply it.
                filterKeyword = input;
            }
            super.reloadData(true);
        } else if (view.getId() == R.id.btSure) {
            returnSelectedPoint();
        } else if (view.getId() == R.id.btnCancel) {
            finish();
        } else if (view.getId() == R.id.btnEdit) {
            editSelectedPoint();
        }
    }

    private void returnSelectedPoint() {
        if (selectedIndex < 0 || selectedIndex >= surveyItems.size()) {
            showToast(getString(R.string.NoPointSelected));
            return;
        }

        ArrayList<String> item = getItemTexts(selectedIndex);

        Intent intent = new Intent();
        Bundle bl = new Bundle();

        bl.putString("ItemName", item.get(0));
        bl.putString("ItemNorth", item.get(2));
        bl.putString("ItemEast", item.get(3));
        bl.putString("ItemHigh", item.get(4));

        // Latitude and longitude are parsed from the unit-formatted display text and sent as plain
        // decimal degrees with nine decimals; Locale.ENGLISH makes the decimal point '.', e.g.
        // 30.5 becomes "30.500000000".
        double latValue = MeasureUtils.parseByUnit(item.get(5));
        bl.putString("ItemLatitude", String.format(Locale.ENGLISH, "%.9f", latValue));

        double lonValue = MeasureUtils.parseByUnit(item.get(6));
        bl.putString("ItemLongitude", String.format(Locale.ENGLISH, "%.9f", lonValue));
        // North, east, high and altitude are sent as their display strings, unlike latitude and
        // longitude.
        bl.putString("ItemAltitude", item.get(7));

        intent.putExtras(bl);

        setResult(RESULT_OK, intent);
        finish();
    }

    private void editSelectedPoint() {
        if (selectedIndex < 0 || selectedIndex >= surveyItems.size()) {
            showToast(getString(R.string.NoPointSelected));
            return;
        }

        ArrayList<String> item = getItemTexts(selectedIndex);
        // The last two display strings are the raw ModeOfCoor and TypeOfCoor that getItemTexts
        // appended.
        int nCoorMode = Integer.valueOf(item.get(item.size() - 2));
        int nCoorType = Integer.valueOf(item.get(item.size() - 1));

        if (nCoorMode == 5) {//输入点

            int radioSelect = 0;
            // The type is mapped to the editor's RadioSelect: plane (1) gives 0 and
            // latitude/longitude (0) gives 1. Any other type opens no editor.
            if (nCoorType == 1) {
                radioSelect = 0;
            } else if (nCoorType == 0) {
                radioSelect = 1;
            } else {
                return;
            }

            Intent intent = new Intent();
            Bundle bl = new Bundle();
            bl.putString("pointName", item.get(0));
            bl.putBoolean("pointInput", true);
            bl.putLong("RecordID", surveyItems.get(selectedIndex).getSurveyBaseId());
            bl.putString("pointCode", item.get(1));
            bl.putInt("RadioSelect", radioSelect);
            // Numbers are parsed back from the formatted display strings, so a format change in
            // getItemTexts affects what the editor receives.
            bl.putDouble("pointDTemp0", Double.valueOf(item.get(2)));
            bl.putDouble("pointDTemp1", Double.valueOf(item.get(3)));
            bl.putDouble("pointDTemp2", Double.valueOf(item.get(4)));
            bl.putDouble("pointDTemp3", MeasureUtils.parseByUnit(item.get(5)));
            bl.putDouble("pointDTemp4", MeasureUtils.parseByUnit(item.get(6)));
            bl.putDouble("pointDTemp5", Double.valueOf(item.get(7)));
            bl.putDouble("pointDTemp6", surveyItems.get(selectedIndex).getHeightOfAntenna());

            intent.putExtra("editpoint", bl);
            intent.setClass(SurveyPointManagerPageInputActivity.this, ProjectPageManagePointLibaryManageActivity.class);
            SurveyPointManagerPageInputActivity.this.startActivityForResult(intent, 1112);
            overridePendingTransition(R.anim.push_left_n100_0, R.anim.push_left_0_100);
        } else {
            // Measured points go to the same editor with pointInput false and RadioSelect 0. In
            // that case onActivityResult only applies name, code, height and antenna height.
            Intent intent = new Intent();
            Bundle bl = new Bundle();
            bl.putString("pointName", item.get(0));
            bl.putBoolean("pointInput", false);
            bl.putLong("RecordID", surveyItems.get(selectedIndex).getSurveyBaseId());
            bl.putString("pointCode", item.get(1));
            bl.putInt("RadioSelect", 0);
            bl.putDouble("pointDTemp0", Double.valueOf(item.get(2)));
            bl.putDouble("pointDTemp1", Double.valueOf(item.get(3)));
            bl.putDouble("pointDTemp2", Double.valueOf(item.get(4)));

            bl.putDouble("pointDTemp3", MeasureUtils.parseByUnit(item.get(5)));
            bl.putDouble("pointDTemp4", MeasureUtils.parseByUnit(item.get(6)));
            bl.putDouble("pointDTemp5", Double.valueOf(item.get(7)));
            bl.putDouble("pointDTemp6", surveyItems.get(selectedIndex).getHeightOfAntenna());

            intent.putExtra("editpoint", bl);
            intent.setClass(SurveyPointManagerPageInputActivity.this, ProjectPageManagePointLibaryManageActivity.class);
            SurveyPointManagerPageInputActivity.this.startActivityForResult(intent, 1112);
            overridePendingTransition(R.anim.push_left_n100_0, R.anim.push_left_0_100);
        }
    }
}
