/*
 * Builds a dialog that offers a preset list and a free-text field at once, and reports either a
 * tapped preset or the typed text back to the host activity. newInstance packs every input into
 * the fragment arguments, onAttach picks up the activity as listener, and onCreateDialog reads the
 * arguments back to build the list and the field. The editText field is shared by onCreateDialog,
 * the OK handler and onSaveInstanceState, so onCreateDialog must have run before the other two
 * touch it.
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

import java.util.ArrayList;

/**
 * A value picked from a preset list or typed in: a preset goes back to the host activity through
 * onInputItemSelected, typed text (OK) through onInputFinished, both with the dialog's request
 * code. The text field takes the given android.text.InputType and starts with the selected preset.
 */
public class InputDialog extends DialogFragment {
    /**
     * Implemented by the host activity; the request code lets one activity tell apart several open
     * dialogs of this kind.
     */
    public interface InputDialogListener {
        void onInputItemSelected(int requestCode, int index, ArrayList<String> items);

        void onInputFinished(int requestCode, String text);
    }

    /**
     * Stays null when the activity doesn't implement the interface, and then both click handlers
     * skip the callback.
     */
    protected InputDialogListener listener;
    protected EditText editText;

    /**
     * Everything goes into the arguments Bundle, which Android keeps when it re-creates the
     * fragment, so the dialog can be rebuilt without this factory; items may be null, which
     * onCreateDialog turns into an empty list.
     */
    public static InputDialog newInstance(String title, ArrayList<String> items, int selectedIndex, int requestCode, int inputType) {
        InputDialog fragment = new InputDialog();
        Bundle args = new Bundle();
        args.putString("InputDialogTitle", title);
        args.putStringArrayList("InputDialogItems", items);
        args.putInt("InputDialogSelectedIndex", selectedIndex);
        args.putInt("InputDialogRequestCode", requestCode);
        args.putInt("InputDialogInputType", inputType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host without the interface is not an error; results are then silently dropped.
        if (activity instanceof InputDialogListener)
            listener = (InputDialogListener) activity;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final ArrayList<String> items = getArguments().getStringArrayList("InputDialogItems");
        final int requestCode = getArguments().getInt("InputDialogRequestCode");
        int selectedIndex = getArguments().getInt("InputDialogSelectedIndex", -1);
        // A null list becomes a zero-length array, so the range check below and the list builder
        // both work on length 0.
        CharSequence[] texts = items == null ? new CharSequence[0] : items.toArray(new CharSequence[items.size()]);

        editText = new EditText(getActivity());
        editText.setId(android.R.id.edit);
        editText.setInputType(getArguments().getInt("InputDialogInputType"));
        // Saved text wins over the preset, so a rotation keeps what the user typed; the preset is
        // used only when the index is in range, e.g. index 3 with two items leaves the field
        // empty.
        if (savedInstanceState != null)
            editText.setText(savedInstanceState.getString("InputText"));
        else if (selectedIndex >= 0 && selectedIndex < texts.length)
            editText.setText(texts[selectedIndex]);
        // Places the cursor after any prefilled text instead of at its start.
        editText.setSelection(editText.getText().length());

        AlertDialog dialog = new CustomAlertDialog.CustomAlertDialogBuilder(getActivity())
                .setTitleText(getArguments().getString("InputDialogTitle"))
                .setSingleChoiceItemsArray(texts, selectedIndex, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A tap sends the index and the whole list rather than the string, and
                        // closes the dialog without calling onInputFinished.
                        if (listener != null)
                            listener.onInputItemSelected(requestCode, which, items);
                        dismiss();
                    }
                })
                .setPositiveButtonId(R.string.global_sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Sends the field text as it stands, possibly empty; nothing here checks
                        // it against the InputType.
                        if (listener != null)
                            listener.onInputFinished(requestCode, editText.getText().toString());
                    }
                })
                .setNegativeButtonId(R.string.global_cancel, null)
                .create();
        // setView is called on the built dialog, making the field its custom view.
        dialog.setView(editText);
        return dialog;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the same key that onCreateDialog reads back when savedInstanceState is not
        // null.
        outState.putString("InputText", editText.getText().toString());
    }
}
