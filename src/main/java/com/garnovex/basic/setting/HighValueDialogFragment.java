/*
 * Shows a dialog for entering a height value together with a choice from a radio group, and
 * reports the result to the hosting activity. newInstance stores the title, a caller-chosen id,
 * the initially checked index and the initial text in the arguments bundle. onCreateDialog reads
 * them back, inflates the layout and lets bindViews fill it. Pressing the positive button sends
 * the id, the index of the checked radio child and the trimmed text through HighValueListener,
 * which onAttach takes from the activity.
 */
package com.garnovex.basic.setting;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;

import com.garnovex.basicsouthgnssactivity.R;
import com.garnovex.customwidget.CustomAlertDialog;
import com.garnovex.location.LocationTracker;

public class HighValueDialogFragment extends DialogFragment implements
        OnCheckedChangeListener {
    /**
     * Receives the confirmed input: code is the id given to newInstance, group the checked radio
     * index and value the trimmed text.
     */
    public static interface HighValueListener {
        void onValueSelected(int code, int group, String value);
    }


    /**
     * Copied from the arguments in onCreateDialog and passed back unchanged as the listener's
     * code.
     */
    private int uniqueId = -1;
    private HighValueListener listener;
    private RadioGroup highGroup;
    private EditText highEdit;


    public static HighValueDialogFragment newInstance(String title,
                                                      int uniqueId, int group, String value) {
        HighValueDialogFragment dialog = new HighValueDialogFragment();
        // Kept as fragment arguments rather than fields so they are available again when the
        // fragment is recreated.
        Bundle args = new Bundle();
        args.putString("SelectTemplateTitle", title);
        args.putInt("UniqueentiIdfier", uniqueId);

        args.putInt("SelectGroup", group);
        args.putString("HighValue", value);
        dialog.setArguments(args);
        return dialog;
    }

    private void bindViews(View v) {
        if (v == null) {
            return;
        }
        Bundle args = getArguments();
        int group = args.getInt("SelectGroup");
        String value = args.getString("HighValue");
        highEdit=(EditText)v.findViewById(R.id.editTextInput);
        highGroup = (RadioGroup) v.findViewById(R.id.radioGroupHigh);
        highGroup.setOnCheckedChangeListener(this);
        // Checks the child whose index equals group and unchecks the rest; a group outside the
        // child range leaves none checked, and confirming then reports group 0.
        for(int i=0;i<highGroup.getChildCount();i++){
            RadioButton btn=(RadioButton)highGroup.getChildAt(i);
            btn.setChecked(group==i);
        }
        // A null value shows as an empty box.
        highEdit.setText(value == null ? "" : value);
        RadioButton obliqueRadioButton = (RadioButton) v.findViewById(R.id.radioOblique);
        if(obliqueRadioButton != null){
            if (LocationTracker.getInstance().semiMajor == 0.0) {
                obliqueRadioButton.setEnabled(false);
                obliqueRadioButton.setTextColor(getResources().getColor(R.color.ui_hint_text_color));
            }
        }


    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // If the activity does not implement HighValueListener, the cast fails, the dialog is
            // dismissed and listener stays null; the positive button checks for null before
            // calling it.
            listener = (HighValueListener) activity;
        } catch (ClassCastException e) {
            dismiss();
        }
    }


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // the checked group is read when the dialog is confirmed
        group.getId();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        uniqueId = args.getInt("UniqueentiIdfier");
        String title = args.getString("SelectTemplateTitle");
        CustomAlertDialog.CustomAlertDialogBuilder builder = new CustomAlertDialog.CustomAlertDialogBuilder(
                getActivity())
                .setTitleText(title)
                .setPositiveButtonId(
                        R.string.global_sure,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String value = highEdit.getText().toString().trim();
                                // Empty or blank input returns without calling the listener.
                                if (value.isEmpty()) {
                                    return;
                                }
                                int group = 0;
                                // The first checked child wins; with none checked, group stays 0.
                                for (int i = 0; i < highGroup.getChildCount(); i++) {
                                    RadioButton btn=(RadioButton)highGroup.getChildAt(i);
                                    if(btn.isChecked())
                                    {
                                        group=i;
                                        break;
                                    }
                                }

                                if (listener != null) {
                                    listener.onValueSelected(uniqueId, group,
                                            value);
                                }
                            }
                        }).setNegativeButtonId(R.string.global_cancel, null);


        View v = getActivity().getLayoutInflater().inflate(
                R.layout.layout_setting_collect_condition2_antenna_high, null);
        // bindViews must run on the inflated view before it is embedded, so that highEdit and
        // highGroup are set by the time the positive button fires.
        bindViews(v);
        builder.setEmbeddedView(v);
        return builder.create();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString("TempHighValue",
                highEdit.getText().toString());

    }

}
