/*
 * A plain AlertDialog with three NumberPickers whose positive button reports the picked values to
 * the context, which must implement OnValuesSelectedListener. The constructor sets the title
 * according to mode, adds both buttons, inflates the picker layout and gives each picker its range
 * and starting value. getChannelTitle supplies the channel text used by mode 0. The first picker
 * spans 410 to 469, the second 0 to 9, and the third shows the given strings and returns an index
 * into them.
 */
package com.garnovex.gnss.customwidget;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;

import com.garnovex.southgnssserver.R;

import java.util.ArrayList;

public class RadioChannelDialog extends AlertDialog {

    private NumberPicker numberPicker1;
    private NumberPicker numberPicker2;
    private NumberPicker numberPicker3;
    /**
     * 0 appends the channel title to titleString and 1 uses titleString alone; any other value
     * sets no title.
     */
    private int titleMode;
    private OnValuesSelectedListener listener;
    private String[] listStrings;

    public interface OnValuesSelectedListener {
        public void onValuesSelected(int number1, int number2,int numberItem);
    }

    /**
     * The context is cast to the listener unchecked, so a context that does not implement
     * OnValuesSelectedListener throws ClassCastException here. stringArray must hold at least one
     * entry, and numberItem must be an index into it.
     */
    public RadioChannelDialog(int mode,Context context, String titleString, int channel,int numberValue1,int numberValue2  ,
                              ArrayList<String> stringArray,int numberItem) {
        super(context);

        titleMode = mode;

        listener = (OnValuesSelectedListener) context;

        setIcon(0);

        switch (titleMode) {
            case 0:
                setTitle(titleString + " " + getChannelTitle(channel));
                break;
            case 1:
                setTitle(titleString);
                break;
        }
        Context dialogContext = this.getContext();

        // The values are read when the button is pressed, so they reflect the user's last scroll,
        // not the constructor arguments.
        setButton(BUTTON_POSITIVE, context.getString(R.string.global_sure), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                int number1 = numberPicker1.getValue();
                int number2 = numberPicker2.getValue();
                int itemIndex = numberPicker3.getValue();
                if (listener != null) {
                    listener.onValuesSelected(number1, number2,itemIndex);
                }
            }
        });

        // Empty handler: AlertDialog buttons close the dialog by themselves, so cancelling just
        // dismisses it with no callback.
        setButton(BUTTON_NEGATIVE, context.getString(R.string.global_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });


        LayoutInflater inflater = (LayoutInflater) dialogContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.view_number_picker_dialog, null);
        setView(view);


        // Each picker gets its range before its value, so setValue works against the final bounds.
        numberPicker1 = (NumberPicker) view.findViewById(R.id.numberPicker1);
        numberPicker1.setMaxValue(469);
        numberPicker1.setMinValue(410);
        numberPicker1.setValue(numberValue1);
        numberPicker2 = (NumberPicker) view.findViewById(R.id.numberPicker2);
        numberPicker2.setMaxValue(9);
        numberPicker2.setMinValue(0);
        numberPicker2.setValue(numberValue2);

        numberPicker3 = (NumberPicker) view.findViewById(R.id.numberPicker3);
        // With min 0 and max length-1, value i shows stringArray[i], so the reported itemIndex is
        // a position in stringArray.
        listStrings = stringArray.toArray(new String[stringArray.size()]);
        numberPicker3.setDisplayedValues(listStrings);
        numberPicker3.setMinValue(0);
        numberPicker3.setMaxValue(listStrings.length - 1);
        numberPicker3.setValue(numberItem);
    }

    // Title text for a channel number with its frequency in MHz; null for unknown channels
    @SuppressLint("StringFormatMatches")
    public String getChannelTitle(int channel){

        // Each case passes the channel and its frequency to the frequencyDialogTitle format
        // string; the lint suppression covers that format's argument check.
        String channelTitle = null;
        // Channel numbers do not follow frequency order: for example, channel 5 maps to 463.625
        // while channel 9 maps to 460.125.
        switch (channel){
            case 1:
                channelTitle = getContext().getString(R.string.frequencyDialogTitle,channel,463.125);
                break;
            case 2:
                channelTitle = getContext().getString(R.string.frequencyDialogTitle,channel,464.125);
                break;
            case 3:
                channelTitle = getContext().getString(R.string.frequencyDialogTitle,channel,465.125);
                break;
            case 4:
                channelTitle = getContext().getString(R.string.frequencyDialogTitle,channel,466.125);
                break;
            case 5:
                channelTitle = getContext().getString(R.string.frequencyDialogTitle,channel,463.625);
                break;
            case 6:
                channelTitle = getContext().getString(R.string.frequencyDialogTitle,channel,464.625);
                break;
            case 7:
                channelTitle = getContext().getString(R.string.frequencyDialogTitle,channel,465.625);
                break;
            case 8:
                channelTitle = getContext().getString(R.string.frequencyDialogTitle,channel,466.625);
                break;
            case 9:
                channelTitle = getContext().getString(R.string.frequencyDialogTitle,channel,460.125);
                break;
            case 10:
                channelTitle = getContext().getString(R.string.frequencyDialogTitle,channel,460.625);
                break;
            case 11:
                channelTitle = getContext().getString(R.string.frequencyDialogTitle,channel,461.125);
                break;
            case 12:
                channelTitle = getContext().getString(R.string.frequencyDialogTitle,channel,461.625);
                break;
            case 13:
                channelTitle = getContext().getString(R.string.frequencyDialogTitle,channel,462.125);
                break;
            case 14:
                channelTitle = getContext().getString(R.string.frequencyDialogTitle,channel,462.625);
                break;
            case 15:
                channelTitle = getContext().getString(R.string.frequencyDialogTitle,channel,467.125);
                break;
            case 16:
                channelTitle = getContext().getString(R.string.frequencyDialogTitle,channel,467.625);
                break;
        }
        return channelTitle;
    }
}
