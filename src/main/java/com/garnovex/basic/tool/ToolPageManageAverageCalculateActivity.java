/*
 * Keeps a list of {north, east, height} points, filled from a coordinate dialog, the current
 * position or the point library, and on Calculate shows a result built from it; here that result
 * is the mean. Every change to the list goes through onPointsChanged, which drops the stored mean
 * and clears the result text, so Apply can only add a mean computed from the list as it now
 * stands. Subclasses override getTitleId and calculate to reuse the same list for other results,
 * as the area screen does. getItemCount, getItemView and getCheckBox supply the rows of the list
 * the parent screen shows.
 */
package com.garnovex.basic.tool;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.garnovex.basiccommon.DialogHelper;
import com.garnovex.basiccommon.MeasureUtils;
import com.garnovex.basiccommon.PointSourceHelper;
import com.garnovex.basicsouthgnssactivity.R;
import com.garnovex.customwidget.SelectDialogFragment;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Average calculation: a list of plane points (typed in, the current position or picked from the
 * point library); Calculate shows their mean N, E, H, and Apply adds that mean as a point.
 */
public class ToolPageManageAverageCalculateActivity extends CustomListviewAdapterCaculateActivity
        implements CoordinateInputDialog.CoordinateInputListener, SelectDialogFragment.OnSelectListener {

    /** 201 to 299 give the input dialog its GPS button; 2 presets the edited point. */
    private static final int INPUT_ADD = 201;
    /**
     * Only this id counts as an edit in onCoordinatesConfirmed; any other id appends a new point.
     */
    private static final int INPUT_EDIT = 2;
    /**
     * Id of the source choice; onItemSelected ignores picks from any other dialog.
     */
    private static final int SOURCE_DIALOG = 100;
    /**
     * onActivityResult reads only results that come back with this code.
     */
    private static final int REQUEST_POINT_LIBRARY = 10;

    /** Each point is {north, east, height}. */
    protected final ArrayList<double[]> points = new ArrayList<>();
    private PointSourceHelper pointPicker;
    /**
     * The mean from the last Calculate, or null when no calculation has run since the last list
     * change; Apply refuses while it is null.
     */
    private double[] average = null;

    /**
     * Read once in onCreate for the action bar title.
     */
    protected int getTitleId() {
        return R.string.ToolCalculateAverageTitle;
    }

    /**
     * Returns the result text, or null (with a message shown) when the points cannot give one.
     */
    protected String calculate() {
        // An empty list would divide by zero below, so it is refused with a message.
        if (points.isEmpty()) {
            showMessage(R.string.SurfaceManagerOperationDenyForNoData);
            return null;
        }
        // A fresh array, so a second press does not add onto the previous mean.
        average = new double[3];
        for (double[] point : points) {
            // Each coordinate is divided by the count before it is added, e.g. heights 10 and 12
            // give 5 + 6 = 11.
            for (int i = 0; i < 3; i++) {
                average[i] += point[i] / points.size();
            }
        }
        // The pattern is three copies of MeasureUtils.formatThreeDecimals, one for each of the
        // three values passed.
        return String.format(Locale.ENGLISH, "N:" + MeasureUtils.formatThreeDecimals + "\nE:" + MeasureUtils.formatThreeDecimals
                + "\nH:" + MeasureUtils.formatThreeDecimals, average[0], average[1], average[2]);
    }

    private void addPoint(double north, double east, double height) {
        points.add(new double[]{north, east, height});
        onPointsChanged();
    }

    /** A change to the list drops the result shown for the old list. */
    private void onPointsChanged() {
        // Clearing here is what makes Apply ask for a new calculation after any add, edit, removal
        // or library import.
        average = null;
        ((TextView) findViewById(R.id.textViewCaculateResult)).setText("");
        refreshData();
        setEditBarVisible(false);
    }

    @Override
    public int getItemCount() {
        return points.size();
    }

    @Override
    public void removeItem(int index) {
        points.remove(index);
        onPointsChanged();
    }

    @Override
    protected void onAddClick() {
        // The add dialog starts from zeros.
        CoordinateInputDialog.newInstance(getString(R.string.AddNewPoint), INPUT_ADD, 0, 0, 0)
                .show(getFragmentManager(), "CoordinateInput");
    }

    @Override
    public void onEditItem() {
        // clickedPosition is the row last clicked; the edit dialog starts from that point's values
        // and writes back to the same row.
        double[] point = points.get(clickedPosition);
        CoordinateInputDialog.newInstance(getString(R.string.menu_edit), INPUT_EDIT, point[0], point[1], point[2])
                .show(getFragmentManager(), "CoordinateInput");
    }

    @Override
    protected void onCalculateClick() {
        // A null result clears the shown text instead of leaving an older result.
        String result = calculate();
        ((TextView) findViewById(R.id.textViewCaculateResult)).setText(result == null ? "" : result);
    }

    @Override
    protected void onApplyClick() {
        if (average == null) {
            showMessage(R.string.PleaseCaculateLaterSave);
            return;
        }
        DialogHelper.showAddPointDialog(this, MeasureUtils.toSvgRecord(average[0], average[1], average[2]));
    }

    @Override
    public void onCoordinatesConfirmed(int dialogId, double north, double east, double height) {
        // An edit replaces the point in place, keeping its position and row number.
        if (dialogId == INPUT_EDIT) {
            points.set(clickedPosition, new double[]{north, east, height});
            onPointsChanged();
        } else {
            addPoint(north, east, height);
        }
    }

    @Override
    public void onGpsRequested(int dialogId, Boolean fromGps) {
        // The GPS button leads to the source choice; what is picked there comes back through
        // onItemSelected with SOURCE_DIALOG.
        pointPicker.showExternalPointDialog(-1, SOURCE_DIALOG);
    }

    /** Source 0 takes the current grid position, 1 opens the point library. */
    @Override
    public void onItemSelected(int dialogId, int index, ArrayList<String> list) {
        if (dialogId != SOURCE_DIALOG)
            return;
        if (index == 0) {
            double[] current = pointPicker.getCurrentGridCoordinates();
            // Anything but three values adds no point.
            if (current.length == 3)
                addPoint(current[0], current[1], current[2]);
        } else if (index == 1) {
            // The picked points come back in onActivityResult under REQUEST_POINT_LIBRARY.
            pointPicker.startPointManagerPage(REQUEST_POINT_LIBRARY);
        }
    }

    /** The library returns comma-separated lists when several points are picked. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_POINT_LIBRARY || data == null || data.getExtras() == null)
            return;
        String[] north = splitItems(data.getStringExtra("ItemNorth"));
        String[] east = splitItems(data.getStringExtra("ItemEast"));
        String[] height = splitItems(data.getStringExtra("ItemHigh"));
        if (north == null || east == null || height == null)
            return;
        // The loop stops at the shortest of the three lists, so three north values with two east
        // values add two points.
        for (int i = 0; i < north.length && i < east.length && i < height.length; i++) {
            points.add(new double[]{MeasureUtils.toDoubleOrZero(north[i]), MeasureUtils.toDoubleOrZero(east[i]),
                    MeasureUtils.toDoubleOrZero(height[i])});
        }
        // Called once after the whole import, so the list is redrawn a single time.
        onPointsChanged();
    }

    @Override
    public View getItemView(int index, View itemView, ViewGroup adapter, LayoutInflater inflater) {
        // A recycled row is reused and only its text is rewritten.
        if (itemView == null)
            itemView = inflater.inflate(R.layout.layout_tool_calculate_point_list_item, adapter, false);
        // Row labels are the list position plus one, so they shift after a removal.
        double[] point = points.get(index);
        ((TextView) itemView.findViewById(R.id.textViewItemPoint)).setText(String.format(Locale.ENGLISH,
                "P%d  N:%.3f  E:%.3f  H:%.3f", index + 1, point[0], point[1], point[2]));
        return itemView;
    }

    @Override
    public CheckBox getCheckBox(View itemView) {
        return (CheckBox) itemView.findViewById(R.id.checkBoxItemSelect);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so it is already in place while the parent's onCreate runs.
        layoutId = R.layout.layout_tool_calculate_point_list;
        super.onCreate(savedInstanceState);
        getActionBar().setTitle(getTitleId());
        pointPicker = new PointSourceHelper(this);
        // Multi-select lets the library return several points at once, which arrive as the lists
        // read in onActivityResult.
        pointPicker.setMultiSelect(true);
    }
}
