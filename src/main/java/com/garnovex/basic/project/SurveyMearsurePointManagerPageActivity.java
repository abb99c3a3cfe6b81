/*
 * Lists stored survey points from the project database and lets the user filter, page through,
 * add, edit, view, delete, import, export and upload them. getTotalCount runs the database query
 * and caches the result in items, and every index-based method after it (getItemTexts,
 * getItemImageRes, performItemAction, onItemDeleted) reads that cached list. The filter state
 * (filterType, filterMode, filterText) is changed by the setting dialog, the spinner and the
 * search button, and each change calls reloadData so the query runs again. The add and edit pages
 * return through onActivityResult, which writes the changes back through SurveyDataManager and
 * reloads.
 */
package com.garnovex.basic.project;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.Toast;

import com.garnovex.basiccommon.ControlDataSourceGlobalUtil;
import com.garnovex.basiccommon.MeasureUtils;
import com.garnovex.basiccommon.ProjectCoordinateManager;
import com.garnovex.basiccommon.UIStatePar;
import com.garnovex.basic.tool.MenuPopupWindow;
import com.garnovex.basicsouthgnssactivity.R;
import com.garnovex.customtemplete.CommonManagerPageListActivity;
import com.garnovex.customwidget.CustomAlertDialog;
import com.garnovex.customwidget.SelectDialogFragment;
import com.garnovex.database.SurveyBaseItem;
import com.garnovex.database.SurveyBaseItemDao;
import com.garnovex.could.SyncTaskManager;
import com.garnovex.export.ExportFormat;
import com.garnovex.export.SurveyExporter2;
import com.garnovex.location.LocationTracker;
import com.garnovex.map.ProjectManager;
import com.garnovex.map.SurveyDataManager;
import com.garnovex.southcxxlib.dicsvg.CoordinateData;
import com.garnovex.util.CommonUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class SurveyMearsurePointManagerPageActivity extends CommonManagerPageListActivity implements AdapterView.OnItemSelectedListener, PopupWindow.OnDismissListener, UploadCurrentStatusDialog.UploadStatusListener, SelectDialogFragment.OnSelectListener {

    /**
     * Filled by getTotalCount in the reverse of the order the query returns. List positions used
     * elsewhere in this class index into it, so it must be reloaded after any insert or delete.
     */
    private List<SurveyBaseItem> items;

    /**
     * The order must match the cases in performItemAction: 0 edit, 1 view details, 2 remove.
     */
    ArrayList<String> itemMenuNames = new ArrayList<>();
    /**
     * The position of each name is the filterType value that getTotalCount switches on, so
     * reordering these strings changes which filter each entry applies.
     */
    ArrayList<String> filterNames = new ArrayList<>();
    /**
     * 0 shows all points, 1 shows ModeOfCoor 0 to 3, 2 shows mode 5, 3 shows mode 4, 4 shows
     * TypeOfCoor 1 and 5 shows TypeOfCoor 0.
     */
    private int filterType = 0;
    /**
     * Applied by getTotalCount only when it is not empty. It changes only when the search button
     * is pressed while filterMode is 0 or 1.
     */
    private String filterText = "";
    private EditText filterEdit;

    private Spinner portFilterSpinner;

    /**
     * Values handed to the edit page through openEditPage. north..antennaHeight go out
     * in field order as pointDTemp0..pointDTemp6.
     */
    public class PointEditParams {
        // 0: plane coordinates, 1: latitude/longitude
        public int radioSelect = 0;
        /**
         * Stays -1 until performItemAction copies the selected item's database id into it.
         */
        public long recordId = -1;
        public String pointName = "";
        public String pointCode = "";
        public double north = 0.0;
        public double east = 0.0;
        public double height = 0.0;
        public double latitude = 0.0;

        public double longitude = 0.0;
        public double ellipsoidHeight = 0.0;
        public double antennaHeight = 0.0;
    }

    /**
     * Replaced in performItemAction before each openEditPage call. onCreate also creates one, so
     * openEditPage never reads a null object.
     */
    private PointEditParams editParams = null;
    private MenuPopupWindow popupMenu = null;
    /**
     * Set from the spinner position: 0 matches the point name, 1 matches the code, and 2 treats
     * the search text as a page number.
     */
    private int filterMode = 0;

    /**
     * Runs the stored-coordinate conversion on a background thread. The loading indicator is shown
     * before it starts, and when it finishes the indicator is dismissed and the list is reloaded
     * so the converted values appear.
     */
    private void transformCoordinates() {
        new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] params) {
                ProjectCoordinateManager.convertStoredCoordinates();
                return null;
            }

            @Override
            protected void onPostExecute(Object o) {
                dismissLoading();
                reloadData(true);
                super.onPostExecute(o);
            }

            @Override
            protected void onPreExecute() {
                showLoading(0, -1, getString(R.string.TransformingData));
                super.onPreExecute();
            }
        }.execute();
    }

    /**
     * Right-aligns the popup just under the itemDetail view. The x offset is measured from the
     * right edge of the screen: with a screen 1080 wide and the view at x 960 with width 120, it
     * is 1080 - 960 - 120 = 0. The y offset is the bottom of the view minus 14. If the view is
     * missing, mLoc stays 0,0 and no size is added.
     */
    private void showDetailPopup() {
        if (null == popupMenu) {
            return;
        }
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Point screenSize = new Point();
        wm.getDefaultDisplay().getSize(screenSize);
        int[] mLoc = new int[2];
        View headView = findViewById(R.id.itemDetail);
        if (headView != null) {
            headView.getLocationOnScreen(mLoc);
        }
        popupMenu.setAnimationStyle(R.style.Animations_PopUpMenu_Right);
        popupMenu.showAtLocation((View) findViewById(R.id.layoutAll), Gravity.TOP | Gravity.RIGHT,
                screenSize.x - mLoc[0] - (headView != null ? headView.getWidth() : 0),
                mLoc[1] + (headView != null ? headView.getHeight() : 0) - 14);
    }

    /**
     * Receives the index of the action chosen from itemMenuNames and the list position of the row,
     * and runs that action.
     */
    private void performItemAction(int what, int position) {
        if (position < 0 || position > items.size()) {
            return;
        }

        switch (what) {
            case 0: {
                // Indexes follow getItemTexts: 0 name, 1 code, 2 to 4 north, east and height, 5
                // and 6 latitude and longitude, 7 altitude, 8 solution, 9 source label, then the
                // raw ModeOfCoor and TypeOfCoor as the last two entries.
                ArrayList<String> texts = getItemTexts(position);

                int mode = Integer.valueOf(texts.get(texts.size() - 2));
                int coordType = Integer.valueOf(texts.get(texts.size() - 1));
                editParams = new PointEditParams();
                // mode 5 is a manually entered point
                if (mode == 5) {
                    editParams.recordId = items.get(position).getSurveyBaseId();
                    editParams.pointName = texts.get(0);
                    editParams.pointCode = texts.get(1);
                    // The stored TypeOfCoor is mapped to the editor's radio value in reverse: 1
                    // (plane) becomes 0 and 0 (latitude/longitude) becomes 1. Any other value
                    // leaves without opening the editor.
                    if (coordType == 1) {
                        editParams.radioSelect = 0;
                    } else if (coordType == 0) {
                        editParams.radioSelect = 1;
                    } else {
                        return;
                    }
                    editParams.north = Double.valueOf(texts.get(2));
                    editParams.east = Double.valueOf(texts.get(3));
                    editParams.height = Double.valueOf(texts.get(4));
                    // The latitude and longitude were formatted by formatByUnit in getItemTexts,
                    // so they are parsed back with the matching parseByUnit rather than
                    // Double.valueOf.
                    editParams.latitude = MeasureUtils.parseByUnit(texts.get(5));
                    editParams.longitude = MeasureUtils.parseByUnit(texts.get(6));
                    editParams.ellipsoidHeight = Double.valueOf(texts.get(7));
                    openEditPage(true);
                } else {
                    editParams.recordId = items.get(position).getSurveyBaseId();
                    // A measured point always opens in plane mode, whatever its TypeOfCoor is.
                    editParams.radioSelect = 0;
                    editParams.pointName = texts.get(0);
                    editParams.pointCode = texts.get(1);
                    editParams.north = Double.valueOf(texts.get(2));
                    editParams.east = Double.valueOf(texts.get(3));
                    editParams.height = Double.valueOf(texts.get(4));
                    editParams.latitude = MeasureUtils.parseByUnit(texts.get(5));
                    editParams.longitude = MeasureUtils.parseByUnit(texts.get(6));
                    editParams.ellipsoidHeight = Double.valueOf(texts.get(7));
                    // Only measured points carry an antenna height into the editor. A manually
                    // entered point leaves antennaHeight at 0.
                    editParams.antennaHeight = items.get(position).getHeightOfAntenna();
                    openEditPage(false);
                }
                break;
            }
            // Opens the detail page with the selected id and the id of the row that follows it.
            // For the last row the next id is 0. For example, with 3 items and position 2 the next
            // id is 0.
            case 1: {
                Intent intent = new Intent(this, SurveyMearsurePointDetailedActivity.class);
                Bundle bundle = new Bundle();
                Long selectedId = items.get(position).getSurveyBaseId();
                Long nextId;
                if (position + 1 < items.size()) {
                    nextId = items.get(position + 1).getSurveyBaseId();
                } else {
                    nextId = Long.valueOf(0);
                }
                bundle.putLong("selectIndex1", nextId);
                bundle.putLong("selectIndex", selectedId);
                intent.putExtra("dataPoint", bundle);
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_n100_0, R.anim.push_left_0_100);
                break;
            }
            // Deletes only after confirmation. The reload after deleting runs the query again, so
            // items and the paging stay in step with the database.
            case 2:
                new CustomAlertDialog.CustomAlertDialogBuilder(this).setTitleId(R.string.global_tip).setMessageId(R.string.SurfaceManagerRemoveTipContent).
                        setPositiveButtonId(R.string.global_sure, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                SurveyDataManager.getInstance(null).deleteItem(items.get(position).getSurveyBaseId());
                                reloadData(true);
                                dialog.dismiss();
                            }
                        }).
                        setNegativeButtonId(R.string.global_cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        }).create().show();
                break;
            default:
                break;
        }
    }

    /**
     * Must run after super.onCreate so that findViewById can find the views. The status button is
     * hidden when not logged in, but its click listener is still attached.
     */
    private void initFilterViews() {
        popupMenu = new MenuPopupWindow(this, 3);
        popupMenu.setOnDismissListener(this);

        portFilterSpinner = (Spinner) findViewById(R.id.spinerPortFilter);
        portFilterSpinner.setOnItemSelectedListener(this);

        findViewById(R.id.imgButtonSearch).setOnClickListener(this);

        // Only the login state at creation time decides this; the visibility is not updated later.
        if (SyncTaskManager.getInstance(this).isLoggedIn() == false) {
            findViewById(R.id.btStatus).setVisibility(View.GONE);
        }
        findViewById(R.id.btStatus).setOnClickListener(this);
    }

    /**
     * Builds the filter and action names in the orders that getTotalCount and performItemAction
     * rely on, and looks up the search box that onClick and the spinner handler use.
     */
    private void initFilterOptions() {
        filterNames.clear();
        filterNames.add(getString(R.string.SurfaceManagerSelectAll));
        filterNames.add(getString(R.string.SurfaceManagerSelectMeasurePoint));
        filterNames.add(getString(R.string.SurfaceManagerSelectInputAll));
        filterNames.add(getString(R.string.ToolsTileSelectCollectTypeControlPoint));
        filterNames.add(getString(R.string.CountToolTransformParameterTextviewPlane));
        filterNames.add(getString(R.string.global_coordinate_lon_lat_type));

        itemMenuNames.clear();
        itemMenuNames.add(getString(R.string.menu_edit));
        itemMenuNames.add(getString(R.string.menu_check));
        itemMenuNames.add(getString(R.string.menu_remove));

        filterEdit = (EditText) findViewById(R.id.editTextFilter);
    }

    private void openRecoverPage() {
        Intent intent = new Intent(this, SurveyMearsurePointRecoverPageActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.push_left_n100_0, R.anim.push_left_0_100);
    }

    private void openLibraryDetail() {
        Intent intent = new Intent(this, SurveyMeasureLibraryDetailedActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.push_left_n100_0, R.anim.push_left_0_100);
    }

    /**
     * Handles a row chosen in the detail popup: coordinate conversion, library details or
     * recovering removed points. The popup is dismissed after any click, including one on a view
     * with none of these ids.
     */
    public void OnCustomOtherWindowClickItem(View view) {
        if (view == null) {
            return;
        }

        if (view.getId() == R.id.layoutOther_1) {
            transformCoordinates();
        } else if (view.getId() == R.id.layoutOther_2) {
            openLibraryDetail();
        } else if (view.getId() == R.id.layoutOther_3) {
            openRecoverPage();
        }

        if (null != popupMenu) {
            popupMenu.dismiss();
        }
    }

    /**
     * Builds the list query: removed records are always excluded, the filterType category is
     * added, and then a LIKE match on the name or code is added. The result is cached in items and
     * its size is returned as the total count. A missing DAO gives an empty list and 0.
     */
    @Override
    public int getTotalCount() {
        SurveyBaseItemDao dao = SurveyDataManager.getInstance(null).getSurveyBaseItemDao();
        if (dao == null) {
            items = new ArrayList<>();
            return 0;
        }
        QueryBuilder<SurveyBaseItem> builder = dao.queryBuilder();
        builder.where(SurveyBaseItemDao.Properties.IsDelete.notEq(true));
        switch (filterType) {
            case 1:
                builder.where(SurveyBaseItemDao.Properties.ModeOfCoor.in(0, 1, 2, 3));
                break;
            case 2:
                builder.where(SurveyBaseItemDao.Properties.ModeOfCoor.eq(5));
                break;
            case 3:
                builder.where(SurveyBaseItemDao.Properties.ModeOfCoor.eq(4));
                break;
            case 4:
                builder.where(SurveyBaseItemDao.Properties.TypeOfCoor.eq(1));
                break;
            case 5:
                builder.where(SurveyBaseItemDao.Properties.TypeOfCoor.eq(0));
                break;
            default:
                break;
        }

        if (!filterText.isEmpty()) {
            switch (filterMode) {
                case 0:
                    // The text is wrapped in % on both sides, so filterText "A1" matches "XA12".
                    // Because this is SQL LIKE, any % or _ the user types also acts as a wildcard.
                    builder.where(SurveyBaseItemDao.Properties.PointName.like("%" + filterText + "%"));
                    break;
                case 1:
                    builder.where(SurveyBaseItemDao.Properties.Code.like("%" + filterText + "%"));
                    break;
                default:
                    break;
            }
        }
        items = builder.list();
        // Reversing in memory means that row 0 is the last record the query returned.
        Collections.reverse(items);
        return items.size();
    }

    /**
     * Picks the row icon from the source label. That label sits at the index equal to the number
     * of column titles (9), because the name at index 0 comes before the titled columns. The
     * choice is also stored in highlightIndex.
     */
    @Override
    protected int getItemImageRes(int index, int iconPosition) {
        int colIdx = getColumnTitles().size();
        ArrayList<String> texts = getItemTexts(index);
        if (texts.get(colIdx).compareTo(getString(R.string.SurfaceManagerSelectInputAll)) == 0) {
            highlightIndex = R.drawable.ic_point_input;
        } else if (texts.get(colIdx).compareTo(getString(R.string.RoadDesignStakeoutCalPoint)) == 0) {
            highlightIndex = R.drawable.ic_point_calcuate;
        } else {
            highlightIndex = R.drawable.ic_point_measure;
        }
        return highlightIndex;
    }

    /**
     * Builds 12 strings per row: 10 display values and then the raw mode and coordinate type,
     * which performItemAction reads from the end of the list. Latitude and longitude use 10
     * decimal places so the editor gets them back with little loss of precision.
     */
    @Override
    public ArrayList<String> getItemTexts(int index) {
        ArrayList<String> texts = new ArrayList<>();
        SurveyBaseItem item = items.get(index);
        texts.add(item.getPointName());
        texts.add(item.getCode());
        texts.add(MeasureUtils.formatDefault(item.getNorth()));
        texts.add(MeasureUtils.formatDefault(item.getEast()));
        texts.add(MeasureUtils.formatDefault(item.getHigh()));
        texts.add(MeasureUtils.formatByUnit(item.getLatitude(), 10, false));
        texts.add(MeasureUtils.formatByUnit(item.getLongitude(), 10, false));
        texts.add(MeasureUtils.formatDefault(item.getAltitude()));
        texts.add(LocationTracker.getInstance().describeMode(item.getSolutionType()));
        int mode = item.getModeOfCoor();
        // Only mode 5 is labelled as an input point. Every other mode, including control points
        // (4), gets the measured-point label.
        texts.add(getString(mode == 5 ? R.string.SurfaceManagerSelectInputAll : R.string.SurfaceManagerSelectMeasurePoint));
        texts.add(String.valueOf(mode));
        texts.add(String.valueOf(item.getTypeOfCoor()));
        return texts;
    }

    /**
     * Callback from the filter dialog opened in onSetting. Result id 10 matches the id that
     * onSetting passes, and the list is reloaded only when the chosen filter actually changed.
     */
    @Override
    public void onItemSelected(int resultId, int pos, ArrayList<String> newFilterNames) {
        if (resultId == 10) {
            if (filterType != pos) {
                filterType = pos;
                super.reloadData(true);
            }
        }
    }

    /**
     * Callback from the upload status dialog that the status button opens.
     */
    @Override
    public void onConfirm(int typeId, List texts, boolean isNeedExports) {
        // The summary chosen in the dialog (point count, coordinate system, remark) is sent as the
        // task log before, and independently of, the optional CSV export.
        SyncTaskManager.getInstance(getApplication()).uploadPointSummary(texts);

        if (isNeedExports) {
            // Because the summary is uploaded first, a list with no points still sends the
            // summary; only the file export is refused.
            if (items.size() == 0) {
                showToast(getString(R.string.SurfaceManagerOperationDenyForNoData));
                return;
            }
            String strTitle = getResources().getString(R.string.SurfacePageHintCustoms);
            ExportFormat format = new ExportFormat();
            format.description = strTitle;
            // Configures exporter slot 8 as a CSV of fields 0 to 8, and the file is then written
            // from that same slot. If the slot cannot be updated, nothing is exported.
            format.fieldOrder = "0,1,2,3,4,5,6,7,8";
            format.extension = "csv";
            format.separatorType = 0;
            format.formatOption = 0;
            format.type = -1;
            if (!SurveyExporter2.getInstance().updateItem(8, format)) {
                return;
            }

            long currentData = System.currentTimeMillis();
            Date date = new Date(currentData);
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
            String timeString = dateFormat.format(date);
            // The file name is the default export name, an underscore and a 14-digit
            // yyyyMMddHHmmss timestamp. Files created within the same second get the same name.
            String strFileName = getString(R.string.ExportDefaultName) + "_" + timeString;

            String strOutPath = ProjectManager.getInstance().getExportDir() + "/" + strFileName + "." + SurveyExporter2.getInstance().getItem(8).extension;
            // A return value of 0 means success. Only then is the file uploaded, and only when the
            // user is logged in.
            if (SurveyExporter2.getInstance().exportByType(8, strOutPath) == 0) {
                if (SyncTaskManager.getInstance(this).isLoggedIn()) {
                    ArrayList<String> filePaths = new ArrayList<>();
                    filePaths.clear();
                    filePaths.add(strOutPath);
                    SyncTaskManager.getInstance(this).uploadFiles(filePaths);
                }


            } else {
                Toast.makeText(this, getString(R.string.setting_item_trajectory_manager_export_fail), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Shows the action list titled with the row's point name. The chosen index and the row
     * position go straight to performItemAction.
     */
    @Override
    public void onListItemClick(View v, final int position) {
        ArrayList<String> texts = getItemTexts(position);
        String title = getString(R.string.SurveyPointFieldName) + "-" + texts.get(0);
        CustomAlertDialog.CustomAlertDialogBuilder builder = new CustomAlertDialog.CustomAlertDialogBuilder(this).setTitleText(title);
        builder.setSingleChoiceItemsArray(itemMenuNames.toArray(new CharSequence[itemMenuNames.size()]), -1,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int what) {
                        performItemAction(what, position);
                        dialog.dismiss();
                    }
                }
        );
        builder.setNegativeButtonText(getResources().getString(R.string.ProgramItemDialogTipCancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }
        );
        builder.show();
    }

    /**
     * Sends the fields of editParams to the edit page under the keys it expects. Request code 1112
     * brings the result back to the update branch in onActivityResult.
     */
    public void openEditPage(boolean pointInput) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("pointName", editParams.pointName);
        bundle.putBoolean("pointInput", pointInput);
        bundle.putLong("RecordID", editParams.recordId);
        bundle.putString("pointCode", editParams.pointCode);
        bundle.putInt("RadioSelect", editParams.radioSelect);
        bundle.putDouble("pointDTemp0", editParams.north);
        bundle.putDouble("pointDTemp1", editParams.east);
        bundle.putDouble("pointDTemp2", editParams.height);
        bundle.putDouble("pointDTemp3", editParams.latitude);
        bundle.putDouble("pointDTemp4", editParams.longitude);
        bundle.putDouble("pointDTemp5", editParams.ellipsoidHeight);
        bundle.putDouble("pointDTemp6", editParams.antennaHeight);
        intent.putExtra("editpoint", bundle);
        intent.setClass(SurveyMearsurePointManagerPageActivity.this,
                ProjectPageManagePointLibaryManageActivity.class);
        startActivityForResult(intent, 1112);
        overridePendingTransition(R.anim.push_left_n100_0, R.anim.push_left_0_100);
    }

    /**
     * Returns 9 titles. getItemImageRes uses this count as the index of the source label in
     * getItemTexts, so adding a column here moves that index. The local list hides the items
     * field.
     */
    @Override
    public ArrayList<String> getColumnTitles() {
        ArrayList<String> items = new ArrayList<>();
        items.add(getString(R.string.SurveyPointFieldCode));
        items.add(getString(R.string.SurfaceManagerIteInfoCoorType1Head0));
        items.add(getString(R.string.SurfaceManagerIteInfoCoorType1Head1));
        items.add(getString(R.string.SurfaceManagerIteInfoCoorType1Head2));
        items.add(getString(R.string.SurfaceManagerIteInfoCoorType0Head1));
        items.add(getString(R.string.SurfaceManagerIteInfoCoorType0Head0));
        items.add(getString(R.string.SurfaceManagerIteInfoCoorType0Head2));
        items.add(getString(R.string.ToolsPanelLimitStatus));
        items.add(getString(R.string.PointToolManagerSrc));
        return items;
    }

    /**
     * The position is an index into the cached items list, so it must come from the current query
     * result.
     */
    @Override
    public void onItemDeleted(int position) {
        SurveyDataManager.getInstance(null).deleteItem(items.get(position).getSurveyBaseId());
    }

    /**
     * Removes all points on a background thread behind a loading indicator, then reloads so the
     * list and the paging go empty.
     */
    @Override
    protected void onDeleteAll() {
        new AsyncTask<Integer, Integer, Integer>() {
            @Override
            protected Integer doInBackground(Integer... params) {
                SurveyDataManager.getInstance(null).clearAll();
                return null;
            }

            @Override
            protected void onPostExecute(Integer result) {
                dismissLoading();
                reloadData(true);
            }

            @Override
            protected void onPreExecute() {
                showLoading(0, -1, getString(R.string.IsOperating));
            }
        }.execute(0);
    }

    /**
     * Collects the absolute item indexes shown on one page and stops at totalCount. For example,
     * with page starts [0,20,40], page 2, a page size of 20 and 45 items, it adds 40 to 44.
     */
    @Override
    public void fillPageItems(int pageIndex) {
        pageItemIndexes.clear();
        if (pageIndex >= pageStartIndexes.size()) return;
        int pageSize = getPageItemCount(pageIndex);
        int startIndex = pageStartIndexes.get(pageIndex);
        for (int i = 0; i < pageSize; i++, startIndex++) {
            if (startIndex >= totalCount) return;
            pageItemIndexes.add(startIndex);
        }
    }

    /**
     * Refused when the current page has no rows. Otherwise the export page opens with request 115.
     * onActivityResult has no branch for 115; the list is reloaded by onResume.
     */
    @Override
    public void onExport() {
        if (pageItemIndexes.size() == 0) {
            showToast(getString(R.string.SurfaceManagerOperationDenyForNoData));
            return;
        }

        Intent intent = new Intent(this, SurveyFileExportActivity.class);
        intent.putExtra("exportType", 0);
        startActivityForResult(intent, 115);
        overridePendingTransition(R.anim.push_left_n100_0, R.anim.push_left_0_100);
    }

    /**
     * The add page returns with request code 1111, which onActivityResult handles by inserting a
     * new point.
     */
    @Override
    protected void onAdd() {
        Intent intent = new Intent(this, ProjectPageManagePointLibaryManageActivity.class);
        intent.putExtra("isAdd", true);
        startActivityForResult(intent, 1111);
        overridePendingTransition(R.anim.push_left_n100_0, R.anim.push_left_0_100);
    }

    /**
     * Import request 1000 triggers a reload in onActivityResult only when the result is RESULT_OK.
     */
    @Override
    protected void onImport() {
        Intent intent = new Intent(this, SurveyFileImportActivity.class);
        intent.putExtra("StakeType", 0);
        startActivityForResult(intent, 1000);
        overridePendingTransition(R.anim.push_left_n100_0, R.anim.push_left_0_100);
    }

    /**
     * Records the first item index of each page and stops adding pages once totalCount is reached.
     * For example, with 3 pages of 20 and 45 items it gives [0,20,40]. With 0 items the list stays
     * empty, so fillPageItems returns at once.
     */
    @Override
    public void rebuildPageIndex() {
        pageStartIndexes.clear();
        int index = 0;
        for (int i = 0; i < pageCount; i++) {
            for (int j = 0; j < getPageItemCount(i); j++, index++) {
                if (index >= totalCount) break;
                if (j == 0) pageStartIndexes.add(index);
            }
        }
    }

    /**
     * Opens the filter choice with the current filterType preselected. The id 10 is checked in
     * onItemSelected.
     */
    @Override
    protected void onSetting() {
        SelectDialogFragment dialog = SelectDialogFragment.newInstance(getString(R.string.SurfaceManagerFilterSure), filterNames, filterType, 10);
        dialog.show(getFragmentManager(), "SelectDialog");
    }

    /**
     * Both the add (1111) and edit (1112) results share these extras. Temp0 and Temp1 hold north
     * and east when RadioSelect is 0, and latitude and longitude when it is 1.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (data == null) {
            return;
        }
        // 处理各个返回值
        if (null != data.getExtras()) {
            String name = data.getExtras().getString("PointName");
            String code = data.getExtras().getString("PointCode");
            List<String> nameAndCode = new ArrayList<>();
            nameAndCode.add(name);
            nameAndCode.add(code);
            int radioSelect = data.getExtras().getInt("RadioSelect");
            long recordId = data.getExtras().getLong("RecordID");
            boolean isInput = data.getExtras().getBoolean("PointInput");
            double northOrLatitude = data.getExtras().getDouble("Temp0");
            double eastOrLongitude = data.getExtras().getDouble("Temp1");
            double height = data.getExtras().getDouble("Temp2");
            double heightOfAntenna = data.getExtras().getDouble("Temp3");

            switch (requestCode) {
                case 1111: {
                    // A missing ModeOfCoor is treated as 5, a manually input point. Modes 4 and 1
                    // also set UIStatePar.collectType.
                    int modeOfCoor = data.getExtras().getInt("ModeOfCoor", 5);
                    // Mode 4 sets the collect type to control and mode 1 sets it to immediate;
                    // other modes leave it as it was.
                    if (modeOfCoor == 4) {
                        UIStatePar.collectType = ControlDataSourceGlobalUtil.collect_type.collect_type_control;
                    } else if (modeOfCoor == 1) {
                        UIStatePar.collectType = ControlDataSourceGlobalUtil.collect_type.collect_type_immediately;
                    }

                    // radioSelect 0 (plane) is stored as TypeOfCoor 1 and 1 (latitude/longitude)
                    // as TypeOfCoor 0. This is the mirror of performItemAction.
                    if (radioSelect == 0) {
                        CoordinateData coordinate = MeasureUtils.toSvgRecord(northOrLatitude, eastOrLongitude, height);
                        coordinate.setModeOfCoor((short) modeOfCoor);
                        coordinate.setTypeOfCoor((short) 1);
                        SurveyDataManager.getInstance(null).insertSurvey(coordinate, nameAndCode);

                        super.reloadData(true);
                    } else if (radioSelect == 1) {
                        // Latitude/longitude input goes through toSvgMarked, while plane input
                        // goes through toSvgRecord.
                        CoordinateData coordinate = MeasureUtils.toSvgMarked(northOrLatitude, eastOrLongitude, height);
                        coordinate.setModeOfCoor((short) modeOfCoor);
                        coordinate.setTypeOfCoor((short) 0);
                        SurveyDataManager.getInstance(null).insertSurvey(coordinate, nameAndCode);

                        super.reloadData(true);
                    } else {
                        super.reloadData(true);
                    }
                    break;
                }
                case 1112:
                    // Loads the record by the id that openEditPage sent out as RecordID and the
                    // edit page sent back.
                    SurveyBaseItem itemObject = SurveyDataManager.getInstance(null).getSurveyBaseItemDao().load(recordId);
                    // Input points are rebuilt from the entered coordinates, so all coordinate
                    // fields are replaced and the mode is forced to 5. For measured points only
                    // the name, code, height and antenna height change.
                    if (isInput) {
                        if (radioSelect == 0) {
                            CoordinateData coordinate = MeasureUtils.toSvgRecord(northOrLatitude, eastOrLongitude, height);
                            coordinate.setModeOfCoor((short) 5);
                            coordinate.setTypeOfCoor((short) 1);
                            itemObject.setPointName(name);
                            itemObject.setCode(code);
                            itemObject.setLongitude(coordinate.getLongitude());
                            itemObject.setLatitude(coordinate.getLatitude());
                            itemObject.setAltitude(coordinate.getAltitude());

                            itemObject.setNorth(coordinate.getNorth());
                            itemObject.setEast(coordinate.getEast());
                            itemObject.setHigh(coordinate.getHigh());

                            itemObject.setModeOfCoor(coordinate.getModeOfCoor());
                            itemObject.setTypeOfCoor(coordinate.getTypeOfCoor());

                        } else if (radioSelect == 1) {
                            CoordinateData coordinate = MeasureUtils.toSvgMarked(northOrLatitude, eastOrLongitude, height);
                            coordinate.setModeOfCoor((short) 5);
                            coordinate.setTypeOfCoor((short) 0);
                            itemObject.setPointName(name);
                            itemObject.setCode(code);
                            itemObject.setLongitude(coordinate.getLongitude());
                            itemObject.setLatitude(coordinate.getLatitude());
                            itemObject.setAltitude(coordinate.getAltitude());

                            itemObject.setNorth(coordinate.getNorth());
                            itemObject.setEast(coordinate.getEast());
                            itemObject.setHigh(coordinate.getHigh());

                            itemObject.setModeOfCoor(coordinate.getModeOfCoor());
                            itemObject.setTypeOfCoor(coordinate.getTypeOfCoor());
                        } else {
                            // An unknown radio value leaves without saving or reloading.
                            return;
                        }
                    } else {
                        itemObject.setPointName(name);
                        itemObject.setCode(code);
                        itemObject.setHigh(height);
                        itemObject.setHeightOfAntenna(heightOfAntenna);
                    }

                    SurveyDataManager.getInstance(null).updateItem(itemObject);
                    super.reloadData(true);
                    break;
                default:
                    break;
            }
        }

        // The import result triggers a reload only when the import page reports RESULT_OK.
        if (requestCode == 1000) {
            if (resultCode != RESULT_OK)
                return;
            reloadData(true);
        }
    }

    /**
     * When the list is not in mode 0, the search button only leaves that mode and does not search.
     * Otherwise the text is either applied as the name or code filter or, in page mode, used as a
     * page jump.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.imgButtonSearch) {
            if (mode != 0) {
                setMode(0);
                setEditMode(false);
                return;
            }
            String textFilter = filterEdit.getText().toString();
            if (filterMode == 2) {
                try {
                    int page = CommonUtils.parseDigits(textFilter);
                    // The user types a 1-based page number. For example, "3" becomes page 2, and
                    // with pageCount 2 it shows the not-found toast. Input "0" stays at page 0.
                    if (page >= 1) --page;
                    if (page >= pageCount && page != 0) {
                        showToast(getString(R.string.PageOfNumberNotFind));
                        return;
                    }
                    currentPage = page;
                } catch (Exception e) {
                    showToast(getString(R.string.PageOfNumberNotFind));
                    return;
                }
            } else {
                filterText = textFilter;
            }
            super.reloadData(true);
        } else if (v.getId() == R.id.btStatus) {
            String taskId = SyncTaskManager.getInstance(this).loadCurrentTaskId();
            if (taskId.isEmpty()) {
                showToast(getString(R.string.LocalProjectStatus));;
                return;
            }

            List<String> infos = new ArrayList<>();
            infos.add(String.valueOf(totalCount));
            infos.add(ProjectManager.getInstance().getDicFileName());
            UploadCurrentStatusDialog successDialog = UploadCurrentStatusDialog.newInstance(getString(R.string.SelectUploadFileID), 0, infos);
            successDialog.show(getFragmentManager(), "SurveyPointUpload");
        }
    }

    /**
     * Assigns the layout resource before calling the base onCreate. editParams is created before
     * any item action can run, and initFilterViews runs before initFilterOptions.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        layoutRes = R.layout.layout_custom_basc_point_manage_page_list;
        super.onCreate(savedInstanceState);
        emptyTip = getResources().getString(R.string.PointOperationDenyForNoData);
        super.updateEmptyView();

        editParams = new PointEditParams();
        initFilterViews();
        initFilterOptions();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.template_title_menu_setting_and_detail, menu);
        return true;
    }

    @Override
    public void onDismiss() {
    }

    /**
     * Spinner callback that sets filterMode. Switching to page mode (2) clears the box and
     * switches to a numeric keyboard, so leftover text is not read as a page number.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        filterMode = position;
        switch (position) {
            case 0:
            case 1:
                filterEdit.setInputType(InputType.TYPE_CLASS_TEXT);
                break;
            case 2:
                filterEdit.setText("");
                filterEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
                break;
            default:
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }


    /**
     * Leaves mode 1 before handling any menu item, so the title actions always run in mode 0.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (mode == 1) {
            setMode(0);
            setEditMode(false);
        }

        int id = item.getItemId();
        if (android.R.id.home == id) {
            finish();
        } else if (id == R.id.itemSetting) {
            onSetting();
        } else if (id == R.id.itemDetail) {
            showDetailPopup();
        }
        return true;
    }

    /**
     * Reloads whenever the activity comes back to the front, so points changed on the detail,
     * export or recover pages show up without a result code.
     */
    @Override
    protected void onResume() {
        super.onResume();
        reloadData(true);
    }

}
