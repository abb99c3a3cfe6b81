/*
 * Shows a dialog listing accept points under a refresh row, with a template text field, and
 * reports what the user does to the hosting activity through OnAcceptPointListener. newInstance
 * packs the title, list, default index, identifier and template text into the argument Bundle.
 * onCreateDialog unpacks them, clones the list, puts the refresh label in front and builds a
 * CustomAlertDialog holding the list and the edit field. Tapping a row or checking its box calls
 * onRefreshRequested for row 0 and onAcceptPointChosen for any other row, then dismisses the
 * dialog. The positive button instead sends the edit field's text through onTemplateTextConfirmed.
 */
package com.garnovex.gnss.customwidget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garnovex.customwidget.CustomAlertDialog;
import com.garnovex.southgnssserver.R;

import java.util.ArrayList;

public class AcceptPointDialogFragment extends DialogFragment {
    /**
     * Working copy of the argument list with the refresh label inserted at index 0, so index n (n
     * ≥ 1) here is entry n-1 of the list given to newInstance.
     */
    private ArrayList<String> acceptPoints;

    private OnAcceptPointListener listener;

    /**
     * Caller-chosen tag passed back unchanged in the chosen and confirmed callbacks, so one
     * activity can tell several dialogs apart; it is -1 until onCreateDialog reads it.
     */
    private int identifier = -1;

    private ListView listView;
    private AcceptPointAdapter adapter;
    /**
     * Row position whose checkbox starts checked. It is compared with positions in acceptPoints,
     * which include the refresh row, so 2 marks the second accept point.
     */
    private int defaultIndex = -1;

    private EditText templateEdit;

    private static final String SELECT_TEMPLATE_TITLE = "SelectTemplateTitle";
    private static final String SELECT_TEMPLATE_LIST_DATA = "SelectTemplateListData";
    private static final String SELECT_TEMPLATE_DEFAULT = "SelectTemplateDefault";
    private static final String SELECT_TEMPLATE_IDENTIFIER = "SelectTemplateIdentifier";
    private static final String SELECT_TEMPLATE_TEXT = "SelectTemplateText";

    public interface OnAcceptPointListener {
        void onRefreshRequested();
        void onAcceptPointChosen(int identifier, int acceptPointIndex,ArrayList<String> acceptPoints);
        void onTemplateTextConfirmed(int identifier,String text);
    }


    /**
     * Stores all inputs in the argument Bundle. The list is a shallow clone, so adding or removing
     * items in the caller's list afterwards does not change it, and data must not be null.
     */
    public static AcceptPointDialogFragment newInstance(String title, ArrayList<String> data, int index,
                                                      int identifier, String templateText) {
        AcceptPointDialogFragment fragment = new AcceptPointDialogFragment();
        Bundle args = new Bundle();

        args.putString(SELECT_TEMPLATE_TITLE, title);
        args.putSerializable(SELECT_TEMPLATE_LIST_DATA, (ArrayList<String>) data.clone());
        args.putInt(SELECT_TEMPLATE_DEFAULT, index);
        args.putInt(SELECT_TEMPLATE_IDENTIFIER, identifier);
        args.putString(SELECT_TEMPLATE_TEXT, templateText);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Takes the hosting activity as the listener. An activity that does not implement
     * OnAcceptPointListener leaves listener null, and every callback below checks for that.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            listener = (OnAcceptPointListener) activity;
        } catch (ClassCastException ignored) {

        }

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String title = getArguments().getString(SELECT_TEMPLATE_TITLE);
        ArrayList<String> data = (ArrayList<String>) getArguments().getSerializable(SELECT_TEMPLATE_LIST_DATA);
        if(data != null){
            // Cloned again so that inserting the refresh row leaves the list in the arguments
            // untouched, and re-creating the dialog inserts the row only once.
            acceptPoints = (ArrayList<String>) data.clone();
        }
        defaultIndex = getArguments().getInt(SELECT_TEMPLATE_DEFAULT);
        identifier = getArguments().getInt(SELECT_TEMPLATE_IDENTIFIER);
        String templateText = getArguments().getString(SELECT_TEMPLATE_TEXT);

        if (acceptPoints == null) {
            acceptPoints = new ArrayList<>();
        }
        // Row 0 is the "click to refresh" entry, not an accept point
        acceptPoints.add(0,getActivity().getString(R.string.click_to_refresh_accept_point));
        CustomAlertDialog.CustomAlertDialogBuilder builder = new CustomAlertDialog.CustomAlertDialogBuilder(getActivity())
                .setNegativeButtonText(getString(R.string.global_cancel), null)
                .setPositiveButtonText(getString(R.string.global_sure), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Sends whatever the edit field holds, even empty text; the list selection
                        // plays no part in this callback.
                        if (listener != null) {
                            listener.onTemplateTextConfirmed(identifier, templateEdit.getText().toString());
                        }
                    }
                });
        builder.setTitleText(title);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View confView = inflater.inflate(R.layout.layout_setting_net_config_accept_point2, null);

        adapter = new AcceptPointAdapter(getActivity());
        listView = (ListView) confView.findViewById(R.id.listViewAcceptPoint);
        listView.setAdapter(adapter);

        templateEdit = (EditText) confView.findViewById(R.id.editTextSelectTemplate);
        // Presets the field only when the argument text is non-empty; otherwise the field stays as
        // inflated.
        if (templateEdit != null) {
            if (!TextUtils.isEmpty(templateText)) {
                templateEdit.setText(templateText);
            }
        }

        builder.setEmbeddedView(confView);
        return builder.create();
    }


    /**
     * Adapter over acceptPoints that also handles row clicks and checkbox changes. Each view's tag
     * holds its position, so the shared handlers know which row fired.
     */
    private class AcceptPointAdapter extends BaseAdapter implements View.OnClickListener,CheckBox.OnCheckedChangeListener {
        private LayoutInflater inflater;
        private Context context;
        public AcceptPointAdapter(Context context) {
            this.context = context;
            inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return acceptPoints.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on every call, so each call sets up a new checkbox that has
            // no listener yet.
            View view = inflater.inflate(R.layout.layout_setting_net_config_accept_point_item, null);
            view.setTag(position);
            view.setOnClickListener(this);
            TextView textViewMainTitle = (TextView) view.findViewById(R.id.textViewMainTitle);
            if (textViewMainTitle != null) {
                textViewMainTitle.setText(acceptPoints.get(position));
            }
            CheckBox checkBoxSelected = (CheckBox) view.findViewById(R.id.checkBoxSelected);
            if (checkBoxSelected != null) {
                // The checked state is set before the listener is attached, so marking the default
                // row neither fires onCheckedChanged nor dismisses the dialog.
                checkBoxSelected.setChecked(defaultIndex == position);
                checkBoxSelected.setOnCheckedChangeListener(this);
                checkBoxSelected.setTag(position);

                // Row 0 is the refresh action, so it gets no checkbox and its label is centred.
                if (position == 0) {
                    checkBoxSelected.setVisibility(View.GONE);
                    if (textViewMainTitle != null) {
                        textViewMainTitle.setGravity(Gravity.CENTER);
                    }
                }
            }
            return view;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                int index = (int) buttonView.getTag();
                if (0 == index) {
                    if (listener != null) {
                        listener.onRefreshRequested();
                    }
                } else {
                    if (listener != null) {
                        // The whole list, refresh row included, is passed, so
                        // acceptPoints.get(index) on the receiving side gives the chosen label.
                        listener.onAcceptPointChosen(identifier,index,acceptPoints);
                    }
                }
                CustomAlertDialog customAlertDialog = (CustomAlertDialog) getDialog();
                customAlertDialog.getController().dialog.dismiss();
            }
        }

        /**
         * Row tap path with the same routing as a checkbox check: row 0 asks for a refresh and any
         * other row reports its position.
         */
        @Override
        public void onClick(View view) {
            int index = (int) view.getTag();
            if (0 == index) {
                if (listener != null) {
                    listener.onRefreshRequested();
                }
            } else {
                if (listener != null) {
                    listener.onAcceptPointChosen(identifier,index,acceptPoints);
                }
            }
            CustomAlertDialog customAlertDialog = (CustomAlertDialog) getDialog();
            customAlertDialog.getController().dialog.dismiss();
        }
    }

}
