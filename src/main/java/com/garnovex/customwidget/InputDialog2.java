/*
 * Shows a single text field and hands the typed text to the host activity when OK is pressed.
 * newInstance stores title, request code, input type and hint in the arguments; onAttach takes the
 * activity as listener when it implements InputListener; onCreateDialog builds the field and the
 * buttons from those arguments. The editText field links onCreateDialog, the OK handler and
 * onSaveInstanceState, which is how typed text survives re-creation.
 */
package com.garnovex.customwidget;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.EditText;

import com.garnovex.mappingstar.R;

/**
 * One text field (of the given android.text.InputType, with the given hint). OK hands the typed
 * text to the host activity's InputListener with the dialog's request code; the host checks it.
 */
public class InputDialog2 extends DialogFragment {
    /**
     * The request code passed back is the one given to newInstance, so one activity can route
     * several input dialogs.
     */
    public interface InputListener {
        void onInputDialogResult(int requestCode, String text);
    }

    /**
     * Null if the activity doesn't implement InputListener; OK then reports nothing.
     */
    protected InputListener listener;
    protected EditText editText;

    /**
     * Arguments rather than fields hold the inputs because Android restores arguments when it
     * re-creates the fragment.
     */
    public static InputDialog2 newInstance(String title, int requestCode, int inputType, String hint) {
        InputDialog2 fragment = new InputDialog2();
        Bundle args = new Bundle();
        args.putString("InputDialogTitle", title);
        args.putInt("InputDialogRequestCode", requestCode);
        args.putInt("InputDialogInputType", inputType);
        args.putString("InputDialogHint", hint);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof InputListener)
            listener = (InputListener) activity;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Read once and captured by the OK handler, which runs after this method returns.
        final int requestCode = getArguments().getInt("InputDialogRequestCode");
        editText = new EditText(getActivity());
        editText.setId(android.R.id.edit);
        editText.setInputType(getArguments().getInt("InputDialogInputType"));
        editText.setHint(getArguments().getString("InputDialogHint"));
        // With no saved state the field starts empty and only the hint shows.
        if (savedInstanceState != null)
            editText.setText(savedInstanceState.getString("InputText"));

        AlertDialog dialog = new CustomAlertDialog.CustomAlertDialogBuilder(getActivity())
                .setTitleText(getArguments().getString("InputDialogTitle"))
                .setPositiveButtonId(R.string.global_sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The text is sent raw, possibly empty.
                        if (listener != null)
                            listener.onInputDialogResult(requestCode, editText.getText().toString());
                    }
                })
                .setNegativeButtonId(R.string.global_cancel, null)
                .create();
        // The field becomes the dialog's custom view only after create().
        dialog.setView(editText);
        return dialog;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back under the same key in onCreateDialog.
        outState.putString("InputText", editText.getText().toString());
    }
}
