/*
 * Shows a list and reports the tapped item to the host activity, then closes. The same click
 * handler serves both list modes: a radio-style list when a non-negative selected index is given,
 * a plain list otherwise. newInstance stores the inputs in the arguments and onAttach picks the
 * listener up from the activity.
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
 * A list to pick one item from. With a selected index the list shows it checked. The pick goes to
 * the host activity, which must implement {@link OnSelectListener}, together with the request code
 * the dialog was made with; the dialog then closes.
 */
public class SelectDialogFragment extends DialogFragment {
    public interface OnSelectListener {
        void onItemSelected(int requestCode, int which, ArrayList<String> items);
    }

    /**
     * Null when the activity doesn't implement OnSelectListener; taps then only close the dialog.
     */
    protected OnSelectListener listener;

    public static SelectDialogFragment newInstance(String title, ArrayList<String> items, int selectedIndex, int requestCode) {
        SelectDialogFragment fragment = new SelectDialogFragment();
        Bundle args = new Bundle();
        args.putString("SelectDialogTitle", title);
        args.putStringArrayList("SelectDialogItems", items);
        args.putInt("SelectDialogSelectedIndex", selectedIndex);
        args.putInt("SelectDialogRequestCode", requestCode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof OnSelectListener)
            listener = (OnSelectListener) activity;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final ArrayList<String> items = getArguments().getStringArrayList("SelectDialogItems");
        final int requestCode = getArguments().getInt("SelectDialogRequestCode");
        // -1 is the fallback if the key is absent and takes the plain-list path below.
        int selectedIndex = getArguments().getInt("SelectDialogSelectedIndex", -1);
        // A null list becomes an empty array, so the dialog opens with no rows.
        CharSequence[] texts = items == null ? new CharSequence[0] : items.toArray(new CharSequence[items.size()]);

        // The items list and request code are captured here, so the callback sees the values from
        // the arguments.
        DialogInterface.OnClickListener onPick = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null)
                    listener.onItemSelected(requestCode, which, items);
                // Closes on each tap, so the user picks exactly once per showing.
                dismiss();
            }
        };
        CustomAlertDialog.CustomAlertDialogBuilder builder = new CustomAlertDialog.CustomAlertDialogBuilder(getActivity());
        builder.setTitleText(getArguments().getString("SelectDialogTitle"));
        // Any negative index, e.g. -1, gives a plain list with nothing marked; 0 or more gives the
        // radio-style list with that row checked.
        if (selectedIndex >= 0)
            builder.setSingleChoiceItemsArray(texts, selectedIndex, onPick);
        else
            builder.setItemsArray(texts, onPick);
        // Cancel has no listener, so no callback fires.
        builder.setNegativeButtonId(R.string.global_cancel, null);
        return builder.create();
    }
}
