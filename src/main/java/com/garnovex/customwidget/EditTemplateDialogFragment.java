/*
 * Shows a dialog with one text field for editing a name tied to a template identifier, and hands
 * the confirmed text to the hosting activity. newInstance packs the title, identifier and starting
 * name into the fragment arguments, and onCreateDialog reads them back to build a
 * CustomAlertDialog with the inflated edit layout embedded. The positive button is enabled only
 * while the field holds text. Its reference is captured in the dialog's show listener, which the
 * dialog calls from onCreate after its content is installed. From then on, the text watcher
 * toggles the button on each edit.
 */
package com.garnovex.customwidget;

import com.garnovex.mappingstar.R;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

/**
 *
 * The activity that hosts this fragment should implement the
 * {@link OnEditConfirmedListener} interface; otherwise the dialog is dismissed.
 *
 *
 * Create a new instance using {@link #newInstance}.
 */
public class EditTemplateDialogFragment extends DialogFragment {
    /**
     * Set in onAttach only when the activity implements the interface; otherwise it stays null and
     * the positive click skips the notification.
     */
    protected OnEditConfirmedListener callback;

    /**
     * Stays -1 until onCreateDialog copies it from the arguments.
     */
    protected int templateIdentifier = -1;
    protected int selectedIndex = -1;

    /**
     * Assigned in setupEditText; the watcher, the show listener and onSaveInstanceState all
     * dereference it, so they rely on onCreateDialog having run first.
     */
    protected EditText editText;

    /**
     * Null until the show listener runs, which is why the watcher checks it before each use.
     */
    protected Button positiveButton;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     */
    public static EditTemplateDialogFragment newInstance(String tittle, int templateIdentifier, String name) {

        EditTemplateDialogFragment fragment = new EditTemplateDialogFragment();
        Bundle args = new Bundle();
        // These keys must match the ones read in onCreateDialog and setupEditText.
        args.putString("SelectTemplateTitle", tittle);
        args.putInt("MultipleTemplateIdentifier", templateIdentifier);
        args.putString("EditItemName", name);
        fragment.setArguments(args);

        return fragment;
    }

    public interface OnEditConfirmedListener {
        void onEditConfirmed(int multipleTemplateIdentifier, String name);
    }

    @Override
    public void onAttach(Activity activity){
        super.onAttach(activity);

        try {
            callback = (OnEditConfirmedListener) activity;
        } catch (ClassCastException e){
            dismiss();
        }
    }

    private void setupEditText(View currentView){
        if (currentView == null) return;

        editText = (EditText)currentView.findViewById(R.id.editTextSelectTemplate);

        String itemName = getArguments().getString("EditItemName");

        if (editText.getText().toString() == "") {
            editText.setText("");
        } else {
            editText.setText(itemName);
        }

        // Set Selection Position
        editText.setSelection(editText.getText().length());

        // Attached after the initial text is set; a later setText, such as the restore in
        // onCreateDialog, does fire it, but it returns early while positiveButton is still null.
        editText.addTextChangedListener(textWatcher);
    }

    protected TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // For example, "ab" has length 2 and enables the button; deleting back to an empty
            // field gives length 0 and disables it.
            if (editText.getText().toString().length() > 0) {
                if (positiveButton == null) return;
                positiveButton.setEnabled(true);
            } else {
                if (positiveButton == null) return;
                positiveButton.setEnabled(false);
            }
        }
    };

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String selectTemplate = getArguments().getString("SelectTemplateTitle");
        templateIdentifier = getArguments().getInt("MultipleTemplateIdentifier");

        CustomAlertDialog.CustomAlertDialogBuilder builder = new CustomAlertDialog.CustomAlertDialogBuilder(getActivity())
                .setTitleText(selectTemplate)
                .setPositiveButtonId(R.string.global_sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String editValue = editText.getText().toString();

                        // Notify the calling activity
                        if (callback != null) {
                            callback.onEditConfirmed(templateIdentifier, editValue);
                        }
                    }
                })
                .setNegativeButtonId(R.string.global_cancel, null);

        // Inflated before the state restore, so editText already exists when the saved name is
        // written into it.
        View currentView = getActivity().getLayoutInflater().inflate(R.layout.custom_select_dialog_edit, null);
        setupEditText(currentView);

        // A saved name from a previous instance replaces the argument name set in setupEditText.
        if (savedInstanceState != null) {
            String name = savedInstanceState.getString("InputName");
            if (name != null) {
                editText.setText(name);
            }
        }

        // setEmbeddedView also sets showTitle to false in the builder params.
        builder.setEmbeddedView(currentView);

        // The builder's create always returns a CustomAlertDialog, so the cast below holds.
        AlertDialog alertDialog = builder.create();

        // Enable the OK button only when a name has been entered
        // We use an OnDialogShowListener so that the OK button actually exists before we use it
        ((CustomAlertDialog)alertDialog).setOnDialogShowListener(new CustomAlertDialog.OnDialogShowListener() {
            @Override
            public void onDialogShow(Dialog dialog) {
                CustomAlertDialog alert = ((CustomAlertDialog)dialog);
                // The button can only be fetched here, after the controller has installed its
                // content; the same length check as the watcher sets its first state.
                positiveButton = alert.getController().getButton(DialogInterface.BUTTON_POSITIVE);
                // Disable the Ok button while the name is empty
                if (editText.getText().toString().length() > 0) {
                    positiveButton.setEnabled(true);
                } else {
                    positiveButton.setEnabled(false);
                }
            }
        });


        return alertDialog;
    }

    @Override
    public void onSaveInstanceState(Bundle outState){
        // The current text is stored under "InputName", which onCreateDialog reads back when the
        // dialog is re-created.
        super.onSaveInstanceState(outState);

        // Save the entered name
        outState.putString("InputName", editText.getText().toString());
    }
}
