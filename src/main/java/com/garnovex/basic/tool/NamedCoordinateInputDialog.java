/*
 * Collects a point name, a code and north, east and height values in a dialog and hands them to a
 * host activity that implements NamedCoordinateInputListener. Instances come from newInstance,
 * whose arguments onCreateDialog reads to set the title and id, build the form, preset the fields
 * for id 2 and add a GPS title button for ids 201 to 299. Typed text, including name and code, is
 * saved and restored across recreation. The OK button is captured when the dialog shows and then
 * kept in step by textWatcher, which enables it only when the three numeric fields parse. Name and
 * code never affect whether OK is enabled.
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

import com.garnovex.basiccommon.MeasureUtils;
import com.garnovex.basicsouthgnssactivity.R;
import com.garnovex.customwidget.CustomAlertDialog;

public class NamedCoordinateInputDialog extends DialogFragment {

    /**
     * Id from the arguments, returned in both listener calls. It also decides the presets (2) and
     * the GPS title (201 to 299).
     */
    protected int templateId = -1;
    protected int unusedIdentifier = -1;

    /**
     * Stays null until the show listener runs, so earlier text changes cannot toggle it.
     */
    protected Button okButton;

    /**
     * Assigned in onAttach when the activity implements the interface, otherwise left null. Every
     * callback site checks it for null before calling.
     */
    protected NamedCoordinateInputListener listener;

    public interface NamedCoordinateInputListener {
        void onNamedCoordinatesConfirmed(int dialogId, String name, String code, double north, double east, double height);
        void onGpsRequested(int dialogId, Boolean fromGps);
    }

    /**
     * name and code fill their fields only when dialogId is 2. For other ids they are
     * stored but not shown.
     */
    public static NamedCoordinateInputDialog newInstance(String title, int dialogId, String name, String code, double north, double east, double height) {
        NamedCoordinateInputDialog dialog = new NamedCoordinateInputDialog();
        Bundle args = new Bundle();
        args.putString("SelectTemplateTitle", title);
        args.putInt("MultipleTemplateIdentifier", dialogId);
        args.putString("EditItemName", name);
        args.putString("EditItemCode", code);
        args.putDouble("EditItemNorth", north);
        args.putDouble("EditItemEast", east);
        args.putDouble("EditItemHigh", height);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // If the host does not implement the interface, the dialog dismisses itself instead of
        // throwing.
        try {
            listener = (NamedCoordinateInputListener) activity;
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
                        // Name and code are passed exactly as typed, empty strings included. Only
                        // the numeric fields are converted.
                        String name = nameEdit.getText().toString();
                        String code = codeEdit.getText().toString();

                        String n = northEdit.getText().toString();
                        String e = eastEdit.getText().toString();
                        String h = heightEdit.getText().toString();
                        // Empty numeric text becomes 0. For example, north "5", east "7" and a
                        // blank height send (5, 7, 0).
                        double north = n.isEmpty() ? 0 : Double.valueOf(n);
                        double east = e.isEmpty() ? 0 : Double.valueOf(e);
                        double height = h.isEmpty() ? 0 : Double.valueOf(h);

                        if (listener != null) {
                            listener.onNamedCoordinatesConfirmed(templateId, name, code, north, east, height);
                        }
                    }
                })
                .setNegativeButtonId(R.string.global_cancel, null);

        LayoutInflater inflater = getActivity().getLayoutInflater();
        View contentView = inflater.inflate(R.layout.layout_tool_calculate_coordinate_point_add2, null);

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
                        // The dialog is dismissed first, then the host gets the id with fromGps
                        // set to true so it can supply a position some other way.
                        dismiss();
                        if (listener != null) {
                            listener.onGpsRequested(templateId, true);
                        }
                    }
                });
            }
            builder.setCustomView(titleView);
        }

        // This runs after bindViews, so for id 2 the restored text replaces the values preset from
        // the arguments.
        if (savedInstanceState != null) 
        {
            String savedValue;

            if ((savedValue = savedInstanceState.getString("InputName")) != null)
                nameEdit.setText(savedValue);

            if ((savedValue = savedInstanceState.getString("InputCode")) != null)
                codeEdit.setText(savedValue);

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
                // okButton is null until this point, so earlier watcher calls from presets and
                // restores have no effect. The initial state requires north and east to parse, and
                // height to be empty or parse.
                okButton = ((CustomAlertDialog)dlg).getController().getButton(Dialog.BUTTON_POSITIVE);
                try {
                    // Empty north or east throws here. For example, north "10" with east "" starts
                    // with OK disabled, while a blank height is skipped and still allows OK.
                    Double.valueOf(northEdit.getText().toString());
                    Double.valueOf(eastEdit.getText().toString());
                    String h = heightEdit.getText().toString();
                    if (!h.isEmpty())
                        Double.valueOf(h);
                    okButton.setEnabled(true);
                } catch (NumberFormatException ex) {
                    okButton.setEnabled(false);
                }
            }
        });

        return dialog;
    }

    /**
     * The name and code fields are not watched, so editing them never changes the OK button state.
     */
    private EditText nameEdit, codeEdit;

    protected EditText northEdit;
    protected EditText eastEdit;
    protected EditText heightEdit;

    /**
     * Watchers are added only after any preset text is written, so the presets trigger no watcher
     * call. The cursor is moved to the end of the north text.
     */
    private void bindViews(View view)
    {
        if (view == null)
            return;

        nameEdit = (EditText)view.findViewById(R.id.edtName);
        codeEdit = (EditText)view.findViewById(R.id.edtCode);

        northEdit = (EditText) view.findViewById(R.id.textViewControlCollectValue_1);
        eastEdit = (EditText) view.findViewById(R.id.textViewControlCollectValue_2);
        heightEdit = (EditText) view.findViewById(R.id.textViewControlCollectValue_3);

        if (templateId == 2) {
            String name = getArguments().getString("EditItemName");
            String code = getArguments().getString("EditItemCode");
            double north = getArguments().getDouble("EditItemNorth");
            double east = getArguments().getDouble("EditItemEast");
            double height = getArguments().getDouble("EditItemHigh");

            nameEdit.setText(name);
            codeEdit.setText(code);

            // Preset numbers go through MeasureUtils.formatDefault, unlike the zero check used in
            // CoordinateInputDialog.
            northEdit.setText(MeasureUtils.formatDefault(north));
            eastEdit.setText(MeasureUtils.formatDefault(east));
            heightEdit.setText(MeasureUtils.formatDefault(height));
        }

        northEdit.setSelection(northEdit.getText().length());
        northEdit.addTextChangedListener(textWatcher);
        eastEdit.addTextChangedListener(textWatcher);
        heightEdit.addTextChangedListener(textWatcher);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Raw text from all five fields is saved under the keys that onCreateDialog reads back, so
        // unfinished input survives recreation.
        outState.putString("InputName", nameEdit.getText().toString());
        outState.putString("InputCode", codeEdit.getText().toString());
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
            // All three numeric fields must parse, height included. Any empty or malformed field
            // lands in the catch and disables OK.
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
