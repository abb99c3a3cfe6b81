/*
 * Builds the dialog from two sources. The arguments bundle holds the title and a caller type, and
 * plain fields hold the items and the current selection. onAttach takes the host activity as
 * listener. onCreateDialog lists each item's text as single-choice rows with a password field
 * below. Tapping a row only moves the selection. OK passes the caller type, position, items and
 * typed password to the listener. Refresh calls onRefreshWifi. Both buttons close the dialog.
 */
package com.garnovex.gnss.customwidget;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.InputType;
import android.widget.EditText;

import com.garnovex.customwidget.CustomAlertDialog;
import com.garnovex.gnss.devicepar.ParamValue;
import com.garnovex.southgnssserver.R;

import java.util.ArrayList;

/**
 * Picks a Wi-Fi access point of the receiver and takes its password. OK hands the chosen item and
 * the password to the host activity's ListSelectListener; refresh asks the host to re-scan and
 * closes the dialog, to be opened again on the new list.
 */
public class ListSelectDialog extends DialogFragment {
    public interface ListSelectListener {
        void onRefreshWifi();

        void onWifiItemSelected(int type, int position, ArrayList<ParamValue> items, String password);
    }

    protected ListSelectListener listener;
    protected ArrayList<ParamValue> items = new ArrayList<>();
    /**
     * -1 means no row is chosen; OK then calls nothing.
     */
    protected int selected = -1;
    protected EditText passwordEdit;

    public static ListSelectDialog newInstance(String title, ArrayList<ParamValue> items, int selected, int type) {
        ListSelectDialog fragment = new ListSelectDialog();
        Bundle args = new Bundle();
        args.putString("ListSelectTitle", title);
        // The type is not used here and is handed back unchanged in onWifiItemSelected, so one
        // host can tell several lists apart.
        args.putInt("ListSelectType", type);
        fragment.setArguments(args);
        // The items are not parcelable; the hosts dismiss the dialog in onPause.
        if (items != null)
            fragment.items = items;
        fragment.selected = selected;
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host without ListSelectListener leaves listener null, and every button then just
        // closes the dialog.
        if (activity instanceof ListSelectListener)
            listener = (ListSelectListener) activity;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final int type = getArguments().getInt("ListSelectType");
        // Rows show each ParamValue's text, in list order, so a row's position is its index in
        // items.
        CharSequence[] names = new CharSequence[items.size()];
        for (int i = 0; i < names.length; i++)
            names[i] = items.get(i).text;
        passwordEdit = new EditText(getActivity());
        passwordEdit.setId(android.R.id.edit);
        passwordEdit.setHint(R.string.common_wifi_password);
        passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        AlertDialog dialog = new CustomAlertDialog.CustomAlertDialogBuilder(getActivity())
                .setTitleText(getArguments().getString("ListSelectTitle"))
                .setSingleChoiceItemsArray(names, selected, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        selected = which;
                    }
                })
                .setPositiveButtonId(R.string.global_sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The range check covers both -1 and a selection beyond the list.
                        if (listener != null && selected >= 0 && selected < items.size())
                            listener.onWifiItemSelected(type, selected, items, passwordEdit.getText().toString());
                    }
                })
                .setNeutralButtonId(R.string.common_refresh, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null)
                            listener.onRefreshWifi();
                    }
                })
                .setNegativeButtonId(R.string.global_cancel, null)
                .create();
        // The password field is set as the dialog's own view before the dialog is shown.
        dialog.setView(passwordEdit);
        return dialog;
    }
}
