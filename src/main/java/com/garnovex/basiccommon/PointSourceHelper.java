/*
 * Helps an Activity obtain survey points: it opens the point manager or text survey screens for a
 * result, shows selection dialogs tagged with a requestCode, and reads the current position from
 * LocationTracker. Positions pass through the project coordinate transform from ProjectManager to
 * become X, Y, Z triples, returned either as numbers or as text. The options list is shared by two
 * of the dialogs and is rebuilt whenever its size does not match the dialog being shown.
 */
package com.garnovex.basiccommon;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.garnovex.basic.project.SurveyPointManagerPageInputActivity;
import com.garnovex.basic.tool.ToolTextSurveyActivity;
import com.garnovex.basicsouthgnssactivity.R;
import com.garnovex.customwidget.CustomActivity;
import com.garnovex.customwidget.SelectDialogFragment;
import com.garnovex.location.LocationTracker;
import com.garnovex.map.ProjectManager;

import java.util.ArrayList;
import java.util.Locale;

public class PointSourceHelper {

    /**
     * Holds two entries after showExternalPointDialog and three after showAddPointDialog. Each of
     * those methods rebuilds the list when the size differs; for example, showExternalPointDialog
     * called after showAddPointDialog finds size 3 and rebuilds it with 2 entries.
     */
    private ArrayList<String> options = new ArrayList<>();

    private Activity activity;

    public boolean multiSelect = false;

    public PointSourceHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Opens the point manager page for a result under requestCode. Does nothing when no activity
     * was given.
     */
    public void startPointManagerPage(int requestCode) {
        if(activity != null) {
            Intent intent = new Intent();
            intent.setClass(activity,  SurveyPointManagerPageInputActivity.class);

            Bundle bundle = new Bundle();
            bundle.putBoolean("MoreSelectItem", multiSelect);
            // Exactly one of SurveySelectItem and ProjectSelectItem is set true, chosen by
            // ControlDataSourceGlobalUtil.deviceType; MoreSelectItem carries multiSelect.
            if(ControlDataSourceGlobalUtil.deviceType != 31){
                bundle.putBoolean("SurveySelectItem", true);
                bundle.putBoolean("ProjectSelectItem", false);
            }else{
                bundle.putBoolean("ProjectSelectItem", true);
                bundle.putBoolean("SurveySelectItem", false);
            }
            intent.putExtras(bundle);
            activity.startActivityForResult(intent, requestCode);
            // Called after startActivityForResult so that the slide animation applies to that
            // transition.
            activity.overridePendingTransition(R.anim.push_left_100_0, R.anim.push_left_0_n100);
        }
    }

    public void showExternalPointDialog(int selectedIndex, int requestCode) {
        if (options != null && options.size() != 2) {
            options.clear();
            options.add(activity.getResources().getString(R.string.ToolLocationPointData));
            options.add(activity.getResources().getString(R.string.ToolOtherPointManagerData));
        }
        // Exceptions from building or showing the dialog are caught and printed, so the call
        // returns normally.
        try {
            if (activity != null) {
                SelectDialogFragment.newInstance(activity.getString(R.string.ToolExternalPointDataTitle),
                        options, selectedIndex, requestCode).show(activity.getFragmentManager(), "SelectDialog");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
    }

    /**
     * Values are parsed with Double.valueOf, so null text throws NullPointerException and
     * non-numeric text throws NumberFormatException. Takes latitude, longitude and height and
     * returns the earth-centred {X, Y, Z} of the project transform.
     */
    public double[] convertCoordinates(String north, String east, String height){
        // blhToXyz writes each result into element 0 of these single-element arrays.
        double[] coordN = new double[1];
        double[] coordE = new double[1];
        double[] coordH = new double[1];

        ProjectManager.getInstance().getCoordTransform().blhToXyz(Double.valueOf(north),Double.valueOf(east),Double.valueOf(height),coordN,coordE,coordH);
        return new double[] {coordN[0],coordE[0],coordH[0]};
    }

    /**
     * Transforms the current solved position to earth-centred X, Y, Z with the project
     * transform. Each part is formatted with Locale.ENGLISH, so the decimal separator is a dot
     * whatever the device language.
     */
    public String[] formatCurrentCoordinates(){

        // The solved position is used as it is; validity is not checked here, unlike in
        // getCurrentLocation.
        double[] baseNEH = new double[3];
        baseNEH[0] = LocationTracker.getInstance().getSolvedLat();
        baseNEH[1] = LocationTracker.getInstance().getSolvedLon();
        baseNEH[2] = LocationTracker.getInstance().getSolvedHeight();
        double[] coordN = new double[1];
        double[] coordE = new double[1];
        double[] coordH = new double[1];

        ProjectManager.getInstance().getCoordTransform().blhToXyz(baseNEH[0],baseNEH[1],baseNEH[2],coordN,coordE,coordH);

        String north =  String.format(Locale.ENGLISH,MeasureUtils.formatThreeDecimals, coordN[0]);
        String east = String.format(Locale.ENGLISH,MeasureUtils.formatThreeDecimals, coordE[0]);
        String height = String.format(Locale.ENGLISH,MeasureUtils.formatThreeDecimals, coordH[0]);
        return new String[] {north,east,height};
    }

    public void startTextSurvey(int requestCode) {
        // Requires a non-null activity, since this method has no guard, unlike
        // startPointManagerPage.
        Intent intent = new Intent(activity, ToolTextSurveyActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    public void showAddPointDialog(int selectedIndex, int requestCode) {
        if (options != null && options.size() != 3) {
            options.clear();
            options.add(activity.getResources().getString(R.string.ToolInputPointData));
            options.add(activity.getResources().getString(R.string.ToolLocationPointData));
            options.add(activity.getResources().getString(R.string.ToolOtherPointManagerData));
        }
        if(activity != null) {
            SelectDialogFragment.newInstance(activity.getString(R.string.AddNewPoint),
                    options, selectedIndex, requestCode).show(activity.getFragmentManager(), "SelectDialog");
        }
    }

    /**
     * Returns the solved latitude, longitude and height, or zeros with a toast when the position
     * is invalid, so a caller cannot tell the two apart from the array alone. The toast requires
     * activity to be a CustomActivity, or the cast throws ClassCastException.
     */
    public double[] getCurrentLocation() {
        double[] baseNEH = new double[3];

        if (!LocationTracker.getInstance().isPositionValid()) {
            ((CustomActivity) activity).showToast(activity.getString(R.string.LocationInfoInvalid));
        } else {
            baseNEH[0] = LocationTracker.getInstance().getSolvedLat();
            baseNEH[1] = LocationTracker.getInstance().getSolvedLon();
            baseNEH[2] = LocationTracker.getInstance().getSolvedHeight();
        }
        return baseNEH;
    }

    public void showOtherPointDialog(int selectedIndex, int requestCode) {
        // A local single-entry list, so the shared options field is left untouched.
        ArrayList<String> options = new ArrayList<>();
        options.clear();
        if(activity != null) {
            options.add(activity.getResources().getString(R.string.ToolOtherPointManagerData));
            SelectDialogFragment.newInstance(activity.getString(R.string.ToolExternalPointDataTitle),
                    options, selectedIndex, requestCode).show(activity.getFragmentManager(), "SelectDialog");
        }
    }

    /**
     * Same shape as getCurrentLocation but uses the display values and no transform; it gives
     * zeros and the same toast when the position is invalid.
     */
    public double[] getCurrentGridCoordinates() {
        double[] coordNeh = new double[3];
        if (!LocationTracker.getInstance().isPositionValid()) {
            ((CustomActivity) activity).showToast(activity.getString(R.string.LocationInfoInvalid));
        } else {
            coordNeh[0] = LocationTracker.getInstance().getDisplayLat();
            coordNeh[1] = LocationTracker.getInstance().getDisplayLon();
            coordNeh[2] = LocationTracker.getInstance().getDisplayHeight();
        }
        return coordNeh;
    }
}
