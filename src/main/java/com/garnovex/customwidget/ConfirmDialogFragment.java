/*
 * Asks a question in the custom alert dialog and reports either button to the host's
 * OnDialogResultListener, together with the request code and the item list passed to newInstance.
 * All inputs are stored in the arguments bundle and read back in onCreateDialog. That method also
 * appends the optional source text to the message and sets an icon only for a positive resource
 * id.
 */
package com.garnovex.customwidget;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import com.garnovex.mappingstar.R;

import java.util.ArrayList;

/**
 * A question with OK and cancel whose answer goes to the host activity's OnDialogResultListener:
 * result DialogInterface.BUTTON_POSITIVE (-1) or BUTTON_NEGATIVE (-2), with the request code and
 * the items the dialog was made with. The "from" text is shown under the message.
 */
public class ConfirmDialogFragment extends DialogFragment {
    public interface OnDialogResultListener {
        void onDialogResult(int requestCode, int result, ArrayList<String> items);
    }

    protected OnDialogResultListener listener;

    public static ConfirmDialogFragment newInstance(String title, ArrayList<String> items, String from, String message, int iconRes, int requestCode) {
        ConfirmDialogFragment fragment = new ConfirmDialogFragment();
        Bundle args = new Bundle();
        args.putString("ConfirmTitle", title);
        args.putStringArrayList("ConfirmItems", items);
        args.putString("ConfirmFrom", from);
        args.putString("ConfirmMessage", message);
        args.putInt("ConfirmIcon", iconRes);
        args.putInt("ConfirmRequestCode", requestCode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Without the interface, listener stays null and neither button reports.
        if (activity instanceof OnDialogResultListener)
            listener = (OnDialogResultListener) activity;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final int requestCode = getArguments().getInt("ConfirmRequestCode");
        final ArrayList<String> items = getArguments().getStringArrayList("ConfirmItems");
        String message = getArguments().getString("ConfirmMessage");
        String from = getArguments().getString("ConfirmFrom");
        // Example: message "Delete points?" and from "Layer A" give "Delete points?\nLayer A"; a
        // null message gives just "Layer A". An empty or null from leaves the message as it is.
        if (!TextUtils.isEmpty(from))
            message = (message == null ? "" : message + "\n") + from;
        // One listener serves both buttons; which is the button constant, so the host tests result
        // against BUTTON_POSITIVE or BUTTON_NEGATIVE.
        DialogInterface.OnClickListener onAnswer = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null)
                    listener.onDialogResult(requestCode, which, items);
            }
        };
        CustomAlertDialog.CustomAlertDialogBuilder builder = new CustomAlertDialog.CustomAlertDialogBuilder(getActivity());
        builder.setTitleText(getArguments().getString("ConfirmTitle"))
                .setMessageText(message)
                .setPositiveButtonId(R.string.global_sure, onAnswer)
                .setNegativeButtonId(R.string.global_cancel, onAnswer);
        // Gives -1 when the key is absent; only ids above 0 set an icon, so 0 also means no icon.
        int iconRes = getArguments().getInt("ConfirmIcon", -1);
        if (iconRes > 0)
            builder.setIconId(iconRes);
        return builder.create();
    }
}
