/*
 * Shows the system settings page and applies most changes at once: the display switches,
 * keep-screen-on, watermark, level, language, screen orientation and angle unit write straight to
 * AppPreferences from their listeners. Two project task flags, RTCM1021 and solution states
 * change, are only held in fields by their switches and reach the project configuration when
 * isValid runs. onCreateView inflates the layout, then initSwitches loads the current values,
 * registers the fragment as click listener for the setting rows and fills the unit labels through
 * refreshUnitLabels. onClick opens a selection dialog or a separate activity for each row.
 */
package com.garnovex.basic.setting;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garnovex.basiccommon.AppPreferences;
import com.garnovex.basiccommon.ControlDataSourceGlobalUtil;
import com.garnovex.basiccommon.MeasureUtils;
import com.garnovex.basicsouthgnssactivity.R;
import com.garnovex.customwidget.BaseFragment;
import com.garnovex.customwidget.CustomAlertDialog;
import com.garnovex.customwidget.UISwitch;
import com.garnovex.map.ProjectManager;
import com.garnovex.util.ProjectConfigStore;

import java.util.ArrayList;

public class SystemSettingFragment extends BaseFragment
        implements View.OnClickListener,
        PageValidator,
        UISwitch.OnChangedListener{
    View rootView;
    /**
     * Selected angle unit index. It stays -1 until refreshUnitLabels, called at the end of
     * initSwitches, reads the stored value, which the angle dialog then uses as its preselected
     * item.
     */
    private int angleUnit = -1;
    private ArrayList<String> coordinateTypes;
    /**
     * Pending value of the RTCM1021 switch, written to the project task only in isValid.
     */
    private boolean rtcm1021Enabled = false;
    /**
     * Pending value of the solution states switch, handled like rtcm1021Enabled; it keeps false
     * when the locale check in initSwitches skips its row.
     */
    private boolean solutionStatesEnabled = false;

    /**
     * Builds the two coordinate type labels from string resources: longitude/latitude first,
     * projected second.
     */
    private void initCoordinateTypes(){
        coordinateTypes = new ArrayList<>();
        if(coordinateTypes == null)
            return;
        coordinateTypes.add(getResources().getString(R.string.global_coordinate_lon_lat_type));
        coordinateTypes.add(getResources().getString(R.string.global_coordinate_projected_type));
    }


    /**
     * Loads the current value into each control on the page and attaches listeners. Controls
     * looked up with a null check are skipped when the layout lacks them. The level switch and the
     * rows registered at the end are used without a check, so the layout must contain them.
     */
    private void initSwitches(){
        TextView textViewFocusRootPath = (TextView) rootView.findViewById(R.id.textViewProjectRootPath);
        if (textViewFocusRootPath != null)
            textViewFocusRootPath.setText(ProjectManager.getInstance().getRootPath());
        UISwitch scaleSwitch = (UISwitch) rootView.findViewById(R.id.switchIsUseScale);
        UISwitch zoomSwitch = (UISwitch) rootView.findViewById(R.id.switchIsUseZoom);
        if (scaleSwitch != null) {
            if(AppPreferences.getInstance(getActivity())!=null)
                scaleSwitch.setChecked(AppPreferences.getInstance(null).isShowScale());

            scaleSwitch.setOnChangedListener(new UISwitch.OnChangedListener() {
                @Override
                public void onSwitchChanged(boolean checkState) {
                    if(AppPreferences.getInstance(null)!=null)
                        AppPreferences.getInstance(null).setShowScale(checkState);
                }
            });
        }
        if (zoomSwitch != null) {
            if(AppPreferences.getInstance(getActivity())!=null)
                zoomSwitch.setChecked(AppPreferences.getInstance(null).isShowZoom());
            zoomSwitch.setOnChangedListener(new UISwitch.OnChangedListener() {
                @Override
                public void onSwitchChanged(boolean checkState) {
                    if(AppPreferences.getInstance(null)!=null)
                        AppPreferences.getInstance(null).setShowZoom(checkState);
                }
            });
        }

        LinearLayout layoutShowScreenOrientation = (LinearLayout) rootView
                .findViewById(R.id.layoutShowScreenOrientation);
        if (layoutShowScreenOrientation != null)
            layoutShowScreenOrientation.setOnClickListener(this);
        TextView textViewScreenOrientation = (TextView) rootView
                .findViewById(R.id.textViewtScreenOrientationoContent);
        String[] screenOrientationArray = getResources().getStringArray(R.array.screen_orientation);
        int currentScreenOrientation = AppPreferences.getInstance(
                getActivity()).getScreenRotateStatus();
        // A stored orientation outside the array's bounds leaves the label at its layout text
        // instead of indexing past the array; the language label below is guarded the same way.
        if (currentScreenOrientation >= 0
                && currentScreenOrientation < screenOrientationArray.length)
            textViewScreenOrientation
                    .setText(screenOrientationArray[currentScreenOrientation]);


        UISwitch uiSwitchScreenKeepOn = (UISwitch) rootView.findViewById(R.id.UISwitchScreenKeepOnContent);
        if (uiSwitchScreenKeepOn != null) {
            uiSwitchScreenKeepOn.setChecked(AppPreferences.getInstance(getActivity()).isKeepScreenOn());
            // The fragment itself listens here; its onSwitchChanged stores the flag and applies it
            // to the activity.
            uiSwitchScreenKeepOn.setOnChangedListener(this);
        }

        LinearLayout layoutShowScreenLanguageMode = (LinearLayout) rootView
                .findViewById(R.id.layoutShowScreenLanguageMode);
        if(null != layoutShowScreenLanguageMode){
            layoutShowScreenLanguageMode.setOnClickListener(this);
        }
        TextView textViewLanguageMode = (TextView) rootView
                .findViewById(R.id.textViewLanguageModeContent);
        String[] languageModeName = getResources().getStringArray(R.array.language_select_value);
        int currentLanguageMode = AppPreferences.getInstance(getActivity())
                .getLanguageMode();
        if (currentLanguageMode >= 0
                && currentLanguageMode < languageModeName.length)
            textViewLanguageMode.setText(languageModeName[currentLanguageMode]);

        UISwitch uiSwitchImageWatermark = (UISwitch) rootView.findViewById(R.id.UISwitchImageWatermark);
        if (uiSwitchImageWatermark != null) {
            uiSwitchImageWatermark.setChecked(AppPreferences.getInstance(getActivity())
                    .isWriteWatermark());
            uiSwitchImageWatermark.setOnChangedListener(new UISwitch.OnChangedListener() {
                @Override
                public void onSwitchChanged(boolean checkState) {
                    if(AppPreferences.getInstance(null)!=null)
                        AppPreferences.getInstance(null).setWriteWatermark(checkState);
                }
            });
        }

        //---RTCM1021
        UISwitch uiSwitchUseRTCM1021 = (UISwitch) rootView.findViewById(R.id.UISwitchUseRTCM1021);
        // This flag comes from the project task rather than AppPreferences, and the listener only
        // updates the field.
        rtcm1021Enabled = ProjectConfigStore.getInstance().getProjectConfig().getProjectTask().isUseRTCM1021();
        if(uiSwitchUseRTCM1021 != null){
            uiSwitchUseRTCM1021.setChecked(rtcm1021Enabled);
            uiSwitchUseRTCM1021.setOnChangedListener(new UISwitch.OnChangedListener() {
                @Override
                public void onSwitchChanged(boolean checkState) {
                    rtcm1021Enabled = checkState;
                }
            });
        }

        UISwitch uiSwitchUseLevel = (UISwitch)rootView.findViewById(R.id.UISwitchUseLevel);
        uiSwitchUseLevel.setChecked(AppPreferences.getInstance(getActivity()).isUserLevel());
        uiSwitchUseLevel.setOnChangedListener(new UISwitch.OnChangedListener() {
            @Override
            public void onSwitchChanged(boolean checkState) {
                if(AppPreferences.getInstance(null)!=null)
                    AppPreferences.getInstance(null).setUserLevel(checkState);
            }
        });

        // The solution states row is made visible and loaded only for a Chinese locale. Elsewhere
        // solutionStatesEnabled keeps false, and isValid writes that value to the project task.
        if(MeasureUtils.isChineseLocale(getActivity())) {
            rootView.findViewById(R.id.layoutSolutionStatesChange).setVisibility(View.VISIBLE);
            UISwitch uiSwitchSolutionStatesChange = (UISwitch) rootView.findViewById(R.id.UISwitchSolutionStatesChange);

            solutionStatesEnabled = ProjectConfigStore.getInstance().getProjectConfig().getProjectTask().isSolutionStatesChange();
            if (uiSwitchSolutionStatesChange != null) {
                uiSwitchSolutionStatesChange.setChecked(solutionStatesEnabled);
                uiSwitchSolutionStatesChange.setOnChangedListener(new UISwitch.OnChangedListener() {
                    @Override
                    public void onSwitchChanged(boolean checkState) {
                        solutionStatesEnabled = checkState;
                    }
                });
            }
        }

        // The length, area, angle, shortcut key and level rows all route to onClick.
        rootView.findViewById(R.id.layoutUseLevel).setOnClickListener(this);
        rootView.findViewById(R.id.layoutshowUnitLength).setOnClickListener(this);
        rootView.findViewById(R.id.layoutshowUnitArea).setOnClickListener(this);
        rootView.findViewById(R.id.layoutshowUnitAngle).setOnClickListener(this);
        rootView.findViewById(R.id.layoutShortcutKey).setOnClickListener(this);
        refreshUnitLabels();
    }
    /**
     * Turns the stored unit codes into label text. Length and area codes carry the unit family in
     * the tens digit and the entry in the ones digit: 0x selects metric, 1x the Britich array and
     * 2x the Markets array. A length code of 12 gives family 1 and index 12 % 10 = 2. A code of 21
     * gives family 2 and index 21 % 20 = 1.
     */
    private void refreshUnitLabels()
    {
        //--Length
        String[] specificLengthArray =  null;
        int  nUnitLength = AppPreferences.getInstance(null).getUnitLength();
        int nUnitType = nUnitLength/10;
        if(nUnitType==0)
        {
            specificLengthArray = getResources().getStringArray(R.array.SystemSettingShowUnitLengthMetric);
        }
        else if(nUnitType==1)
        {
            nUnitLength=nUnitLength%10;
            specificLengthArray = getResources().getStringArray(R.array.SystemSettingShowUnitLengthBritich);
        }
        else if(nUnitType==2)
        {
            // Modulo 20 yields the ones digit only for codes 20 to 29, which is the range this
            // branch handles.
            nUnitLength=nUnitLength%20;
            specificLengthArray = getResources().getStringArray(R.array.SystemSettingShowUnitLengthMarkets);
        }
        else
        {
            nUnitLength=0;
        }

        ((TextView) rootView.findViewById(R.id.textViewSettingShowLength)).setText(specificLengthArray[nUnitLength]);
        //--Area
        int nUnitArea = AppPreferences.getInstance(null).getUnitArea();
        nUnitType = nUnitArea/10;
        if(nUnitType==0)
        {
            specificLengthArray = getResources().getStringArray(R.array.SystemSettingShowUnitAreaMetric);
            // For area the family variable is reused to hold the array index; in family 0 the code
            // itself, 0 to 9, is the index.
            nUnitType = nUnitArea;
        }
        else if(nUnitType==1)
        {
            nUnitType = nUnitArea%10;
            specificLengthArray = getResources().getStringArray(R.array.SystemSettingShowUnitAreaBritich);
        }
        else if(nUnitType==2)
        {
            nUnitType = nUnitArea%20;
            // The Markets area family has a single label, acre, so only code 20 maps to an entry.
            specificLengthArray =  new String[1];
            specificLengthArray[0] = getResources().getString(R.string.SystemSettingShowUnitMarketsAcre);
        }
        else
        {
            nUnitType = 0;
        }
        TextView textViewArea = (TextView)rootView.findViewById(R.id.textViewSettingShowArea);
        textViewArea.setText(specificLengthArray[nUnitType]);
        //---Angle
        ArrayList<String> angleUnits = new ArrayList<String>();
        angleUnits.clear();
        angleUnits.add(getString(R.string.ToolCalculateAngleMatrixingDegree)+"(ddd.dddddddd)");
        angleUnits.add (getString(R.string.ToolCalculateAngleMatrixingDegreeOfNimute)+"(ddd.mmssssss)");

        angleUnit = AppPreferences.getInstance(null).getUnitAngle();
        setViewText(R.id.textViewSettingShowAngle, angleUnits.get(angleUnit));

        ((TextView) rootView.findViewById(R.id.textViewSettingShowAngle)).
                setText(angleUnits.get(angleUnit));
    }

    @Override
    public void onActivityCreated( Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance is kept across configuration changes, but onCreateView reruns initSwitches,
        // which reloads both pending flags from the project task.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView( LayoutInflater inflater,  ViewGroup container,  Bundle savedInstanceState) {
        // The layout must be inflated before initSwitches looks up views through rootView.
        rootView = inflater.inflate(R.layout.layout_setting_system,container,false);
        initSwitches();
        initCoordinateTypes();
        return rootView;
    }

    /**
     * Handles a tap by row id. Language, orientation and angle open single-choice dialogs that
     * preselect the stored index. Length and area open SettingItemPageShowUnitSettingActivity with
     * UnitType 0 or 1. Shortcut key and level open their own activities with a slide transition.
     */
    @Override
    public void onClick( View view) {
          if (view.getId() == R.id.layoutShowScreenLanguageMode) {
            String[] languageModeName = getResources().getStringArray(R.array.language_select_value);
            int currentLanguageMode = AppPreferences.getInstance(getActivity()).getLanguageMode();
            ArrayList<String> languageNameArray = new ArrayList<>();
            for(int i = 0; i < languageModeName.length; ++i) {
                languageNameArray.add(languageModeName[i]);
            }
            CustomAlertDialog.CustomAlertDialogBuilder alertDialogBuilder =  new CustomAlertDialog.CustomAlertDialogBuilder(getActivity())
                    .setTitleText(getResources().getString(R.string.titleProgramShowLanguageType))
                    .setSingleChoiceItemsArray(
                            languageNameArray.toArray(new CharSequence[languageNameArray.size()]),
                            currentLanguageMode,
                            new DialogInterface.OnClickListener()  {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Picking the language already in use returns at once, so
                                    // nothing is saved and no activity is started.
                                    if (AppPreferences.getInstance(getActivity()).getLanguageMode() == which)
                                       return;
                                    AppPreferences.getInstance(getActivity()).setLanguageMode(which);
                                    TextView textViewLanguageMode = (TextView) rootView.findViewById(R.id.textViewLanguageModeContent);
                                    if (textViewLanguageMode != null)
                                        textViewLanguageMode.setText(languageNameArray.get(which));

                                    // After a change, the registered target activity, if any, is
                                    // started with the action value 101 under mainUiActionTypeKey;
                                    // with no target class only the preference and the label
                                    // change.
                                    if(ControlDataSourceGlobalUtil.targetActivityClass != null){
                                        Intent mainIntent = new Intent(getActivity(),
                                                ControlDataSourceGlobalUtil.targetActivityClass);
                                        mainIntent.putExtra(ControlDataSourceGlobalUtil.mainUiActionTypeKey, 101);
                                        startActivity(mainIntent);
                                    }
                                }
                            });
            alertDialogBuilder.show();
        }
        else if (view.getId() == R.id.layoutShowScreenOrientation) {
            String[] screenOrientationNameArray = getResources().getStringArray(R.array.screen_orientation);
            final ArrayList<String> screenOrientationArray = new ArrayList<>();
            for(int i = 0; i < screenOrientationNameArray.length; ++i)
                screenOrientationArray.add(screenOrientationNameArray[i]);

            int currentScreenOrientation = AppPreferences.getInstance(getActivity()).getScreenRotateStatus();

            CustomAlertDialog.CustomAlertDialogBuilder alertDialogBuilder = new CustomAlertDialog.CustomAlertDialogBuilder(getActivity())
                    .setTitleText(getResources().getString(R.string.setting_item_show_screen_ratate))
                    .setSingleChoiceItemsArray(
                            screenOrientationArray.toArray(new CharSequence[screenOrientationArray.size()]),
                            currentScreenOrientation,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The choice is stored, shown and applied to the current
                                    // activity, in that order, before the dialog closes.
                                    AppPreferences.getInstance(getActivity()).setScreenRotateStatus(which);
                                    TextView textViewScreenOrientation = (TextView) rootView.findViewById(R.id.textViewtScreenOrientationoContent);
                                    if (textViewScreenOrientation != null)
                                        textViewScreenOrientation.setText(screenOrientationArray.get(which));
                                    //-设置屏幕方向
                                    ControlDataSourceGlobalUtil.setScreenOrientation(getActivity(), which);
                                    dialog.dismiss();
                                }
                            });
            alertDialogBuilder.show();
        }
        else if(view.getId()== R.id.layoutshowUnitLength){
            Intent intent=new Intent(getActivity(), SettingItemPageShowUnitSettingActivity.class);
            Bundle unitArgs=new Bundle();
            unitArgs.putInt("UnitType",0);
            intent.putExtras(unitArgs);
            // Started through the activity, so the result goes to the hosting activity's
            // onActivityResult with request code 100 for length or 200 for area, not to this
            // fragment.
            getActivity().startActivityForResult(intent,100);
        }else if(view.getId()== R.id.layoutshowUnitArea){
            Intent intent=new Intent(getActivity(), SettingItemPageShowUnitSettingActivity.class);
            Bundle unitArgs=new Bundle();
            unitArgs.putInt("UnitType",1);
            intent.putExtras(unitArgs);
            getActivity().startActivityForResult(intent,200);
        }else if(view.getId()== R.id.layoutshowUnitAngle){
            ArrayList<String> angleUnits = new ArrayList<String>();
            angleUnits.clear();
            angleUnits.add(getString(R.string.ToolCalculateAngleMatrixingDegree)+"(ddd.dddddddd)");
            angleUnits.add (getString(R.string.ToolCalculateAngleMatrixingDegreeOfNimute)+"(ddd.mmssssss)");
            CustomAlertDialog.CustomAlertDialogBuilder alertDialogBuilder = new CustomAlertDialog.CustomAlertDialogBuilder(getActivity())
                    .setTitleText(getResources().getString(R.string.SystemSettingShowUnitAngle))
                    .setSingleChoiceItemsArray(
                            angleUnits.toArray(new CharSequence[angleUnits.size()]),
                            angleUnit,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Field, label and stored preference are all updated, so a
                                    // reopened dialog preselects the new choice.
                                    angleUnit = which;
                                    setViewText(R.id.textViewSettingShowAngle, angleUnits.get(which));
                                    AppPreferences.getInstance(null).setUnitAngle(angleUnit);
                                    dialog.dismiss();
                                }
                            });
            alertDialogBuilder.show();
        }else if(view.getId() == R.id.layoutShortcutKey)
        {
            Intent intent=new Intent(getActivity(), SettingItemPageShowShortcutKeyActivity.class);
       	    getActivity().startActivity(intent);
       	    getActivity().overridePendingTransition(R.anim.push_left_n100_0,R.anim.push_left_0_100);
    	}else if(view.getId()== R.id.layoutUseLevel){
            Intent intent=new Intent(getActivity(), SettingItemPageLevelActivity.class);
            getActivity().startActivity(intent);
            getActivity().overridePendingTransition(R.anim.push_left_n100_0,R.anim.push_left_0_100);
        }
    }

    /**
     * Registered in this class only on the keep-screen-on switch; it saves the flag and applies it
     * to the current activity through ControlDataSourceGlobalUtil.
     */
    @Override
    public void onSwitchChanged(boolean checkState) {
        AppPreferences.getInstance(null).setKeepScreenOn(checkState);
        FragmentActivity parentActivity = getActivity();
        ControlDataSourceGlobalUtil.setKeepScreenOn(parentActivity, checkState);
    }

    /**
     * Commits the two pending project task flags and always accepts the page, since nothing here
     * needs checking and the other settings were saved as they changed.
     */
    @Override
    public boolean isValid() {
        ProjectConfigStore.getInstance().getProjectConfig().getProjectTask().setUseRTCM1021(rtcm1021Enabled);
        ProjectConfigStore.getInstance().getProjectConfig().getProjectTask().setSolutionStatesChange(solutionStatesEnabled);
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
