/*
 * Shows which signals are tracked for seven satellite systems and lets the user change them. Each
 * system is keyed by a kind number from 0 to 6. A row's text is the "|"-joined string read from
 * the DeviceConfigManager singleton. Tapping a row opens a MultiChoiceDialog built from that
 * system's fixed option list and the ticks parsed from the saved string. The dialog's answer comes
 * back through onMultiChoiceSelected, which joins the ticks, shows a loading indicator and calls
 * the matching setter. One of seven ActionEvents handlers then closes the loading indicator,
 * refreshes one row on success and reports the result.
 */
package com.garnovex.gnss.setting;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.garnovex.customwidget.MultiChoiceDialog;
import com.garnovex.customwidget.CustomActivity;
import com.garnovex.gnss.devicepar.DeviceConfigManager;
import com.garnovex.gnss.event.ActionEvents;
import com.garnovex.southgnssserver.R;

import java.util.ArrayList;

public class SettingPageSatelliteMonitorActivity extends CustomActivity implements View.OnClickListener, MultiChoiceDialog.MultiChoiceListener {

    /**
     * Builds one Boolean per option, in the same order as getOptionsFor, so index i in the dialog
     * matches option i. For GPS with saved "L1-C/A|l5" this gives [true,false,false,false,true].
     * Saved tokens that match no option are dropped. An empty saved string splits to [""], which
     * matches nothing, so every box starts unticked.
     */
    private ArrayList<Boolean> getCheckedStates(final int singalKind) {
        final ArrayList<Boolean> stateArray = new ArrayList<>();
        // split takes a regex, so the bar must be escaped; an unescaped "|" would match the empty
        // string and split between every character.
        String[] singalStrings = getSavedSelection(singalKind).split("\\|");
        ArrayList<String> optionArray = getOptionsFor(singalKind);
        for(int i=0; i<optionArray.size(); ++i) {
            boolean isSet = false;
            for (String item : singalStrings) {
                // Matching ignores case, so a stored "l5" still ticks the "L5" option.
                if (item.compareToIgnoreCase(optionArray.get(i)) == 0){
                    isSet = true;
                    break;
                }
            }
            stateArray.add(isSet);
        }
        return stateArray;
    }

    /**
     * The kind numbers 0 to 6 must mean the same system here, in getSavedSelection,
     * updateContentTexts, onClick and onMultiChoiceSelected. Any other number yields an empty
     * option list.
     */
    private ArrayList<String> getOptionsFor(final int singalKind){
        ArrayList<String> optionArray = new ArrayList<>();
        switch (singalKind) {
            case 0: // GPS
                optionArray = getGpsSignals();
                break;
            case 1: // BDS
                optionArray = getBdsSignals();
                break;
            case 2: // SBAS
                optionArray = getSbasSignals();
                break;
            case 3: // Qzss
                optionArray = getQzssSignals();
                break;
            case 4: // GLONASS
                optionArray = getGlonassSignals();
                break;
            case 5: // GALILEO
                optionArray = getGalileoSignals();
                break;
            case 6: // RTX
                optionArray = getRtxSignals();
                break;
        }
        return optionArray;
    }

    /**
     * Returns the stored selection string for a kind, in the "|"-joined form that
     * onMultiChoiceSelected writes. Kind 6 reads the L-band getter. A kind outside 0 to 6 returns
     * an empty string.
     */
    private String getSavedSelection(final int singalKind){
        String singal = new String();
        switch (singalKind) {
            case 0: // GPS
                singal = DeviceConfigManager.getInstance().getGpsTrack();
                break;
            case 1: // BDS
                singal = DeviceConfigManager.getInstance().getBdsTrack();
                break;
            case 2: // SBAS
                singal = DeviceConfigManager.getInstance().getSbasTrack();
                break;
            case 3: // Qzss
                singal = DeviceConfigManager.getInstance().getQzssTrack();
                break;
            case 4: // GLONASS
                singal = DeviceConfigManager.getInstance().getGlonassTrack();
                break;
            case 5: // GALILEO
                singal = DeviceConfigManager.getInstance().getGalileoTrack();
                break;
            case 6: // RTX
                singal = DeviceConfigManager.getInstance().getLbandTrack();
                break;
        }
        return singal;
    }


    /**
     * Must run after setContentView, since it looks the rows up by id. The null checks let a
     * layout omit any row without a crash. It ends by filling every row's text from the saved
     * values.
     */
    private void bindViews(){
        final View gpsSettings = this.findViewById(R.id.layoutSatelliteMonitorGps);
        final View bdsSettings = this.findViewById(R.id.layoutSatelliteMonitorBds);
        final View sbasSettings = this.findViewById(R.id.layoutSatelliteMonitorSbas);
        final View qzssSettings = this.findViewById(R.id.layoutSatelliteMonitorQzss);
        final View glonassSettings = this.findViewById(R.id.layoutSatelliteMonitorGlonass);
        final View galileoSettings = this.findViewById(R.id.layoutSatelliteMonitorGalileo);
        final View rtxSettings = this.findViewById(R.id.layoutSatelliteMonitorRtx);

        if(gpsSettings != null) {
            gpsSettings.setOnClickListener(this);
        }

        if(bdsSettings != null) {
            bdsSettings.setOnClickListener(this);
        }

        if(sbasSettings != null) {
            sbasSettings.setOnClickListener(this);
        }

        if(qzssSettings != null) {
            qzssSettings.setOnClickListener(this);
        }

        if(glonassSettings != null) {
            glonassSettings.setOnClickListener(this);
        }

        if(galileoSettings != null) {
            galileoSettings.setOnClickListener(this);
        }

        if(rtxSettings != null) {
            rtxSettings.setOnClickListener(this);
        }
        updateContentTexts();
    }

    /**
     * Each row shows the raw stored string unchanged, for example "L1-C/A|L5". No option matching
     * is applied here.
     */
    private void updateContentTexts(){
        //GPS
        setTextViewText(R.id.textViewSatelliteMonitorGpsContent, getSavedSelection(0));

        //BDS
        setTextViewText(R.id.textViewSatelliteMonitorBdsContent, getSavedSelection(1));

        //SBAS
        setTextViewText(R.id.textViewSatelliteMonitorSbasContent, getSavedSelection(2));

        //Qzss
        setTextViewText(R.id.textViewSatelliteMonitorQzssContent, getSavedSelection(3));

        //GLONASS
        setTextViewText(R.id.textViewSatelliteMonitorGlonassContent, getSavedSelection(4));

        //GALILEO
        setTextViewText(R.id.textViewSatelliteMonitorGalileoContent, getSavedSelection(5));

        //RTX
        setTextViewText(R.id.textViewSatelliteMonitorRtxContent, getSavedSelection(6));
    }

    /**
     * The order of these labels fixes each option's dialog index and the order of tokens in the
     * saved string. Each label is also the exact text written back to the device config.
     */
    private ArrayList<String> getGpsSignals(){
        ArrayList<String> singnals = new ArrayList<>();
        singnals.add("L1-C/A");
        singnals.add("L1-P");
        singnals.add("L2-C/A");
        singnals.add("L2-P");
        singnals.add("L5");

        return singnals;
    }

    /**
     * GLONASS shares its first four labels with GPS but ends with L3 instead of L5.
     */
    private ArrayList<String> getGlonassSignals(){
        ArrayList<String> singnals = new ArrayList<>();
        singnals.add("L1-C/A");
        singnals.add("L1-P");
        singnals.add("L2-C/A");
        singnals.add("L2-P");
        singnals.add("L3");

        return singnals;
    }

    private ArrayList<String> getGalileoSignals(){
        ArrayList<String> singnals = new ArrayList<>();
        singnals.add("E1");
        singnals.add("E5");
        singnals.add("E6");
        singnals.add("E5-ALIBOC");

        return singnals;
    }

    private ArrayList<String> getBdsSignals(){
        ArrayList<String> singnals = new ArrayList<>();
        singnals.add("B1");
        singnals.add("B2");
        singnals.add("B3");

        return singnals;
    }

    private ArrayList<String> getSbasSignals(){
        ArrayList<String> singnals = new ArrayList<>();
        singnals.add("L1-C/A");
        singnals.add("L5");

        return singnals;
    }

    private ArrayList<String> getQzssSignals(){
        ArrayList<String> singnals = new ArrayList<>();
        singnals.add("L1-C/A");
        singnals.add("L1-SAIF");
        singnals.add("L2-C");
        singnals.add("L5");

        return singnals;
    }

    /**
     * RTX offers a single option, so its saved string is either "L" or empty.
     */
    private ArrayList<String> getRtxSignals(){
        ArrayList<String> singnals = new ArrayList<>();
        singnals.add("L");
        return singnals;
    }

    /**
     * Walks the options in list order and appends each ticked label, adding a "|" only once the
     * string is non-empty, so it has no leading or trailing bar. Ticks at 0 and 4 for GPS give
     * "L1-C/A|L5", and no ticks gives "". stateArray is read by the same index, so it must be at
     * least as long as singalArray.
     */
    @Override
    public void onMultiChoiceSelected(final int systemType, final ArrayList<Boolean> stateArray, final ArrayList<String> singalArray) {
        String singal = new String();
        for (int i = 0; i < singalArray.size(); ++i) {
            if (stateArray.get(i)) {
                singal += (singal.isEmpty() ? "" : "|") + singalArray.get(i);
            }
        }

        // The loading indicator is shown before the setter runs. It is closed only by one of the
        // onEventMainThread handlers below.
        showLoading(-1, -1L);
        // systemType is the kind number that onClick passed to the dialog. Kind 6 goes to the
        // L-band setter, the pair of the getter used in getSavedSelection.
        if (systemType == 0)//GPS
        {
            DeviceConfigManager.getInstance().setGpsTrack(singal);
        } else if (systemType == 1)//BDS
        {
            DeviceConfigManager.getInstance().setBdsTrack(singal);
        } else if (systemType == 2)//SBAS
        {
            DeviceConfigManager.getInstance().setSbasTrack(singal);
        } else if (systemType == 3)//QZSS
        {
            DeviceConfigManager.getInstance().setQzssTrack(singal);
        } else if (systemType == 4)//GLONASS
        {
            DeviceConfigManager.getInstance().setGlonassTrack(singal);
        } else if (systemType == 5)//GALILEO
        {
            DeviceConfigManager.getInstance().setGalileoTrack(singal);
        } else if (systemType == 6)//RTX
        {
            DeviceConfigManager.getInstance().setLbandTrack(singal);
        }
    }

    @Override
    public void finish(){
        // Because the transition is set here, the back key and the action-bar home button both
        // play the same exit animation.
        super.finish();

        //添加动画
        this.overridePendingTransition(R.anim.push_left_n100_0, R.anim.push_left_0_100);
    }

    /**
     * Each row opens a dialog seeded with that system's options and current ticks. The kind number
     * passed in comes back as systemType in onMultiChoiceSelected. fm is set only together with
     * dlg, so it is never used while null.
     */
    @Override
    public void onClick(View v) {
        // fm and tag stay at their defaults when the clicked view is none of the seven rows.
        MultiChoiceDialog dlg=null;
        android.app.FragmentManager fm=null;
        String tag = "";

        if(v.getId() == R.id.layoutSatelliteMonitorGps){
            // The options and the checked states come from the same kind number, so both lists
            // have the same length and order.
            dlg = MultiChoiceDialog.newInstance(this.getString(R.string.setting_rtk_satellite_monitor_gps_title), getOptionsFor(0), getCheckedStates(0), 0, true);
            fm = this.getFragmentManager();
            tag = "GpsDialog";
        }
        else if(v.getId() == R.id.layoutSatelliteMonitorBds){
            dlg = MultiChoiceDialog.newInstance(this.getString(R.string.setting_rtk_satellite_monitor_bds_title), getOptionsFor(1), getCheckedStates(1), 1, true);
            fm = this.getFragmentManager();
            tag = "BdsDialog";
        }
        else if(v.getId() == R.id.layoutSatelliteMonitorSbas){
            dlg = MultiChoiceDialog.newInstance(this.getString(R.string.setting_rtk_satellite_monitor_sbas_title), getOptionsFor(2), getCheckedStates(2), 2, true);
            fm = this.getFragmentManager();
            tag = "SbasDialog";
        }
        else if(v.getId() == R.id.layoutSatelliteMonitorQzss){
            dlg = MultiChoiceDialog.newInstance(this.getString(R.string.setting_rtk_satellite_monitor_qzss_title), getOptionsFor(3), getCheckedStates(3), 3, true);
            fm = this.getFragmentManager();
            tag = "QzssDialog";
        }
        else if(v.getId() == R.id.layoutSatelliteMonitorGlonass){
            dlg = MultiChoiceDialog.newInstance(this.getString(R.string.setting_rtk_satellite_monitor_glonass_title), getOptionsFor(4), getCheckedStates(4), 4, true);
            fm = this.getFragmentManager();
            tag = "GlonassDialog";
        }
        else if(v.getId() == R.id.layoutSatelliteMonitorGalileo){
            dlg = MultiChoiceDialog.newInstance(this.getString(R.string.setting_rtk_satellite_monitor_galileo_title), getOptionsFor(5), getCheckedStates(5), 5, true);
            fm = this.getFragmentManager();
            tag = "GalileoDialog";
        }
        else if(v.getId() == R.id.layoutSatelliteMonitorRtx){
            dlg = MultiChoiceDialog.newInstance(this.getString(R.string.setting_rtk_satellite_monitor_Rtx_title), getOptionsFor(6), getCheckedStates(6), 6, true);
            fm = this.getFragmentManager();
            tag = "RtxDialog";
        }

        // dlg stays null for any view id not handled above, and then no dialog is shown.
        if (dlg!=null) {
            dlg.show(fm, tag);
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before getActionBar and bindViews, since both rely on the
        // inflated views and window.
        setContentView(R.layout.layout_setting_satellite_monitor);
        //一定要设置这个属性，否则ActoinBar上不会显示返回键
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setTitle(R.string.setting_rtk_satellite_monitor_title);
        bindViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true shows the options menu even though nothing is inflated into it, so the
        // action bar holds only the home button.
        return true;
    }

    /**
     * Each handler here follows one pattern. It closes the loading indicator and, if getEnabled is
     * true, reloads one system's row from the saved value. It then shows a success or failure
     * message. HideEvent refreshes the BDS row (kind 1). A null event returns early and leaves the
     * loading indicator open.
     */
    public void onEventMainThread(final ActionEvents.HideEvent event) {
        if (event == null) {
            return;
        }

        dismissLoading();
        // 设置BDS
        if (event.getEnabled()) {
            setTextViewText(R.id.textViewSatelliteMonitorBdsContent, getSavedSelection(1));
        }
        showMessage(event.getEnabled() ? R.string.ParamSetSuccess : R.string.ParamSetFail);
    }

    /**
     * ShowEvent refreshes the GALILEO row (kind 5).
     */
    public void onEventMainThread(final ActionEvents.ShowEvent event) {
        if (event == null) {
            return;
        }

        dismissLoading();
        // 设置GALILEO
        if (event.getEnabled()) {
            setTextViewText(R.id.textViewSatelliteMonitorGalileoContent, getSavedSelection(5));
        }
        showMessage(event.getEnabled() ? R.string.ParamSetSuccess : R.string.ParamSetFail);
    }

    /**
     * StartEvent refreshes the GLONASS row (kind 4).
     */
    public void onEventMainThread(final ActionEvents.StartEvent event) {
        if (event == null) {
            return;
        }

        dismissLoading();
        // 设置GLONASS
        if (event.getEnabled()) {
            setTextViewText(R.id.textViewSatelliteMonitorGlonassContent, getSavedSelection(4));
        }
        showMessage(event.getEnabled() ? R.string.ParamSetSuccess : R.string.ParamSetFail);
    }

    /**
     * StopEvent refreshes the GPS row (kind 0).
     */
    public void onEventMainThread(final ActionEvents.StopEvent event) {
        if (event == null) {
            return;
        }

        dismissLoading();
        // 设置GPS
        if (event.getEnabled()) {
            setTextViewText(R.id.textViewSatelliteMonitorGpsContent, getSavedSelection(0));
        }
        showMessage(event.getEnabled() ? R.string.ParamSetSuccess : R.string.ParamSetFail);
    }

    /**
     * PauseEvent refreshes the QZSS row (kind 3).
     */
    public void onEventMainThread(final ActionEvents.PauseEvent event) {
        if (event == null) {
            return;
        }

        dismissLoading();
        // 设置Qzss
        if (event.getEnabled()) {
            setTextViewText(R.id.textViewSatelliteMonitorQzssContent, getSavedSelection(3));
        }
        showMessage(event.getEnabled() ? R.string.ParamSetSuccess : R.string.ParamSetFail);
    }

    /**
     * ResumeEvent refreshes the RTX row (kind 6) from the L-band value.
     */
    public void onEventMainThread(final ActionEvents.ResumeEvent event) {
        if (event == null) {
            return;
        }

        dismissLoading();
        // 设置RTX
        if (event.getEnabled()) {
            setTextViewText(R.id.textViewSatelliteMonitorRtxContent, getSavedSelection(6));
        }
        showMessage(event.getEnabled() ? R.string.ParamSetSuccess : R.string.ParamSetFail);
    }

    /**
     * CancelEvent refreshes the SBAS row (kind 2).
     */
    public void onEventMainThread(final ActionEvents.CancelEvent event) {
        if (event == null) {
            return;
        }

        dismissLoading();
        // 设置SBAS
        if (event.getEnabled()) {
            setTextViewText(R.id.textViewSatelliteMonitorSbasContent, getSavedSelection(2));
        }
        showMessage(event.getEnabled() ? R.string.ParamSetSuccess : R.string.ParamSetFail);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // android.R.id.home is the back arrow enabled in onCreate. finish runs first, and the item
        // is still passed to the superclass afterwards.
        if(item.getItemId() == android.R.id.home){
            this.finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
