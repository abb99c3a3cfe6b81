/*
 * A dialog that edits two curve mileages and a flag and passes them back to its host activity.
 * newInstance puts the title, id and starting values in the argument Bundle; onCreateDialog reads
 * them into two text fields and a check box; the positive button parses the fields and calls the
 * callback found in onAttach with the same id. Because the values sit in the arguments rather than
 * in fields, a recreated dialog shows them again.
 */
package com.garnovex.basic.user;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.garnovex.basicsouthgnssactivity.R;
import com.garnovex.customwidget.CustomAlertDialog;

import java.util.Locale;

/**
 * Settings of the curve calculation: the start mileage, the mileage gap of the stakes and the
 * reference-line flag. The confirmed values go to the host activity through {@link SettingCallback}
 * with the id the dialog was made with.
 */
public class CurveCalculateSettingDialog extends DialogFragment {
    /**
     * One host can open several of these dialogs and tell their answers apart by the id.
     */
    public interface SettingCallback {
        void onSettingConfirmed(int id, double startMileage, double mileageGap, boolean referenceLine);
    }

    /**
     * Stays null when the host activity does not implement SettingCallback; confirming then sends
     * nothing.
     */
    private SettingCallback callback;

    public static CurveCalculateSettingDialog newInstance(String title, int id, double startMileage, double mileageGap, boolean referenceLine) {
        CurveCalculateSettingDialog dialog = new CurveCalculateSettingDialog();
        Bundle args = new Bundle();
        args.putString("Title", title);
        args.putInt("Id", id);
        args.putDouble("StartMileage", startMileage);
        args.putDouble("MileageGap", mileageGap);
        args.putBoolean("ReferenceLine", referenceLine);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The instanceof check lets any activity host the dialog without a cast failure.
        if (activity instanceof SettingCallback)
            callback = (SettingCallback) activity;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Bundle args = getArguments();
        View view = getActivity().getLayoutInflater().inflate(R.layout.layout_curve_calculate_setting_dialog, null);
        final EditText startEdit = (EditText) view.findViewById(R.id.editTextStartMileage);
        final EditText gapEdit = (EditText) view.findViewById(R.id.editTextMileageGap);
        final CheckBox referenceCheck = (CheckBox) view.findViewById(R.id.checkBoxReferenceLine);
        // English locale keeps the decimal point a dot, which Double.valueOf reads back; a start
        // of 1234.5 shows as "1234.500".
        startEdit.setText(String.format(Locale.ENGLISH, "%.3f", args.getDouble("StartMileage")));
        gapEdit.setText(String.format(Locale.ENGLISH, "%.3f", args.getDouble("MileageGap")));
        referenceCheck.setChecked(args.getBoolean("ReferenceLine"));

        return new CustomAlertDialog.CustomAlertDialogBuilder(getActivity())
                .setTitleText(args.getString("Title"))
                .setEmbeddedView(view)
                .setNegativeButtonId(R.string.global_cancel, null)
                .setPositiveButtonId(R.string.global_sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // An empty field or text such as "12a" throws NumberFormatException
                            // here, before anything is sent.
                            double start = Double.valueOf(startEdit.getText().toString());
                            double gap = Double.valueOf(gapEdit.getText().toString());
                            // Both fields must parse before the callback runs; a bad value sends
                            // nothing and shows no message.
                            if (callback != null)
                                callback.onSettingConfirmed(args.getInt("Id"), start, gap, referenceCheck.isChecked());
                        } catch (NumberFormatException e) {
                        }
                    }
                })
                .create();
    }
}
