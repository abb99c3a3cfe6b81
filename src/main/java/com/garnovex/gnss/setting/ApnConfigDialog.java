/*
 * Collects a server, user name and password for an APN entry and hands them to the hosting
 * activity. newInstance packs the title, an identifier and the three starting values into the
 * arguments Bundle. onCreateDialog reads them back, inflates the form, fills the fields through
 * bindViews and builds a CustomAlertDialog with cancel and confirm buttons. onAttach casts the
 * activity to ApnConfigListener, and confirming passes the current field text with the identifier
 * to onApnConfirmed. If the activity does not implement the listener, onAttach calls dismiss() and
 * no result is reported.
 */
package com.garnovex.gnss.setting;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.garnovex.customwidget.CustomAlertDialog;
import com.garnovex.southgnssserver.R;

public class ApnConfigDialog extends DialogFragment{

    /**
     * Set in onAttach; stays null when the activity does not implement ApnConfigListener, and then
     * onConfirm reports nothing.
     */
    private ApnConfigListener listener;
    private EditText serverField;
    private EditText userField;
    private EditText passwordField;
    private Button confirmButton;
    /**
     * Stays -1 until onCreateDialog reads it from the arguments; it is passed back unchanged as
     * requestIndex so the host can tell which entry was edited.
     */
    private int templateIdentifier = -1;
    /**
     * Values go into the arguments Bundle rather than fields so they are still there when the
     * framework recreates the fragment; the keys must match those read in onCreateDialog.
     */
    public static ApnConfigDialog newInstance(String apnConfigDialogTitle, String serverParam, String userParam, String passswordParam, int templateIdentifierParam) {
        ApnConfigDialog dialog = new ApnConfigDialog();

        Bundle args = new Bundle();
        args.putString("SelectTemplateTitle", apnConfigDialogTitle);
        args.putInt("SelectTemplateIdentifier", templateIdentifierParam);

        args.putString("SelectTemplateServer", serverParam);
        args.putString("SelectTemplateUser", userParam);
        args.putString("SelectTemplatePasswd", passswordParam);

        dialog.setArguments(args);

        return dialog;
    }
    public interface ApnConfigListener {
        /**
         * requestIndex is the identifier that was given to newInstance.
         */
        void onApnConfirmed(int requestIndex, final String server, final String user, final String password);
    }


    /**
     * Reads the text the three fields hold at the moment of the click, so bindViews must already
     * have found them; it runs after dismiss() in the confirm handler, and the field objects still
     * hold their text then.
     */
    private void onConfirm() {
        if(serverField == null || userField==null || passwordField==null){
        }

        String server = serverField.getText().toString();
        String user = userField.getText().toString();
        String password = passwordField.getText().toString();
        if (listener != null) {
            listener.onApnConfirmed(templateIdentifier, server,user,password);
        }
    }


    /**
     * Finds the three fields by id, attaches one watcher to each and only then sets the starting
     * text; on a null view or a missing field it returns early and the fields it has not found
     * stay unset.
     */
    private void bindViews(View view, final String serverParam, final String userParam, final String passswordParam) {
        if (view == null)
            return;

        serverField = (EditText)view.findViewById(R.id.editTextApnConfigServer);
        userField = (EditText)view.findViewById(R.id.editTextApnConfigUser);
        passwordField = (EditText)view.findViewById(R.id.editTextApnConfigPasswd);

        if(serverField==null || userField==null || passwordField==null){
            return;
        }

        // A single watcher instance is shared by all three fields, so an edit in any field
        // re-checks the lengths of all three.
        TextWatcher fieldsWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void afterTextChanged(Editable s) {
                if(serverField.getText().toString().length()!=0 && userField.getText().toString().length()!=0
                        && passwordField.getText().toString().length()!=0){
                    Button button = confirmButton;
                }
            }
        };

        serverField.addTextChangedListener(fieldsWatcher);
        userField.addTextChangedListener(fieldsWatcher);
        passwordField.addTextChangedListener(fieldsWatcher);

        // The watchers are attached before setText, so they also fire for the starting values.
        serverField.setText(serverParam);
        userField.setText(userParam);
        passwordField.setText(passswordParam);
    }

    /**
     * The cast throws ClassCastException when the activity does not implement the interface;
     * listener then keeps its null value.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            listener = (ApnConfigListener) activity;
        } catch (ClassCastException e) {
            dismiss();
        }
    }

    /**
     * Reads back the five arguments stored by newInstance, then builds the dialog around the
     * inflated form.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String title= getArguments().getString("SelectTemplateTitle");
        // Stored in the field because onConfirm runs later, from the button click, and needs it.
        templateIdentifier = getArguments().getInt("SelectTemplateIdentifier");

        String server = getArguments().getString("SelectTemplateServer");
        String user = getArguments().getString("SelectTemplateUser");
        String passwd = getArguments().getString("SelectTemplatePasswd");

        CustomAlertDialog.CustomAlertDialogBuilder builder = new CustomAlertDialog.CustomAlertDialogBuilder( getActivity());
        // The cancel button gets no click listener, so cancelling never reaches onConfirm.
        builder.setTitleText(title)
                .setNegativeButtonText(getString(R.string.global_cancel), null)
                .setPositiveButtonText(getString(R.string.global_sure),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialogInterface, final int i) {
                        // The dialog is dismissed first and the result reported afterwards, from
                        // the same click.
                        dismiss();
                        onConfirm();
                    }
                });

        // Inflated with no parent because the builder embeds it as the dialog's content.
        View contentView = getActivity().getLayoutInflater().inflate(R.layout.layout_setting_net_config_apn, null);
        bindViews(contentView, server,user,passwd);

        builder.setEmbeddedView(contentView);
        CustomAlertDialog alertDialog = (CustomAlertDialog) builder.create();
        alertDialog.setOnDialogShowListener(new CustomAlertDialog.OnDialogShowListener() {
            @Override
            public void onDialogShow(Dialog dialog) {

            }
        });
        return alertDialog;
    }
}
