/*
 * Asks a yes-or-no question in the custom alert dialog and tells the host activity when OK is
 * pressed. Title, message, id and tag are kept in the arguments bundle, so they survive
 * recreation, and onCreateDialog rebuilds the whole dialog from that bundle.
 */
package com.garnovex.customwidget;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.garnovex.mappingstar.R;

/**
 * A question with OK and cancel. OK calls the host activity's ConfirmListener with the dialog id
 * and tag it was made with; cancel only closes it.
 */
public class ConfirmDialog extends DialogFragment {
    public interface ConfirmListener {
        void onConfirm(int dialogId, String tag);
    }

    protected ConfirmListener listener;

    public static ConfirmDialog newInstance(String title, String message, int dialogId, String tag) {
        ConfirmDialog fragment = new ConfirmDialog();
        Bundle args = new Bundle();
        args.putString("ConfirmTitle", title);
        args.putString("ConfirmMessage", message);
        // The id and tag come back unchanged in onConfirm, letting the host match the answer to
        // the question it asked.
        args.putInt("ConfirmDialogId", dialogId);
        args.putString("ConfirmTag", tag);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Only a host that implements ConfirmListener is told; otherwise OK reports nothing.
        if (activity instanceof ConfirmListener)
            listener = (ConfirmListener) activity;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Read once and captured as finals so the click listener can use them.
        final int dialogId = getArguments().getInt("ConfirmDialogId");
        final String tag = getArguments().getString("ConfirmTag");
        return new CustomAlertDialog.CustomAlertDialogBuilder(getActivity())
                .setTitleText(getArguments().getString("ConfirmTitle"))
                .setMessageText(getArguments().getString("ConfirmMessage"))
                .setPositiveButtonId(R.string.global_sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null)
                            listener.onConfirm(dialogId, tag);
                    }
                })
                .setNegativeButtonId(R.string.global_cancel, null)
                .create();
    }
}
