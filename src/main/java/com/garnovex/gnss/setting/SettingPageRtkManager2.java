/*
 * Lets the user choose the receiver's RTK work mode (static, base or rover) and open the settings
 * page for that mode. initViews reads the current mode from DeviceConfigManager and ticks the
 * matching radio button. When the link is neither Bluetooth nor Wi‑Fi, it instead forces rover and
 * disables the base and static entries. Tapping an entry whose mode differs from the current one
 * asks for confirmation, then switchWorkMode sends the new mode. The result arrives later as a
 * TextEvents2.HintEvent in onEventMainThread, which updates the radios, shows a toast and opens
 * the page for the new mode.
 */
package com.garnovex.gnss.setting;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;

import com.garnovex.customwidget.CustomAlertDialog;
import com.garnovex.customwidget.CustomActivity;
import com.garnovex.gnss.devicepar.DeviceConfigManager;
import com.garnovex.gnss.devicepar.DeviceType;
import com.garnovex.gnss.event.TextEvents2;
import com.garnovex.gnss.topdevice.TopDataIOFactory;
import com.garnovex.gnss.topdevice.TopDeviceManager;
import com.garnovex.southgnssserver.R;

public class SettingPageRtkManager2  extends CustomActivity implements View.OnClickListener {

    private RadioButton workModeRoverRadio;
    private RadioButton workModeBaseRadio;
    private RadioButton workModeStaticRadio;
    /**
     * Set by initViews when the link is neither Bluetooth nor Wi‑Fi; while true, tapping the rover
     * entry opens the rover page without checking or switching the mode.
     */
    private boolean workModeLocked = false;
    /**
     * Read by onEventMainThread: while true, a successful switch to rover does not open the rover
     * page. The rover confirmation clears it before sending the request.
     */
    private boolean roverSwitchPending = false;

    /**
     * Mode names are matched case-insensitively: "static" maps to 0, "Base" to 1 and "ROVER" to 2.
     * Null, empty or unrecognised names return or fall through with the radios unchanged. Each
     * matching branch sets all three radios, so exactly one ends up checked.
     */
    private void setWorkModeChecked(String workMode) {
        if (workMode == null || workMode.length() == 0) {
            return;
        }

        int checkedIndex = -1;
        if (workMode.compareToIgnoreCase("STATIC") == 0) {
            checkedIndex = 0;
        } else if (workMode.compareToIgnoreCase("BASE") == 0) {
            checkedIndex = 1;
        } else if (workMode.compareToIgnoreCase("ROVER") == 0) {
            checkedIndex = 2;
        }

        if (checkedIndex == 0) {
            workModeStaticRadio.setChecked(true);
            workModeBaseRadio.setChecked(false);
            workModeRoverRadio.setChecked(false);
        } else if (checkedIndex == 1) {
            workModeStaticRadio.setChecked(false);
            workModeBaseRadio.setChecked(true);
            workModeRoverRadio.setChecked(false);
        } else if (checkedIndex == 2) {
            workModeStaticRadio.setChecked(false);
            workModeBaseRadio.setChecked(false);
            workModeRoverRadio.setChecked(true);
        }
    }

    /**
     * The loading indicator is shown before the request because the reply comes back
     * asynchronously as a HintEvent, and onEventMainThread dismisses it on both success and
     * failure.
     */
    private void switchWorkMode(String workMode) {
        showLoading(-1, 5000L);
        DeviceConfigManager.getInstance().setSysMode(workMode);
    }

    private void initViews() {
        // Each entry is null-checked, so a layout that lacks one of these views still initialises;
        // the radio buttons below are not checked this way and must exist.
        final View layoutSettingRtkBaseStation = findViewById(R.id.layoutSettingRtkBaseStation);
        if (layoutSettingRtkBaseStation != null) {
            layoutSettingRtkBaseStation.setOnClickListener(this);
        }

        final View layoutSettingRtkStaticCollect = findViewById(R.id.layoutSettingRtkStaticCollect);
        if (layoutSettingRtkStaticCollect != null) {
            layoutSettingRtkStaticCollect.setOnClickListener(this);
        }

        final View layoutSettingRtkRoverStation = findViewById(R.id.layoutSettingRtkRoverStation);
        if (layoutSettingRtkRoverStation != null) {
            layoutSettingRtkRoverStation.setOnClickListener(this);
        }

        final View layoutSettingAdvanced = findViewById(R.id.layoutSettingAdvanced);
        if (layoutSettingAdvanced != null) {
            layoutSettingAdvanced.setOnClickListener(this);
        }

        final View layoutSettingS86 = findViewById(R.id.layoutSettingS86);
        if (layoutSettingS86 != null) {
            layoutSettingS86.setOnClickListener(this);
        }

        workModeRoverRadio = (RadioButton) findViewById(R.id.radioRoverStation);
        workModeBaseRadio = (RadioButton) findViewById(R.id.radioBaseStation);
        workModeStaticRadio = (RadioButton) findViewById(R.id.radioStaticCollect);

        // Over Bluetooth or Wi‑Fi the stored mode is shown. Any other link type shows rover, locks
        // the mode and disables the base and static entries, so only rover remains reachable.
        if (TopDeviceManager.getInstance(null).getLinkerType() == TopDataIOFactory.DataLinkerType.BLUETOOTH
                || TopDeviceManager.getInstance(null).getLinkerType() == TopDataIOFactory.DataLinkerType.WIFI) {
            setWorkModeChecked(DeviceConfigManager.getInstance().getSysMode());
        } else {
            setWorkModeChecked("ROVER");
            workModeLocked = true;
            if (layoutSettingRtkBaseStation != null) {
                layoutSettingRtkBaseStation.setEnabled(false);
            }
            if (layoutSettingRtkStaticCollect != null) {
                layoutSettingRtkStaticCollect.setEnabled(false);
            }
        }

        // Runs after the link-type block, so for a Bluetooth South_S82_S86T device it overrides
        // it: the S86 entry is shown and all four other entries are disabled.
        if (TopDeviceManager.getInstance(null).getLinkerType() == TopDataIOFactory.DataLinkerType.BLUETOOTH
                && TopDeviceManager.getInstance(this).getDeviceType() == DeviceType.South_S82_S86T) {
            if (layoutSettingS86 != null) {
                layoutSettingS86.setVisibility(View.VISIBLE);
            }
            if (layoutSettingRtkBaseStation != null) {
                layoutSettingRtkBaseStation.setEnabled(false);
            }
            if (layoutSettingRtkStaticCollect != null) {
                layoutSettingRtkStaticCollect.setEnabled(false);
            }
            if (layoutSettingRtkRoverStation != null) {
                layoutSettingRtkRoverStation.setEnabled(false);
            }
            if (layoutSettingAdvanced != null) {
                layoutSettingAdvanced.setEnabled(false);
            }
        }
    }

    @Override
    public void finish() {
        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
        super.finish();
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;

        // The current mode is mapped to an index with the same rule as setWorkModeChecked; an
        // unrecognised mode gives -1, which differs from every entry, so any mode entry then asks
        // for confirmation. For example, with the mode "base", tapping rover shows the rover
        // dialog.
        String workMode = DeviceConfigManager.getInstance().getSysMode();
        int workModeIndex = -1;
        if (workMode.compareToIgnoreCase("STATIC") == 0) {
            workModeIndex = 0;
        } else if (workMode.compareToIgnoreCase("BASE") == 0) {
            workModeIndex = 1;
        } else if (workMode.compareToIgnoreCase("ROVER") == 0) {
            workModeIndex = 2;
        }

        if (v.getId() == R.id.layoutSettingRtkRoverStation) {
            if (workModeLocked) {
                startActivity(new Intent(this, SettingPageRoverStationActivity.class));
                overridePendingTransition(R.anim.push_left_100_0, R.anim.push_left_0_n100);
                return;
            }

            // Cancel only closes the dialog. Confirm sends "ROVER" and returns; the page is not
            // opened here but by onEventMainThread once the device reports success.
            if (workModeIndex != 2) {
                CustomAlertDialog.CustomAlertDialogBuilder builder = new CustomAlertDialog.CustomAlertDialogBuilder(this);
                builder.setMessageId(R.string.tips_change_workMode_ROVER).setTitleId(R.string.DialogTip)
                        .setNegativeButtonId(R.string.global_cancel, null)
                        .setPositiveButtonId(R.string.global_sure, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                roverSwitchPending = false;
                                switchWorkMode("ROVER");
                            }
                        });
                builder.show();
                return;
            }

            // The mode is already rover, so the page opens at once.
            intent = new Intent(this, SettingPageRoverStationActivity.class);
        } else if (v.getId() == R.id.layoutSettingRtkBaseStation) {
            // Same flow as rover: confirm a switch to base, or open the base page if already in
            // base mode.
            if (workModeIndex != 1) {
                CustomAlertDialog.CustomAlertDialogBuilder builder = new CustomAlertDialog.CustomAlertDialogBuilder(this);
                builder.setMessageId(R.string.tips_change_workMode_BASE).setTitleId(R.string.DialogTip)
                        .setNegativeButtonId(R.string.global_cancel, null)
                        .setPositiveButtonId(R.string.global_sure, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                switchWorkMode("BASE");
                            }
                        });
                builder.show();
                return;
            }

            intent = new Intent(this, SettingPageBaseStationActivity.class);
        } else if (v.getId() == R.id.layoutSettingRtkStaticCollect) {
            // Same flow for static collection: index 0 means the mode is already static.
            if (workModeIndex != 0) {
                CustomAlertDialog.CustomAlertDialogBuilder builder = new CustomAlertDialog.CustomAlertDialogBuilder(this);
                builder.setMessageId(R.string.tips_change_workMode_STATIC).setTitleId(R.string.DialogTip)
                        .setNegativeButtonId(R.string.global_cancel, null)
                        .setPositiveButtonId(R.string.global_sure, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                switchWorkMode("STATIC");
                            }
                        });
                builder.show();
                return;
            }

            intent = new Intent(this, SettingPageStaticCollectActivity.class);
        } else if (v.getId() == R.id.layoutSettingAdvanced) {
            // Advanced and S86 pages open regardless of the current work mode.
            intent = new Intent(this, SettingPageAdvancedActivity.class);
        } else if (v.getId() == R.id.layoutSettingS86) {
            intent = new Intent(this, SettingPageS86Activity.class);
        } else if (v.getId() == R.id.layoutSettingRtkAccountAutoSetting) {
            // no page is opened for this entry
        }

        // The intent stays null when a dialog was not needed but no page applies, such as the
        // auto-setting entry or an unknown view.
        if (intent != null){
            startActivity(intent);
            overridePendingTransition(R.anim.push_left_100_0, R.anim.push_left_0_n100);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, since initViews looks up its entries and radio
        // buttons by ID.
        setContentView(R.layout.layout_setting_rtk_manager2);

        initViews();
    }

    /**
     * Receives the result of a mode switch on the main thread: getEnabled() is treated as success
     * and getText() as the new mode name.
     */
    public void onEventMainThread(TextEvents2.HintEvent event) {
        if (event == null) return;

        // Dismissed before any other check, so the loading indicator never outlives a reply,
        // whether it reports success or failure.
        dismissLoading();
        if (event.getEnabled()) {
            setWorkModeChecked(event.getText());
        }

        showToast(getString(event.getEnabled()? R.string.rtk_work_mode_changed_success :R.string.rtk_work_mode_changed_failed));

        if (event.getEnabled()) {
            // The page to open is chosen from the mode re-read from DeviceConfigManager, not from
            // the event text. An unrecognised mode returns without opening anything, and rover is
            // skipped while roverSwitchPending is true.
            String workMode = DeviceConfigManager.getInstance().getSysMode();
            int workModeIndex = -1;
            if (workMode.compareToIgnoreCase("STATIC") == 0) {
                workModeIndex = 0;
            } else if (workMode.compareToIgnoreCase("BASE") == 0) {
                workModeIndex = 1;
            } else if (workMode.compareToIgnoreCase("ROVER") == 0) {
                workModeIndex = 2;
            }

            Intent intent = null;
            switch (workModeIndex) {
                case 0:
                    intent = new Intent(this, SettingPageStaticCollectActivity.class);
                    break;
                case 1:
                    intent = new Intent(this, SettingPageBaseStationActivity.class);
                    break;
                case 2:
                    if (roverSwitchPending) {
                        return;
                    }
                    intent = new Intent(this, SettingPageRoverStationActivity.class);
                    break;
                default:
                    return;
            }

            startActivity(intent);
            overridePendingTransition(R.anim.push_left_100_0, R.anim.push_left_0_n100);
        }
    }
}
