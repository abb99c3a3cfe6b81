/*
 * Provides an abstract list screen whose rows can be edited or removed one at a time, or checked
 * and removed in bulk. Subclasses supply the row count, row views, row checkboxes, removal and
 * editing, and this class keeps a parallel list of SelectItem selection states. That list is
 * rebuilt to the current count by refreshData. selectMode 0 is normal mode, where a tap opens an
 * edit/remove choice dialog. selectMode 1 shows a checkbox per row, and bulk removal goes
 * confirmRemove, then a dialog, then removeSelected. onCreate sets the content view from layoutId
 * before initViews looks up views by id.
 */
package com.garnovex.basic.tool;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.garnovex.basiccommon.AppPreferences;
import com.garnovex.basiccommon.ControlDataSourceGlobalUtil;
import com.garnovex.basicsouthgnssactivity.R;
import com.garnovex.customwidget.CustomActivity;
import com.garnovex.customwidget.CustomAlertDialog;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * Activity base that wires list, edit bar and select-all box together; subclasses implement the
 * abstract row and data methods and may override the empty click and edit-mode hooks.
 */
public abstract class CustomListviewAdapterCaculateActivity extends CustomActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, CheckBox.OnCheckedChangeListener {
    protected View removeBar;
    protected TextView editView;
    /**
     * Row tapped in normal mode, -1 until the first tap; the edit hook and the delete confirmation
     * read it later instead of capturing the position.
     */
    protected int clickedPosition;
    protected CheckBox checkBoxAll;
    protected TextView recordCountView;
    protected TextView pageIndexView;
    protected ListView listView;
    protected ItemAdapter adapter;
    /**
     * Per-row selection state, index-aligned with the subclass data once resetItems has run.
     */
    protected LinkedList<SelectItem> itemList;
    /**
     * 0 is normal mode and 1 is multi-select mode; no other value is handled.
     */
    protected int selectMode = 0;
    /**
     * True while at least one row is checked; set by the adapter's checkbox listener just before
     * the options menu is invalidated.
     */
    protected boolean hasSelection = false;
    protected String noDataTip = "";
    protected String removeTip = "";
    /**
     * Subclasses can assign a different layout before onCreate, but it must contain the ids looked
     * up in initViews.
     */
    protected int layoutId = R.layout.layout_tool_calculate_seven_parameter;
    /**
     * Entries of the tap dialog; their order must match the switch in onItemClick (0 edit, 1
     * remove).
     */
    protected ArrayList<String> operationNames;
    private View importButton;
    /**
     * Last checked-row count computed by the adapter; the select-all listener reads it to tell a
     * user uncheck from an automatic one.
     */
    private int selectedCount;

    public CustomListviewAdapterCaculateActivity() {
        operationNames = new ArrayList<String>();
        selectedCount = 0;
        clickedPosition = -1;
    }

    /**
     * Creates the list lazily, so callers never see null even before the first resetItems.
     */
    protected LinkedList<SelectItem> getItems(){
        if(itemList == null){
            itemList = new LinkedList<>();
        }

        return itemList;
    }

    /**
     * visible controls whether the row checkbox is shown and checked whether the row is selected;
     * both start false.
     */
    protected class SelectItem{
        public boolean visible = false;
        public boolean checked = false;
    }

    /**
     * Does nothing if the mode is unchanged. Entering 1 shows every checkbox unchecked and a title
     * with count 0, and entering 0 hides and clears them. Needs initViews to have run, because the
     * views and adapter are dereferenced.
     */
    protected void setSelectMode(int mode) {
        if (selectMode == mode) {
            return;
        }
        if (mode == 0) {
            selectMode = 0;
            invalidateOptionsMenu();

            for (SelectItem item : getItems()) {
                item.checked = false;
                item.visible = false;
            }
            editView.setText(getString(R.string.SurveyMangerMoreSelect));
        } else if (1 == mode) {
            selectMode = 1;
            invalidateOptionsMenu();

            for (SelectItem item : getItems()) {
                item.checked = false;
                item.visible = true;
            }

            String title = String.format(getResources().getString(R.string.LayerManagerMenuTitleFormate), 0);
            pageIndexView.setText(title);
            editView.setText(getString(R.string.global_cancel));

            // If the select-all box was checked, this fires onCheckedChanged, which clears the
            // rows again or leaves them as they are depending on selectedCount.
            checkBoxAll.setChecked(false);
        }
        // getView reapplies visible and checked from itemList, so rows only change on screen after
        // this notify.
        adapter.notifyDataSetChanged();
    }

    /**
     * The positive button runs removeSelected on the currently checked rows; the negative button
     * runs cancelRemove, which does nothing.
     */
    protected void showConfirmDialog(String title, String content, String surebtntext, String cancelbtntext) {
        CustomAlertDialog.CustomAlertDialogBuilder builder = new CustomAlertDialog.CustomAlertDialogBuilder(this);
        builder.setTitleText(title);
        builder.setMessageText(content);
        builder.setPositiveButtonText(surebtntext, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                removeSelected();
            }
        });
        builder.setNegativeButtonText(cancelbtntext, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                cancelRemove();
            }
        });
        builder.show();
    }

    /**
     * Swaps between the bulk edit bar (remove, select-all, count title) and the normal
     * Calculate/Apply/Add buttons, then calls the matching subclass hook. The import button is
     * optional because the layout may not contain it.
     */
    protected void setEditBarVisible(boolean value) {
        if (value) {
            findViewById(R.id.barSurface).setVisibility(View.VISIBLE);
            removeBar.setVisibility(View.VISIBLE);
            checkBoxAll.setVisibility(View.VISIBLE);
            pageIndexView.setVisibility(View.VISIBLE);
            recordCountView.setVisibility(View.GONE);

            findViewById(R.id.btCaculate).setVisibility(View.GONE);
            findViewById(R.id.btApply).setVisibility(View.GONE);
            findViewById(R.id.btAdd).setVisibility(View.GONE);

            if (importButton != null) {
                importButton.setVisibility(View.GONE);
            }

            findViewById(R.id.barSurface).setBackgroundColor(getResources().getColor(R.color.ui_gray_background_color));

            onEnterEditMode();
        } else {
            findViewById(R.id.barSurface).setVisibility(View.GONE);
            recordCountView.setVisibility(View.VISIBLE);
            recordCountView.setText(String.format(getResources().getString(R.string.SurfaceManagerNumsRecordTip), getItemCount()));
            removeBar.setVisibility(View.GONE);
            checkBoxAll.setVisibility(View.GONE);
            pageIndexView.setVisibility(View.GONE);
            findViewById(R.id.btCaculate).setVisibility(View.VISIBLE);
            findViewById(R.id.btApply).setVisibility(View.VISIBLE);
            findViewById(R.id.btAdd).setVisibility(View.VISIBLE);

            if (importButton != null) {
                importButton.setVisibility(View.VISIBLE);
            }

            // Keeps the edit link invisible (still taking space) when there are no rows, so select
            // mode cannot be entered with nothing to select.
            if (getItemCount() == 0) {
                editView.setVisibility(View.INVISIBLE);
            } else {
                editView.setVisibility(View.VISIBLE);
            }

            onExitEditMode();
        }
    }

    protected void onEnterEditMode() {

    }

    protected void onExitEditMode() {

    }

    /**
     * Splits a comma-separated string and turns each literal "null" piece into an empty string;
     * for example "a,null,b" gives ["a","","b"]. Returns null for null input, and String.split
     * drops trailing empty pieces, so "a,b," gives two entries.
     */
    @Override
    protected String[] splitItems(String sourceStr) {
        if (sourceStr == null) {
            return null;
        }
        String[] sourceStrArray = sourceStr.split(",");
        for (int i = 0; i < sourceStrArray.length; i++) {
            if (sourceStrArray[i].equals("null")) {
                sourceStrArray[i] = "";
            }
        }
        return sourceStrArray;
    }

    /**
     * Must run after setContentView. It binds all listeners, fills the tap-dialog entries, loads
     * the data and finishes in normal mode.
     */
    protected void initViews() {
        listView = (ListView) findViewById(R.id.listViewTransformParameterList);
        adapter = new ItemAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);

        pageIndexView = (TextView) findViewById(R.id.textViewShowPageIndex);

        removeBar = findViewById(R.id.barRemove);
        recordCountView = (TextView) findViewById(R.id.textViewShowNumsRecord);
        removeBar.setOnClickListener(this);
        findViewById(R.id.btCaculate).setOnClickListener(this);
        findViewById(R.id.btApply).setOnClickListener(this);
        findViewById(R.id.btAdd).setOnClickListener(this);

        checkBoxAll = (CheckBox) findViewById(R.id.checkBoxAll);
        checkBoxAll.setOnCheckedChangeListener(this);

        editView = (TextView) findViewById(R.id.textViewEdit);
        editView.setOnClickListener(this);

        importButton = findViewById(R.id.btImport);

        // Clearing first keeps the list at two entries if initViews runs more than once.
        operationNames.clear();
        operationNames.add(getString(R.string.menu_edit));
        operationNames.add(getString(R.string.menu_remove));

        refreshData();
        setEditBarVisible(false);
    }

    /**
     * Order matters: empty-state tip, then the selection list rebuilt to the current count
     * (dropping any checks), then the list height fitted, the record count updated and the rows
     * redrawn.
     */
    protected void refreshData(){
        updateEmptyTips();
        resetItems();
        ControlDataSourceGlobalUtil.fitListViewHeight(listView);
        recordCountView.setText(String.format(getResources().getString(R.string.SurfaceManagerNumsRecordTip), getItemCount()));

        if(adapter != null){
            adapter.notifyDataSetChanged();
        }
    }

    protected void updateEmptyTips(){
        View layout = findViewById(R.id.layoutDataTips);
        if(layout != null){
            if(getItemCount() == 0){
                layout.setVisibility(View.VISIBLE);
                ((TextView)layout.findViewById(R.id.textViewNoDataTips)).setText(this.noDataTip);
            }
            else{
                layout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Reads the count from the subclass before clearing, because getItemCount reports the subclass
     * data rather than itemList; the new entries are all unchecked and hidden.
     */
    protected void resetItems() {
        int count = getItemCount();
        getItems().clear();
        for (int i = 0; i < count; ++i) {
            SelectItem item = new SelectItem();
            getItems().add(item);
        }
    }

    /**
     * Returns false and shows a toast when nothing is checked. Otherwise it shows the
     * confirmation, with removeTip formatted by the checked count, and returns true; true only
     * means the dialog opened, not that anything was removed.
     */
    protected  boolean confirmRemove(){
        ArrayList<Integer> indexList = getSelectedPositions();
        if(indexList.size() == 0){
            showToast(getString(R.string.SurfaceManagerOperationNoSelectData));
            return false;
        }
        else{
            String content = String.format(this.removeTip, indexList.size());
            showConfirmDialog(getResources().getString(R.string.SettingItemCoordinateSystemDialogTip), content,
                    getResources().getString(R.string.SettingItemCoordinateSystemDialogTipSure), getResources().getString(R.string.SettingItemCoordinateSystemDialogTipCancel));
            return true;
        }
    }

    private void cancelRemove() {
    }

    abstract public int getItemCount();

    abstract public void removeItem(int index);

    /**
     * In select mode, back or the home arrow only leaves select mode and restores the normal bar;
     * the activity closes only from normal mode.
     */
    @Override
    public void finish() {
        if (selectMode != 0) {
            setSelectMode(0);
            setEditBarVisible(false);
        } else {
            super.finish();
        }
    }

    /**
     * Removes from the highest index down so earlier removals do not shift later ones. With rows 1
     * and 3 checked, 3 is removed first, then 1; ascending order would remove 1 and then the row
     * that used to be at 4.
     */
    protected void removeSelected() {
        ArrayList<Integer> removeIndexs = getSelectedPositions();
        if (removeIndexs.size() == 0) {
            return;
        }
        for (int index = removeIndexs.size() - 1; index >= 0; --index) {
            removeItem(removeIndexs.get(index).intValue());
        }
        // Afterwards returns to normal mode and rebuilds itemList to the new, smaller count before
        // restoring the normal bar.
        setSelectMode(0);
        refreshData();
        setEditBarVisible(false);
    }

    /**
     * Returns checked indexes in ascending order, which removeSelected depends on when it walks
     * the list backwards.
     */
    protected ArrayList<Integer> getSelectedPositions() {
        ArrayList<Integer> indexList = new ArrayList<Integer>();
        for (int i = 0; i < getItems().size(); ++i) {
            if (getItems().get(i).checked) {
                indexList.add(new Integer(i));
            }
        }
        return indexList;
    }

    /**
     * Only the select-all box is handled here; row checkboxes use the adapter's listener.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.getId() == R.id.checkBoxAll) {
            if (isChecked) {
                for (SelectItem item : getItems()) {
                    item.checked = true;
                }

                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            } else if ((!isChecked && selectedCount == getItemCount()) || (!isChecked && selectedCount == 0)) {
                for (SelectItem item : getItems()) {
                    item.checked = false;
                }

                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Dispatches the bottom buttons to the subclass hooks, the edit link to a mode toggle and the
     * remove bar to the confirmation.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btAdd) {
            onAddClick();
        } else if (v.getId() == R.id.btCaculate) {
            onCalculateClick();
        } else if (v.getId() == R.id.btApply) {
            onApplyClick();
        } else if (v.getId() == R.id.textViewEdit) {
            // The edit link toggles between modes, changing the selection state and the bar layout
            // together.
            if (selectMode == 0) {
                setSelectMode(1);
                setEditBarVisible(true);
            } else if (selectMode == 1) {
                setSelectMode(0);
                setEditBarVisible(false);
            }
        } else if (v.getId() == R.id.barRemove) {
            confirmRemove();
        }
    }

    /**
     * Empty hooks for the Add, Calculate and Apply buttons; subclasses override the ones they use.
     */
    protected void onAddClick() {
    }

    protected void onCalculateClick() {
    }

    protected void onApplyClick() {
    }

    /**
     * Reapplies the stored language and keep-screen-on preferences after a configuration change.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ControlDataSourceGlobalUtil.setLanguage(this, AppPreferences.getInstance(this).getLanguageMode());
        ControlDataSourceGlobalUtil.setKeepScreenOn(this, AppPreferences.getInstance(this).isKeepScreenOn());
    }

    /**
     * The tip strings are loaded first so they are ready when initViews, through refreshData,
     * shows the empty-state tip.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        noDataTip = getResources().getString(R.string.NowOperationDenyForNoData);
        removeTip = getResources().getString(R.string.CustomRemoveTipContent);
        super.onCreate(savedInstanceState);
        getActionBar().setDisplayHomeAsUpEnabled(true);

        setContentView(layoutId);
        initViews();
    }

    /**
     * Adds no menu items. It installs a LayoutInflater factory once, only if none is set, which
     * restyles the internal menu item views' text color, size and typeface; returning true lets
     * the menu be shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (getLayoutInflater().getFactory() == null) {
            getLayoutInflater().setFactory(new LayoutInflater.Factory() {
                public View onCreateView(String name, Context context, AttributeSet attrs) {
                    // Only these two internal class names are restyled; returning null for every
                    // other view lets the inflater use its default handling.
                    if (name.equalsIgnoreCase("com.android.internal.view.menu.IconMenuItemView") || name.equalsIgnoreCase("com.android.internal.view.menu.ActionMenuItemView")) {
                        LayoutInflater li = getLayoutInflater();
                        try {
                            View view = li.createView(name, null, attrs);
                            if (view instanceof TextView) {
                                ((TextView) view).setTextColor(getResources().getColor(R.color.action_bar_menu_text_color));
                                ((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.menu_text_size));
                                ((TextView) view).setTypeface(Typeface.DEFAULT);
                            }
                            return view;
                        } catch (InflateException e) {
                            e.printStackTrace();
                            return null;
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                            return null;
                        }
                    }
                    return null;
                }
            });
        }
        return true;
    }

    /**
     * In select mode a tap toggles the row and its checkbox; setChecked fires the adapter
     * listener, which updates the count and the select-all box. In normal mode it stores the
     * position and offers edit or remove.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (selectMode != 0) {
            CheckBox checkBox = getCheckBox(view);
            SelectItem item = getItems().get(position);
            if (item == null) {
                return;
            }
            item.checked = !item.checked;
            if (checkBox != null) {
                checkBox.setChecked(item.checked);
            }
        } else {
            clickedPosition = position;
            CustomAlertDialog.CustomAlertDialogBuilder builder = new CustomAlertDialog.CustomAlertDialogBuilder(this).setTitleText(getResources().getString(R.string.toolCalculateOperation)
            ).setSingleChoiceItemsArray(
                    operationNames.toArray(new CharSequence[operationNames.size()]), -1, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int item) {
                            // Case 0 calls onEditItem, which reads clickedPosition; case 1 asks
                            // for a second confirmation before deleting.
                            switch (item) {
                                case 0:
                                    onEditItem();
                                    break;
                                case 1: {
                                    CustomAlertDialog.CustomAlertDialogBuilder alertDialogBuilder = new CustomAlertDialog.CustomAlertDialogBuilder(CustomListviewAdapterCaculateActivity.this);
                                    alertDialogBuilder.setTitleId(R.string.global_tip);
                                    alertDialogBuilder.setMessageId(R.string.IsSureDeleteTheData);
                                    alertDialogBuilder.setPositiveButtonId(R.string.global_sure, new android.content.DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface confirmDialog, int which) {
                                            // Uses the clickedPosition field, then refreshes so
                                            // itemList matches the new count.
                                            removeItem(clickedPosition);
                                            refreshData();
                                            setEditBarVisible(false);
                                        }
                                    });
                                    alertDialogBuilder.setNegativeButtonId(R.string.global_cancel, null);
                                    alertDialogBuilder.show();
                                    break;
                                }
                            }
                            // Closes the choice dialog for either entry; the delete confirmation
                            // is a separate dialog and stays open.
                            dialog.dismiss();
                        }
                    }
            );
            builder.setNegativeButtonText(getResources().getString(R.string.ProgramItemDialogTipCancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            builder.show();
        }
    }

    /**
     * Gets no position argument; implementations read clickedPosition.
     */
    public abstract void onEditItem();

    /**
     * Returns true so a long press counts as handled and does nothing.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> adapter, View view, final int position, long id) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (android.R.id.home == item.getItemId()) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds or recycles the view for row index; returning null leaves the row without checkbox
     * binding.
     */
    abstract public View getItemView(int index, View itemView, ViewGroup adapter, LayoutInflater inflater);

    /**
     * Returns the row's selection checkbox, or null if the row has none.
     */
    abstract public CheckBox getCheckBox(View itemView);

    /**
     * Adapter whose row count comes from getItemCount and whose row views come from the subclass;
     * it binds each row checkbox to its SelectItem.
     */
    protected class ItemAdapter extends BaseAdapter implements CheckBox.OnCheckedChangeListener {
        private Context context;
        private LayoutInflater inflater;

        public ItemAdapter(Context context) {
            this.context = context;
            this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return getItemCount();
        }

        /**
         * The item is just its position and every id is 0, so callers rely on positions only.
         */
        @Override
        public Object getItem(int index) {
            return index;
        }

        @Override
        public long getItemId(int index) {
            return 0;
        }

        /**
         * Tags the checkbox with its index so the shared listener knows which row changed. The
         * listener is set before setChecked, so restoring a recycled row's state also goes through
         * onCheckedChanged. Binding is skipped while itemList is empty.
         */
        @Override
        public View getView(int index, View itemView, ViewGroup adapter) {
            View retView = getItemView(index, itemView, adapter, inflater);
            if (retView != null) {
                CheckBox checkBox = getCheckBox(retView);
                if (getItems().size() != 0) {
                    SelectItem item = getItems().get(index);
                    if (item == null) {
                        return retView;
                    }

                    if (checkBox != null) {
                        checkBox.setTag(new Integer(index));
                        checkBox.setOnCheckedChangeListener(this);
                        checkBox.setVisibility(item.visible ? View.VISIBLE : View.GONE);
                        checkBox.setChecked(item.checked);
                    }
                }
            }
            return retView;
        }

        /**
         * Stores the new state, recounts all checked rows, updates hasSelection, the menu and the
         * count title, then syncs select-all. For example, with 5 rows and all 5 checked the box
         * becomes checked; unchecking one gives 4, and the box is unchecked without clearing the
         * rest.
         */
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
            Integer indexInteger = (Integer) compoundButton.getTag();
            int selectedCount = 0;
            SelectItem item = getItems().get(indexInteger.intValue());
            item.checked = checked;
            for (SelectItem selectItem : getItems()) {
                if (selectItem.checked) {
                    ++selectedCount;
                }
            }
            hasSelection = selectedCount > 0;
            invalidateOptionsMenu();

            String title = String.format(getResources().getString(R.string.LayerManagerMenuTitleFormate), selectedCount);
            pageIndexView.setText(title);
            // Stored before touching checkBoxAll because changing it fires the outer listener,
            // which reads this field.
            CustomListviewAdapterCaculateActivity.this.selectedCount = selectedCount;
            if (selectedCount == getItemCount()) {
                checkBoxAll.setChecked(true);
            } else if (selectedCount < getItemCount()) {
                checkBoxAll.setChecked(false);
            }
        }
    }
}
