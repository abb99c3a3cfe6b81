/*
 * Edits the antenna height settings page. initViews copies three values from ProjectConfigStore's
 * shared project config into the widgets: the height value, the height type (the index of the
 * checked child in the radio group) and the reality-show-height flag. The switch listener then
 * keeps that flag in a field as it changes. isValid is called through PageValidator by the hosting
 * settings activity; it parses and checks the text, then writes all three values back into the
 * shared config, but does not write the config to storage itself. The detail button asks
 * DeviceConfigManager for antenna information and opens the antenna detail activity.
 */
package com.garnovex.basic.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.garnovex.basiccommon.MeasureUtils;
import com.garnovex.basicsouthgnssactivity.R;
import com.garnovex.customwidget.BaseFragment;
import com.garnovex.customwidget.UISwitch;
import com.garnovex.gnss.devicepar.DeviceConfigManager;
import com.garnovex.location.LocationTracker;
import com.garnovex.util.ProjectConfigStore;

public class AntennaHeightFragment extends BaseFragment implements
        View.OnClickListener, PageValidator {
    /**
     * Last height read from the config or parsed from the edit box; isValid overwrites it before
     * storing it.
     */
    private double antennaHeight = 0.0;
	/**
	 * Index of the checked child of radioGroupHigh, which is the value kept as the config's height
	 * type.
	 */
	int highIndex = 0;
    private boolean realityShowHeight = true;
	private View rootView = null;
    private RadioGroup highRadioGroup=null;
    private EditText antennaHeightEdit;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_setting_antenna_height,
                container, false);

        initViews();

        return rootView;
    }

    private void initViews() {
        // The stored height type is used directly as a child index below, so it must be within the
        // radio group's child count.
        highIndex = ProjectConfigStore.getInstance()
                         .getProjectConfig()
                         .getAntennaHeight()
                         .getHeightType();

        antennaHeight = ProjectConfigStore.getInstance()
                                   .getProjectConfig()
                                   .getAntennaHeight()
                                   .getAntennaHeight();

        antennaHeightEdit = (EditText)rootView.findViewById(R.id.edtAntennaHeight);
        antennaHeightEdit.setText(MeasureUtils.formatPlain(antennaHeight));

        highRadioGroup=(RadioGroup)rootView.findViewById(R.id.radioGroupHigh);
        // Checking by the child's id selects the option at position highIndex; a stored type of 1
        // checks the second radio button.
        highRadioGroup.check(highRadioGroup.getChildAt(highIndex).getId());

        Button btnDetail=(Button)rootView.findViewById(R.id.btnDetail);
        btnDetail.setOnClickListener(this);


        // Kept in a field and written back to the config only when isValid succeeds, so toggling
        // the switch alone stores nothing.
        realityShowHeight = ProjectConfigStore.getInstance()
                .getProjectConfig()
                .getAntennaHeight()
                .isRealityShowHeight();

        UISwitch realityShowHeightSwitch = (UISwitch)rootView.findViewById(R.id.UISwitchRealityShowHeight);
        if(realityShowHeightSwitch != null){
            realityShowHeightSwitch.setChecked(realityShowHeight);
            realityShowHeightSwitch.setOnChangedListener( new UISwitch.OnChangedListener() {
                @Override
                public void onSwitchChanged(boolean checkState) {
                    realityShowHeight = checkState;
                }
            });
        }

        RadioButton obliqueRadioButton = (RadioButton) rootView.findViewById(R.id.radioOblique);
        if(obliqueRadioButton != null) {
            // While LocationTracker's semiMajor is 0.0 the oblique option is disabled and drawn in
            // the hint color, so the user cannot pick it; a check already set above is not cleared
            // by this.
            if (LocationTracker.getInstance().semiMajor == 0.0) {
                obliqueRadioButton.setEnabled(false);
                obliqueRadioButton.setTextColor(getResources().getColor(R.color.ui_hint_text_color));
            }
        }
    }

    @Override
    public boolean isValid() {
        String antennaHeightUnit = antennaHeightEdit.getText().toString()
				.trim();
		// Blank or whitespace-only text shows the input tip and returns false, which keeps the
		// user on this page.
		if (antennaHeightUnit.isEmpty()) {
			showMessage(getString(R.string.Input_tips1));
			return false;
		}

        antennaHeight = MeasureUtils.toDoubleOrZero(antennaHeightUnit);
        // A 0.0 result is accepted only when the text itself parses as a double: "0" passes, while
        // text that Double.parseDouble rejects and that yields 0.0 is refused.
        if (antennaHeight == 0.0 && !isPlainNumber(antennaHeightUnit)) {
            showMessage(getString(R.string.Input_tips1));
            return false;
        }

		// Takes the first checked child; if none is checked, highIndex keeps the value loaded in
		// initViews.
		for (int i = 0; i < highRadioGroup.getChildCount(); i++) {
            RadioButton btn=(RadioButton)highRadioGroup.getChildAt(i);
            if(btn.isChecked())
            {
                highIndex=i;
                break;
            }
		}

        // All three values go into the shared config object in memory; writing it to storage is
        // left to the caller.
        ProjectConfigStore.getInstance()
                .getProjectConfig()
                .getAntennaHeight()
                .setAntennaHeight(antennaHeight);

        ProjectConfigStore.getInstance()
                        .getProjectConfig()
                        .getAntennaHeight()
                        .setHeightType(highIndex);

        ProjectConfigStore.getInstance()
                .getProjectConfig()
                .getAntennaHeight()
                .setRealityShowHeight(realityShowHeight);
		return true;
	}
    
	private static boolean isPlainNumber(String text) {
		try {
			Double.parseDouble(text);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fragment instance is kept across configuration changes, while onCreateView and
		// initViews still rebuild the views from the config.
		setRetainInstance(true);
	}


	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onPause() {
		super.onPause();
	}



    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.btnDetail)
        {
            // The antenna query is sent before the detail activity is started.
            DeviceConfigManager.getInstance().queryAntennaInfo();
            Intent intent = new Intent(getActivity(), SettingItemPageAntennaDetailActivity.class);
            getActivity().startActivity(intent);
        }
    }
}
