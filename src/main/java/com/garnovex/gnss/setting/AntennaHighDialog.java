/*
 * Shows a dialog where the user picks how the antenna height is measured with radio buttons and
 * types a height, both prefilled from DeviceConfigManager. Pressing the positive button reads the
 * index of the checked radio button and the raw height text, then passes them to the host activity
 * together with the identifier given to newInstance. The host receives them through
 * ValueSubmitListener, which onAttach takes from the activity. Build the dialog with newInstance,
 * because onCreateDialog reads the title and identifier from the arguments bundle that newInstance
 * fills.
 */
package com.garnovex.gnss.setting;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.garnovex.customwidget.CustomAlertDialog;
import com.garnovex.gnss.devicepar.DeviceConfigManager;
import com.garnovex.southgnssserver.R;

import java.util.Locale;

public class AntennaHighDialog extends DialogFragment {
    /**
     * Taken from the host activity in onAttach; while it is null, submitInput still returns true
     * but nothing is delivered.
     */
    private ValueSubmitListener listener;

    private RadioGroup typeGroup;
    private EditText heightEdit;
    /**
     * Stays -1 until onCreateDialog copies the identifier out of the arguments.
     */
    private int templateIdentifier = -1;

    public interface ValueSubmitListener {
        /**
         * indexInSingleOption is the position of the checked radio button within its group, or -1
         * when none is checked.
         */
        public void onValueSubmitted(int identifier, String value, int indexInSingleOption);

    }

    /**
     * Creates a new dialog with its title and identifier specified.
     *
     * @param title   This dialog's title
     * @param identifer The identifier, which would be provided back to the callback method
     * @return the new dialog
     */
    public static AntennaHighDialog newInstance(String title, int identifer) {
        AntennaHighDialog fragment = new AntennaHighDialog();
        Bundle bundle = new Bundle();
        // These keys must match the ones onCreateDialog reads back, or the title and identifier
        // come back as null and 0.
        bundle.putString("SelectTemplateTitle", title);
        bundle.putInt("MultipleTemplateIdentifier", identifer);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void bindViews(View contentView) {
        if (contentView == null) {
            return;
        }

        heightEdit = (EditText) contentView.findViewById(R.id.editTextAntennaHigh);
        if (heightEdit == null) {
            return;
        }

         // The stored measure method is used directly as a child position, so method 1 checks the
         // second radio button in the group.
         typeGroup = (RadioGroup) contentView.findViewById(R.id.radioGroupType);
         int type = DeviceConfigManager.getInstance().getMeasureMethod();

        typeGroup.check(typeGroup.getChildAt(type).getId());
        // Locale.ENGLISH keeps '.' as the decimal separator on every device locale, so a stored
        // 1.5 shows as "1.50".
        String formattedInterval = String.format(Locale.ENGLISH, "%.2f", DeviceConfigManager.getInstance().getAntennaHeight());
        heightEdit.setText(formattedInterval);
    }

    /**
     * Returns false only when the views were never bound. The text is passed on unparsed, so the
     * host does any parsing and range checks.
     */
    private boolean submitInput() {
        if (heightEdit == null) {
            return false;
        }

        String input = heightEdit.getText().toString();
        int indexInTwoChoice = -1;
        for (int i = 0; i < typeGroup.getChildCount(); i++) {
            if (((RadioButton) typeGroup.getChildAt(i)).isChecked()) {
                indexInTwoChoice = i;
                break;
            }
        }

        if (listener != null) {
            listener.onValueSubmitted(templateIdentifier, input, indexInTwoChoice);
        }
        return true;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Verify that the host activity implements the callback interface
        try {
            listener = (ValueSubmitListener) activity;
        } catch (ClassCastException e) {
            // The activity doesn't implement the interface, close the dialog
            dismiss();
        }
    }



    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String dialogTitle = getArguments().getString("SelectTemplateTitle");
        templateIdentifier = getArguments().getInt("MultipleTemplateIdentifier");
        CustomAlertDialog.CustomAlertDialogBuilder customBuilder = new CustomAlertDialog.CustomAlertDialogBuilder(getActivity())
                .setTitleText(dialogTitle)
                .setNegativeButtonText(getString(R.string.global_cancel), null)
                .setPositiveButtonText(getString(R.string.global_sure), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (submitInput()) {
                            dismiss();
                        }
                    }
                });
        // The view is bound before it is embedded, so heightEdit and typeGroup are already set
        // when the positive button calls submitInput.
        View contentView = getActivity().getLayoutInflater().inflate(R.layout.layout_setting_static_collect_antenna_high, null);
        bindViews(contentView);
        customBuilder.setEmbeddedView(contentView);

        return customBuilder.create();
    }
}
