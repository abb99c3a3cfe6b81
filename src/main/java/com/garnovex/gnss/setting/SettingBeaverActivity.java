/*
 * Edits a radio's parameters through the RadioParamManager singleton. onCreate registers a
 * callback that re-posts each (key, result, value) report to the UI thread and into
 * applyParamResult. Then initViews wires the rows and reads the channel, protocol, power, air baud
 * rate and frequency on a worker thread before showing them. Clicking a row opens a
 * SingleChoiceDialog or RadioChannelDialog, and the choice comes back through
 * onSingleChoiceSelected or onValuesSelected and is sent to the manager. Labels change only when
 * the callback confirms, and the index fields shared by the worker, dialogs and callback use -1
 * for not yet known.
 */
package com.garnovex.gnss.setting;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.garnovex.customwidget.CustomAlertDialog;
import com.garnovex.customwidget.SingleChoiceDialog;
import com.garnovex.customwidget.CustomActivity;
import com.garnovex.gnss.customwidget.RadioChannelDialog;
import com.garnovex.gnss.devicepar.RadioParamManager;
import com.garnovex.southgnssserver.R;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * 电台参数配置界面
 */
public class SettingBeaverActivity extends CustomActivity implements View.OnClickListener
        , SingleChoiceDialog.SingleChoiceListener
        , RadioChannelDialog.OnValuesSelectedListener{

    /**
     * Each index stays -1 until it is read. onClick treats -1 for protocol, power and baud rate as
     * a cue to re-query instead of opening the dialog.
     */
    int dealIndex = -1; // 协议索引
    int airBaudIndex = -1; // 空口波特率索引
    int powerIndex = -1; // 功率等级索引
    int galleryIndex = -1; // 通道 索引
    /**
     * Zero means no frequency yet. The frequency row opens its dialog only when this is non-zero,
     * and there the value is split by its decimal text.
     */
    double frequency = 0; // 频率
    TextView statusText;

    @Override
    public void onValuesSelected(int frequencyChannel, int decimals, int bandwidth) {
        ArrayList<String> list = getFrequencyList();
        String[] frequencies = list.toArray(new String[list.size()]);
        RadioParamManager.getInstance().setFrequency(frequencyChannel, decimals, bandwidth, frequencies); //设置参数
    }

    /**
     * Dialog positions start at 0 while the channel sent starts at 1, so position 0 sends channel
     * 1.
     */
    private void setGalleryChannel(int gallery) {
        RadioParamManager.getInstance().setChannel(gallery + 1);
    }

    private void setPowerLevel(int powerLevel) {
        RadioParamManager.getInstance().setPower(powerLevel);
    }

    /**
     * Forwards the air baud rate index chosen in the dialog tagged 2 to setBaudRate.
     */
    private void setDealMode(int baudRateIndex) {
        RadioParamManager.getInstance().setBaudRate(baudRateIndex);
    }

    /**
     * Forwards the protocol index chosen in the dialog tagged 3 to setAgreement.
     */
    private void setResetOption(int mode) {
        RadioParamManager.getInstance().setAgreement(mode);
    }

    private void initViews() {
        // Each row looked up with a null check may be missing from the layout. The version row
        // below is not checked, so the layout must contain it.
        View view = findViewById(R.id.layoutSettingRtkNetConfigINRSGallery);
        if (view != null) {
            view.setOnClickListener(this);
        }
        view = findViewById(R.id.layoutSettingRtkNetConfigINRSPower);
        if (view != null) {
            view.setOnClickListener(this);
        }
        view = findViewById(R.id.layoutSettingRtkNetConfigINRSAirBaud);
        if (view != null) {
            view.setOnClickListener(this);
        }
        view = findViewById(R.id.layoutSettingRtkNetConfigINRSDeal);
        if (view != null) {
            view.setOnClickListener(this);
        }
        view = findViewById(R.id.layoutSettingRtkNetConfigINRSReset);
        if (view != null) {
            view.setOnClickListener(this);
        }
        view = findViewById(R.id.layoutSettingRtkNetConfigINRSFrequency);
        if (view != null) {
            view.setOnClickListener(this);
        }
        findViewById(R.id.layoutSettingRtkNetConfigINRSVersion).setOnClickListener(this);
        statusText = (TextView) findViewById(R.id.tv_version);
        // The five reads run off the UI thread, 500 ms apart, so the labels fill in at least two
        // seconds after the screen opens. The fields are written here and read only after
        // runOnUiThread hands over.
        new Thread(new Runnable() {
            @Override
            public void run() {
                galleryIndex = RadioParamManager.getInstance().getChannel();
                SystemClock.sleep(500);
                dealIndex = RadioParamManager.getInstance().getAgreementIndex();
                SystemClock.sleep(500);
                powerIndex = RadioParamManager.getInstance().getPowerLevel();
                SystemClock.sleep(500);
                airBaudIndex = RadioParamManager.getInstance().getBaudRateIndex();
                SystemClock.sleep(500);
                frequency = RadioParamManager.getInstance().getFrequency();
                // Views may only be changed on the UI thread, so the labels are set from a posted
                // Runnable.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The index checks keep -1, or any index past the end of the list, from
                        // throwing. Such values leave the label as it was.
                        if (airBaudIndex > -1 && airBaudIndex < getAirBaudList().size()) {
                            setTextViewText(R.id.editTextSettingRtkNetConfigINRSAirBaudContent, getAirBaudList().get(airBaudIndex));
                        }
                        if (powerIndex > -1 && powerIndex < getPowerList().size()) {
                            setTextViewText(R.id.editTextSettingRtkNetConfigINRSPowerContent, getPowerList().get(powerIndex));
                        }
                        if (dealIndex > -1 && dealIndex < RadioParamManager.getInstance().getModelNames().size()) {
                            setTextViewText(R.id.editTextSettingRtkNetConfigINRSDealContent, RadioParamManager.getInstance().getModelNames().get(dealIndex));
                        }
                        // The channel is shown as the raw number, even while it is still -1.
                        setTextViewText(R.id.editTextSettingRtkNetConfigINRSGalleryContent, String.valueOf(galleryIndex));
                        if (frequency > -1) {
                            setTextViewText(R.id.editTextSettingRtkNetConfigINRSGalleryFrequency, String.valueOf(frequency));
                        }
                    }
                });
            }
        }).start();
        // This runs on the UI thread straight away, before the worker's reads finish, and a later
        // "name" report overwrites it.
        statusText.setText(RadioParamManager.getInstance().getName()); // 版本信息
    }

    /**
     * Applies one report from the manager. A result of 1 shows a failure toast and leaves fields
     * and labels unchanged; any other result is accepted. Keys must match exactly, including the
     * capital F of "Frequency". The channel, baudRate, power and agreement values must be decimal
     * integers for Integer.parseInt. Example: ("power", 0, "1") sets powerIndex to 1 and shows the
     * second entry of getPowerList. Unknown keys are ignored.
     */
    private void applyParamResult(String key, int result, String value) {
        if (result == 1) {
            showToast(getString(R.string.ParamSetFail));
            return;
        }
        switch (key) {
            case "channel":
                // The channel value is stored and shown exactly as received.
                galleryIndex = Integer.parseInt(value);
                setTextViewText(R.id.editTextSettingRtkNetConfigINRSGalleryContent, value);
                break;
            case "Frequency":
                frequency = parseDouble(value);
                setTextViewText(R.id.editTextSettingRtkNetConfigINRSGalleryFrequency, value);
                break;
            case "baudRate":
                airBaudIndex = Integer.parseInt(value);
                if (airBaudIndex > -1 && airBaudIndex < getAirBaudList().size()) {
                    setTextViewText(R.id.editTextSettingRtkNetConfigINRSAirBaudContent, getAirBaudList().get(airBaudIndex));
                }
                break;
            case "power":
                powerIndex = Integer.parseInt(value);
                if (powerIndex > -1 && powerIndex < getPowerList().size()) {
                    setTextViewText(R.id.editTextSettingRtkNetConfigINRSPowerContent, getPowerList().get(powerIndex));
                }
                break;
            case "agreement":
                dealIndex = Integer.parseInt(value);
                if (dealIndex > -1 && dealIndex < RadioParamManager.getInstance().getModelNames().size()) {
                    setTextViewText(R.id.editTextSettingRtkNetConfigINRSDealContent, RadioParamManager.getInstance().getModelNames().get(dealIndex));
                }
                break;
            case "name":
                statusText.setText(value);
                break;

            default:
                break;
        }

    }

    private ArrayList<String> getGalleryList() {
        return RadioParamManager.getInstance().getChannels();
    }

    private ArrayList<String> getFrequencyList() {
        return RadioParamManager.getInstance().getOffsets();
    }

    /**
     * Builds the two power choices from the resource array only when it has exactly three entries,
     * taking the first and third. So index 0 maps to array[0] and index 1 maps to array[2]. Any
     * other length gives an empty list, so the power label is never set and the dialog has no
     * choices.
     */
    private ArrayList<String> getPowerList() {
        ArrayList<String> powerlist = new ArrayList<>();
        String[] powerArray = getResources().getStringArray(R.array.setting_utf_power);
        if (powerArray.length == 3) {
            powerlist.add(powerArray[0]);
            powerlist.add(powerArray[2]);
        }
        return powerlist;
    }

    private ArrayList<String> getAirBaudList() {
        return RadioParamManager.getInstance().getBaudRates();
    }

    /**
     * The which argument is the tag passed to SingleChoiceDialog.newInstance in onClick: 0 is
     * channel, 1 power, 2 air baud rate and 3 protocol. The index is stored at once, before the
     * manager replies, so the next dialog preselects it while the label waits for the callback.
     */
    @Override
    public void onSingleChoiceSelected(int which, int position, ArrayList<String> arrayList) {
        switch (which) {
            case 0:
                galleryIndex = position; // 通道
                setGalleryChannel(galleryIndex); /// 设置
                break;
            case 1:
                powerIndex = position; // 功率
                setPowerLevel(powerIndex); /// 设置
                break;
            case 2:
                airBaudIndex = position; // 空口波特率
                setDealMode(airBaudIndex); /// 设置
                break;
            case 3:
                dealIndex = position; // 协议
                setResetOption(dealIndex); /// 设置
                break;

            default:
                break;
        }
    }

    /**
     * Dispatches on the clicked row's id. Each SingleChoiceDialog gets the tag that
     * onSingleChoiceSelected uses to tell the rows apart.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.layoutSettingRtkNetConfigINRSGallery) {
            ArrayList<String> gallerys = getGalleryList();
            SingleChoiceDialog dialog = SingleChoiceDialog.newInstance(getString(R.string.setting_rtk_net_config_inrs_gallery), gallerys, galleryIndex, 0);
            dialog.show(getFragmentManager(), "SelectDialog");
        } else if (v.getId() == R.id.layoutSettingRtkNetConfigINRSFrequency) {
            // The frequency text is split by character position, which assumes exactly three
            // integer digits. Example: 463.125 becomes "463.125", giving channel "463", decimal
            // "1" and bandwidth text "25", which parseFrequencyCode maps to 2.
            if (frequency != 0) {
                String frequencyText = String.valueOf(frequency); // 区分信道·频率·带宽
                String channelText = frequencyText.substring(0, 3); // 信道
                String decimalText = frequencyText.substring(4, 5); // 小数点后一位
                String bandWidthText = frequencyText.substring(5); // 带宽

                int frequencyChannel = Integer.parseInt(channelText);
                int decimals = Integer.parseInt(decimalText);
                int bandWidth = parseFrequencyCode(bandWidthText); // 带宽-int-排序
                RadioChannelDialog radioChannelDialog = new RadioChannelDialog(0, this,
                        getString(R.string.UtfFrequency), galleryIndex, frequencyChannel, decimals, RadioParamManager.getInstance().getOffsets(), bandWidth);
                radioChannelDialog.show();
                // Reflection on AlertDialog's private mAlert field and its controller's mTitleView
                // makes the title black at size 15, which assumes RadioChannelDialog is an
                // AlertDialog. If a field is missing, the exception is printed and the dialog
                // keeps its default title, since show() already ran.
                try {
                    Field mAlert = AlertDialog.class.getDeclaredField("mAlert");
                    mAlert.setAccessible(true);
                    Object mAlertController = mAlert.get(radioChannelDialog);
                    Field mTitle = mAlertController.getClass().getDeclaredField("mTitleView");
                    mTitle.setAccessible(true);
                    TextView mTitleView = (TextView) mTitle.get(mAlertController);
                    mTitleView.setTextColor(Color.BLACK);
                    mTitleView.setTextSize(15);

                    return;
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                }
            } else {
                // With no frequency yet, a click only reads it, here on the UI thread, and a
                // second click then opens the dialog.
                frequency = RadioParamManager.getInstance().getFrequency();
            }
        } else if (v.getId() == R.id.layoutSettingRtkNetConfigINRSPower) {
            // The returned level is discarded, so powerIndex changes only if the manager sends a
            // "power" report through the callback.
            if (powerIndex == -1) {
                RadioParamManager.getInstance().getPowerLevel();
            } else {
                ArrayList<String> power = getPowerList();
                SingleChoiceDialog dialog = SingleChoiceDialog.newInstance(getString(R.string.setting_rtk_net_config_inrs_power), power, powerIndex, 1);
                dialog.show(getFragmentManager(), "SelectDialog");
            }
        } else if (v.getId() == R.id.layoutSettingRtkNetConfigINRSAirBaud) {
            if (airBaudIndex == -1) {
                // As with power, the return value is dropped and only an "baudRate" report updates
                // airBaudIndex.
                RadioParamManager.getInstance().getBaudRateIndex();
            } else {
                ArrayList<String> airBaudList = getAirBaudList();
                SingleChoiceDialog dialog = SingleChoiceDialog.newInstance(getString(R.string.setting_rtk_net_config_inrs_air_baud), airBaudList, airBaudIndex, 2);
                dialog.show(getFragmentManager(), "SelectDialog");
            }
        } else if (v.getId() == R.id.layoutSettingRtkNetConfigINRSDeal) {
            if (dealIndex == -1) {
                RadioParamManager.getInstance().getAgreementIndex();
            } else {
                ArrayList<String> dealList = RadioParamManager.getInstance().getModelNames();
                SingleChoiceDialog dialog = SingleChoiceDialog.newInstance(getString(R.string.setting_rtk_net_config_inrs_deal), dealList, dealIndex, 3);
                dialog.show(getFragmentManager(), "SelectDialog");
            }
        } else if (v.getId() == R.id.layoutSettingRtkNetConfigINRSReset) {
            // Reset asks for confirmation first, and only the positive button calls reboot.
            CustomAlertDialog.CustomAlertDialogBuilder builder = new CustomAlertDialog.CustomAlertDialogBuilder(this)
                    .setTitleText(this.getString(R.string.global_tip))
                    .setMessageText(this.getString(R.string.setting_rtk_about_machine_restore_factory))
                    .setNegativeButtonText(this.getString(R.string.global_cancel), null)
                    .setPositiveButtonText(
                            this.getString(R.string.global_sure),
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    RadioParamManager.getInstance().reboot();
                                }
                            });
            builder.create().show();
        } else if (v.getId() == R.id.layoutSettingRtkNetConfigINRSVersion) {
            // The returned name is discarded; the label changes when a "name" report arrives.
            RadioParamManager.getInstance().getName();
        }
    }

    /**
     * Maps the digits after the first decimal digit to an ordinal from 0 to 7, in the order "0",
     * "125", "25", "375", "5", "625", "75", "875". Unlisted text stays at 0. Example: "375" gives
     * 3.
     */
    private int parseFrequencyCode(String bandWidth) {
        int bandwidth = 0; // 带宽-int-排序
        switch (bandWidth) {
            case "0":
                bandwidth = 0;
                break;
            case "125":
                bandwidth = 1;
                break;
            case "25":
                bandwidth = 2;
                break;
            case "375":
                bandwidth = 3;
                break;
            case "5":
                bandwidth = 4;
                break;
            case "625":
                bandwidth = 5;
                break;
            case "75":
                bandwidth = 6;
                break;
            case "875":
                bandwidth = 7;
                break;


            default:
                break;
        }
        return bandwidth;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_setting_haili6);

        ActionBar bar = getActionBar();
        bar.setDisplayHomeAsUpEnabled(true);

        // The callback is registered before initViews, so reports that arrive during the first
        // reads already reach applyParamResult. Each report is re-posted to the UI thread because
        // applyParamResult changes views.
        RadioParamManager.getInstance().setCallback(new RadioParamManager.ParamCallback() {
            @Override
            public void onParamChanged(String key, int result, String value) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        applyParamResult(key, result, value);
                    }
                });
            }
        });
        initViews();
    }

    @Override
    protected void onDestroy() {
        // Clears the manager's callback so the singleton stops delivering reports to, and holding
        // on to, a destroyed activity.
        RadioParamManager.getInstance().setCallback(null);
        super.onDestroy();
    }

}
