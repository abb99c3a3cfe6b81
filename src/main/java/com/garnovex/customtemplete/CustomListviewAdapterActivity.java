/*
 * Runs a list screen with two modes: mode 0, where a click picks a row, and mode 1, where each row
 * shows a check box and the footer shows a remove bar, a select-all box and a selected-count
 * label. A subclass supplies the row count, the row views and each row's check box. ItemAdapter
 * joins those to a parallel list of ItemState, where index equals list position, and refreshList
 * rebuilds that list from getItemCount. onCreate loads the tip strings, inflates layoutRes and
 * calls initViews, which wires the listeners and does the first refresh. Removing runs from the
 * remove bar through a confirm dialog to removeSelected, which calls removeItem for each checked
 * row and then resets the mode and refreshes.
 */
package com.garnovex.customtemplete;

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

public abstract class CustomListviewAdapterActivity extends CustomActivity

        implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
        CompoundButton.OnCheckedChangeListener
{
    /**
     * Created in initViews with the application context; refreshList and setAllSelected skip
     * notifying it while it is still null.
     */
    protected ItemAdapter adapter;
    protected ListView listView;
    /**
     * One entry per row, indexed by list position; getView, onCheckedChanged and
     * getSelectedPositions all assume it has as many entries as getItemCount reports.
     */
    protected LinkedList<ItemState> itemStates;
    protected TextView countText;
    protected View removeBar;
    protected View newFileBar;
    protected CheckBox selectAllBox;
    protected TextView editText;

    /**
     * 0 is browsing and 1 is multi-select; setMode is the only method here that changes it.
     */
    protected int mode = 0;
    /**
     * True while at least one row is checked; set by the row boxes, setAllSelected and a long
     * press, and cleared by setMode(0), each time together with a menu invalidation.
     */
    protected boolean selectionActive = false;
    /**
     * Position of the last row clicked in mode 0, or -1 before any click.
     */
    protected int currentIndex = -1;

    protected String noDataTip = "";
    /**
     * Format string that receives the number of selected rows in showRemoveConfirm; both tips are
     * loaded in onCreate before initViews needs them.
     */
    protected String removeTip = "";

    /**
     * Passed to setContentView in onCreate, so a subclass must assign it before that runs; the
     * layout must hold every view id that initViews and updateBottomBars look up.
     */
    protected int layoutRes = R.layout.layout_setting_trajectory_manager;

    /**
     * Count of checked rows as last recounted; the select-all listener compares it with
     * getItemCount.
     */
    private int selectedCount = 0;

    /**
     * Selection flags of one row: whether its box is shown and whether it is ticked.
     */
    protected class ItemState
    {
        public boolean checked = false;
        public boolean checkVisible = false;
    };

    /**
     * Creates the list on first use, so callers that run before rebuildItemStates get an empty
     * list instead of null.
     */
    protected LinkedList<ItemState> getItemStates()
    {
        if (itemStates == null)
        {
            itemStates = new LinkedList<>();
        }
        return this.itemStates;
    }

    /**
     * Read by the adapter, by rebuildItemStates and by the empty-list checks, so it must already
     * reflect any removal when refreshList runs.
     */
    public abstract int getItemCount();

    /**
     * May reuse convertView; if it returns null, getView returns null and no box is bound.
     */
    public abstract View createItemView(int position, View convertView, ViewGroup parent, LayoutInflater inflater);

    /**
     * May return null for rows without a box; such rows then take no part in selection, and a mode
     * 1 click on them does nothing.
     */
    public abstract CheckBox findCheckBox(View itemView);

    /**
     * Removes one row; removeSelected calls it from the highest selected position down. Screens
     * that delete their selection themselves override removeSelected instead.
     */
    public void removeItem(int position)
    {
    }

    /**
     * A row was clicked in mode 0; currentIndex already holds its position. onConfirm follows.
     */
    public void onItemSelectionChanged(int position)
    {
    }

    /**
     * Acts on the clicked row (currentIndex), e.g. opens it.
     */
    public void onConfirm()
    {
    }

    /**
     * Feeds the ListView from the subclass callbacks and listens to every row box, keeping
     * ItemState, the count label and the select-all box in step.
     */
    protected class ItemAdapter extends BaseAdapter implements CompoundButton.OnCheckedChangeListener
    {
        private Context context;
        private LayoutInflater inflater;

        public ItemAdapter(Context context)
        {
            this.context = context;
            inflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount()
        {
            return getItemCount();
        }

        @Override
        public Object getItem(int position)
        {
            // There is no data object, so the position itself is returned as the item.
            return position;
        }

        @Override
        public long getItemId(int position)
        {
            // Every row reports id 0, so the id handed to click callbacks carries nothing; use the
            // position instead.
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            View view = createItemView(position, convertView, parent, inflater);
            if (view != null)
            {
                final CheckBox checkBox = (CheckBox) findCheckBox(view);
                // Skipped while the state list is empty, for example before the first
                // rebuildItemStates.
                if(getItemStates().size() != 0)
                {
                    final ItemState item = (ItemState) getItemStates().get(position);

                    if (item != null && checkBox != null)
                    {
                        // The tag carries the position so the shared listener can find the
                        // matching ItemState.
                        checkBox.setTag(Integer.valueOf(position));
                        // The listener and tag are set before setChecked, so when a recycled box's
                        // state differs, binding fires onCheckedChanged for this position with the
                        // stored value; that rewrites the same flag and recounts.
                        checkBox.setOnCheckedChangeListener(this);

                        checkBox.setVisibility(item.checkVisible ? View.VISIBLE : View.GONE);
                        checkBox.setChecked(item.checked);
                    }
                }
            }
            return view;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
        {
            Integer position = ((Integer) buttonView.getTag()).intValue();
            getItemStates().get(position).checked = isChecked;

            // Recounts every row instead of adjusting by one, so repeated callbacks for the same
            // row cannot drift the total.
            int num = 0;
            for (ItemState item : getItemStates())
            {
                if (item.checked)
                    num++;
            }

            selectionActive = num > 0;

            // Lets the options menu be rebuilt against the new selectionActive value.
            supportInvalidateOptionsMenu();

            String formateString = String.format(getResources().getString(R.string.LayerManagerMenuTitleFormate), num);
            countText.setText(formateString);

            // Stored before the select-all box is touched; ticking that box fires the activity's
            // listener, which sees selectedCount equal to getItemCount and so does not check every
            // row again.
            selectedCount = num;
            // For example, with 3 rows: ticking the third box gives num 3 and ticks select-all,
            // while clearing one gives num 2 and unticks it.
            if(num == getItemCount())
            {
                selectAllBox.setChecked(true);
            }
            else if(num < getItemCount())
            {
                selectAllBox.setChecked(false);
            }

        }
    };

    /**
     * Same-mode calls return early. Any value other than 0 or 1 only triggers a rebind, and the
     * footer bars are left alone, so callers pair this with updateBottomBars.
     */
    protected void setMode(int newMode)
    {
        if (this.mode == newMode)
            return;

        if (newMode == 0)
        {
            this.mode = 0;
            selectedCount = 0;
            selectionActive = false;

            invalidateOptionsMenu();

            // Leaving selection clears every tick and hides every box, so re-entering mode 1
            // starts from nothing selected.
            for (ItemState item : getItemStates())
            {
                item.checked = false;
                item.checkVisible = false;
            }
            editText.setText(getString(R.string.SurveyMangerMoreSelect));

        }
        else if (1 == newMode)
        {
            this.mode = 1;

            invalidateOptionsMenu();

            // Entering mode 1 shows every box unchecked and resets the label to 0; selectedCount
            // keeps its old value until a box changes.
            for (ItemState item : getItemStates())
            {
                item.checked = false;
                item.checkVisible = true;
            }

            String formateString = String.format(getResources().getString(R.string.LayerManagerMenuTitleFormate), 0);
            countText.setText(formateString);
            editText.setText(getString(R.string.global_cancel));
        }

        // Rebinds the visible rows so the new box visibility and ticks appear.
        adapter.notifyDataSetChanged();
    }

    /**
     * The positive button runs removeSelected; the negative one runs onDialogCancel, which does
     * nothing.
     */
    protected void showConfirmDialog(String title, String content, String confirmLabel, String cancelLabel)
    {
        CustomAlertDialog.CustomAlertDialogBuilder builder = new CustomAlertDialog.CustomAlertDialogBuilder(this);
        builder.setTitleText(title);
        builder.setMessageText(content);
        builder.setPositiveButtonText(confirmLabel, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialogInterface, int i)
            {
                removeSelected();
            }
        });
        builder.setNegativeButtonText(cancelLabel, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialogInterface, int i)
            {
                onDialogCancel();
            }
        });
        builder.show();
    }

    private void onDialogCancel()
    {
    }

    /**
     * true switches the footer to selection tools on a gray bar; false restores the new-file bar
     * and path. In both cases the matching hook runs last, after the views are set.
     */
    protected void updateBottomBars(boolean selectionMode)
    {
        if (selectionMode)
        {
            removeBar.setVisibility(View.VISIBLE);
            newFileBar.setVisibility(View.GONE);
            findViewById(R.id.layoutPath).setVisibility(View.GONE);
            selectAllBox.setVisibility(View.VISIBLE);
            countText.setVisibility(View.VISIBLE);
            findViewById(R.id.barSurface).setBackgroundColor(getResources().getColor(R.color.ui_gray_background_color));

            onEditModeEntered();
        }
        else
        {
            removeBar.setVisibility(View.GONE);
            newFileBar.setVisibility(View.VISIBLE);
            findViewById(R.id.layoutPath).setVisibility(View.VISIBLE);
            selectAllBox.setVisibility(View.GONE);
            countText.setVisibility(View.GONE);
            findViewById(R.id.barSurface).setBackgroundColor(getResources().getColor(R.color.white_alpha));

            // With no rows, the list and the edit label are set INVISIBLE rather than GONE, so
            // they keep their layout space.
            if (getItemCount() == 0)
            {
                findViewById(R.id.layoutlistview).setVisibility(View.INVISIBLE);
                editText.setVisibility(View.INVISIBLE);
            }
            else
            {
                findViewById(R.id.layoutlistview).setVisibility(View.VISIBLE);
                editText.setVisibility(View.VISIBLE);
            }

            onEditModeExited();
        }

    }

    /**
     * Splits on commas and replaces each literal "null" field with an empty string, so "a,null,b"
     * gives ["a", "", "b"]. String.split drops trailing empty fields, so "a,b," gives only ["a",
     * "b"]; null input returns null.
     */
    @Override
    protected String[] splitItems(String attrs)
    {
        if (attrs == null)
            return null;

        String[] values = attrs.split(",");
        for (int i = 0; i < values.length; i++)
        {
            if (values[i].equals("null"))
                values[i] = "";
        }
        return values;
    }

    /**
     * The list, adapter and footer views must all be assigned before refreshList runs, because
     * refreshList notifies the adapter and updateBottomBars touches every footer view.
     */
    protected void initViews()
    {
        listView = (ListView) findViewById(R.id.listViewtrajectorymanager);

        adapter = new ItemAdapter(getApplicationContext());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);

        countText = (TextView) findViewById(R.id.textViewNumber);

        removeBar = findViewById(R.id.barRemove);
        newFileBar = findViewById(R.id.barNewFile);
        removeBar.setOnClickListener(this);
        newFileBar.setOnClickListener(this);

        selectAllBox = (CheckBox) findViewById(R.id.checkBoxAll);
        selectAllBox.setOnCheckedChangeListener(this);

        editText = (TextView) findViewById(R.id.textViewEdit);
        editText.setOnClickListener(this);

        refreshList();

        updateBottomBars(false);
    }

    /**
     * Rebuilding the states drops every tick, so this belongs only where the selection is being
     * discarded, such as after a removal or at start.
     */
    protected void refreshList()
    {
        updateEmptyTip();

        rebuildItemStates();

        updateBottomBars(false);

        ControlDataSourceGlobalUtil.fitListViewHeight(listView);

        if (adapter != null)
        {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * A layout without the tips view is left as is.
     */
    protected void updateEmptyTip()
    {
        View tipsLayout = findViewById(R.id.layoutDataTips);
        if (tipsLayout != null)
        {
            if (getItemCount() == 0)
            {
                tipsLayout.setVisibility(View.VISIBLE);
                TextView tipText = (TextView) tipsLayout.findViewById(R.id.textViewNoDataTips);
                tipText.setText(noDataTip);
            }
            else
            {
                tipsLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Adds one fresh, unchecked and hidden state per row reported by getItemCount.
     */
    protected void rebuildItemStates()
    {
        int itemCount = getItemCount();
        getItemStates().clear();

        for (int i = 0; i < itemCount; i++)
        {
            ItemState newItem = new ItemState();
            getItemStates().add(newItem);
        }
    }

    /**
     * With 3 rows ticked, the dialog text is removeTip formatted with 3. The dialog also opens
     * with nothing ticked, and removeSelected then returns at once.
     */
    protected boolean showRemoveConfirm()
    {
        ArrayList<Integer> selections = getSelectedPositions();
        String contentTip = String.format(removeTip, selections.size());

        showConfirmDialog(
                getResources().getString(R.string.SettingItemCoordinateSystemDialogTip),
                contentTip,
                getResources().getString(R.string.SettingItemCoordinateSystemDialogTipSure),
                getResources().getString(R.string.SettingItemCoordinateSystemDialogTipCancel)
        );
        return true;
    }

    /**
     * In mode 1, back or home first leaves selection mode and keeps the screen open; only a call
     * in mode 0 closes it.
     */
    @Override
    public void finish()
    {
        if (mode != 0)
        {
            setMode(0);
            updateBottomBars(false);
            return;
        }
        super.finish();
    }

    /**
     * Calls removeItem from the highest selected position down. With [1, 4] ticked, 4 goes first,
     * so a subclass removing from an index-based list does not find row 4 shifted to 3. The mode
     * is then reset and the states are rebuilt from the new count.
     */
    protected void removeSelected()
    {
        ArrayList<Integer> selections = getSelectedPositions();
        if (selections.size() == 0)
            return;

        // remove items backwards
        for (int i = selections.size() - 1; i >= 0; i--)
        {
            int position = selections.get(i);
            removeItem(position);
        }

        setMode(0);
        refreshList();
        updateBottomBars(false);
    }

    /**
     * Positions come back in ascending order, which removeSelected relies on when it walks them
     * backwards.
     */
    protected ArrayList<Integer> getSelectedPositions()
    {
        ArrayList<Integer> selections = new ArrayList<Integer>();
        for (int i = 0; i < getItemStates().size(); i++)
        {
            if (getItemStates().get(i).checked)
            {
                selections.add(new Integer(i));
            }
        }
        return selections;
    }

    /**
     * Checks or clears every row. The count label, the options menu and the rows follow.
     */
    protected void setAllSelected(boolean selected)
    {
        for (ItemState item : getItemStates())
        {
            item.checked = selected;
        }
        // Counts the state list rather than getItemCount, so the two must agree for the label to
        // be right.
        selectedCount = selected ? getItemStates().size() : 0;
        selectionActive = selectedCount > 0;
        invalidateOptionsMenu();
        if (countText != null)
            countText.setText(String.format(getResources().getString(R.string.LayerManagerMenuTitleFormate), selectedCount));
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    /**
     * Shows or hides the busy indicator of the window while the list is loading.
     */
    protected void setProgressVisible(boolean visible)
    {
        setProgressBarIndeterminateVisibility(visible);
    }

    /**
     * In mode 1 a click checks or clears the row. In mode 0 it picks the row: currentIndex is set,
     * then onItemSelectionChanged and onConfirm run.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Toggling the box fires the adapter's listener, which updates the state, the count and
        // select-all; no separate bookkeeping is needed here.
        if (mode == 1)
        {
            CheckBox checkBox = findCheckBox(view);
            if (checkBox != null)
                checkBox.setChecked(!checkBox.isChecked());
            return;
        }
        currentIndex = position;
        onItemSelectionChanged(position);
        onConfirm();
    }

    /**
     * A long press in mode 0 enters mode 1 with the pressed row checked.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
    {
        // In mode 1 the event is returned unconsumed.
        if (mode != 0)
            return false;
        setMode(1);
        updateBottomBars(true);
        // The bound check keeps the list from throwing if the states are out of step with the
        // rows.
        if (position < getItemStates().size())
        {
            getItemStates().get(position).checked = true;
            selectedCount = 1;
            selectionActive = true;
            countText.setText(String.format(getResources().getString(R.string.LayerManagerMenuTitleFormate), 1));
            adapter.notifyDataSetChanged();
        }
        return true;
    }

    /**
     * Ticking the select-all box checks every row. Unticking is ignored: the box is also unticked
     * by the rows when one of them is cleared.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        // With 4 rows and 2 ticked, ticking the box runs setAllSelected(true): the count becomes 4
        // and the rows rebind checked.
        if (buttonView == selectAllBox && isChecked && selectedCount != getItemCount())
            setAllSelected(true);
    }

    /**
     * Hook run at the end of updateBottomBars(true).
     */
    protected void onEditModeEntered()
    {

    }

    /**
     * Hook run at the end of updateBottomBars(false).
     */
    protected void onEditModeExited()
    {

    }

    /**
     * The edit label toggles between the modes, pairing each setMode with the matching footer
     * layout; the remove bar asks for confirmation first.
     */
    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.barRemove)
        {
            showRemoveConfirm();
        }
        else if (v.getId() == R.id.barNewFile)
        {
            onNewFileClicked();
        }
        else if (v.getId() == R.id.textViewEdit)
        {
            if (this.mode == 0) {
                setMode(1);
                updateBottomBars(true);
            } else if (this.mode == 1) {
                setMode(0);
                updateBottomBars(false);
            }
        }
    }

    /**
     * Hook for the new-file bar; nothing happens unless a subclass overrides it.
     */
    public void onNewFileClicked()
    {
    }

    /**
     * Re-applies the stored language and keep-screen-on settings after a configuration change.
     */
    @Override
    public void onConfigurationChanged(Configuration config)
    {
        super.onConfigurationChanged(config);

        ControlDataSourceGlobalUtil.setLanguage(this,
                AppPreferences.getInstance(this).getLanguageMode());

        ControlDataSourceGlobalUtil.setKeepScreenOn(this,
                AppPreferences.getInstance(this).isKeepScreenOn());

    }

    /**
     * setContentView must come before initViews so that findViewById resolves, and the tip strings
     * must be loaded before initViews refreshes the list.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        noDataTip = getResources().getString(R.string.NowOperationDenyForNoData);
        removeTip = getResources().getString(R.string.CustomRemoveTipContent);
        setContentView(layoutRes);
        initViews();
    }

    /**
     * Adds no items. A factory is installed only when the inflater has none, because
     * LayoutInflater.setFactory throws if one is already set. It restyles the text of menu item
     * views, and for any other name it returns null so default inflation proceeds.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {

        // style the text of the menu item views
        if (this.getLayoutInflater().getFactory() == null) {
            this.getLayoutInflater().setFactory(new LayoutInflater.Factory() {
                @Override
                public View onCreateView(String name, Context context, AttributeSet attrs) {

                    if(name.equalsIgnoreCase("com.android.internal.view.menu.IconMenuItemView") || name.equalsIgnoreCase("com.android.internal.view.menu.ActionMenuItemView")) {

                        LayoutInflater li = CustomListviewAdapterActivity.this.getLayoutInflater();

                        try {
                            View view = li.createView(name, null, attrs);

                            if (view instanceof TextView) {
                                ((TextView)view).setTextColor(getResources().getColor(R.color.action_bar_menu_text_color));
                                ((TextView)view).setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimensionPixelSize(R.dimen.menu_text_size));
                                ((TextView)view).setTypeface(Typeface.DEFAULT);
                            }

                            return view;
                        } catch (InflateException e) {
                            e.printStackTrace();
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        }

                    }

                    return null;
                }
            });
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home goes through finish, so in mode 1 it leaves selection mode instead of closing;
        // every item reports as handled.
        if (android.R.id.home == item.getItemId()) {
            this.finish();
        }
        return true;
    }
}
