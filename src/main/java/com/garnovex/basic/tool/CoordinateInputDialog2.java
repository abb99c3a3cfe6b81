/*
 * Dialog that asks for a northing and an easting, prefilled from its arguments. When the positive
 * button is pressed, it reports the values to the host activity through CoordinateInputListener.
 * The OK button stays disabled until both fields contain text; this is checked once when the
 * dialog is shown and again after every edit. For template ids between 200 and 300 the title
 * carries a GPS button, which closes the dialog and asks the listener for a location instead.
 * Typed text survives recreation through the saved instance state.
 */
package com.garnovex.basic.tool;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.garnovex.basiccommon.MeasureUtils;
import com.garnovex.basicsouthgnssactivity.R;
import com.garnovex.customwidget.CustomAlertDialog;

public class CoordinateInputDialog2 extends DialogFragment {
    /**
     * Implemented by the host activity. onCoordinateInput receives the converted values, and
     * onLocationRequested is called from the GPS button with fromFieldTarget set to true.
     */
    public interface CoordinateInputListener {
        public void onCoordinateInput(int templateId, double northing, double easting);
        void onLocationRequested(int templateId, Boolean fromFieldTarget);
    }
    /**
     * Stays null when the activity does not implement the interface, so every call on it is
     * guarded.
     */
    protected CoordinateInputListener listener;

    /**
     * Filled from the arguments in onCreateDialog; it stays -1 before that.
     */
    protected int templateId = -1;
    protected int mode = -1;
    protected EditText northInput;
    protected EditText eastInput;
    /**
     * The positive button, known only once the dialog is shown. Until then the watcher and restore
     * code leave it alone.
     */
    protected Button okButton;

    /**
     * Creates a new instance with the title, template id, north and east values as arguments.
     * */
    public static CoordinateInputDialog2 newInstance(String title, int templateId, double north, double east) {
        CoordinateInputDialog2 diag = new CoordinateInputDialog2();
        Bundle args = new Bundle();
        args.putString("SelectTemplateTitle", title);
        args.putInt("MultipleTemplateIdentifier", templateId);
        args.putDouble("EditItemNorth",north);
        args.putDouble("EditItemEast",east);
        diag.setArguments(args);
        return diag;
    }

    private void bindInputs(View view) {
        if (view == null)
            return;
        this.northInput = (EditText) view
                .findViewById(R.id.textViewControlCollectValue_1);
        this.eastInput = (EditText) view
                .findViewById(R.id.textViewControlCollectValue_2);

        double north = getArguments().getDouble("EditItemNorth");
        double east = getArguments().getDouble("EditItemEast");


        String northText = "";
        // Values within 1e-10 of zero are shown as an empty field instead of 0.0, so a new point
        // starts blank. A value of 0.00000000005 counts as empty too.
        if (Math.abs(north) > 0.0000000001)
            northText = String.valueOf(north);
        this.northInput.setText(northText);

        String eastText = "";
        if (Math.abs(east) > 0.0000000001)
            eastText = String.valueOf(east);
        this.eastInput.setText(eastText);

        this.northInput.setSelection(this.northInput.getText().length());

        // Added after setText, so prefilling does not trigger the watcher.
        this.northInput.addTextChangedListener(inputWatcher);
        this.eastInput.addTextChangedListener(inputWatcher);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // A host that does not implement the interface makes the dialog dismiss itself,
            // leaving listener null.
            listener = (CoordinateInputListener) activity;
        } catch (ClassCastException e) {
            this.dismiss();
        }
    }

    protected TextWatcher inputWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Any character, including a space, counts as text. Before the dialog is shown
            // okButton is null and the watcher does nothing.
            if (CoordinateInputDialog2.this.northInput.getText().toString().length() > 0 &&
                    CoordinateInputDialog2.this.eastInput.getText().toString().length() > 0) {
                if (okButton == null)
                    return;;
                okButton.setEnabled(true);
            } else {
                if (okButton == null)
                    return;;
                okButton.setEnabled(false);
            }
        }
    };

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Add action buttons
        String title = getArguments().getString("SelectTemplateTitle");
        this.templateId = getArguments().getInt("MultipleTemplateIdentifier");

        CustomAlertDialog.CustomAlertDialogBuilder builder = new CustomAlertDialog.CustomAlertDialogBuilder(getActivity())
                .setTitleText(title)
                .setPositiveButtonId(R.string.global_sure,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            String n = CoordinateInputDialog2.this.northInput.getText().toString();
                            String e = CoordinateInputDialog2.this.eastInput.getText().toString();

                            double nValue = MeasureUtils.toDoubleOrZero(n);
                            double eValue = MeasureUtils.toDoubleOrZero(e );
                            if (listener != null)
                                listener.onCoordinateInput(templateId, nValue, eValue);
                        }
                }).setNegativeButtonId(R.string.global_cancel,null);

        View customView = getActivity().getLayoutInflater().inflate(R.layout.layout_tool_calculate_coordinate_pointxy_add, null);
        bindInputs(customView);
        // The range excludes both ends: 250 gets the GPS title, while 200 and 300 do not.
        if (this.templateId > 200 && this.templateId < 300) {
            View gpsView = getActivity().getLayoutInflater().inflate(R.layout.custom_alert_title_with_gps, null);
            if (gpsView != null) {
                TextView titleTextView = (TextView) gpsView.findViewById(R.id.alertTitle);
                titleTextView.setText(title);
                gpsView.findViewById(R.id.gps).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog is dismissed first, and no coordinate is reported on this
                        // path.
                        CoordinateInputDialog2.this.dismiss();

                        if (listener != null) {
                            listener.onLocationRequested(CoordinateInputDialog2.this.templateId, true);
                        }
                    }
                });
            }
            builder.setCustomView(gpsView);
        }

        // Restored text replaces the argument values set by bindInputs, so this must run after
        // bindInputs. The watcher fires here but returns early, because okButton is still null.
        if (savedInstanceState != null) {
            String nText = savedInstanceState.getString("InputNorth");
            if (nText != null) {
                this.northInput.setText(nText);
            }
            String eText = savedInstanceState.getString("InputEast");
            if (eText != null) {
                this.eastInput.setText(eText);
            }
        }
        builder.setEmbeddedView(customView);
        CustomAlertDialog dialog = (CustomAlertDialog) builder.create();
        dialog.setOnDialogShowListener(new CustomAlertDialog.OnDialogShowListener() {
            @Override
            public void onDialogShow(Dialog dialog) {
                // okButton is captured here, and the same both-fields rule as the watcher sets its
                // initial state.
                okButton = ((CustomAlertDialog) dialog).getController().getButton(Dialog.BUTTON_POSITIVE);

                if (CoordinateInputDialog2.this.northInput.getText().toString().length() > 0 &&
                        CoordinateInputDialog2.this.eastInput.getText().toString().length() > 0)
                    okButton.setEnabled(true);
                else
                    okButton.setEnabled(false);
            }
        });
        return dialog;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("InputNorth", this.northInput.getText().toString());
        outState.putString("InputEast", this.eastInput.getText().toString());
    }


}
