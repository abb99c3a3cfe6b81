/*
 * Lets the user pick a serial device and a baud rate on two WheelViews and reports them to the
 * hosting activity through OnSerialConfigConfirmedListener. newInstance stores the title,
 * identifier, current device name and baud as arguments. onCreateDialog reads them, lists device
 * paths from SerialPortFinder, preselects the matching entries and keeps serialName and serialBaud
 * in step with the wheels through their listeners. The positive button sends those two fields with
 * the identifier. When no devices are found, the fragment calls dismiss() and the dialog is built
 * without the wheels.
 */
package com.garnovex.gnss.customwidget;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;

import com.garnovex.customwidget.CustomAlertDialog;
import com.garnovex.gnss.customs.SerialPortFinder;
import com.garnovex.southgnssserver.R;

import java.util.Arrays;

public class SerialPortDialogFragment extends DialogFragment {
    /**
     * Name reported on confirm. It starts as the argument and is then replaced by the preselected
     * or scrolled entry.
     */
    private String serialName;
    private WheelView serialNameWheel;
    private WheelView serialBaudWheel;
    private int serialBaud;

    /**
     * Baud choices offered on the second wheel; a stored baud that is not in this list falls back
     * to the first entry, 9600.
     */
    String[] baudRates = {"9600", "19200", "38400", "57600", "115200"};

    private static final String SELECT_TEMPLATE_TITLE = "SelectTemplateTitle";
    private static final String SELECT_TEMPLATE_IDENTIFIER = "MultipleTemplateIdentifier";
    private static final String SERIAL_NAME = "SerialName";
    private static final String SERIAL_BUAND = "SerialBuand";

    private int identifier = -1;
    private OnSerialConfigConfirmedListener listener;

    public interface OnSerialConfigConfirmedListener {
        void onSerialConfigConfirmed(int identifier, String serialName, int serialBaud);
    }


    public static SerialPortDialogFragment newInstance(String title, int identifier, String serialName, int serialBaud) {
        SerialPortDialogFragment fragment = new SerialPortDialogFragment();
        Bundle args = new Bundle();

        args.putString(SELECT_TEMPLATE_TITLE, title);

        args.putInt(SELECT_TEMPLATE_IDENTIFIER, identifier);
        args.putString(SERIAL_NAME, serialName);
        args.putInt(SERIAL_BUAND, serialBaud);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            listener = (OnSerialConfigConfirmedListener) activity;
        } catch (ClassCastException ignored) {

        }

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        String title = getArguments().getString(SELECT_TEMPLATE_TITLE);
        identifier = getArguments().getInt(SELECT_TEMPLATE_IDENTIFIER);

        serialName = getArguments().getString(SERIAL_NAME);
        serialBaud = getArguments().getInt(SERIAL_BUAND);

        CustomAlertDialog.CustomAlertDialogBuilder builder = new CustomAlertDialog.CustomAlertDialogBuilder(getActivity())
                .setTitleText(title)
                .setPositiveButtonId(R.string.global_sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(listener != null){
                            // Sends the current fields, which hold the entries the wheels
                            // initially show until a wheel reports a selection.
                            listener.onSerialConfigConfirmed(identifier,serialName,serialBaud);
                        }
                    }
                })
                .setNegativeButtonId(R.string.global_cancel, null);

        SerialPortFinder serialFinder = new SerialPortFinder();
        String[] devices = serialFinder.getDevicePaths();

        if (devices != null && devices.length > 0) {
            // Show only the last path segment of each device
            String[] deviceNames = new String[devices.length];
            int index = 0;
            for(int i=0;i<devices.length;i++){
                // Only the text after the last '/' is kept, so '/dev/ttyS1' becomes 'ttyS1', and
                // that short name is what gets reported. The loop does not break, so if several
                // names match serialName ignoring case, the last one is preselected; with no
                // match, index stays 0.
                String[] segments = devices[i].split("\\/");
                deviceNames[i] = segments[segments.length - 1];
                if(deviceNames[i].compareToIgnoreCase(serialName) == 0){
                    index = i;
                }
            }
            LayoutInflater inflater = getActivity().getLayoutInflater();
            View confView = inflater.inflate(R.layout.custom_select_dialog_serial, null);

            serialNameWheel = (WheelView) confView.findViewById(R.id.serialNamePicker);
            serialNameWheel.setSeletion(index);
            // Overwritten with the preselected entry, so an argument that differs in case or
            // matches nothing is replaced by the name the wheel actually shows.
            serialName = deviceNames[index];
            serialNameWheel.setItems(Arrays.asList(deviceNames));
            serialNameWheel.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                @Override
                public void onSelected(int selectedIndex, String item) {
                    // Empty items are ignored, keeping the previous value.
                    if(!item.isEmpty()){
                        serialName = item;
                    }
                }
            });

            serialBaudWheel = (WheelView) confView.findViewById(R.id.serialPortPicker);
            int baudIndex = 0;
            // Stops at the first match and compares baud as text; for example, 115200 selects
            // index 4.
            for(int i=0;i<baudRates.length;i++){
                if(baudRates[i].compareToIgnoreCase(String.valueOf(serialBaud)) == 0){
                    baudIndex = i;
                    break;
                }
            }
            serialBaudWheel.setSeletion(baudIndex);
            // Reset from the list, so an unlisted baud such as 4800 becomes 9600, matching the
            // wheel's first entry.
            serialBaud = Integer.parseInt(baudRates[baudIndex]);
            serialBaudWheel.setItems(Arrays.asList(baudRates));
            serialBaudWheel.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                @Override
                public void onSelected(int selectedIndex, String item) {
                    if(!item.isEmpty()){
                        // Items come only from baudRates, so each one parses to an int.
                        serialBaud = Integer.parseInt(item);
                    }
                }
            });

            builder.setEmbeddedView(confView);
        } else {
            // With no devices, dismiss() is called, and the dialog below is still created, just
            // without the embedded view.
            dismiss();
        }

        return builder.create();
    }

}
