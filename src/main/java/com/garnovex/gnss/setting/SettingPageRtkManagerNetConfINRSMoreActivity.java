/*
 * Edits UHF channel frequencies one range at a time. onCreate reads the channel count from
 * DeviceConfigManager; only 120 (ranges of 20) and 60 (ranges of 10) produce ranges and rows, so
 * other counts leave the list empty. initData builds six range labels, and initViews inflates the
 * rows for the first range, queries the device for range 1, and registers a listener. That
 * listener fills the rows from the pipe-separated reply and toasts the outcome of a set. Choosing
 * another range in SingleChoiceDialog rebuilds the rows and queries that range, and Sure validates
 * the rows and sends them prefixed with the range number.
 */
package com.garnovex.gnss.setting;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garnovex.customwidget.SingleChoiceDialog;
import com.garnovex.customwidget.CustomActivity;
import com.garnovex.gnss.devicepar.DeviceConfigManager;
import com.garnovex.southgnssserver.R;

import java.util.ArrayList;

public class SettingPageRtkManagerNetConfINRSMoreActivity extends CustomActivity implements View.OnClickListener, SingleChoiceDialog.SingleChoiceListener {
    /**
     * Rows in display order: entry i is channel firstIndex * rowsPerRange + i + 1.
     */
    private ArrayList<TextView> labelViews;
    private ArrayList<EditText> valueViews;
    private ArrayList<String> rangeNames = new ArrayList<>();
    /**
     * Zero-based index into rangeNames; the device protocol numbers ranges from 1, so requests
     * send selectedIndex + 1.
     */
    private int selectedIndex = 0;
    private Button sureButton, cancelButton ,defaultButton;
    /**
     * Stays 0 until onCreate reads it; initData, buildItems, fillValues and saveFrequencies all
     * branch on 120 or 60 and do nothing for any other value.
     */
    private int channelCount = 0;

    private LinearLayout itemContainer;


    /**
     * Writes the reply entries into the rows by position. It returns without changes unless the
     * row count is 20 for 120 channels or 10 for 60 channels.
     */
    private void fillValues(String[] valueArrays) {
        if (channelCount == 120) {
            if (valueViews.size() != 20) {
                return;
            }

            for (int i = 0; i < 20; i++) {
                EditText valueView = valueViews.get(i);
                if (valueView != null) {
                    valueView.setText(valueArrays[i]);
                }
            }
        } else if (channelCount == 60) {
            if (valueViews.size() != 10) {
                return;
            }

            for (int i = 0; i < 10; i++) {
                EditText valueView = valueViews.get(i);
                if (valueView != null) {
                    valueView.setText(valueArrays[i]);
                }
            }
        }
    }

    /**
     * Clears both lists and the container first, so each call replaces the rows rather than
     * appending. For example, with 120 channels and firstIndex 2, the labels read channels 41 to
     * 60.
     */
    private void buildItems(int firstIndex) {
        labelViews.clear();
        valueViews.clear();
        itemContainer.removeAllViews();
        LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (channelCount == 120) {
            for (int i = 0; i < 20; i++){
                View view = inflater.inflate(R.layout.aisle_frequency_item, null);
                TextView textView = (TextView) view.findViewById(R.id.tv1);
                EditText editTextView = (EditText) view.findViewById(R.id.et1);
                textView.setText(getString(R.string.aislefrequency, i + 1 + firstIndex * 20));
                labelViews.add(textView);
                valueViews.add(editTextView);

                itemContainer.addView(view);
            }
        } else if (channelCount == 60) {
            for (int i = 0; i < 10; i++){
                View view = inflater.inflate(R.layout.aisle_frequency_item, null);
                TextView textView = (TextView) view.findViewById(R.id.tv1);
                EditText editTextView = (EditText) view.findViewById(R.id.et1);
                textView.setText(getString(R.string.aislefrequency, i + 1 + firstIndex * 10));
                labelViews.add(textView);
                valueViews.add(editTextView);

                itemContainer.addView(view);
            }
        }
    }

    private void initViews(){
        itemContainer = (LinearLayout) findViewById(R.id.lyItems);
        sureButton = (Button) findViewById(R.id.btnSure);
        cancelButton = (Button) findViewById(R.id.btnCancel);
        defaultButton = (Button) findViewById(R.id.btnGoDefault);

        final View layoutSettingRtkNetConfigINRSFrequencyMore = findViewById(R.id.layoutSettingRtkNetConfigINRSFrequencyMore);
        layoutSettingRtkNetConfigINRSFrequencyMore.setOnClickListener(this);
        sureButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        defaultButton.setOnClickListener(this);

        if (!rangeNames.isEmpty()) {
            setTextViewText(R.id.editTextSettingRtkNetConfig, rangeNames.get(selectedIndex));
        }

        // The rows must exist before the reply to the query below arrives, because fillValues
        // writes into them.
        buildItems(0);

        // "1" requests the first range, matching the rows built for index 0.
        DeviceConfigManager.getInstance().queryUhfBandFrequency(String.valueOf(1));

        DeviceConfigManager.getInstance().setListener(new DeviceConfigManager.SicListener() {
            @Override
            public void onSicUpdate(String key, int code, String value) {
                // The callback body is posted to the UI thread because it updates views and shows
                // toasts.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        switch (key) {
                            case "UHF.BAND_FREQUENCY":
                                // Code 0 carries the frequencies, for example "433.1|433.2|...",
                                // split on a literal pipe; only 20 or 10 entries are accepted.
                                // Code 10 reports a successful set and code 11 a failed one.
                                if (code == 0 && value.contains("|")) {
                                    String valueArrays[] = value.split("\\|");
                                    if (valueArrays.length == 20 || valueArrays.length == 10) {
                                        fillValues(valueArrays);
                                    }
                                } else if (code == 10) {
                                    showToast(getString(R.string.ParamSetSuccess));
                                } else if (code == 11) {
                                    showToast(getString(R.string.ParamSetFail));
                                }
                                break;
                            default:
                                break;
                        }
                    }
                });
            }
        });
    }

    /**
     * Both lists must be created here, before initViews, because buildItems clears them. With 120
     * channels the labels are "1-20", "21-40" up to "101-120"; with 60 they are "1-10" up to
     * "51-60".
     */
    private void initData(){
        labelViews = new ArrayList<TextView>();
        valueViews = new ArrayList<EditText>();

        if (rangeNames == null) {
            rangeNames = new ArrayList<String>();
        }

        if (channelCount == 120) {
            for (int i = 0; i < 6; i++) {
                String rangeName = String.valueOf(i * 20 + 1) + "-" + String.valueOf((i + 1) * 20);
                rangeNames.add(rangeName);
            }
        } else if (channelCount == 60) {
            for (int i = 0; i < 6; i++) {
                String rangeName = String.valueOf(i * 10 + 1) + "-" + String.valueOf((i + 1) * 10);
                rangeNames.add(rangeName);
            }
        }
    }

    /**
     * Builds "range|f1|f2|...|fn" with no trailing pipe. For example, selectedIndex 1 with 60
     * channels gives "2|433.5|..." with 10 values. Each value must lie strictly between 410 and
     * 470; the first value outside that range shows a toast and aborts without sending. Doubles
     * are appended in Java's form, so an entry of 433 is sent as 433.0.
     */
    private void saveFrequencies () {
        if (channelCount == 120) {
            if (valueViews.size() != 20) {
                return;
            }

            StringBuilder value = new StringBuilder();
            value.append(String.valueOf(selectedIndex + 1)).append("|");

            for (int i = 0; i < 20; i++) {
                EditText valueView = valueViews.get(i);
                if (valueView != null) {
                    double frequency = parseDouble(valueView.getText().toString().trim());
                    if (frequency > 410 && frequency < 470) {
                        value.append(frequency);
                        if( i < 19){
                            value.append("|");
                        }
                    } else {
                        showToast(getString(R.string.UtfFrequencyDefaultTip));
                        return;
                    }
                }
            }
            DeviceConfigManager.getInstance().setUhfBandFrequency(value.toString());
        } else if (channelCount == 60) {
            if (valueViews.size() != 10) {
                return;
            }

            StringBuilder value = new StringBuilder();
            value.append(String.valueOf(selectedIndex + 1)).append("|");

            for (int i = 0; i < 10; i++) {
                EditText valueView = valueViews.get(i);
                if (valueView != null) {
                    double frequency = parseDouble(valueView.getText().toString().trim());
                    if (frequency > 410 && frequency < 470) {
                        value.append(frequency);
                        if( i < 9){
                            value.append("|");
                        }
                    } else {
                        showToast(getString(R.string.UtfFrequencyDefaultTip));
                        return;
                    }
                }
            }
            DeviceConfigManager.getInstance().setUhfBandFrequency(value.toString());
        }
    }

    /**
     * Changes only the fields on screen and sends nothing. Since 0.0 is outside the accepted
     * range, Sure rejects the page until the values are edited.
     */
    private void resetValues() {
        for (EditText valueView : valueViews) {
            valueView.setText("0.0");
        }
    }

    @Override
    public void onSingleChoiceSelected(int type, int selectedIndex, ArrayList<String> itemList) {
        //弹出窗口选择后，呼出主窗口 type,由SingleChoiceDialog.newInstance定义
        switch (type) {
            case 10:
                {
                    // The rows are rebuilt before the query below, so the reply fills the rows for
                    // the newly chosen range.
                    buildItems(selectedIndex);
                    // Kept for the range prefix in saveFrequencies and as the preselected item
                    // when the dialog is reopened.
                    this.selectedIndex = selectedIndex;
                    setTextViewText(R.id.editTextSettingRtkNetConfig, itemList.get(selectedIndex));

                    DeviceConfigManager.getInstance().queryUhfBandFrequency(String.valueOf(selectedIndex + 1));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnSure) {
            saveFrequencies ();
        } else if (v.getId() == R.id.btnCancel) {
            // Closes the page without sending the edited values.
            super.finish();
        } else if (v.getId() == R.id.btnGoDefault) {
            resetValues();
        } else if (v.getId() == R.id.layoutSettingRtkNetConfigINRSFrequencyMore) {
            // Type 10 is the value onSingleChoiceSelected switches on to recognise this dialog's
            // result.
            SingleChoiceDialog dialog = SingleChoiceDialog.newInstance(getString(R.string.UtfFrequencyDefault), rangeNames, selectedIndex, 10);
            dialog.show(getFragmentManager(), "SelectDialog");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_page_rtk_manager_net_conf_inrsmore);

        // The count must be read before initData and initViews, since both depend on it to build
        // ranges and rows.
        channelCount = DeviceConfigManager.getInstance().getChannelCount();

        initData();
        initViews();
    }
}
