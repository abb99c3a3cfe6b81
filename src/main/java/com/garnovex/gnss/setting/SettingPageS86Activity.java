/*
 * Lets the user pick a receiver work mode, a data link and a radio channel, writing each choice to
 * DeviceConfigManager2 and showing it in the matching row's text. onCreate builds the option lists
 * in initData, then initViews reads the current settings back to fill the rows and to enable or
 * disable the radio-channel and network-config rows. Tapping a row in onClick opens a
 * SingleChoiceDialog tagged with a type code (0, 3 or 15). The dialog's answer comes back through
 * onSingleChoiceSelected, which routes it by that code to an apply method. Label lists and value
 * lists are index-aligned, so one dialog index picks both the text shown and the value sent.
 */
package com.garnovex.gnss.setting;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.garnovex.customwidget.SingleChoiceDialog;
import com.garnovex.gnss.customwidget.ListSelectDialog;
import com.garnovex.customwidget.CustomActivity;
import com.garnovex.gnss.devicepar.DeviceConfigManager2;
import com.garnovex.gnss.topdevice.TopDeviceManager;
import com.garnovex.southgnssserver.R;

import java.util.ArrayList;

public class SettingPageS86Activity extends CustomActivity  implements
        SingleChoiceDialog.SingleChoiceListener,
        View.OnClickListener {
    private View workModeLayout;
    ListSelectDialog loadingDialog2;
    private View dataLinkLayout;
    private View netConfigLayout;
    private View radioChannelLayout;

    private TextView workModeText;
    private TextView dataLinkText;
    private TextView radioChannelText;

    /**
     * Labels shown in the dialogs; workModeOptions and dataLinkOptions line up index by index with
     * workModeValues and dataLinkValues, which hold the strings passed to the device manager.
     */
    private ArrayList<String> workModeOptions;
    private ArrayList<String> dataLinkOptions;
    private ArrayList<String> radioChannelOptions;

    private ArrayList<String> workModeValues;
    private ArrayList<String> dataLinkValues;

    /**
     * Index of the current data link in dataLinkOptions, or -1 when none matches; onClick reads it
     * to choose the network list type, and a work-mode change clears it when the new list is too
     * short.
     */
    private int selectedDataLink = -1;

    /**
     * Sends the value and shows the label at the same index, e.g. which = 1 sends "BASE" and
     * displays the base-mode label.
     */
    private void applyWorkMode(int which) {
        String selectedMode = workModeValues.get(which);
        DeviceConfigManager2.getInstance().setWorkMode(selectedMode);
        String selectedDataLinkMode = workModeOptions.get(which);
        workModeText.setText(selectedDataLinkMode);
    }

    /**
     * Also gates the dependent rows: index 0 enables the radio-channel row, 1 disables both rows,
     * and 2 or 3 disable radio but enable network config.
     */
    private void applyDataLink(int which) {
        String networkType = dataLinkValues.get(which);
        DeviceConfigManager2.getInstance().setNetworkType(networkType);
        String selectedDataLinkMode = dataLinkOptions.get(which);
        dataLinkText.setText(selectedDataLinkMode);

        selectedDataLink = which;
        switch (which) {
            case 0: {
                radioChannelLayout.setEnabled(true);
            }
            break;

            case 1: {
                radioChannelLayout.setEnabled(false);
            }
            break;

            case 2:
            case 3: {
                radioChannelLayout.setEnabled(false);
                netConfigLayout.setEnabled(true);
            }
            // Returns so the disable after the switch does not undo the network-config enable for
            // links 2 and 3.
            return;

            default:
                break;
        }
        // Reached for index 0, index 1 and any unmatched index.
        netConfigLayout.setEnabled(false);
    }

    /**
     * The channel list holds "1" to "8" at indices 0 to 7, so which + 1 sends the number shown,
     * e.g. index 4 sends 5.
     */
    private void applyRadioChannel(int which) {
        DeviceConfigManager2.getInstance().sendConfigAsync(which + 1);
        radioChannelText.setText(radioChannelOptions.get(which));
    }

    /**
     * Must run before initViews, which looks up stored settings in these lists.
     */
    private void initData()
    {
        TopDeviceManager.getInstance(this);

        workModeOptions = new ArrayList<>();
        workModeOptions.add(getString(R.string.work_mode_rover));
        workModeOptions.add(getString(R.string.work_mode_base));
        workModeOptions.add(getString(R.string.work_mode_static));

        workModeValues = new ArrayList<>();
        workModeValues.add("ROVER");
        workModeValues.add("BASE");
        workModeValues.add("STATIC");

        initDataLinkOptions();

        radioChannelOptions = new ArrayList<>();
        for(int i=1;i<9;i++)
        {
            radioChannelOptions.add(""+i);
        }
    }

    /**
     * Rover mode offers four links and any other mode only the first two; it is rerun after a
     * work-mode change so the dialog lists only the links of the new mode.
     */
    private void initDataLinkOptions()
    {
        if(DeviceConfigManager2.getInstance().getWorkMode().equalsIgnoreCase("ROVER")) {
            dataLinkOptions = new ArrayList<>();
            dataLinkOptions.add("电台");
            dataLinkOptions.add("外接");
            dataLinkOptions.add("网络");
            dataLinkOptions.add("手机差分");

            dataLinkValues = new ArrayList<>();
            dataLinkValues.add("RADIO");
            dataLinkValues.add("EXT");
            dataLinkValues.add("CDMA");
            dataLinkValues.add("GPRS");
        }
        else
        {
            dataLinkOptions = new ArrayList<>();
            dataLinkOptions.add("电台");
            dataLinkOptions.add("外接");

            dataLinkValues = new ArrayList<>();
            dataLinkValues.add("RADIO");
            dataLinkValues.add("EXT");
        }
    }

    private void initViews() {
        this.workModeLayout = this.findViewById(R.id.layoutSettingRtkWorkMode);
        this.workModeLayout.setOnClickListener(this);

        this.dataLinkLayout = this.findViewById(R.id.layoutSettingRtkDataLink);
        this.dataLinkLayout.setOnClickListener(this);
        this.netConfigLayout = this.findViewById(R.id.layoutSettingRtkNetConfig);
        this.netConfigLayout.setOnClickListener(this);

        this.radioChannelLayout = this.findViewById(R.id.layoutRadioChannel);
        this.radioChannelLayout.setOnClickListener(this);

        this.workModeText = (TextView) this.findViewById(R.id.textViewSettingSelectWorkModeContent);

        this.dataLinkText = (TextView) this.findViewById(R.id.textViewSettingRtkDataLinkContent);
        this.radioChannelText = (TextView) findViewById(R.id.textViewRadioChannel);

        // indexOf gives -1 when the stored value is not in the current list; the row then shows
        // blank text and selectedDataLink stays -1.
        int index = dataLinkValues.indexOf(DeviceConfigManager2.getInstance().getProductModel());
        selectedDataLink=index;
        if (0 <= index) {dataLinkText.setText(dataLinkOptions.get(index));} else{dataLinkText.setText("");}

        //至电台时启用输入
        if (index==0){radioChannelLayout.setEnabled(true);}
        else{radioChannelLayout.setEnabled(false);}

        index = workModeValues.indexOf(DeviceConfigManager2.getInstance().getWorkMode());
        if (0 <= index) {workModeText.setText(workModeOptions.get(index));}
        else{workModeText.setText("");}

        // The channel row shows getMode() as text, so onClick preselects it only when that text
        // equals one of "1" to "8".
        radioChannelText.setText(""+ DeviceConfigManager2.getInstance().getMode());

        //至移动网络时启用设置
        if (DeviceConfigManager2.getInstance().getProductModel().equalsIgnoreCase("GPRS"))
        {netConfigLayout.setEnabled(true);}
        else{netConfigLayout.setEnabled(false);}
    }

    @Override
    public void onSingleChoiceSelected(int type, int which, ArrayList<String> selection) {
        // Type codes match the ones onClick passes to the dialog.
        if (type == 0) {
            applyWorkMode(which);
            // Called after applyWorkMode so the getWorkMode read comes after the setWorkMode call;
            // e.g. with link index 3 selected under rover, switching to base leaves a two-entry
            // list, so the data-link row is cleared and network config disabled.
            initDataLinkOptions();
            if (selectedDataLink >= dataLinkValues.size()) {
                selectedDataLink = -1;
                dataLinkText.setText("");
                netConfigLayout.setEnabled(false);
            }
        }else if (type == 3) {
            applyDataLink(which);
        } else if (type == 15) {
            applyRadioChannel(which);
        }
    }

    @Override
    public void onClick(View v) {
        int type = -1;
        String title =  new String();
        int selection =-1;
        ArrayList<String> options = null;

        if (v.getId() == R.id.layoutSettingRtkWorkMode) {
            type = 0;
            title = getString(R.string.setting_rtk_work_mode);
            options = workModeOptions;
            // indexOf returns -1 when the row text is blank or not in the list, so the dialog
            // opens with nothing preselected.
            selection = options.indexOf(workModeText.getText().toString());
        }
        else if (v.getId() == R.id.layoutSettingRtkDataLink) {
            type = 3;
            title = getString(R.string.setting_rtk_title);
            options = dataLinkOptions;
            selection = options.indexOf(dataLinkText.getText().toString());

        }
        else if (v.getId() == R.id.layoutSettingRtkNetConfig) {

            // Data links 2 and 3 open the list with DataType 4 and 3; any other link passes the
            // default -1.
            if (selectedDataLink == 2)
            {type=4;}
            else if (selectedDataLink == 3)
            {type=3;}

            Intent intent = new Intent(this, SettingPageRtkManagerNetDataListManager.class);
            intent.putExtra("DataType", type);
            startActivity(intent);
            // slide-in transition
            overridePendingTransition(R.anim.push_left_100_0, R.anim.push_left_0_n100);
            return ;
        }

        else if (R.id.layoutRadioChannel == v.getId()) {
            type = 15;
            title = getString(R.string.s86_rtk_setting_radio_channel);
            options = radioChannelOptions;
            selection = options.indexOf(radioChannelText.getText().toString());
        }
        else{return ;}

        // The type tag is handed back unchanged in onSingleChoiceSelected.
        SingleChoiceDialog dialog = SingleChoiceDialog.newInstance(title, options, selection, type);
        dialog.show(getFragmentManager(), "SingleDialg");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_setting_s86);

        ActionBar actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(R.string.s86_rtk_setting);

        // initData first, because initViews indexes into the lists it builds.
        initData();
        initViews();
    }

    @Override
    public void onPause() {
        if (null != loadingDialog2) {
            loadingDialog2.dismiss();
        }
        super.onPause();
    }
}
