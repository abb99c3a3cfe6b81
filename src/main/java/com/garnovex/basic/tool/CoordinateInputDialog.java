/*
 * Shows a dialog for entering north, east and height values and reports them to the hosting
 * activity, which must implement CoordinateInputListener. newInstance packs the title, an id and
 * the initial values into the fragment arguments. onCreateDialog reads them, inflates the form,
 * wires the watchers through bindViews, restores typed text after recreation, and adds a GPS title
 * button for ids 201 to 299. The OK button is fetched only once the dialog shows, and from then on
 * textWatcher enables it only when all three fields parse as doubles. Confirming passes the id and
 * the parsed values back, while the GPS button dismisses and asks the host for a position instead.
 */
package com.garnovex.basic.tool;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.garnovex.basicsouthgnssactivity.R;
import com.garnovex.customwidget.CustomAlertDialog;

public class CoordinateInputDialog extends DialogFragment {

    /**
     * Id read from the arguments and echoed in every listener call so the host can tell which
     * request answered. It also selects the preset behaviour (2) and the GPS title (201 to 299).
     */
    protected int templateId = -1;
    protected int unusedIdentifier = -1;
    protected EditText northEdit;
    protected EditText eastEdit;
    protected EditText heightEdit;
    /**
     * Positive button, null until the dialog is shown, so any watcher call made before that point
     * changes nothing.
     */
    protected Button okButton;

    /**
     * Set from the host activity in onAttach. It stays null if the activity does not implement the
     * interface, and then confirm and GPS clicks notify no one.
     */
    protected CoordinateInputListener listener;

    public interface CoordinateInputListener {
        void onCoordinatesConfirmed(int dialogId, double north, double east, double height);
        void onGpsRequested(int dialogId, Boolean fromGps);
    }

    /**
     * The id and the three values travel in the arguments bundle, so they survive fragment
     * recreation. The values are only copied into the fields when dialogId is 2.
     */
    public static CoordinateInputDialog newInstance(String title, int dialogId, double north, double east, double height) {
        CoordinateInputDialog dialog = new CoordinateInputDialog();
        Bundle args = new Bundle();
        args.putString("SelectTemplateTitle", title);
        args.putInt("MultipleTemplateIdentifier", dialogId);
        args.putDouble("EditItemNorth", north);
        args.putDouble("EditItemEast", east);
        args.putDouble("EditItemHigh", height);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host that does not implement the interface makes the dialog dismiss itself instead of
        // throwing here.
        try {
            listener = (CoordinateInputListener) activity;
        } catch (ClassCastException e) {
            dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String title = getArguments().getString("SelectTemplateTitle");
        templateId = getArguments().getInt("MultipleTemplateIdentifier");

        CustomAlertDialog.CustomAlertDialogBuilder builder = new CustomAlertDialog.CustomAlertDialogBuilder(getActivity())
                .setTitleText(title)
                .setPositiveButtonId(R.string.global_sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String n = northEdit.getText().toString();
                        String e = eastEdit.getText().toString();
                        String h = heightEdit.getText().toString();
                        // An empty field is sent as 0. For example, north "" and east "12.5" give
                        // north 0 and east 12.5.
                        double north = n.isEmpty() ? 0 : Double.valueOf(n);
                        double east = e.isEmpty() ? 0 : Double.valueOf(e);
                        double height = h.isEmpty() ? 0 : Double.valueOf(h);

                        if (listener != null) {
                            listener.onCoordinatesConfirmed(templateId, north, east, height);
                        }
                    }
                })
                .setNegativeButtonId(R.string.global_cancel, null);

        LayoutInflater inflater = getActivity().getLayoutInflater();
        View contentView = inflater.inflate(R.layout.layout_tool_calculate_coordinate_point_add, null);

        bindViews(contentView);

        // Identifiers in this range get a title bar with a GPS button
        if (templateId > 200 && templateId < 300) {
            View titleView = getActivity().getLayoutInflater().inflate(R.layout.custom_alert_title_with_gps, null);
            if (titleView != null) {
                TextView titleText = (TextView) titleView.findViewById(R.id.alertTitle);
                titleText.setText(title);
                titleView.findViewById(R.id.gps).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog is dismissed before the host is told, so the host can react
                        // without this dialog still open. fromGps is always true on this path.
                        dismiss();
                        if (listener != null) {
                            listener.onGpsRequested(templateId, true);
                        }
                    }
                });
            }
            builder.setCustomView(titleView);
        }

        // The restore runs after bindViews applied any preset from the arguments, so the text the
        // user had typed replaces those presets.
        if (savedInstanceState != null) {
            String savedValue;

            if ((savedValue = savedInstanceState.getString("InputNorth")) != null)
                northEdit.setText(savedValue);

            if ((savedValue = savedInstanceState.getString("InputEast")) != null)
                eastEdit.setText(savedValue);

            if ((savedValue = savedInstanceState.getString("InputHigh")) != null)
                heightEdit.setText(savedValue);
        }

        builder.setEmbeddedView(contentView);
        CustomAlertDialog dialog = (CustomAlertDialog) builder.create();


        dialog.setOnDialogShowListener(new CustomAlertDialog.OnDialogShowListener() {
            @Override
            public void onDialogShow(Dialog dlg) {
                // okButton stays null until the dialog shows, so watcher calls made during
                // bindViews and the restore change nothing. This first state requires north and
                // east, and every non-empty field must parse.
                okButton = ((CustomAlertDialog)dlg).getController().getButton(Dialog.BUTTON_POSITIVE);
                okButton.setEnabled(northEdit.getText().toString().length() > 0 && eastEdit.getText().toString().length() > 0
                        && isParsable(northEdit) && isParsable(eastEdit) && isParsable(heightEdit));
            }
        });

        return dialog;
    }

    /**
     * An empty field counts as parsable, so height may be blank at show time. North and east are
     * required only because of the separate length checks in the show listener.
     */
    private static boolean isParsable(EditText edit)
    {
        String text = edit.getText().toString();
        if (text.isEmpty())
            return true;
        try {
            Double.valueOf(text);
            return true;
        } catch (NumberFormatException ex) {
            return false;
        }
    }

    /**
     * The watchers are attached after the preset text is set, so the presets fire no watcher call.
     * The cursor is placed at the end of the north text.
     */
    private void bindViews(View view)
    {
        if (view == null)
            return;

        northEdit = (EditText) view.findViewById(R.id.textViewControlCollectValue_1);
        eastEdit = (EditText) view.findViewById(R.id.textViewControlCollectValue_2);
        heightEdit = (EditText) view.findViewById(R.id.textViewControlCollectValue_3);

        if (templateId == 2) {
            double north = getArguments().getDouble("EditItemNorth");
            double east = getArguments().getDouble("EditItemEast");
            double height = getArguments().getDouble("EditItemHigh");

            // Values within 1e-10 of zero display as "0". So 1e-12 or -0.0 appear as "0", while
            // 12.5 appears as "12.5".
            northEdit.setText(Math.abs(north) <= 1e-10 ? "0" : String.valueOf(north));
            eastEdit.setText(Math.abs(east) <= 1e-10 ? "0" : String.valueOf(east));
            heightEdit.setText(Math.abs(height) <= 1e-10 ? "0" : String.valueOf(height));
        }

        northEdit.setSelection(northEdit.getText().length());
        northEdit.addTextChangedListener(textWatcher);
        eastEdit.addTextChangedListener(textWatcher);
        heightEdit.addTextChangedListener(textWatcher);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Raw text is saved rather than parsed numbers, so partial input such as "12." comes back
        // unchanged under the same keys that onCreateDialog reads.
        outState.putString("InputNorth", northEdit.getText().toString());
        outState.putString("InputEast", eastEdit.getText().toString());
        outState.putString("InputHigh", heightEdit.getText().toString());
    }

    protected TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Here every field, height included, must parse. An empty field throws from
            // Double.valueOf, the catch disables OK, and it stays disabled until all three hold
            // numbers.
            try {
                Double.valueOf(northEdit.getText().toString());
                Double.valueOf(eastEdit.getText().toString());
                Double.valueOf(heightEdit.getText().toString());

                if (okButton != null)
                    okButton.setEnabled(true);
            } catch (Exception ex) {
                if (okButton != null)
                    okButton.setEnabled(false);
            }
        }
    };
}
