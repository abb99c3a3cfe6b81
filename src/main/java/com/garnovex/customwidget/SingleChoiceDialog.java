/*
 * Shows a radio-style list with one row pre-checked and reports the tapped row to the host
 * activity, then closes. newInstance stores title, items, checked index and request code in the
 * arguments; onAttach takes the activity as listener; onCreateDialog rebuilds the list from the
 * arguments.
 */
package com.garnovex.customwidget;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.garnovex.mappingstar.R;

import java.util.ArrayList;

/**
 * A single-choice list with the current item checked. The chosen item goes to the host activity's
 * SingleChoiceListener with the dialog's request code, and the dialog closes.
 */
public class SingleChoiceDialog extends DialogFragment {
    public interface SingleChoiceListener {
        void onSingleChoiceSelected(int requestCode, int which, ArrayList<String> items);
    }

    /**
     * Null when the activity doesn't implement SingleChoiceListener; a tap then only closes the
     * dialog.
     */
    protected SingleChoiceListener listener;

    /**
     * checkedIndex marks the row shown as current; the request code comes back unchanged in the
     * callback.
     */
    public static SingleChoiceDialog newInstance(String title, ArrayList<String> items, int checkedIndex, int requestCode) {
        SingleChoiceDialog fragment = new SingleChoiceDialog();
        Bundle args = new Bundle();
        args.putString("SingleChoiceTitle", title);
        args.putStringArrayList("SingleChoiceItems", items);
        args.putInt("SingleChoiceChecked", checkedIndex);
        args.putInt("SingleChoiceRequestCode", requestCode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof SingleChoiceListener)
            listener = (SingleChoiceListener) activity;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final ArrayList<String> items = getArguments().getStringArrayList("SingleChoiceItems");
        final int requestCode = getArguments().getInt("SingleChoiceRequestCode");
        // A null list yields an empty array, so the dialog shows no rows.
        CharSequence[] texts = items == null ? new CharSequence[0] : items.toArray(new CharSequence[items.size()]);
        return new CustomAlertDialog.CustomAlertDialogBuilder(getActivity())
                .setTitleText(getArguments().getString("SingleChoiceTitle"))
                .setSingleChoiceItemsArray(texts, getArguments().getInt("SingleChoiceChecked", -1), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Sends the index and the whole list; the caller looks up the string
                        // itself.
                        if (listener != null)
                            listener.onSingleChoiceSelected(requestCode, which, items);
                        // Closes right after the callback, so each showing yields at most one
                        // pick.
                        dismiss();
                    }
                })
                .setNegativeButtonId(R.string.global_cancel, null)
                .create();
    }
}
