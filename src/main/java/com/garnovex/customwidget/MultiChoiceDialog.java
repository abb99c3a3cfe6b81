/*
 * Shows a list of names with tick boxes and, on OK, reports the ticks to the host activity. The
 * starting ticks come from the arguments, or from the saved instance state after a re-creation. A
 * single boolean array holds the ticks: it is built in onCreateDialog, handed to the builder,
 * copied out by the OK handler and saved by onSaveInstanceState.
 */
package com.garnovex.customwidget;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.garnovex.mappingstar.R;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A multi-choice list. OK hands the ticks (one per name, in list order) and the names to the host
 * activity's MultiChoiceListener with the dialog's type; cancel drops the changes.
 */
public class MultiChoiceDialog extends DialogFragment {
    /**
     * type is the value given to newInstance, returned so one activity can route several lists.
     */
    public interface MultiChoiceListener {
        void onMultiChoiceSelected(int type, ArrayList<Boolean> checked, ArrayList<String> names);
    }

    protected MultiChoiceListener listener;
    /**
     * Passed to the builder with a null click listener, so the OK handler and onSaveInstanceState
     * read whatever state this array holds at that moment.
     */
    protected boolean[] checkedItems;

    /** cancelable: whether back or a touch outside closes the dialog. */
    public static MultiChoiceDialog newInstance(String title, ArrayList<String> names, ArrayList<Boolean> checked, int type, boolean cancelable) {
        // The ticks go in with putSerializable, since ArrayList is Serializable; they come back as
        // a plain Serializable.
        MultiChoiceDialog fragment = new MultiChoiceDialog();
        Bundle args = new Bundle();
        args.putString("MultiChoiceTitle", title);
        args.putStringArrayList("MultiChoiceNames", names);
        args.putSerializable("MultiChoiceChecked", checked);
        args.putInt("MultiChoiceType", type);
        args.putBoolean("MultiChoiceCancelable", cancelable);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof MultiChoiceListener)
            listener = (MultiChoiceListener) activity;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final ArrayList<String> names = getArguments().getStringArrayList("MultiChoiceNames");
        final int type = getArguments().getInt("MultiChoiceType");
        CharSequence[] texts = names == null ? new CharSequence[0] : names.toArray(new CharSequence[names.size()]);
        // Saved ticks are preferred over the arguments, so changes made before a rotation remain.
        checkedItems = savedInstanceState != null ? savedInstanceState.getBooleanArray("MultiChoiceState") : null;
        if (checkedItems == null) {
            checkedItems = new boolean[texts.length];
            Serializable state = getArguments().getSerializable("MultiChoiceChecked");
            // A missing or non-list value leaves every tick false.
            if (state instanceof ArrayList) {
                ArrayList<Boolean> checked = (ArrayList<Boolean>) state;
                // Copies up to the shorter of the two lengths, and null entries count as false;
                // e.g. three names with checked [true, null] give [true, false, false].
                for (int i = 0; i < checkedItems.length && i < checked.size(); i++)
                    checkedItems[i] = checked.get(i) != null && checked.get(i);
            }
        }
        // Defaults to cancelable when the argument is missing.
        setCancelable(getArguments().getBoolean("MultiChoiceCancelable", true));
        return new CustomAlertDialog.CustomAlertDialogBuilder(getActivity())
                .setTitleText(getArguments().getString("MultiChoiceTitle"))
                .setMultiChoiceItemsArray(texts, checkedItems, null)
                .setPositiveButtonId(R.string.global_sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Boxes the ticks in list order, one per name.
                        ArrayList<Boolean> result = new ArrayList<>();
                        for (boolean b : checkedItems)
                            result.add(b);
                        if (listener != null)
                            listener.onMultiChoiceSelected(type, result, names);
                    }
                })
                .setNegativeButtonId(R.string.global_cancel, null)
                .create();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the key that onCreateDialog reads first.
        outState.putBooleanArray("MultiChoiceState", checkedItems);
    }
}
