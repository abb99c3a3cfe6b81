/*
 * Shows a dialog that offers a point-number line and a coordinate-system line taken from the first
 * two template items, a free remark and an export flag, each with a checkbox, and hands the user's
 * choice to the hosting activity. newInstance stores the title, identifier and item strings in the
 * arguments and replaces the shared item list. onCreateDialog reads these back, inflates the
 * layout and binds the views. onCheckedChanged mirrors each checkbox into a boolean field, which
 * onSaveInstanceState saves and submit reads when the upload button is pressed. The hosting
 * activity must implement UploadStatusListener, which onAttach picks up.
 */
package com.garnovex.basic.project;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.garnovex.basicsouthgnssactivity.R;
import com.garnovex.customwidget.CustomAlertDialog;
import com.garnovex.customwidget.CustomAlertDialog.CustomAlertDialogBuilder;

import java.util.ArrayList;
import java.util.List;

public class UploadCurrentStatusDialog extends DialogFragment implements CompoundButton.OnCheckedChangeListener {

    /**
     * Static, so every instance shares the list from the latest newInstance call. A string copy is
     * kept in the arguments and used when the list is empty on recreation. bindViews and submit
     * read items 0 and 1, so it must hold at least two entries before the dialog is created.
     */
    private static List templateItems = new ArrayList<>();
    /**
     * A caller-chosen number, read back from the arguments in onCreateDialog and passed unchanged
     * to onConfirm.
     */
    private int templateIdentifier = 0;
    private TextView pointNumView = null;
    private TextView coorSysView = null;
    private EditText remarkEdit = null;
    private CheckBox pointNumCheck = null;
    private CheckBox coorSysCheck = null;
    private CheckBox addRemarkCheck = null;
    private CheckBox exportCheck = null;
    /**
     * These four flags follow the checkboxes through onCheckedChanged, and they, not the views,
     * are what gets saved and submitted.
     */
    private boolean pointNumSelected = false;
    private boolean coorSysSelected = false;
    private boolean addRemarkSelected = false;
    private boolean exportSelected = false;

    private UploadStatusListener listener = null;

    /**
     * Implemented by the hosting activity. selectedString always has three entries, in the order
     * point number, coordinate system and remark, with an empty string for each unchecked one.
     * isExport is the state of the export checkbox.
     */
    public interface UploadStatusListener {
        void onConfirm(int identifier, List selectedString,boolean isExport);
    }

    /**
     * Title and identifier go into the arguments so they come back when the fragment is recreated.
     * The result list replaces the shared static list, and its strings are kept in the arguments.
     */
    public static UploadCurrentStatusDialog newInstance(String title, int identifier, List result) {
        UploadCurrentStatusDialog fragmentDialog = new UploadCurrentStatusDialog();
        Bundle bundle = new Bundle();
        bundle.putString("SelectTemplateTitle", title);
        bundle.putInt("MultipleTemplateIdentifier", identifier);
        if (result != null) {
            ArrayList<String> itemStrings = new ArrayList<>();
            // String.valueOf stores each item's text, so a list rebuilt from these strings gives
            // the labels the same text they showed before.
            for (Object item : result) {
                itemStrings.add(String.valueOf(item));
            }
            bundle.putStringArrayList("TemplateItems", itemStrings);
        }
        fragmentDialog.setArguments(bundle);

        templateItems = result;

        return fragmentDialog;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host is cast once here. If it does not implement the interface, the dialog
            // dismisses itself and listener stays null, so submit sends nothing.
            listener = (UploadStatusListener) activity;
        } catch (ClassCastException e) {
            dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        String title = getArguments().getString("SelectTemplateTitle");
        templateIdentifier = getArguments().getInt("MultipleTemplateIdentifier");
        ArrayList<String> savedItems = getArguments().getStringArrayList("TemplateItems");
        // After recreation the static list can come back empty, so the saved strings are used
        // instead. A non-empty list from a later newInstance call takes precedence over this
        // fragment's own arguments.
        if (templateItems.isEmpty() && savedItems != null) {
            templateItems = savedItems;
        }
        CustomAlertDialogBuilder builder = new CustomAlertDialogBuilder(getActivity()).setTitleText(title)
                .setPositiveButtonId(R.string.setting_item_feedback_upload_img, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // submit reads the flags and the remark as they stand at the moment of the
                        // press.
                        submit();
                    }
                }).setNegativeButtonId(R.string.global_cancel, null);
        View rootView = getActivity().getLayoutInflater().inflate(R.layout.layout_survey_point_uploadcurrentstatus_dialog, null);
        builder.setEmbeddedView(rootView);

        // bindViews attaches the checkbox listeners before the restore below. Each setChecked call
        // therefore fires onCheckedChanged and refills the matching flag as well as the box.
        bindViews(rootView);
        if (null != savedInstanceState) {
            String tempInput = savedInstanceState.getString("InputRemark");
            if (null != tempInput)
                remarkEdit.setText(tempInput);
            boolean pointNumChecked = savedInstanceState.getBoolean("IsSelectedPointNum", false);
            pointNumCheck.setChecked(pointNumChecked);
            boolean coorSysChecked = savedInstanceState.getBoolean("IsSelectedCoorSys", false);
            coorSysCheck.setChecked(coorSysChecked);
            boolean addRemarkChecked = savedInstanceState.getBoolean("IsSelectedAddRemark", false);
            addRemarkCheck.setChecked(addRemarkChecked);
            boolean exportChecked = savedInstanceState.getBoolean("IsSelectedExport", false);
            exportCheck.setChecked(exportChecked);
        }
        final CustomAlertDialog alertDialog = builder.create();
        alertDialog.setOnDialogShowListener(new CustomAlertDialog.OnDialogShowListener() {
            @Override
            public void onDialogShow(Dialog dialog) {
            }
        });

        return alertDialog;
    }

    /**
     * Looks up the views and shows items 0 and 1 as the point-number and coordinate-system labels.
     * submit reads the same two indices again.
     */
    private void bindViews(View rootView) {
        pointNumView = (TextView) rootView.findViewById(R.id.textViewPointNum);
        coorSysView = (TextView) rootView.findViewById(R.id.textViewCoorSys);
        remarkEdit = (EditText) rootView.findViewById(R.id.editTextAddRemark);
        pointNumCheck = (CheckBox) rootView.findViewById(R.id.checkTemplateIsSelectedPointNum);
        pointNumCheck.setOnCheckedChangeListener(this);
        coorSysCheck = (CheckBox) rootView.findViewById(R.id.checkTemplateIsSelectedCoorSys);
        coorSysCheck.setOnCheckedChangeListener(this);
        addRemarkCheck = (CheckBox) rootView.findViewById(R.id.checkTemplateIsSelectedAddRemark);
        addRemarkCheck.setOnCheckedChangeListener(this);
        exportCheck = (CheckBox) rootView.findViewById(R.id.checkTemplateIsSelectedExport);
        exportCheck.setOnCheckedChangeListener(this);

        pointNumView.setText(templateItems.get(0).toString());
        coorSysView.setText(templateItems.get(1).toString());
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // remarkEdit is assigned in bindViews, so this relies on onCreateDialog having already
        // run.
        outState.putString("InputRemark", remarkEdit.getText().toString());
        outState.putBoolean("IsSelectedPointNum", pointNumSelected);
        outState.putBoolean("IsSelectedCoorSys", coorSysSelected);
        outState.putBoolean("IsSelectedAddRemark", addRemarkSelected);
        outState.putBoolean("IsSelectedExport", exportSelected);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // Dispatch is by view id, so one listener serves all four boxes, and a box with any other
        // id is ignored.
        if (compoundButton.getId() == R.id.checkTemplateIsSelectedPointNum) {
            pointNumSelected = b;
        } else if (compoundButton.getId() == R.id.checkTemplateIsSelectedCoorSys) {
            coorSysSelected = b;
        } else if (compoundButton.getId() == R.id.checkTemplateIsSelectedAddRemark) {
            addRemarkSelected = b;
        } else if (compoundButton.getId() == R.id.checkTemplateIsSelectedExport) {
            exportSelected = b;
        }
    }

    private void submit() {

        // Example: with point number checked, coordinate system unchecked and remark checked
        // holding "abc", the list is [item 0 text, "", "abc"].
        List selectedString = new ArrayList();
        String tempStr;

        tempStr = pointNumSelected ? templateItems.get(0).toString() : "";
        selectedString.add(tempStr);

        tempStr = coorSysSelected ? templateItems.get(1).toString() : "";
        selectedString.add(tempStr);

        // The remark is read live from the field at submit time, not from saved state.
        tempStr = addRemarkSelected ? remarkEdit.getText().toString() : "";
        selectedString.add(tempStr);

        if (listener != null) {
            listener.onConfirm(templateIdentifier, selectedString, exportSelected);
        }
    }
}
