/*
 * Asks for an IP address and a port in a CustomAlertDialog and hands them to the hosting activity
 * through OnIpPortConfirmedListener. newInstance stores the title and identifier as arguments.
 * onCreateDialog reads them, inflates the form and prefills it in bindViews. The positive button
 * runs validateAndSubmit and calls dismiss() only when it reports success.
 */
package com.garnovex.gnss.customwidget;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.garnovex.customwidget.CustomAlertDialog;
import com.garnovex.southgnssserver.R;

public class IpPortDialogFragment extends DialogFragment {
    private EditText ipEdit;
    /**
     * Caller tag echoed back in onIpPortConfirmed; it is -1 until onCreateDialog reads the
     * arguments.
     */
    private int identifier = -1;
    private EditText portEdit;
    private static final String SELECT_TEMPLATE_TITLE = "SelectTemplateTitle";
    private static final String SELECT_TEMPLATE_IDENTIFIER = "MultipleTemplateIdentifier";
    private OnIpPortConfirmedListener listener;

    public interface OnIpPortConfirmedListener {
        void onIpPortConfirmed(int identifier, String ip,int port);
    }


    public static IpPortDialogFragment newInstance(String title, int identifier) {
        IpPortDialogFragment fragment = new IpPortDialogFragment();
        Bundle args = new Bundle();

        args.putString(SELECT_TEMPLATE_TITLE, title);

        args.putInt(SELECT_TEMPLATE_IDENTIFIER, identifier);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // If the activity does not implement the interface, the cast throws, the fragment
            // calls dismiss() and listener stays null.
            listener = (OnIpPortConfirmedListener) activity;
        } catch (ClassCastException ignored) {
            dismiss();
        }

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        String title = getArguments().getString(SELECT_TEMPLATE_TITLE);
        identifier = getArguments().getInt(SELECT_TEMPLATE_IDENTIFIER);
        CustomAlertDialog.CustomAlertDialogBuilder builder = new CustomAlertDialog.CustomAlertDialogBuilder(getActivity())
                .setTitleText(title)
                .setNegativeButtonText(getString(R.string.global_cancel), null)
                .setPositiveButtonText(getString(R.string.global_sure), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (validateAndSubmit()) {
                            dismiss();
                        }
                    }
                });

        LayoutInflater inflater = getActivity().getLayoutInflater();
        View confView = inflater.inflate(R.layout.custom_select_dialog_ip_port, null);
        bindViews(confView);
        builder.setEmbeddedView(confView);
        return builder.create();
    }

    /**
     * Looks up both fields and fills them with fixed starting values the user can edit. Does
     * nothing if the view is null.
     */
    private void bindViews(View v) {
        if (v == null) {
            return;
        }
        ipEdit = (EditText) v.findViewById(R.id.editTextIp);
        portEdit = (EditText) v.findViewById(R.id.editTextPort);

        ipEdit.setText("10.1.1.1");
        portEdit.setText("65432");
    }

    private boolean validateAndSubmit() {
        if ((ipEdit == null) || (portEdit == null)) {
            return false;
        }

        String ip = ipEdit.getText().toString();
        String port = portEdit.getText().toString();

        if (ip.isEmpty() || port.isEmpty()) {
            return false;
        }

        int portValue;
        try {
            // Non-numeric port text, or a value beyond int range, makes Integer.valueOf throw
            // NumberFormatException, and the input is rejected.
            portValue = Integer.valueOf(port);
        } catch (NumberFormatException e) {
            return false;
        }

        // Returns true even with no listener attached, so the dialog then closes without reporting
        // anything.
        if (listener != null) {
            listener.onIpPortConfirmed(identifier, ip, portValue);
        }
        return true;
    }
}
