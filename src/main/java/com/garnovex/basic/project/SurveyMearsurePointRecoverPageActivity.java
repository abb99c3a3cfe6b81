/*
 * Lists the survey points whose IsDelete flag is set and lets the user narrow them by coordinate
 * source or type, by a point name or code substring, or jump to a page. It restores or permanently
 * deletes those points, one at a time or in bulk. getTotalCount runs the database query and caches
 * the reversed result in allItems, and row texts, icons, page indexes and actions all address rows
 * by position in that list, so any filter or data change must be followed by a reload. Restoring
 * clears the flag and saves the item, which drops it from the next query, while deleting goes
 * through deleteRelatedRecords.
 */
package com.garnovex.basic.project;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;

import com.garnovex.basicsouthgnssactivity.R;
import com.garnovex.basiccommon.MeasureUtils;
import com.garnovex.could.SyncTaskManager;
import com.garnovex.customtemplete.CommonManagerPageListActivity;
import com.garnovex.customwidget.CustomAlertDialog;
import com.garnovex.customwidget.SelectDialogFragment;
import com.garnovex.database.SurveyBaseItem;
import com.garnovex.database.SurveyBaseItemDao;
import com.garnovex.location.LocationTracker;
import com.garnovex.map.SurveyDataManager;
import com.garnovex.util.CommonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class SurveyMearsurePointRecoverPageActivity extends CommonManagerPageListActivity
        implements AdapterView.OnItemSelectedListener,
        SelectDialogFragment.OnSelectListener {

    /**
     * Order matters: the position picked in the row menu reaches onItemAction as menuIndex, so
     * entry 0 views, 1 restores and 2 deletes permanently.
     */
    ArrayList<String> menuLabels = new ArrayList<String>();
    /**
     * Labels for the filter dialog; their positions match the cases in getTotalCount, so
     * reordering them changes which query each label runs.
     */
    ArrayList<String> filterLabels = new ArrayList<String>();
    /**
     * Index into filterLabels, where 0 means no source or type restriction; changed only through
     * the dialog opened by onSetting.
     */
    private int filterTypeIndex = 0;
    /**
     * Result of the last getTotalCount in reversed query order; row, page and action indexes all
     * refer to positions in this list.
     */
    private List<SurveyBaseItem> allItems;
    /**
     * Items handed to the background refresh in recoverSelected; when everything is checked this
     * is the same list object as allItems.
     */
    private List<SurveyBaseItem> selectedItems;

    private Spinner portFilterSpinner;
    private EditText filterEdit;

    /**
     * Substring matched against point name or code in getTotalCount, where an empty string means
     * no text filter; it is updated only when the search button is pressed, not while typing.
     */
    private String filterText = "";
    private PointData2 pointData = null;
    /**
     * Spinner position: 0 filters by point name, 1 by code, and 2 makes the search box a page
     * number.
     */
    private int filterFieldIndex = 0;

    /**
     * Holder for one point's identifiers and its planar and geodetic coordinates; a new instance
     * starts with surveyId -1, empty name and code, and zero values.
     */
    public class PointData2 {
        public int type;
        public long surveyId;
        public String pointName;
        public String code;
        public double north;
        public double east;
        public double high;
        public double latitude;
        public double longitude;
        public double altitude;
        public double solutionType;

        public PointData2() {
            type = 0;
            surveyId = -1;
            pointName = "";
            code = "";

            north = 0.0;
            east = 0.0;
            high = 0.0;

            latitude = 0.0;
            longitude = 0.0;
            altitude = 0.0;

            solutionType = 0.0;
        }

    }

    // 重载数据库中数据加载函数
    @Override
    public int getTotalCount() {
        // The base condition keeps only items marked deleted, so a restored item vanishes from
        // this list on the next reload.
        QueryBuilder<SurveyBaseItem> queryBuilder = SurveyDataManager.getInstance(null).getSurveyBaseItemDao().queryBuilder();
        queryBuilder.where(SurveyBaseItemDao.Properties.IsDelete.eq(true));
        // Cases follow the filterLabels order: 1 keeps ModeOfCoor 0 to 3, 2 keeps mode 5, 3 keeps
        // mode 4, 4 keeps TypeOfCoor 1 and 5 keeps TypeOfCoor 0, while 0 or any other value adds
        // no condition.
        switch (filterTypeIndex) {
            case 0: {
                break;
            }
            case 1: {
                queryBuilder.where(SurveyBaseItemDao.Properties.ModeOfCoor.in(
                        0, 1, 2, 3));
                break;
            }
            case 2: {
                queryBuilder.where(SurveyBaseItemDao.Properties.ModeOfCoor.eq(5));
                break;
            }
            case 3: {
                queryBuilder.where(SurveyBaseItemDao.Properties.ModeOfCoor.eq(4));
                break;
            }
            case 4: {
                queryBuilder.where(SurveyBaseItemDao.Properties.TypeOfCoor.eq(1));
                break;
            }
            case 5: {
                queryBuilder.where(SurveyBaseItemDao.Properties.TypeOfCoor.eq(0));
                break;
            }
        }
        // The text condition is added on top of the type condition, so filterText "A1" on field 0
        // matches names containing A1 anywhere, such as "PA12"; with field 2 no case matches, so
        // stored text is kept but not applied.
        if (!filterText.isEmpty()) {
            switch (filterFieldIndex) {
                case 0: {
                    // 点名过滤
                    queryBuilder.where(SurveyBaseItemDao.Properties.PointName.like("%" + filterText + "%"));
                    break;
                }
                case 1: {
                    // 编码过滤
                    queryBuilder.where(SurveyBaseItemDao.Properties.Code.like("%" + filterText + "%"));
                    break;
                }
            }
        }

        allItems = queryBuilder.list();
        // All later positions refer to this reversed order, so the last row returned by the query
        // becomes row 0.
        Collections.reverse(allItems);
        return allItems.size();
    }

    @Override
    protected int getItemImageRes(int position, int subPosition) {
        // getItemTexts returns more entries than there are column titles: with nine titles, entry
        // 9 is the source label and entries 10 and 11 are the raw ModeOfCoor and TypeOfCoor
        // values.
        int columnCount = this.getColumnTitles().size();
        ArrayList<String> texts = getItemTexts(position);
        // The input-point label selects the input icon, the calculated-point label the calculation
        // icon and anything else the measured icon; the choice is also stored in highlightIndex.
        highlightIndex = texts.get(columnCount).compareTo(getString(R.string.SurfaceManagerSelectInputAll)) == 0
                ? R.drawable.ic_point_input
                : (texts.get(columnCount).compareTo(getString(R.string.RoadDesignStakeoutCalPoint)) == 0
                ? R.drawable.ic_point_calcuate : R.drawable.ic_point_measure);
        return highlightIndex;
    }

    // 返回每个记录的显示内容，字符串格式
    @Override
    public ArrayList<String> getItemTexts(int itemIndex) {
        // One row holds name, code, north, east, height, latitude, longitude, altitude, solution
        // description and source label, then the mode and type numbers as plain text.
        ArrayList<String> itemText = new ArrayList<String>();
        SurveyBaseItem surveyBaseItem = allItems.get(itemIndex);
        itemText.add(surveyBaseItem.getPointName());
        itemText.add(surveyBaseItem.getCode());

        itemText.add(MeasureUtils.formatDefault(surveyBaseItem.getNorth()));
        itemText.add(MeasureUtils.formatDefault(surveyBaseItem.getEast()));
        itemText.add(MeasureUtils.formatDefault(surveyBaseItem.getHigh()));

        // Latitude and longitude go through formatByUnit with 10 and false, while the planar
        // values and altitude use formatDefault.
        itemText.add(MeasureUtils.formatByUnit(surveyBaseItem.getLatitude(), 10, false));
        itemText.add(MeasureUtils.formatByUnit(surveyBaseItem.getLongitude(), 10, false));
        itemText.add(MeasureUtils.formatDefault(surveyBaseItem.getAltitude()));
        itemText.add(LocationTracker.getInstance().describeMode(surveyBaseItem.getSolutionType()));
        int modeOfCoor = surveyBaseItem.getModeOfCoor();
        // ModeOfCoor 5 is labelled as an input point and every other mode, including 4, as a
        // measured point.
        itemText.add(modeOfCoor == 5 ? getString(R.string.SurfaceManagerSelectInputAll) : getString(R.string.SurfaceManagerSelectMeasurePoint));

        itemText.add(String.valueOf(modeOfCoor));
        itemText.add(String.valueOf(surveyBaseItem.getTypeOfCoor()));

        return itemText;
    }

    @Override
    public void onItemSelected(int hint, int selectIndex, ArrayList<String> labels) {
        // Hint 10 is the request code that onSetting passes to SelectDialogFragment, so only that
        // dialog changes the type filter; picking the current entry again skips the reload.
        if (hint == 10) {
            if (filterTypeIndex != selectIndex) {
                filterTypeIndex = selectIndex;
                super.reloadData(true);
            }
        }
    }

    private void onItemAction(int menuIndex, final int itemIndex) {
        if (itemIndex < 0 || itemIndex > allItems.size()) {
            return;
        }
        // menuIndex is the position chosen from menuLabels in the dialog built by onListItemClick.
        switch (menuIndex) {
            case 0: {
                // view detail
                Intent intent = new Intent(this, SurveyMearsurePointDetailedActivity.class);
                Bundle bundle = new Bundle();
                // The detail screen receives the survey base id, not the list position, under the
                // key "selectIndex" inside the "dataPoint" bundle.
                bundle.putLong("selectIndex", allItems.get(itemIndex).getSurveyBaseId());
                intent.putExtra("dataPoint", bundle);
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_n100_0, R.anim.push_left_0_100);
            }
            break;
            case 1: {
                // 恢复
                SurveyBaseItem surveyBaseItem = allItems.get(itemIndex);
                // Clearing the flag and saving makes the point fail the IsDelete condition in
                // getTotalCount, so the reload removes it from this list.
                surveyBaseItem.setIsDelete(false);
                SurveyDataManager.getInstance(null).updateAndReload(surveyBaseItem);
                this.reloadData(true);
            }
            break;
            case 2: {
                // 真实删除
                new CustomAlertDialog.CustomAlertDialogBuilder(this)
                        .setTitleId(R.string.global_tip)
                        .setMessageId(R.string.SurfaceManagerRemoveTipContent)
                        .setPositiveButtonId(R.string.global_sure, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                SurveyDataManager.getInstance(null).deleteRelatedRecords(allItems.get(itemIndex).getSurveyBaseId());
                                SurveyMearsurePointRecoverPageActivity.this.reloadData(true);
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButtonId(R.string.global_cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                // User cancelled the dialog
                            }
                        })
                        .create()
                        .show();
            }
            break;
        }
    }

    @Override
    public void onListItemClick(View view, final int itemIndex) {
        ArrayList<String> itemTexts = this.getItemTexts(itemIndex);
        // The title joins the point field label with the row's first text, which is the point
        // name.
        String title = getString(R.string.SurveyPointFieldName) + "-" + itemTexts.get(0);

        CustomAlertDialog.CustomAlertDialogBuilder dialogBuilder = new CustomAlertDialog.CustomAlertDialogBuilder(this)
                .setTitleText(title)
                .setSingleChoiceItemsArray(menuLabels.toArray(new CharSequence[menuLabels.size()]), -1,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int menuIndex) {
                                SurveyMearsurePointRecoverPageActivity.this.onItemAction(menuIndex, itemIndex);
                                dialog.dismiss();
                            }
                        });
        dialogBuilder.setNegativeButtonText(getResources().getString(R.string.ProgramItemDialogTipCancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        dialogBuilder.show();
    }

    @Override
    protected void setEditMode(boolean edit) {
        super.setEditMode(edit);
        // Leaving edit mode also hides the surface toolbar after the base class has updated its
        // own state.
        if (!edit) {
            findViewById(R.id.layoutToolbarSurface).setVisibility(View.GONE);
        }
    }

    @Override
    public ArrayList<String> getColumnTitles() {
        // Nine titles; getItemImageRes uses this count as the position of the source label within
        // getItemTexts.
        ArrayList<String> title = new ArrayList<String>();
        title.add(getString(R.string.SurveyPointFieldCode));
        title.add(getString(R.string.SurfaceManagerIteInfoCoorType1Head0));
        title.add(getString(R.string.SurfaceManagerIteInfoCoorType1Head1));
        title.add(getString(R.string.SurfaceManagerIteInfoCoorType1Head2));
        title.add(getString(R.string.SurfaceManagerIteInfoCoorType0Head1));
        title.add(getString(R.string.SurfaceManagerIteInfoCoorType0Head0));
        title.add(getString(R.string.SurfaceManagerIteInfoCoorType0Head2));
        title.add(getString(R.string.ToolsPanelLimitStatus));
        title.add(getString(R.string.PointToolManagerSrc));
        return title;
    }

    @Override
    protected void onItemDeleted(int itemIndex) {
        // Deletion here is permanent and uses the item's survey base id rather than its list
        // position.
        SurveyDataManager.getInstance(null).deleteRelatedRecords(allItems.get(itemIndex).getSurveyBaseId());
    }

    @Override
    protected void onDeleteAll() {
        // Covers every item in allItems, meaning all rows that match the current filters across
        // all pages, not just the visible page.
        for (SurveyBaseItem surveyBaseItem : allItems) {
            SurveyDataManager.getInstance(null).deleteRelatedRecords(surveyBaseItem.getSurveyBaseId());
        }
    }

    // 切换
    @Override
    protected void onSetting() {
        // Opens the filter choice with the current filterTypeIndex checked; the result comes back
        // through onItemSelected with hint 10.
        SelectDialogFragment.newInstance(getString(R.string.SurfaceManagerFilterSure),
                filterLabels,
                filterTypeIndex, 10).
                show(getFragmentManager(), "SelectDialog");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.imgButtonSearch) {
            // While the list is in a non-zero mode, the search button first returns to mode 0 and
            // leaves edit mode without searching.
            if (mode != 0) {
                setMode(0);
                setEditMode(false);
                return;
            }
            String content = filterEdit.getText().toString();
            // In page mode the input is 1-based: "3" becomes page index 2, which must be below
            // pageCount; "0" and "1" both go to the first page, and index 0 is accepted even when
            // pageCount is 0.
            if (filterFieldIndex == 2) {
                int pageIndex = 0;
                try {
                    pageIndex = CommonUtils.parseDigits(content);
                } catch (Exception ex) {
                    showToast(getString(R.string.PageOfNumberNotFind));
                    return;
                }
                if (pageIndex >= 1) {
                    pageIndex -= 1;
                }
                if (pageIndex >= pageCount && pageIndex != 0) {
                    showToast(getString(R.string.PageOfNumberNotFind));
                    return;
                }
                // A page jump changes only currentPage; filterText stays as it was.
                currentPage = pageIndex;
            } else {
                // Any other spinner position stores the text, so an empty box clears the text
                // filter on reload.
                filterText = content;
            }
            super.reloadData(true);
        } else if (v.getId() == R.id.barMoreSelectImport) {
            // The import button in the selection bar restores the checked rows.
            recoverSelected();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // layoutRes is assigned before super.onCreate so the value is already in place when the
        // base onCreate runs.
        layoutRes = R.layout.layout_custom_basc_point_recover_page_list;
        super.onCreate(savedInstanceState);

        emptyTip = getResources().getString(R.string.PointRecoverOperationDenyForNoData);
        // Refreshes the empty view after emptyTip has been set to the no-data message.
        super.updateEmptyView();
        {
            pointData = new PointData2();
        }

        // initFilterViews wires the listeners, and filterEdit is looked up afterwards in
        // initFilterLabels.
        initFilterViews();
        this.initFilterLabels();
    }

    private void initFilterViews() {
        portFilterSpinner = (Spinner) findViewById(R.id.spinerPortFilter);
        portFilterSpinner.setOnItemSelectedListener(this);

        findViewById(R.id.imgButtonSearch).setOnClickListener(this);
        // The status button is hidden when no sync account is logged in, though its click listener
        // is still attached.
        if (!SyncTaskManager.getInstance(this).isLoggedIn()) {
            findViewById(R.id.btStatus).setVisibility(View.GONE);
        }
        findViewById(R.id.btStatus).setOnClickListener(this);

        findViewById(R.id.barMoreSelectImport).setOnClickListener(this);
    }

    private void initFilterLabels() {
        // 过滤选项
        filterLabels.clear();
        filterLabels.add(getString(R.string.SurfaceManagerSelectAll));
        filterLabels.add(getString(R.string.SurfaceManagerSelectMeasurePoint));
        filterLabels.add(getString(R.string.SurfaceManagerSelectInputAll));
        filterLabels.add(getString(R.string.ToolsTileSelectCollectTypeControlPoint));
        filterLabels.add(getString(R.string.CountToolTransformParameterTextviewPlane));
        filterLabels.add(getString(R.string.global_coordinate_lon_lat_type));

        // 相应状态条目
        menuLabels.clear();
        menuLabels.add(getString(R.string.menu_check));
        menuLabels.add(getString(R.string.ToolsTileCommonNewSurfaceRecover));
        menuLabels.add(getString(R.string.menu_remove));

        filterEdit = (EditText) findViewById(R.id.editTextFilter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.template_title_menu_setting_and_detail, menu);
        // The shared menu's detail item is hidden, leaving the setting item that opens the filter
        // dialog.
        menu.findItem(R.id.itemDetail).setVisible(false);
        return true;
    }

    // 记录每页首条记录的索引
    @Override
    public void rebuildPageIndex() {
        // Records the first absolute index of each page: 20 items per page, totalCount 45 and
        // pageCount 3 give starts 0, 20 and 40. A page that would start at or past totalCount gets
        // no entry, so this list can be shorter than pageCount.
        int pageIndex = 0, totalItem = 0;
        pageStartIndexes.clear();
        for (pageIndex = 0; pageIndex < pageCount; ++pageIndex) {
            int itemIndex = 0;
            for (itemIndex = 0; itemIndex < getPageItemCount(pageIndex) && totalItem < totalCount; ++itemIndex, ++totalItem) {
                if (itemIndex == 0) {
                    pageStartIndexes.add(totalItem);
                }
            }
        }
    }

    @Override
    public void fillPageItems(int pageIndex) {
        // A page without a recorded start is ignored, and pageItemIndexes keeps its previous
        // contents.
        if (pageIndex >= pageStartIndexes.size()) {
            return;
        }
        int itemCount = getPageItemCount(pageIndex), itemFirstIndex = 0;
        itemFirstIndex = pageStartIndexes.get(pageIndex);
        pageItemIndexes.clear();
        // Adds consecutive positions into allItems from the page start and stops at totalCount;
        // with start 40, 20 per page and totalCount 45, the page holds 40 to 44.
        for (int i = 0; i < itemCount; ++i) {
            int pos = itemFirstIndex;
            if (pos >= totalCount) {
                return;
            }
            pageItemIndexes.add(pos);
            itemFirstIndex += 1;
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // 当前过滤条件选择处理
        filterFieldIndex = position;
        switch (position) {
            case 0:
            case 1: {
                // 点名及编码过滤，直接显示
                filterEdit.setInputType(InputType.TYPE_CLASS_TEXT);
            }
            break;
            case 2: {
                // 页码过滤
                filterEdit.setText("");
                filterEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu action first leaves mode 1 and edit mode; then the home item closes the screen
        // and the setting item opens the filter dialog.
        if (this.mode == 1) {
            this.setMode(0);
            this.setEditMode(false);
        }
        int id = item.getItemId();
        if (android.R.id.home == id) {
            this.finish();
        } else if (id == R.id.itemSetting) {
            this.onSetting();
        }
        return true;
    }

    private void recoverSelected() {
        ArrayList<Integer> selectItemIndex = new ArrayList<Integer>();
        // Each item state belongs to a row of the current page, so its position is mapped through
        // pageItemIndexes to an index in allItems.
        for (int i = 0; i < this.getItemStates().size(); ++i) {
            ItemState itemState = this.getItemStates().get(i);
            if (itemState.selected) {
                selectItemIndex.add(pageItemIndexes.get(i));
            }
        }

        // At least one row on the current page must be checked, even when allChecked is set, or
        // the toast is shown and nothing changes.
        if (selectItemIndex.size() == 0) {
            showToast(getString(R.string.SurfaceManagerOperationNoSelectData));
            return;
        }

        selectedItems = null;
        // 将选中条目加入选择列表
        if (this.allChecked) {
            selectedItems = this.allItems;
        } else {
            selectedItems = new ArrayList<SurveyBaseItem>();
            for (int itemIndex : selectItemIndex) {
                selectedItems.add(allItems.get(itemIndex));
            }
        }
        // The flags are cleared on the UI thread before the list is handed to refreshItems on a
        // background thread.
        for (SurveyBaseItem item : selectedItems) {
            item.setIsDelete(false);
        }

        new AsyncTask<Integer, Integer, Integer>() {
            @Override
            protected void onPreExecute() {
                SurveyMearsurePointRecoverPageActivity.this.showLoading(0, -1, getString(R.string.IsOperating));
            }

            @Override
            protected Integer doInBackground(Integer... result) {
                SurveyDataManager.getInstance(null).refreshItems(selectedItems);
                return null;
            }

            @Override
            protected void onPostExecute(Integer result) {
                // After the background work finishes, the loading view is dismissed, edit and
                // selection modes are left, and the reload drops the restored points from the
                // list.
                SurveyMearsurePointRecoverPageActivity.this.dismissLoading();
                SurveyMearsurePointRecoverPageActivity.this.setEditMode(false);
                SurveyMearsurePointRecoverPageActivity.this.setMode(0);
                SurveyMearsurePointRecoverPageActivity.this.reloadData(true);
            }
        }.execute(0);
    }
}
