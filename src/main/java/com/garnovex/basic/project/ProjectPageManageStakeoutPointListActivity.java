/*
 * Lists, filters, pages and edits the stakeout points held by LabelOverlay, which is loaded from
 * and written back to StakeoutManager's default point path. getTotalCount rebuilds
 * filteredIndices, which maps each list position to a point's index in LabelOverlay, and
 * fillPageItems, getItemTexts, onItemDeleted and onListItemClick all go through that mapping.
 * Points come in from the add dialog, a text survey, the point library or an import, each handled
 * in onActivityResult or onItemSelected by request code or dialog id. Leaving the screen, saving
 * state or starting a stakeout first writes the point file, and StakeoutManager auto-update stays
 * off while the screen is open.
 */
package com.garnovex.basic.project;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.garnovex.basiccommon.ControlDataSourceGlobalUtil;
import com.garnovex.basiccommon.MeasureUtils;
import com.garnovex.basiccommon.PointSourceHelper;
import com.garnovex.basicsouthgnssactivity.R;
import com.garnovex.curvelib.tagCurveNode;
import com.garnovex.customtemplete.CommonManagerPageListActivity;
import com.garnovex.customwidget.CustomAlertDialog;
import com.garnovex.customwidget.SelectDialogFragment;
import com.garnovex.export.CurveExporter;
import com.garnovex.map.ProjectManager;
import com.garnovex.stakeout.LabelOverlay;
import com.garnovex.stakeout.StakeoutManager;
import com.garnovex.util.CommonUtils;

import java.util.ArrayList;
import java.util.Locale;

/**
 * @Description: 点放样文件管理类
 */
public class ProjectPageManageStakeoutPointListActivity extends CommonManagerPageListActivity implements AdapterView.OnItemSelectedListener, SelectDialogFragment.OnSelectListener {
    /**
     * Index of the picked point in LabelOverlay, not a list position. It is -1 until a row is
     * clicked or an intent supplies RecordID, and the navigation handler returns early while it is
     * negative.
     */
    private int recordId = -1;

    private PointSourceHelper pointInputHelper = null;
    /**
     * Holds the last name made by generatePointName.
     */
    private String pointName = "";

    /**
     * Row menu labels; their order gives the choice numbers 0 to 3 that performMenuAction switches
     * on.
     */
    private ArrayList<String> menuItems = new ArrayList<>();
    private ArrayList<String> navigationApps;

    /**
     * RadioSelect from the last returned point intent; 0 means the coordinates came as grid
     * values, anything else means geodetic values.
     */
    public int radioSelect = 0;

    private EditText filterEditText;
    private Spinner filterSpinner;
    /**
     * Rebuilt by every getTotalCount call; entry k is the LabelOverlay index of the k-th point
     * whose name contains filterText.
     */
    private ArrayList<Integer> filteredIndices = new ArrayList<>();
    private String filterText = "";
    /**
     * Position last picked in the filter spinner; 1 makes the search button jump to a page instead
     * of filtering by name.
     */
    private int filterType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // emptyTip and layoutRes are assigned before super.onCreate, so they are already set when
        // the base class's onCreate runs.
        emptyTip = getResources().getString(R.string.PointFileOperationDenyForNoData);
        layoutRes = R.layout.layout_custom_basc_stake_point_manage_page_list;

        super.onCreate(savedInstanceState);

        getActionBar().setTitle(getString(R.string.project_stakeout_point_text));

        // Multi-select is turned on for the point source helper used by the add dialog and by text
        // survey input.
        pointInputHelper = new PointSourceHelper(this);
        pointInputHelper.setMultiSelect(true);

        // Loads the project's default point file into LabelOverlay before the first reloadData, so
        // the first page shows its points; like the line list, saving creates it in a new project.
        LabelOverlay.getInstance().openPointFile(StakeoutManager.getInstance().getDefaultPointPath());

        // Runs only after the point file is open, so the first count and page come from the loaded
        // points.
        this.reloadData(true);

        // Added in the order edit, stake, navigate, remove to match performMenuAction's choices 0,
        // 1, 2 and 3.
        menuItems.clear();
        menuItems.add(getString(R.string.menu_edit));
        menuItems.add(getString(R.string.RoadDesignStakeoutItemPoint));
        menuItems.add(getString(R.string.Navigation));
        menuItems.add(getString(R.string.menu_remove));

        navigationApps = new ArrayList<>();
        navigationApps.add(getString(R.string.NavigationBaiDu));
        navigationApps.add(getString(R.string.NavigationGaoDe));
        initFilterViews();

        // Auto-update stays off while this list is open; finish and the stake action turn it back
        // on.
        StakeoutManager.getInstance().setAutoUpdate(false);

        // Sets the format list that CurveExporter offers for stakeout point files.
        CurveExporter.getInstance().initExportFormats(getResources().getStringArray(R.array.PointStakeoutImport));
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Writes the point file to the default path each time state is saved, so edits made so far
        // reach disk even if the activity is later destroyed.
        syncStakeoutState();
    }

    /**
     * Builds a point from the extras returned by the point library screen and, as a side effect,
     * sets radioSelect and recordId from RadioSelect and RecordID. Temp0 to Temp2 are used as
     * north, east and height when RadioSelect is 0. Otherwise they are passed through
     * geodeticToGrid, which fills one-element output arrays that are then copied into the point.
     */
    private tagCurveNode readPointFromIntent(Intent intent, Bundle extras) {
        radioSelect = extras.getInt("RadioSelect");
        tagCurveNode point = new tagCurveNode();
        point.setName(intent.getExtras().getString("PointName"));
        double x = intent.getExtras().getDouble("Temp0");
        double y = intent.getExtras().getDouble("Temp1");
        double z = intent.getExtras().getDouble("Temp2");
        recordId = intent.getExtras().getInt("RecordID");
        if (radioSelect==0) {
            point.setNorth(x);
            point.setEast(y);
            point.setHeight(z);
        } else {
            double[] northOut = new double[1];
            double[] eastOut = new double[1];
            double[] heightOut = new double[1];
            ProjectManager.getInstance().getCoordTransform().geodeticToGrid(x,y,z,northOut,eastOut,heightOut);
            point.setNorth(northOut[0]);
            point.setEast(eastOut[0]);
            point.setHeight(heightOut[0]);
        }
        return point;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        if (v.getId() == R.id.imgButtonSearch) {
            // In a non-zero mode, the search button only returns to mode 0 and leaves edit mode.
            if (mode != 0) {
                setMode(0);
                setEditMode(false);
                return;
            }

            String filter = filterEditText.getText().toString();
            // Filter type 1 reads the text as a 1-based page number. For example, "3" becomes page
            // index 2. Both "0" and "1" give index 0. Text that parseDigits rejects shows a toast.
            if (filterType == 1) {
                int pageNo = 0;
                try {
                    pageNo = CommonUtils.parseDigits(filter);
                } catch (Exception err) {
                    showToast(getString(R.string.PageOfNumberNotFind));
                    return;
                }

                if (pageNo >= 1) {
                    --pageNo;
                }

                // Index 0 is always accepted, even when pageCount is 0. Any other index at or past
                // pageCount is refused, so with 5 pages the input "6" gives index 5 and shows the
                // toast.
                if (pageNo >= pageCount && pageNo != 0) {
                    showToast(getString(R.string.PageOfNumberNotFind));
                    return;
                }

                currentPage = pageNo;
                this.reloadData(true);

            }
            else {
                // Any other filter type stores the text as a name filter, which getTotalCount
                // applies when the data is reloaded.
                filterText = filter;
                this.reloadData(true);
            }


        }

    }

    /**
     * 处理点操作菜单的选择
     */
    private void performMenuAction(int choice) {
        // Every choice works on recordId, which onListItemClick has already set to the clicked
        // point's LabelOverlay index.
        if (choice == 0)
        {
            tagCurveNode editPoint = new tagCurveNode();
            LabelOverlay.getInstance().getStakeNode(recordId, editPoint);

            double latitudeOut[] = new double[1];
            double longitudeOut[] = new double[1];
            double ellipsoidHeightOut[] = new double[1];
            // The library screen gets the point in both grid and geodetic form, as pointDTemp0 to
            // 2 and pointDTemp3 to 5. Its result comes back as request 333 and replaces the same
            // record.
            ProjectManager.getInstance().getCoordTransform().gridToGeodetic(editPoint.getNorth(), editPoint.getEast(), editPoint.getHeight(),
                    latitudeOut, longitudeOut, ellipsoidHeightOut);

            Intent intent = new Intent(this, ProjectPageManagePointLibaryManageActivity.class);
            intent.putExtra("CurrentOperator", 1);
            Bundle bundle = new Bundle();
            bundle.putString("pointName",editPoint.getName());
            bundle.putBoolean("pointInput", true);
            bundle.putDouble("pointDTemp0", editPoint.getNorth());
            bundle.putDouble("pointDTemp1", editPoint.getEast());
            bundle.putDouble("pointDTemp2", editPoint.getHeight());
            bundle.putDouble("pointDTemp3", latitudeOut[0]);
            bundle.putDouble("pointDTemp4", longitudeOut[0]);
            bundle.putDouble("pointDTemp5", ellipsoidHeightOut[0]);
            bundle.putInt("RecordID",recordId);
            intent.putExtra("editpoint", bundle);
            startActivityForResult(intent, 333);
            overridePendingTransition(R.anim.push_left_n100_0, R.anim.push_left_0_100);
        }
        else if (choice == 1) {
            // The point file is written before the stakeout screen opens, so the file on disk
            // holds the current list.
            syncStakeoutState();

            // Opens the measuring screen in mode 106 with stake type 1 and this record id.
            Intent intent = new Intent(this, ControlDataSourceGlobalUtil.serviceClass);
            Bundle bundle = new Bundle();
            bundle.putInt("BarStatusMeasure", 106);
            bundle.putBoolean("StakePointFlag", true);
            bundle.putInt(ControlDataSourceGlobalUtil.KEY_MEASURE_MODE, 106);
            bundle.putInt(ControlDataSourceGlobalUtil.KEY_STAKE_TYPE, 1);
            bundle.putInt(ControlDataSourceGlobalUtil.KEY_RECORD_ID, recordId);
            intent.putExtras(bundle);
            startActivity(intent);
            StakeoutManager.getInstance().setAutoUpdate(true);
            // super.finish bypasses this class's finish, so no result is set and mode is not
            // checked. The point file was already written just above.
            super.finish();
            overridePendingTransition(R.anim.push_left_n100_0, R.anim.push_left_0_100);
        }
        else if (choice == 2) {
            // getTotalCount also refreshes filteredIndices. Navigation is offered only when at
            // least one point matches the filter. The choice returns through onItemSelected with
            // id 101.
            if (this.getTotalCount() > 0) {
                SelectDialogFragment.newInstance(getString(R.string.Navigation), navigationApps, -1, 101).show(getFragmentManager(), "SelectDialog");
            }
        } else if (choice == 3) {
            new CustomAlertDialog.CustomAlertDialogBuilder(this)
                    .setTitle(R.string.global_tip)
                    .setMessage(R.string.SurfaceManagerRemoveTipContent)
                    .setPositiveButton(R.string.global_sure, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // recordId is the LabelOverlay index taken from filteredIndices, so
                            // this deletes the right point even when a filter is active.
                            LabelOverlay.getInstance().deleteStakeNode(recordId);
                            ProjectPageManageStakeoutPointListActivity.this.reloadData(true);
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton(R.string.global_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .create()
                    .show();
        }
    }

    /**
     * Connects the search button and the filter spinner and hides the status button this list does
     * not use.
     */
    private void initFilterViews() {
        findViewById(R.id.imgButtonSearch).setOnClickListener(this);
        findViewById(R.id.btStatus).setVisibility(View.GONE);

        filterEditText = (EditText) findViewById(R.id.editTextFilter);
        filterSpinner = (Spinner) findViewById(R.id.spinerPortFilter);
        filterSpinner.setOnItemSelectedListener(this);
    }

    @Override
    public void finish() {
        // The point file is written on every call, including when finish only leaves a non-zero
        // mode.
        syncStakeoutState();
        // While in a non-zero mode, back returns to mode 0 and the activity stays open.
        if (mode != 0) {
            setMode(0);
            setEditMode(false);
        } else {
            StakeoutManager.getInstance().setAutoUpdate(true);
            setResult(RESULT_OK, new Intent());
            super.finish();
            overridePendingTransition(R.anim.push_left_n100_0, R.anim.push_left_0_100);
        }
    }

    /**
     * Names a new point by incrementing the name of the last point in LabelOverlay by 1 through
     * MeasureUtils.incrementName. If that gives an empty string, "Pt1" is used.
     */
    private String generatePointName() {
        tagCurveNode node = new tagCurveNode();
        LabelOverlay.getInstance().getStakeNode(LabelOverlay.getInstance().getStakeNodeCount() - 1, node);
        pointName = MeasureUtils.incrementName(node.getName(), 1);
        if (pointName.isEmpty())
            pointName = "Pt1";
        return pointName;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A successful import (request 112) only needs a reload. It returns before the extras
        // check because its result may carry no extras.
        if (requestCode == 112 && resultCode == RESULT_OK) {
            super.reloadData(true);
            return;
        }
        if (data == null || data.getExtras() == null) {
            return;
        }
        Bundle extras = data.getExtras();
        switch (requestCode) {
            // Request 111 is the text survey. Name, north, east and height come back as four
            // parallel strings that splitItems breaks into arrays, and entry i of each array makes
            // point i. The loop count comes from the north array.
            case 111: {
                String strPointName = extras.getString("ItemName");
                String strNorth = extras.getString("ItemNorth");
                String strEast = extras.getString("ItemEast");
                String strHigh = extras.getString("ItemHigh");

                String strPointNameArray[] = splitItems(strPointName);
                String strNorthArray[] = splitItems(strNorth);
                String strEastArray[] = splitItems(strEast);
                String strHighArray[] = splitItems(strHigh);

                for (int i = 0; i < strNorthArray.length; ++i) {
                    tagCurveNode newItem = new tagCurveNode();
                    newItem.setName(strPointNameArray[i]);
                    // Double.valueOf throws NumberFormatException if any coordinate string is not
                    // numeric.
                    newItem.setNorth(Double.valueOf(strNorthArray[i]));
                    newItem.setEast(Double.valueOf(strEastArray[i]));
                    newItem.setHeight(Double.valueOf(strHighArray[i]));

                    LabelOverlay.getInstance().addStakeNode(newItem);
                }

                this.reloadData(false);
                break;
            }
            // Request 222 adds the point returned by the library screen in add mode.
            case 222: {
                tagCurveNode newItem = readPointFromIntent(data, extras);
                LabelOverlay.getInstance().addStakeNode(newItem);
                this.reloadData(false);
            }
            break;
            case 333: {
                // 记录号在读取返回数据之前取得
                LabelOverlay.getInstance().setStakeNode(recordId, readPointFromIntent(data, extras));
                this.reloadData(true);
            }
            break;
            default:
                break;
        }

        // Reached for every request code except a successful import or a result with no extras,
        // both of which return earlier.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Rescans every point in LabelOverlay, keeps those whose name contains filterText, and returns
     * how many were kept. The paging and row methods rely on the index list that this scan leaves
     * behind.
     */
    @Override
    public int getTotalCount() {
        filteredIndices.clear();

        int totalCount = LabelOverlay.getInstance() == null ? 0 : LabelOverlay.getInstance().getStakeNodeCount();
        tagCurveNode node = new tagCurveNode();
        for (int i = 0; i < totalCount; ++i) {
            // The live count is checked again before each read, so a point list that shrank during
            // the scan is not read past its end.
            if (i < LabelOverlay.getInstance().getStakeNodeCount()) {
                LabelOverlay.getInstance().getStakeNode(i, node);

                if (node.getName().contains(filterText)) {
                    filteredIndices.add(i);
                }
            }
        }

        return filteredIndices.size();
    }

    @Override
    public ArrayList<String> getColumnTitles() {
        ArrayList<String> arrString = new ArrayList<>();

        arrString.add(getString(R.string.SurfaceManagerIteInfoCoorType1Head0));
        arrString.add(getString(R.string.SurfaceManagerIteInfoCoorType1Head1));
        arrString.add(getString(R.string.SurfaceManagerIteInfoCoorType1Head2));
        arrString.add(getString(R.string.SurfaceManagerIteInfoCoorType0Head1));
        arrString.add(getString(R.string.SurfaceManagerIteInfoCoorType0Head0));
        arrString.add(getString(R.string.SurfaceManagerIteInfoCoorType0Head2));

        return arrString;
    }

    @Override
    public ArrayList<String> getItemTexts(int index) {
        // The row index is a filtered position. It is mapped to a LabelOverlay index, and that
        // index is checked against the current count because points may have been removed since
        // the last filter pass.
        int dataIndex = filteredIndices.get(index);
        if (dataIndex >= LabelOverlay.getInstance().getStakeNodeCount())
            throw new IndexOutOfBoundsException();

        double latitudeOut[] = new double[1];
        double longitudeOut[] = new double[1];
        double ellipsoidHeightOut[] = new double[1];

        tagCurveNode node = new tagCurveNode();
        LabelOverlay.getInstance().getStakeNode(dataIndex, node);

        ArrayList<String> arrList = new ArrayList<>();
        arrList.add(node.getName());
        // Name first, then north, east and height with four decimals, then latitude and longitude
        // from gridToGeodetic formatted by unit, then the ellipsoid height.
        arrList.add(String.format(Locale.ENGLISH, MeasureUtils.formatFourDecimals, node.getNorth()));
        arrList.add(String.format(Locale.ENGLISH, MeasureUtils.formatFourDecimals, node.getEast()));
        arrList.add(String.format(Locale.ENGLISH, MeasureUtils.formatFourDecimals, node.getHeight()));
        ProjectManager.getInstance().getCoordTransform().gridToGeodetic(node.getNorth(), node.getEast(), node.getHeight(), latitudeOut, longitudeOut, ellipsoidHeightOut);
        arrList.add(MeasureUtils.formatByUnit(latitudeOut[0], 10, false));
        arrList.add(MeasureUtils.formatByUnit(longitudeOut[0], 10, false));
        // The ellipsoid height is narrowed to float before it is formatted to four decimals.
        arrList.add(String.format(Locale.ENGLISH, MeasureUtils.formatFourDecimals, (float) ellipsoidHeightOut[0]));

        return arrList;
    }

    @Override
    protected int getItemImageRes(int itemCount, int index) {
        // Every row gets the same icon, and highlightIndex is set to that drawable id on each
        // call.
        return highlightIndex = R.drawable.ic_stakeout_off_img;
    }

    @Override
    public void onItemDeleted(int itemIndex) {
        // The list position is mapped through filteredIndices so that the point actually shown in
        // that row is the one deleted.
        int dataIndex = filteredIndices.get(itemIndex);
        LabelOverlay.getInstance().deleteStakeNode(dataIndex);
    }

    @Override
    protected void onDeleteAll() {
        // Clears every stakeout point through LabelOverlay, whatever filter is active.
        LabelOverlay.getInstance().clearFile();

    }

    @Override
    public void fillPageItems(int pageIndex) {
        // A page past the known start indexes leaves pageItemIndexes empty.
        pageItemIndexes.clear();
        if (pageIndex >= pageStartIndexes.size())
            return;

        // The page holds consecutive filtered positions that start at the page's first index. For
        // example, a start of 20 and a count of 20 give positions 20 to 39.
        int pageItemCount = getPageItemCount(pageIndex);
        int listIndex = pageStartIndexes.get(pageIndex);

        for (int i = 0; i < pageItemCount; ++i, ++listIndex) {
            pageItemIndexes.add(listIndex);
        }
    }

    @Override
    public void onListItemClick(View view, int index) {
        // The clicked filtered position is turned into a LabelOverlay index, which the menu
        // actions then use.
        recordId = filteredIndices.get(index);

        tagCurveNode node = new tagCurveNode();
        LabelOverlay.getInstance().getStakeNode(recordId, node);

        String title = getString(R.string.SurveyPointFieldName) + "-" + node.getName();

        CustomAlertDialog.CustomAlertDialogBuilder builder = new CustomAlertDialog.CustomAlertDialogBuilder(this);
        builder.setTitleText(title);
        // No item is preselected (-1). Choosing an item runs the matching action and then closes
        // the dialog.
        builder.setSingleChoiceItems(menuItems.toArray(new CharSequence[menuItems.size()]), -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                performMenuAction(item);

                dialog.dismiss();
            }
        });
        builder.setNegativeButtonText(getResources().getString(R.string.ProgramItemDialogTipCancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.show();

    }

    @Override
    public void onItemSelected(int id, int position, ArrayList<String> params) {
        // Id 100 comes from the add-point dialog opened by onAdd. Position 0 opens the point
        // library in add mode (request 222), position 1 records the current position, and position
        // 2 starts a text survey (request 111).
        if (id == 100) {
            if (position == 0) {
                Intent intent = new Intent(this, ProjectPageManagePointLibaryManageActivity.class);
                intent.putExtra("isAdd", true);
                intent.putExtra("CurrentOperator", 1);
                startActivityForResult(intent, 222);
                overridePendingTransition(R.anim.push_left_n100_0, R.anim.push_left_0_100);
            } else if(position == 1) {
                double[] positions = pointInputHelper.getCurrentGridCoordinates();
                // Nothing is added unless the helper returns all three grid values: north, east
                // and height.
                if (positions.length == 3) {
                    tagCurveNode pointInfo = new tagCurveNode();
                    pointInfo.setName(generatePointName());
                    pointInfo.setNorth(positions[0]);
                    pointInfo.setEast(positions[1]);
                    pointInfo.setHeight(positions[2]);

                    LabelOverlay.getInstance().addStakeNode(pointInfo);
                    super.reloadData(false);
                }

            }
            else if(position == 2) {
                pointInputHelper.startTextSurvey(111);
            }
        } else if (id == 101) {
            double latitudeOut[] = new double[1];
            double longitudeOut[] = new double[1];
            double ellipsoidHeightOut[] = new double[1];
            if (recordId < 0)
                return;

            tagCurveNode node = new tagCurveNode();
            LabelOverlay.getInstance().getStakeNode(recordId, node);

            ProjectManager.getInstance().getCoordTransform().gridToGeodetic(node.getNorth(), node.getEast(), node.getHeight(), latitudeOut, longitudeOut, ellipsoidHeightOut);
            String latitudeText = String.valueOf(latitudeOut[0]);
            String longitudeText = String.valueOf(longitudeOut[0]);

            // Position 0 opens the first navigation app by its URI scheme and sends the
            // coordinates as wgs84. Any other position targets the second app by package name. If
            // no app handles the intent, ActivityNotFoundException is caught and a tip toast is
            // shown.
            if (position == 0) {
                try {

                    Intent intent = new Intent();
                    intent.setData(Uri.parse("baidumap://map/navi?location=" + latitudeText + "," + longitudeText + "&coord_type=wgs84"));
                    startActivity(intent);

                } catch (ActivityNotFoundException e) {
                    Toast.makeText(this, getString(R.string.NavigationBaiDuTips), Toast.LENGTH_SHORT).show();
                }

            } else {
                try {
                    Intent intent = new Intent();
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.setPackage("com.autonavi.minimap");
                    intent.setData(Uri.parse("androidamap://navi?sourceApplication=" + this.getApplicationInfo().name + "&lat=" + latitudeText + "&lon=" + longitudeText + "&dev=1&style=2"));
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(this, getString(R.string.NavigationGaoDeTips), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    protected void onImport() {
        Intent intent = new Intent(this, SurveyFileImportActivity.class);
        intent.putExtra("StakeType", 1);
        startActivityForResult(intent, 112);
        overridePendingTransition(R.anim.push_left_n100_0, R.anim.push_left_0_100);
    }

    @Override
    public void onExport() {
        // Export is refused when the current page has no rows. The result of request 115 falls to
        // the default branch in onActivityResult.
        if (pageItemIndexes.size() == 0) {
            showToast(getString(R.string.SurfaceManagerOperationDenyForNoData));
            return;
        }

        Intent intent = new Intent(this, SurveyFileExportActivity.class);
        intent.putExtra("exportType", 1);
        startActivityForResult(intent, 115);
        overridePendingTransition(R.anim.push_left_n100_0, R.anim.push_left_0_100);
    }

    @Override
    protected void onAdd() {
        // Opens the add-point dialog. Its choice comes back through onItemSelected with id 100.
        pointInputHelper.showAddPointDialog(-1, 100);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Positions 0 and 1 use text input for the filter field. Position 2 clears the field and
        // switches it to number input.
        filterType = position;
        switch (position) {
            case 0:
            case 1:
                filterEditText.setInputType(InputType.TYPE_CLASS_TEXT);
                break;
            case 2:
                filterEditText.setText("");
                filterEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button saves and exits. Every menu item is reported as handled.
        if (android.R.id.home == (item.getItemId())) {
            saveAndExit();
        }
        return true;
    }

    /**
     * Writes all points in LabelOverlay to StakeoutManager's default point path, the same file
     * that onCreate opens.
     */
    private void syncStakeoutState() {
        LabelOverlay.getInstance().savePointFile(StakeoutManager.getInstance().getDefaultPointPath());
    }

    private void saveAndExit() {
        syncStakeoutState();
        finish();
    }
}
