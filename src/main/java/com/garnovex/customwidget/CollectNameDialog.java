/*
 * Shows two text fields for a point name and code inside the custom alert dialog and reports both
 * when OK is pressed. The defaults and the request code travel in the arguments bundle.
 * onSaveInstanceState stores the current field text under the same keys as the defaults, so after
 * the dialog is recreated onCreateDialog can read either bundle the same way. The host activity
 * receives the result only if it implements OnCollectNameListener.
 */
package com.garnovex.customwidget;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.garnovex.mappingstar.R;

/**
 * Asks the name and code of the points about to be collected, prefilled with the next point name
 * and the last code. OK hands both to the host activity's OnCollectNameListener.
 */
public class CollectNameDialog extends DialogFragment {
    public interface OnCollectNameListener {
        /**
         * requestCode is the one given to newInstance, so one activity can tell several collect
         * dialogs apart.
         */
        void onNameInput(int requestCode, String name, String code);
    }

    protected OnCollectNameListener listener;
    protected EditText nameEdit;
    protected EditText codeEdit;

    public static CollectNameDialog newInstance(String title, int requestCode, String defaultName, String defaultCode) {
        CollectNameDialog fragment = new CollectNameDialog();
        Bundle args = new Bundle();
        args.putString("CollectNameTitle", title);
        args.putInt("CollectNameRequestCode", requestCode);
        args.putString("CollectName", defaultName);
        args.putString("CollectCode", defaultCode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host without the interface leaves listener null, and OK then closes without reporting
        // anything.
        if (activity instanceof OnCollectNameListener)
            listener = (OnCollectNameListener) activity;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Always taken from the arguments, since the saved state holds only the two texts.
        final int requestCode = getArguments().getInt("CollectNameRequestCode");
        // After a rotation the saved bundle wins, which keeps what the user typed instead of the
        // defaults; a first show falls back to the arguments.
        Bundle state = savedInstanceState != null ? savedInstanceState : getArguments();
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        nameEdit = new EditText(getActivity());
        nameEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        nameEdit.setHint(R.string.SurveyPointFieldName);
        nameEdit.setText(state.getString("CollectName"));
        codeEdit = new EditText(getActivity());
        codeEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        codeEdit.setHint(R.string.SurveyPointFieldCode);
        codeEdit.setText(state.getString("CollectCode"));
        layout.addView(nameEdit);
        layout.addView(codeEdit);

        AlertDialog dialog = new CustomAlertDialog.CustomAlertDialogBuilder(getActivity())
                .setTitleText(getArguments().getString("CollectNameTitle"))
                .setPositiveButtonId(R.string.global_sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The texts are read when OK is clicked, not when the dialog was built.
                        if (listener != null)
                            listener.onNameInput(requestCode, nameEdit.getText().toString(), codeEdit.getText().toString());
                    }
                })
                .setNegativeButtonId(R.string.global_cancel, null)
                .create();
        dialog.setView(layout);
        return dialog;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Uses the same keys as the newInstance defaults, which lets onCreateDialog read this
        // bundle in place of the arguments.
        outState.putString("CollectName", nameEdit.getText().toString());
        outState.putString("CollectCode", codeEdit.getText().toString());
    }
}
