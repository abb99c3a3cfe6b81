/*
 * Turns six satellite systems on or off and chooses which satellite numbers of a system are
 * enabled, storing both through DeviceConfigManager. A type code is used throughout: 0 GPS, 1 BDS,
 * 2 SBAS, 3 QZSS, 4 GLONASS, 5 Galileo. Flipping a switch sets it back at once, calls showLoading
 * and writes an all-or-nothing enable string through applySatelliteSelection; a LabelEvents
 * handler later calls dismissLoading and sets the switch from the event's label. Tapping a row
 * whose switch is on opens a MultiChoiceDialog built from buildSatelliteNames and
 * buildSatelliteChecked, and onMultiChoiceSelected writes the chosen numbers back. Enable strings
 * are satellite numbers joined by '|', and an empty string shows the system as off.
 */
package com.garnovex.gnss.setting;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.View;

import com.garnovex.customwidget.MultiChoiceDialog;
import com.garnovex.customwidget.UISwitch;
import com.garnovex.customwidget.CustomActivity;
import com.garnovex.gnss.devicepar.DeviceConfigManager;
import com.garnovex.gnss.event.LabelEvents;
import com.garnovex.southgnssserver.R;

import java.util.ArrayList;

public class SettingPageSatelliteControlActivity extends CustomActivity implements MultiChoiceDialog.MultiChoiceListener, View.OnClickListener {
    private UISwitch bdsSwitch;
    private UISwitch gpsSwitch;
    private UISwitch sbasSwitch;
    private UISwitch qzssSwitch;
    private UISwitch glonassSwitch;
    private UISwitch galileoSwitch;

    /**
     * Enabling writes every number from 1 to the system's count and a track flag of "true";
     * disabling writes empty strings for both. E.g. type 3 (count 5) with selected true gives
     * "1|2|3|4|5".
     */
    private void applySatelliteSelection(boolean selected, int type) {
        String enables = new String();
        if (selected) {
            for (int i = 1; i <= getSatelliteCount(type); i++) {
                // A '|' goes before every number but the first, so the string never starts or ends
                // with a separator.
                if (i != 1)
                    enables += "|";
                enables += i;
            }
        }

        // An unknown type writes nothing.
        switch (type) {
            case 0: {
                DeviceConfigManager.getInstance().setGpsEnable(enables);
                DeviceConfigManager.getInstance().setGpsTrack(selected ? "true" : "");
            }
            break;

            case 1: {
                DeviceConfigManager.getInstance().setBdsEnable(enables);
                DeviceConfigManager.getInstance().setBdsTrack(selected ? "true" : "");
            }
            break;

            case 2: {
                DeviceConfigManager.getInstance().setSbasEnable(enables);
                DeviceConfigManager.getInstance().setSbasTrack(selected ? "true" : "");
            }
            break;

            case 3: {
                DeviceConfigManager.getInstance().setQzssEnable(enables);
                DeviceConfigManager.getInstance().setQzssTrack(selected ? "true" : "");
            }
            break;

            case 4: {
                DeviceConfigManager.getInstance().setGlonassEnable(enables);
                DeviceConfigManager.getInstance().setGlonassTrack(selected ? "true" : "");
            }
            break;

            case 5: {
                DeviceConfigManager.getInstance().setGalileoEnable(enables);
                DeviceConfigManager.getInstance().setGalileoTrack(selected ? "true" : "");
            }
            break;

            default:
                break;
        }
    }

    /**
     * Sets how many numbers each system lists in the dialog and in the full enable string; an
     * unknown type gives 0, which yields an empty list and an empty string.
     */
    private int getSatelliteCount(int type) {
        int count = 0;
        switch (type) {
            case 0: {
                count = 32;  // gps 1~32
            }
            break;

            case 1: {
                count = 32; // bds 1~32
            }
            break;

            case 2: {
                count = 32; // sbas 1~32
            }
            break;

            case 3: {
                count = 5;
            }
            break;

            case 4: {
                count = 24;
            }
            break;

            case 5: {
                count = 36;
            }
            break;

            default:
                break;

        }

        return count;
    }

    /**
     * Returns the stored enable string for the type, or an empty string for an unknown type.
     */
    private String getSatelliteSetting(int type) {
        String enables = new String();
        switch (type) {
            case 0: {
                enables = DeviceConfigManager.getInstance().getGpsEnable();
            }
            break;

            case 1: {
                enables = DeviceConfigManager.getInstance().getBdsEnable();
            }
            break;

            case 2: {
                enables = DeviceConfigManager.getInstance().getSbasEnable();
            }
            break;

            case 3: {
                enables = DeviceConfigManager.getInstance().getQzssEnable();
            }
            break;

            case 4: {
                enables = DeviceConfigManager.getInstance().getGlonassEnable();
            }
            break;

            case 5: {
                enables = DeviceConfigManager.getInstance().getGalileoEnable();
            }
            break;

            default:
                break;
        }
        return enables;
    }

    /**
     * Labels are the plain numbers 1 to the system's count, the same form used in enable strings,
     * so a checked label can be written back unchanged.
     */
    private ArrayList<String> buildSatelliteNames(int type) {
        ArrayList<String> satellites = new ArrayList<String>();
        for (int i = 1; i <= getSatelliteCount(type); i++) {
            satellites.add("" + i);
        }
        return satellites;
    }

    /**
     * Builds one flag per listed satellite: all true when the stored string is "all" in any case,
     * otherwise true only for numbers present in the string. E.g. GPS stored as "1|3" gives true,
     * false, true and then false for 4 to 32.
     */
    private ArrayList<Boolean> buildSatelliteChecked(int type) {
        ArrayList<Boolean> checked = new ArrayList<Boolean>();

        String selection = getSatelliteSetting(type);
        // split takes a regex, so the bar is escaped; an empty stored string splits into one empty
        // token that matches no number, leaving every flag false.
        String[] selections = selection.split("\\|");
        ArrayList<String> satelliteNames = buildSatelliteNames(type);
        for (int i = 0; i < satelliteNames.size(); i++) {
            int selected = 0;
            // process "ALL"
            if (!selection.equalsIgnoreCase("all")) {
                int length = selections.length;
                for (int j = 0; j < length; j++) {
                    // Compares whole tokens as text, so "1" does not match "10".
                    if (selections[j].compareToIgnoreCase(satelliteNames.get(i)) == 0) {
                        selected = 1;
                        break;
                    }
                }
            } else {
                if (selection.equalsIgnoreCase("all")) {
                    selected = 1;
                } else
                    continue;
            }
            checked.add(selected == 1);
        }
        return checked;
    }

    /**
     * Rows missing from the layout are skipped rather than failing.
     */
    private void bindRow(int id) {
        View row = this.findViewById(id);
        if (null != row) {
            row.setOnClickListener(this);
        }
    }

    /**
     * Each switch starts checked when its stored enable string is non-empty, matching how the
     * event handlers set it later.
     */
    private void initViews() {
        bindRow(R.id.layoutSatelliteControlGps);
        bindRow(R.id.layoutSatelliteControlBds);
        bindRow(R.id.layoutSatelliteControlSbas);
        bindRow(R.id.layoutSatelliteControlQzss);
        bindRow(R.id.layoutSatelliteControlGlonass);
        bindRow(R.id.layoutSatelliteControlGalileo);

        this.gpsSwitch = (UISwitch) this.findViewById(R.id.UISwitchSateControlGps);
        this.bdsSwitch = (UISwitch) this.findViewById(R.id.UISwitchSateControlBds);
        this.sbasSwitch = (UISwitch) this.findViewById(R.id.UISwitchSateControlSbas);
        this.qzssSwitch = (UISwitch) this.findViewById(R.id.UISwitchSateControlQzss);
        this.glonassSwitch = (UISwitch) this.findViewById(R.id.UISwitchSateControlGlonass);
        this.galileoSwitch = (UISwitch) this.findViewById(R.id.UISwitchSateControlGalileo);

        if (null != gpsSwitch) {
            gpsSwitch.setChecked(DeviceConfigManager.getInstance().getGpsEnable().length() != 0);
            gpsSwitch.setOnChangedListener(new UISwitch.OnChangedListener() {
                @Override
                public void onSwitchChanged(boolean checked) {
                    // Sets the switch back to its previous state so the display changes only when
                    // the matching event handler reports the outcome.
                    gpsSwitch.setChecked(!checked, false);

                    showLoading(-1, -1L);
                    // Writes the full set or nothing; any earlier per-satellite choice for this
                    // system is replaced.
                    applySatelliteSelection(checked, 0);
                }
            });
        }

        if (null != bdsSwitch) {
            bdsSwitch.setChecked(DeviceConfigManager.getInstance().getBdsEnable().length() != 0);
            bdsSwitch.setOnChangedListener(new UISwitch.OnChangedListener() {
                @Override
                public void onSwitchChanged(boolean checked) {
                    bdsSwitch.setChecked(!checked, false);

                    showLoading(-1, -1L);
                    applySatelliteSelection(checked, 1);
                }
            });
        }

        if (null != sbasSwitch) {
            sbasSwitch.setChecked(DeviceConfigManager.getInstance().getSbasEnable().length() != 0);
            sbasSwitch.setOnChangedListener(new UISwitch.OnChangedListener() {
                @Override
                public void onSwitchChanged(boolean checked) {
                    sbasSwitch.setChecked(!checked, false);

                    showLoading(-1, -1L);
                    applySatelliteSelection(checked, 2);
                }
            });
        }

        if (null != qzssSwitch) {
            qzssSwitch.setChecked(DeviceConfigManager.getInstance().getQzssEnable().length() != 0);
            qzssSwitch.setOnChangedListener(new UISwitch.OnChangedListener() {
                @Override
                public void onSwitchChanged(boolean checked) {
                    qzssSwitch.setChecked(!checked, false);

                    showLoading(-1, -1L);
                    applySatelliteSelection(checked, 3);
                }
            });
        }

        if (null != glonassSwitch) {
            glonassSwitch.setChecked(DeviceConfigManager.getInstance().getGlonassEnable().length() != 0);
            glonassSwitch.setOnChangedListener(new UISwitch.OnChangedListener() {
                @Override
                public void onSwitchChanged(boolean checked) {
                    glonassSwitch.setChecked(!checked, false);

                    showLoading(-1, -1L);
                    applySatelliteSelection(checked, 4);
                }
            });
        }

        if (null != galileoSwitch) {
            galileoSwitch.setChecked(DeviceConfigManager.getInstance().getGalileoEnable().length() != 0);
            galileoSwitch.setOnChangedListener(new UISwitch.OnChangedListener() {
                @Override
                public void onSwitchChanged(boolean checked) {
                    galileoSwitch.setChecked(!checked, false);

                    showLoading(-1, -1L);
                    applySatelliteSelection(checked, 5);
                }
            });
        }
    }

    /**
     * Adds no state of its own to the saved or restored bundle; the switches are rebuilt from
     * DeviceConfigManager in onCreate.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_setting_satellite_control);

        ActionBar actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(R.string.setting_rtk_satellite_control_title);

        initViews();
    }

    /**
     * Joins the checked labels with '|', e.g. checked true, false, true over "1", "2", "3" gives
     * "1|3"; no checks gives an empty string. Only the enable string is written; the track flag
     * set by applySatelliteSelection is left as is.
     */
    @Override
    public void onMultiChoiceSelected(int type, ArrayList<Boolean> checked, ArrayList<String> selections) {
        String enables = new String();
        for (int i = 0; i < checked.size(); i++) {
            if (checked.get(i)) {
                // Testing the built string rather than i keeps a '|' out of the front when the
                // first checked entry is not index 0.
                if (enables.length() != 0)
                    enables += "|";
                enables += selections.get(i);
            }
        }

        // showLoading here is paired with dismissLoading in the event handlers.
        showLoading(-1, -1L);
        if (type == 0) {
            DeviceConfigManager.getInstance().setGpsEnable(enables);
        } else if (type == 1) {
            DeviceConfigManager.getInstance().setBdsEnable(enables);
        } else if (type == 2) {
            DeviceConfigManager.getInstance().setSbasEnable(enables);
        } else if (type == 3) {
            DeviceConfigManager.getInstance().setQzssEnable(enables);
        } else if (type == 4) {
            DeviceConfigManager.getInstance().setGlonassEnable(enables);
        } else if (type == 5) {
            DeviceConfigManager.getInstance().setGalileoEnable(enables);
        }
    }

    @Override
    public void onClick(View v) {
        // The dialog stays null, and nothing opens, when the row's switch is missing or off or the
        // view matches no row.
        MultiChoiceDialog dialog = null;
        if (v.getId() == R.id.layoutSatelliteControlGps) {
            if (null != gpsSwitch && gpsSwitch.isChecked()) {
                int type = 0;
                String title = getString(R.string.setting_rtk_satellite_control_gps_title);
                // Names and checked flags are built fresh on each tap from the stored enable
                // string, so the dialog shows the latest saved selection.
                dialog = MultiChoiceDialog.newInstance(title, buildSatelliteNames(type), buildSatelliteChecked(type), type, true);
            }
        } else if (v.getId() == R.id.layoutSatelliteControlBds) {
            if (null != bdsSwitch && bdsSwitch.isChecked()) {
                int type = 1;
                String title = getString(R.string.setting_rtk_satellite_control_bds_title);
                dialog = MultiChoiceDialog.newInstance(title, buildSatelliteNames(type), buildSatelliteChecked(type), type, true);
            }
        } else if (v.getId() == R.id.layoutSatelliteControlSbas) {
            if (null != sbasSwitch && sbasSwitch.isChecked()) {
                int type = 2;
                String title = getString(R.string.setting_rtk_satellite_control_sbas_title);
                dialog = MultiChoiceDialog.newInstance(title, buildSatelliteNames(type), buildSatelliteChecked(type), type, true);
            }
        } else if (v.getId() == R.id.layoutSatelliteControlQzss) {
            if (null != qzssSwitch && qzssSwitch.isChecked()) {
                int type = 3;
                String title = getString(R.string.setting_rtk_satellite_control_qzss_title);
                dialog = MultiChoiceDialog.newInstance(title, buildSatelliteNames(type), buildSatelliteChecked(type), type, true);
            }

        } else if (v.getId() == R.id.layoutSatelliteControlGlonass) {
            if (null != glonassSwitch && glonassSwitch.isChecked()) {
                int type = 4;
                String title = getString(R.string.setting_rtk_satellite_control_glonass_title);
                dialog = MultiChoiceDialog.newInstance(title, buildSatelliteNames(type), buildSatelliteChecked(type), type, true);
            }

        } else if (v.getId() == R.id.layoutSatelliteControlGalileo) {
            if (null != galileoSwitch && galileoSwitch.isChecked()) {
                int type = 5;
                String title = getString(R.string.setting_rtk_satellite_control_galileo_title);
                dialog = MultiChoiceDialog.newInstance(title, buildSatelliteNames(type), buildSatelliteChecked(type), type, true);
            }
        }

        if (null != dialog)
            dialog.show(getFragmentManager(), "dialog");
    }

    /**
     * Each handler below ends the loading state, sets one switch from whether the event label is
     * non-empty, and shows success or failure from getEnabled. This one updates the QZSS switch.
     */
    public void onEventMainThread(LabelEvents.SaveEvent event) {
        if (null == event)
            return;

        dismissLoading();
        if (null != qzssSwitch) {
            qzssSwitch.setChecked(event.getLabel().length() != 0, false);
        }
        showMessage(event.getEnabled() ? R.string.ParamSetSuccess : R.string.ParamSetFail);
    }

    /**
     * Updates the BDS switch.
     */
    public void onEventMainThread(LabelEvents.OpenEvent event) {
        if (null == event)
            return;

        dismissLoading();
        if (null != bdsSwitch) {
            bdsSwitch.setChecked(event.getLabel().length() != 0, false);
        }
        showMessage(event.getEnabled() ? R.string.ParamSetSuccess : R.string.ParamSetFail);
    }

    /**
     * Updates the Galileo switch.
     */
    public void onEventMainThread(LabelEvents.CloseEvent event) {
        if (null == event)
            return;

        dismissLoading();
        if (null != galileoSwitch) {
            galileoSwitch.setChecked(event.getLabel().length() != 0, false);
        }
        showMessage(event.getEnabled() ? R.string.ParamSetSuccess : R.string.ParamSetFail);
    }

    /**
     * Updates the GLONASS switch.
     */
    public void onEventMainThread(LabelEvents.ResetEvent event) {
        if (null == event)
            return;

        dismissLoading();
        if (null != glonassSwitch) {
            glonassSwitch.setChecked(event.getLabel().length() != 0, false);
        }
        showMessage(event.getEnabled() ? R.string.ParamSetSuccess : R.string.ParamSetFail);
    }

    /**
     * Updates the GPS switch.
     */
    public void onEventMainThread(LabelEvents.DeleteEvent event) {
        if (null == event)
            return;

        dismissLoading();
        if (null != gpsSwitch) {
            gpsSwitch.setChecked(event.getLabel().length() != 0, false);
        }
        showMessage(event.getEnabled() ? R.string.ParamSetSuccess : R.string.ParamSetFail);
    }

    /**
     * Updates the SBAS switch.
     */
    public void onEventMainThread(LabelEvents.LoadEvent event) {
        if (null == event)
            return;

        dismissLoading();
        if (null != sbasSwitch) {
            sbasSwitch.setChecked(event.getLabel().length() != 0, false);
        }
        showMessage(event.getEnabled() ? R.string.ParamSetSuccess : R.string.ParamSetFail);
    }
}
