/*
 * Shows and edits the stakeout settings for one of four modes (point, line, curve, road design),
 * then hands the edited values back to the screen that started it. onCreate inflates the layout
 * and calls initFromIntent, which reads the mode from the Intent extras and passes the extras to
 * loadSettings. loadSettings fills the fields and widgets for that mode and attaches listeners, so
 * that switch toggles update the boolean fields right away. List rows open a SelectDialogFragment
 * whose request code comes back to onItemSelected. The complete button runs saveSettingsAndFinish,
 * which puts the values into a result bundle under the same keys they were read from, and writes a
 * few of them straight into the shared ProjectConfigStore config.
 */
package com.garnovex.basic.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.garnovex.basiccommon.MeasureUtils;
import com.garnovex.basicsouthgnssactivity.R;
import com.garnovex.customwidget.CustomActivity;
import com.garnovex.customwidget.SelectDialogFragment;
import com.garnovex.customwidget.UISwitch;
import com.garnovex.road.SettingOutMode;
import com.garnovex.stakeout.RoadStakeoutManager;
import com.garnovex.util.ProjectConfigStore;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Serves as its own click listener for rows and buttons, and as the selection listener for every
 * pick-list dialog it opens, telling the lists apart by request code.
 */
public class UserItemPageRoadDesignStakeoutSetActivity extends CustomActivity  implements
		View.OnClickListener, SelectDialogFragment.OnSelectListener{
	// 1: point, 2: line, 3: curve, 4: road design
	private int stakeoutMode = -1;
	
	private TextView  screenZoomModeText; 
	/**
	 * Mirrors the screen zoom pick-list, where index 1 means true. It is written back under
	 * "StakeUseAutoZoom" for every mode.
	 */
	private boolean useAutoZoom = false;
    
	/**
	 * Used only in road mode, where it also sets whether the start and end mileage rows are shown.
	 */
	boolean useMileageLimit = false;
	
	/**
	 * The four display flags below belong to road mode; each starts from the bundle and then
	 * follows its switch.
	 */
	boolean displayIndentify = false;
	boolean displayPluspeg = false;
	boolean displayRoad = false;
	boolean displayCalculate = false;
	
	/**
	 * Point-mode flags; autoStakeLastPoint is also used by curve mode, which shares its pick-list
	 * and request code 2.
	 */
	boolean displayAllPoint = false;
	boolean autoStakeLastPoint = false; 
	
	boolean displayAllLine = false;
	boolean autoStakeLastLine = false;    
	
	/**
	 * In curve mode displayAllCurvePoints is read from and saved under the "DisplayAllPoint" key,
	 * the same key point mode uses.
	 */
	boolean displayAllCurvePoints = false;
	boolean displayCurve = false;
    
	private TextView  nearestPointModeText; 
	/**
	 * Loaded from the bundle only in point and line modes, but saved for every mode, so curve and
	 * road mode always return false.
	 */
	boolean isSelectLease = false;
    
	private TextView  autoStakeLastPointModeText;
	private TextView  autoStakeLastCurvePointModeText;
	
	/**
	 * Shared by point and line modes: it backs catchScreenPoint in the point config and
	 * catchScreenLine in the line config.
	 */
	private CheckBox catchScreenPointCheck;
    
	private TextView  autoStakeLastLineModeText; 
	/**
	 * Road mode only; the bundle default is false when "freeSectionStake" is missing.
	 */
	private boolean freeSectionStake;
    private boolean useSectionLength;
    /**
     * In point mode this comes from and goes back to the bundle; in line mode it comes from and
     * goes back to the line config instead.
     */
    private boolean usePointNameAdd;

	/**
	 * Filled and read only in road mode.
	 */
	protected EditText  startMileageEdit;
	protected EditText  endMileageEdit;
	private boolean mileageIsName;


    /**
     * tipRangeItems and promptMileageItems hold fixed numeric strings; the others hold two
     * localized labels each.
     */
    private ArrayList<String> tipRangeItems;
    /**
     * Filled with point labels or line labels depending on the mode, so the same dialog and
     * request code 1 serve both.
     */
    private ArrayList<String> nearestPointModeItems;
    private ArrayList<String> autoStakeLastPointItems;
    private ArrayList<String> directionItems;
    private ArrayList<String> autoStakeLastLineItems;
    private ArrayList<String> screenZoomModeItems;
    
    /**
     * Each index is the preselected row passed to its dialog and is updated in onItemSelected.
     */
    private int nearestPointModeIndex;
    private int autoStakeLastPointIndex;
    private int autoStakeLastLineIndex;
    private int screenZoomModeIndex;
    /**
     * Read from the point config, not from the bundle, and saved back there.
     */
    private int directionIndex;
    
    private EditText promptMileageEdit;
    private ArrayList<String> promptMileageItems;
    
    
    protected EditText tipRangeEdit;
    protected EditText lineLengthEdit;
    protected EditText offsetAngleEdit;
	protected EditText thicknessEdit;
    
    
    
    /**
     * Reads "StakeoutMode" from the extras and sets the action bar title for modes 1 to 4. Any
     * other mode value keeps the default title but still goes through loadSettings. The lookups
     * here and in loadSettings need the layout set by onCreate.
     */
    private void initFromIntent() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			stakeoutMode = bundle.getInt("StakeoutMode");
			switch(stakeoutMode){
			case 1:
				this.getActionBar().setTitle(R.string.PointStakeoutSettingTitle);
				break;
			case 2:
				this.getActionBar().setTitle(R.string.LineStakeoutSettingTitle);
				break;
			case 3:
				this.getActionBar().setTitle(R.string.CurveStakeoutSettingTitle);
				break;
			case 4:
				this.getActionBar().setTitle(R.string.RoadDesignStakeoutSetting);
				break;
			}
			
			loadSettings(bundle);
		}
		else

		{

			return;

		}
	}
    
    
	/**
	 * Sets up the rows every mode shares, then a per-mode section chosen by stakeoutMode, and
	 * finally the shared buttons and the tip range list. Each switch is first set from the bundle
	 * and copied into its field, and only then given a listener, so the field holds the loaded
	 * value even when the switch is never touched.
	 */
	private void loadSettings(Bundle bundle) {
		findViewById(R.id.layoutScreenZoomMode).setOnClickListener(this);
		useAutoZoom = bundle.getBoolean("StakeUseAutoZoom");
		screenZoomModeItems = new ArrayList<String>();
		screenZoomModeItems.add(getString(R.string.StakeSettingScreenZoomMode1));
		screenZoomModeItems.add(getString(R.string.StakeSettingScreenZoomMode2));
		// In every two-item list, index 1 stands for true and index 0 for false. onItemSelected relies
		// on this when it maps which == 1 back to the flag, so the item order must not change.
		screenZoomModeIndex = useAutoZoom? 1 : 0;
		screenZoomModeText = (TextView) findViewById(R.id.tvScreenZoomMode);
		screenZoomModeText.setText(screenZoomModeItems.get(screenZoomModeIndex));
		
		autoStakeLastPointItems = new ArrayList<String>();
		autoStakeLastPointItems.add(getString(R.string.StakeSettingStakeLastPointMode1));
		autoStakeLastPointItems.add(getString(R.string.StakeSettingStakeLastPointMode2));
		
		directionItems = new ArrayList<String>();
		directionItems.add(getString(R.string.StakeSettingDirectiontip1));
		directionItems.add(getString(R.string.StakeSettingDirectiontip2));
    	
    	tipRangeEdit = (EditText) findViewById(R.id.editTextTipRange);    	
		// Formatting with Locale.ENGLISH keeps a dot as the decimal separator on any device
		// locale. A bound of 1.5 becomes "1.50", which matches an entry of tipRangeItems, so
		// onClick can preselect that entry.
		String tipRangeText = String.format(Locale.ENGLISH,"%.2f", bundle.getDouble("StakePromptBound"));
		
		if(tipRangeEdit != null){
			if (tipRangeText.isEmpty()){
				tipRangeText = "";
			}
			tipRangeEdit.setText(tipRangeText);
		}
		// Puts the cursor after the loaded text.
		tipRangeEdit.setSelection(tipRangeEdit.getText().length());
    	
    	View layoutValue0 = findViewById(R.id.layoutValue0);
    	
		// lineLengthEdit and offsetAngleEdit are assigned only here, so the mode 4 case further
		// down and the mode 4 branch of saveSettingsAndFinish depend on this block running first.
		if(stakeoutMode == 4){
    		layoutValue0.setVisibility(View.VISIBLE);

    		findViewById(R.id.layoutValueOffsetAngle).setVisibility(View.VISIBLE);
    		lineLengthEdit = (EditText) findViewById(R.id.editTextLineLength);
    		offsetAngleEdit = (EditText)findViewById(R.id.editTextOffsetAngle);
		}
	    else if (stakeoutMode == 1 || stakeoutMode == 3 || stakeoutMode == 2)
	    {
	    	layoutValue0.setVisibility(View.GONE);
    		findViewById(R.id.layoutValueOffsetAngle).setVisibility(View.GONE);
	    }
        
    	if(stakeoutMode == 4){
    		View layoutValue7 = findViewById(R.id.layoutValue7);
    		layoutValue7.setVisibility(View.VISIBLE);
    		layoutValue7.setBackgroundResource(R.drawable.custom_new_item_single_normal);
    	}
    	
    	// Looked up for every mode, but it gets text only in point and line modes; the other two
    	// hide its row.
    	nearestPointModeText = (TextView) findViewById(R.id.tvSelectNearestPointMode);    	   	
    	
    	// Each case shows its own panel through setStakeoutPanels and fills the widgets that
    	// belong to that mode.
    	switch(stakeoutMode){
    	case 3:
    		this.setStakeoutPanels(false, false, false, true);
    		UISwitch uISwitch = (UISwitch)findViewById(R.id.switchShowCenterCurve);
    		if(uISwitch != null) uISwitch.setChecked(bundle.getBoolean("DisplayCurve"));
    		displayCurve = bundle.getBoolean("DisplayCurve");
    		
			if( uISwitch!=null )
			{
				uISwitch.setOnChangedListener(new UISwitch.OnChangedListener() {
					
					@Override
					public void onSwitchChanged(boolean checkState) {
						
						displayCurve = checkState;
					}
				});
			}
			
			uISwitch = (UISwitch)findViewById(R.id.switchShowAllCurve);
			if(uISwitch != null)
			{
				uISwitch.setChecked(bundle.getBoolean("DisplayAllPoint"));
			}
    		displayAllCurvePoints =  bundle.getBoolean("DisplayAllPoint");
    		
    		if( uISwitch!=null  )
			{
    			uISwitch.setOnChangedListener(new UISwitch.OnChangedListener() {
					
					@Override
					public void onSwitchChanged(boolean checkState) {
						
						displayAllCurvePoints = checkState;
					}
				});
			}
    		
	    	// The curve row uses autoStakeLastPointItems and, in onClick, the same request code 2
	    	// as the point row.
	    	autoStakeLastPoint = bundle.getBoolean("AutoStakeLastPoint");
	    	autoStakeLastCurvePointModeText = (TextView) findViewById(R.id.tvAutoStakeLastCurvePointMode);
    		autoStakeLastPointIndex = autoStakeLastPoint? 1 : 0;
    		autoStakeLastCurvePointModeText.setText(autoStakeLastPointItems.get(autoStakeLastPointIndex));
    		
    		findViewById(R.id.layoutAutoStakeLastCurvePoint).setOnClickListener(this);		
    		findViewById(R.id.layoutSelectNearestPoint).setVisibility(View.GONE);
    		
    		break;
    	case 1:
    		this.setStakeoutPanels(false, true, false, false);
    		uISwitch = (UISwitch)findViewById(R.id.switchShowAllPoint);
    		if(uISwitch != null)
			{
				uISwitch.setChecked(bundle.getBoolean("DisplayAllPoint"));
			}
			
    		displayAllPoint = bundle.getBoolean("DisplayAllPoint"); 
    		
    		if( uISwitch!=null )
			{
    			uISwitch.setOnChangedListener(new UISwitch.OnChangedListener() {
					
					@Override
					public void onSwitchChanged(boolean checkState) {
						
						displayAllPoint = checkState;
					}
				});
			}
    		
    		// Index 1 of this list sets isSelectLease to true through case 1 of onItemSelected.
    		nearestPointModeItems = new ArrayList<String>();
    		nearestPointModeItems.add(getString(R.string.StakeSettingSelectNearestPointMode1));
    		nearestPointModeItems.add(getString(R.string.StakeSettingSelectNearestPointMode2));
    		isSelectLease = bundle.getBoolean("IsSelectLease");
    		nearestPointModeIndex = isSelectLease? 1 : 0;
    		nearestPointModeText.setText(nearestPointModeItems.get(nearestPointModeIndex));
    		
    		findViewById(R.id.layoutAutoStakeLastPoint).setOnClickListener(this);
			autoStakeLastPoint = bundle.getBoolean("AutoStakeLastPoint");
			autoStakeLastPointModeText = (TextView) findViewById(R.id.tvAutoStakeLastPointMode);
    		autoStakeLastPointIndex = autoStakeLastPoint? 1 : 0;
    		autoStakeLastPointModeText.setText(autoStakeLastPointItems.get(autoStakeLastPointIndex));
    		
    		findViewById(R.id.layoutCatchScreenPoint).setVisibility(View.VISIBLE);
    		catchScreenPointCheck = (CheckBox)findViewById(R.id.checkBoxCatchScreenPoint);
    		// Read from the project's point config rather than the bundle; saveSettingsAndFinish
    		// writes it back there.
    		catchScreenPointCheck.setChecked( ProjectConfigStore.getInstance().getProjectConfig().getPointStake().catchScreenPoint);

    		findViewById(R.id.layoutUsePointNameAdd).setVisibility(View.VISIBLE);
			uISwitch = (UISwitch)findViewById(R.id.uISwitchUsePointNameAdd);
			if(uISwitch != null)
			{
				uISwitch.setChecked(bundle.getBoolean("usePointNameAdd"));
			}
			
			usePointNameAdd = bundle.getBoolean("usePointNameAdd"); 
    		
    		if( uISwitch!=null )
			{
    			uISwitch.setOnChangedListener(new UISwitch.OnChangedListener() {
					
					@Override
					public void onSwitchChanged(boolean checkState) {
						
						usePointNameAdd = checkState;
					}
				});
			}
    		
    		findViewById(R.id.layoutDirection).setOnClickListener(this);
			findViewById(R.id.layoutDirection).setVisibility(View.VISIBLE);
			// The text is set only when the stored index is 0 or 1. Any other value leaves the
			// layout's own text, while the index still goes back to the config on save.
			directionIndex = ProjectConfigStore.getInstance().getProjectConfig().getPointStake().directionMode;
			if(directionIndex >= 0 && directionIndex < directionItems.size()){
				setTextViewText(R.id.tvDirection,directionItems.get(directionIndex));
			}
    		break;
    	case 2:
    		this.setStakeoutPanels(false, false, true, false);
    		findViewById(R.id.layoutPromptMileage).setVisibility(View.VISIBLE);
    		findViewById(R.id.layoutPromptMileage).setOnClickListener(this);
    		promptMileageEdit = (EditText) findViewById(R.id.edtPromptMileage);    	
    		promptMileageEdit.setText(String.format(Locale.ENGLISH,"%.2f",bundle.getDouble("MileageInterval")));
    		promptMileageEdit.setSelection(promptMileageEdit.getText().length());
    		
    		promptMileageItems = new ArrayList<String>();
    		// These strings hold no decimals, unlike the "%.2f" text the field is loaded with.
    		promptMileageItems.add("50");
    		promptMileageItems.add("100");
    		promptMileageItems.add("200");
    		promptMileageItems.add("500");
    		promptMileageItems.add("1500");
    		promptMileageItems.add("2000");
    		
    		// Relabels the shared nearest row for lines; the same row and request code 1 are used
    		// in point mode.
    		setTextViewText(R.id.textviewNearest,getResources().getString(R.string.StakeSettingSelectNearestLineMode));
    		
    		uISwitch = (UISwitch)findViewById(R.id.switchShowAllLine);
    		if(uISwitch != null)
			{
				uISwitch.setChecked(bundle.getBoolean("DisplayAllLine"));				
			}
			displayAllLine = bundle.getBoolean("DisplayAllLine");  
    		
			if( uISwitch!=null )
			{
				uISwitch.setOnChangedListener(new UISwitch.OnChangedListener() {
					
					@Override
					public void onSwitchChanged(boolean checkState) {
						
						displayAllLine = checkState;
					}
				});
			}
			
    		// Replaces the point labels with line labels in the same list that onItemSelected case
    		// 1 reads.
    		nearestPointModeItems = new ArrayList<String>();
    		nearestPointModeItems.add(getString(R.string.StakeSettingSelectNearestLineMode1));
    		nearestPointModeItems.add(getString(R.string.StakeSettingSelectNearestLineMode2));
    		isSelectLease = bundle.getBoolean("IsSelectLease");
    		nearestPointModeIndex = isSelectLease? 1 : 0;
    		nearestPointModeText.setText(nearestPointModeItems.get(nearestPointModeIndex));
    		
    		findViewById(R.id.layoutAutoStakeLastLine).setOnClickListener(this);
    		autoStakeLastLineItems = new ArrayList<String>();
			autoStakeLastLineItems.add(getString(R.string.StakeSettingStakeLastLineMode1));
			autoStakeLastLineItems.add(getString(R.string.StakeSettingStakeLastLineMode2));
			autoStakeLastLine = bundle.getBoolean("AutoStakeLastLine");
			autoStakeLastLineModeText = (TextView) findViewById(R.id.tvAutoStakeLastLineMode);
    		autoStakeLastLineIndex = autoStakeLastLine? 1 : 0;
    		autoStakeLastLineModeText.setText(autoStakeLastLineItems.get(autoStakeLastLineIndex));
    		
    		findViewById(R.id.layoutCatchScreenPoint).setVisibility(View.VISIBLE);
    		catchScreenPointCheck = (CheckBox)findViewById(R.id.checkBoxCatchScreenPoint);
    		catchScreenPointCheck.setChecked( ProjectConfigStore.getInstance().getProjectConfig().getLineStake().catchScreenLine);
    		// The checkbox is shared with point mode, so it is relabeled here and its state is
    		// saved into the line config.
    		catchScreenPointCheck.setText(getString(R.string.StakeSettingCatchScreenLine));
    		
    		findViewById(R.id.layoutUsePointNameAdd).setVisibility(View.VISIBLE);
			uISwitch = (UISwitch)findViewById(R.id.uISwitchUsePointNameAdd);
			// Taken from the line config, not the bundle, and saved only back to the config.
			usePointNameAdd = ProjectConfigStore.getInstance().getProjectConfig().getLineStake().usePointNameAdd;
			if(uISwitch != null)
			{
				uISwitch.setChecked(usePointNameAdd);
			}
			
			if( uISwitch!=null )
			{
    			uISwitch.setOnChangedListener(new UISwitch.OnChangedListener() {
					
					@Override
					public void onSwitchChanged(boolean checkState) {
						
						usePointNameAdd = checkState;
					}
				});
			}
    		break;
    	case 4:
    		this.setStakeoutPanels(true, false, false, false);
    		// The bundle holds half the length and the field shows the full length. For example,
    		// 12.5 is shown as "25.00", and an entry of 30 is saved as 15.
    		lineLengthEdit.setText(String.format(Locale.ENGLISH,"%.2f", bundle.getDouble("VerticalLineLength") * 2.0 ) );
			lineLengthEdit.setSelection(lineLengthEdit.getText().length());	
			
			// A stored angle of 0 becomes 90 in the shared config object itself at load, even if
			// the user then cancels.
			if(ProjectConfigStore.getInstance().getProjectConfig().getRoadStake().offsetAngle == 0.0){
				ProjectConfigStore.getInstance().getProjectConfig().getRoadStake().offsetAngle = 90.0;
			}

			// String.valueOf gives text such as "90.0" rather than the two-decimal form used
			// elsewhere.
			offsetAngleEdit.setText(String.valueOf(ProjectConfigStore.getInstance().getProjectConfig().getRoadStake().offsetAngle));

			uISwitch = (UISwitch)findViewById(R.id.uISwitchShowValue2);
			if(uISwitch != null)
			{
				uISwitch.setChecked(bundle.getBoolean("DisplayRoad"));
			}
			displayRoad = bundle.getBoolean("DisplayRoad");
			
			if( uISwitch!=null )
			{
				uISwitch.setOnChangedListener(new UISwitch.OnChangedListener() {
					
					@Override
					public void onSwitchChanged(boolean checkState) {
						
						displayRoad = checkState;
					}
				});
			}
			
			uISwitch = (UISwitch)findViewById(R.id.uISwitchShowValue3);
			if(uISwitch != null)
			{
				uISwitch.setChecked(bundle.getBoolean("DisplayIndentify"));
			}
			displayIndentify = bundle.getBoolean("DisplayIndentify");
			
			if( uISwitch!=null )
			{
				uISwitch.setOnChangedListener(new UISwitch.OnChangedListener() {
					
					@Override
					public void onSwitchChanged(boolean checkState) {
						
						displayIndentify = checkState;
					}
				});
			}
			
			uISwitch = (UISwitch)findViewById(R.id.uISwitchShowValue4);
			if(uISwitch != null)
			{
				uISwitch.setChecked(bundle.getBoolean("DisplayPluspeg"));				
			}
			displayPluspeg = bundle.getBoolean("DisplayPluspeg");
			
			if( uISwitch!=null )
			{
				uISwitch.setOnChangedListener(new UISwitch.OnChangedListener() {
					
					@Override
					public void onSwitchChanged(boolean checkState) {
						
						displayPluspeg = checkState;
					}
				});
			}
			
			uISwitch = (UISwitch)findViewById(R.id.uISwitchShowValue5);
			if(uISwitch != null)
			{
				uISwitch.setChecked(bundle.getBoolean("DisplayCalculate"));
			}
			displayCalculate = bundle.getBoolean("DisplayCalculate");
			
			if( uISwitch!=null )
			{
				uISwitch.setOnChangedListener(new UISwitch.OnChangedListener() {
					
					@Override
					public void onSwitchChanged(boolean checkState) {
						
						displayCalculate = checkState;
					}
				});
			}
						
			// Road mode shows this row; the other modes leave it as the layout has it.
			findViewById(R.id.layoutMileageIsName).setVisibility(View.VISIBLE);
			uISwitch = (UISwitch)findViewById(R.id.uISwitchMileageIsName);
			mileageIsName = bundle.getBoolean("MileageIsName");
			if(uISwitch != null)
			{
				uISwitch.setChecked(mileageIsName);
			}
			
			if( uISwitch!=null )
			{
				uISwitch.setOnChangedListener(new UISwitch.OnChangedListener() {
					
					@Override
					public void onSwitchChanged(boolean checkState) {
						
						mileageIsName = checkState;
					}
				});
			}
			
			final View startMileageLayout = findViewById(R.id.layoutStartMileage);
			final View endMileageLayout = findViewById(R.id.layoutEndMileage);
			// If this switch is missing, useMileageLimit stays false and the mileage rows keep the
			// visibility set in the layout.
			uISwitch = (UISwitch)findViewById(R.id.uISwitchShowValue7);
			if(uISwitch != null)
			{
				useMileageLimit = bundle.getBoolean("UseMileageLimit");
				uISwitch.setChecked(useMileageLimit);				
				startMileageLayout.setVisibility(useMileageLimit? View.VISIBLE : View.GONE);
				endMileageLayout.setVisibility(useMileageLimit? View.VISIBLE : View.GONE);
			}
			
			if( uISwitch!=null )
			{
				uISwitch.setOnChangedListener(new UISwitch.OnChangedListener() {
					
					@Override
					public void onSwitchChanged(boolean checkState) {
						
						useMileageLimit = checkState;
						// Shows or hides both mileage rows on each toggle, matching what was done
						// at load.
						startMileageLayout.setVisibility(useMileageLimit? View.VISIBLE : View.GONE);
						endMileageLayout.setVisibility(useMileageLimit? View.VISIBLE : View.GONE);
					}
				});
			}
			
			startMileageEdit = (EditText)findViewById(R.id.editTextStartMileage);
			if (startMileageEdit != null)
			{
				startMileageEdit.setText(String.format(Locale.ENGLISH,"%.2f",bundle.getDouble("StartMileage")));		
			}
			endMileageEdit = (EditText) findViewById(R.id.editTextEndMileage);
			if (endMileageEdit != null)
			{
				endMileageEdit.setText(String.format(Locale.ENGLISH,"%.2f",bundle.getDouble("EndMileage")));				
			}

			// Road mode hides the nearest row and shows the section stake rows in its place.
			findViewById(R.id.layoutSelectNearestPoint).setVisibility(View.GONE); 
			findViewById(R.id.layoutValueSectionStake).setVisibility(View.VISIBLE);
			
			UISwitch switchFreeSectionStake = (UISwitch)findViewById(R.id.switchFreeSectionStake);
			freeSectionStake = bundle.getBoolean("freeSectionStake", false);
			switchFreeSectionStake.setChecked(freeSectionStake);
			switchFreeSectionStake.setOnChangedListener(new UISwitch.OnChangedListener() {
				
				@Override
				public void onSwitchChanged(boolean checkState) {
					
					freeSectionStake = checkState;
					
					// Runs on both on and off toggles, before anything is saved. It sets the
					// RoadStakeoutManager singleton to SETTING_OUT_MODE_SECTION.
					RoadStakeoutManager.getInstance().setSettingOutMode(SettingOutMode.SETTING_OUT_MODE_SECTION, -1);
				}
			});
			
			UISwitch switchFreeSectionLength = (UISwitch)findViewById(R.id.switchFreeSectionLength);
			useSectionLength = bundle.getBoolean("useSectionLength", false);
			switchFreeSectionLength.setChecked(useSectionLength);
			switchFreeSectionLength.setOnChangedListener(new UISwitch.OnChangedListener() {
				
				@Override
				public void onSwitchChanged(boolean checkState) {
					
					useSectionLength = checkState;
				}
			});
			
			findViewById(R.id.layoutValueThickness).setVisibility(View.VISIBLE);
			thicknessEdit = (EditText) findViewById(R.id.editTextThickness);
			// Thickness comes from the road config, is shown through MeasureUtils.formatDefault,
			// and is saved back to the same field.
			thicknessEdit.setText(MeasureUtils.formatDefault(ProjectConfigStore.getInstance().getProjectConfig().getRoadStake().thickness));
			
    		break;
    	}
    	
    	// Set for every mode after the per-mode section. Hidden rows cannot be clicked, so the
    	// nearest row's list only needs to exist in point and line modes.
    	findViewById(R.id.btComplete).setOnClickListener(this);
    	findViewById(R.id.btnCancel).setOnClickListener(this);    	
    	
    	findViewById(R.id.layoutValue1).setOnClickListener(this);
    	findViewById(R.id.layoutSelectNearestPoint).setOnClickListener(this);
    	
    	// Kept in the same two-decimal form as the "%.2f" text loaded into tipRangeEdit, so a
    	// matching value gets preselected.
    	tipRangeItems = new ArrayList<String>();
    	tipRangeItems.add("1.00");
    	tipRangeItems.add("1.50");
    	tipRangeItems.add("2.00");
    	tipRangeItems.add("3.00");
    	tipRangeItems.add("5.00");
		tipRangeItems.add("10.00");
	}
    
    
    /**
     * Sets each of the four mode panels to VISIBLE or GONE. GONE also frees the panel's space in
     * the layout. Each call in loadSettings passes exactly one true.
     */
    private void setStakeoutPanels(boolean showRoadMain, boolean showPointPanel, boolean showLinePanel, boolean showCurvePanel) {
    	View layoutRoadMain = findViewById(R.id.layoutRoadMain);
    	View layoutPoint = findViewById(R.id.layoutStakeoutPoint);
    	View layoutLine = findViewById(R.id.layoutStakeoutLine);
    	View layoutCurve = findViewById(R.id.layoutStakeoutCurve);
    	
    	layoutRoadMain.setVisibility(showRoadMain ? View.VISIBLE : View.GONE);
    	layoutPoint.setVisibility(showPointPanel ? View.VISIBLE : View.GONE);
    	layoutLine.setVisibility(showLinePanel ? View.VISIBLE : View.GONE);
    	layoutCurve.setVisibility(showCurvePanel ? View.VISIBLE : View.GONE);
    }
    
	/**
	 * Builds the result from the current fields and edit texts. It uses the same keys loadSettings
	 * read, so the caller can read them back the same way. Values that do not go in the bundle are
	 * written straight into the ProjectConfigStore config objects instead: catchScreenPoint and
	 * directionMode for points, catchScreenLine and usePointNameAdd for lines, offsetAngle and
	 * thickness for roads.
	 */
	private void saveSettingsAndFinish()
	{
		Intent data = new Intent();
		Bundle bundle = new Bundle();
		switch(stakeoutMode){
		case 3:
			bundle.putBoolean("AutoStakeLastPoint", autoStakeLastPoint);
			bundle.putBoolean("DisplayCurve", displayCurve);
			bundle.putBoolean("DisplayAllPoint", displayAllCurvePoints);
			break;
		case 1:
			bundle.putBoolean("DisplayAllPoint", displayAllPoint);
			bundle.putBoolean("AutoStakeLastPoint", autoStakeLastPoint);
			bundle.putBoolean("usePointNameAdd", usePointNameAdd);
			if(catchScreenPointCheck != null){
				ProjectConfigStore.getInstance().getProjectConfig().getPointStake().catchScreenPoint = catchScreenPointCheck.isChecked();
			}

			ProjectConfigStore.getInstance().getProjectConfig().getPointStake().directionMode  = directionIndex;
			
			break;
		case 2:
			bundle.putBoolean("DisplayAllLine", displayAllLine);
			// The line interval is read from the edit field, which holds either the loaded value
			// or a list item written in by onItemSelected case 5.
			String intervalString = promptMileageEdit.getText().toString();
			double interval =parseDouble(intervalString);
			bundle.putDouble("MileageInterval",interval);
			bundle.putBoolean("AutoStakeLastLine", autoStakeLastLine);
			if(catchScreenPointCheck != null){
				ProjectConfigStore.getInstance().getProjectConfig().getLineStake().catchScreenLine = catchScreenPointCheck.isChecked();
			}
			ProjectConfigStore.getInstance().getProjectConfig().getLineStake().usePointNameAdd = usePointNameAdd;
			break;
		case 4:
			double lineLength = parseDouble(lineLengthEdit.getText().toString());
			// Halves the shown full length back to the stored half length; the reverse of the
			// doubling at load.
			bundle.putDouble("VerticalLineLength", lineLength / 2.0);
			bundle.putBoolean("DisplayRoad", displayRoad);
			bundle.putBoolean("DisplayIndentify", displayIndentify);
			bundle.putBoolean("DisplayPluspeg", displayPluspeg);
			bundle.putBoolean("DisplayCalculate", displayCalculate);
			bundle.putBoolean("UseMileageLimit", useMileageLimit);
			bundle.putBoolean("MileageIsName", mileageIsName);
			bundle.putDouble("StartMileage", parseDouble(startMileageEdit.getText().toString()));
			bundle.putDouble("EndMileage", parseDouble(endMileageEdit.getText().toString()));
			bundle.putBoolean("freeSectionStake", freeSectionStake);
			bundle.putBoolean("useSectionLength", useSectionLength);
			double m_offsetAngle=parseDouble(offsetAngleEdit.getText().toString());
			// Only angles above 360 are reduced. For example, 450 becomes 90, while 360 and
			// negative angles are kept as entered.
			if(m_offsetAngle > 360)
			{
				m_offsetAngle = m_offsetAngle % 360.0;
			}
			ProjectConfigStore.getInstance().getProjectConfig().getRoadStake().offsetAngle = m_offsetAngle;
			
			if(thicknessEdit != null){
				ProjectConfigStore.getInstance().getProjectConfig().getRoadStake().thickness = parseDouble(thicknessEdit.getText().toString());
			}
			break;
		}
		
		// Every mode returns these four keys besides its own ones.
		bundle.putBoolean("IsSelectLease", isSelectLease);
		bundle.putInt("StakeoutMode", stakeoutMode);
		bundle.putDouble("StakePromptBound", parseDouble(tipRangeEdit.getText().toString()));
		bundle.putBoolean("StakeUseAutoZoom", useAutoZoom);
		data.putExtras(bundle);
		// The result reaches the caller only if it started this screen for a result.
		this.setResult(RESULT_OK, data);
		this.overridePendingTransition(R.anim.push_left_n100_0, R.anim.push_left_0_100);		
		finish();
	}
	
	@Override
	public void onItemSelected(int id, int which, ArrayList<String> items) {
		switch(id){
		case 0:
			// The edit field stays the only store of the tip range; saveSettingsAndFinish parses
			// its text.
			tipRangeEdit.setText(tipRangeItems.get(which));
			break;
		case 1:
			nearestPointModeIndex = which;
			nearestPointModeText.setText(nearestPointModeItems.get(nearestPointModeIndex));
			isSelectLease = (which == 1);
			break;
		case 2:
			// Only one of the two text views is assigned in a given mode (point or curve), so both
			// are null-checked and whichever exists is updated.
			autoStakeLastPointIndex = which;
			if(autoStakeLastPointModeText != null){
				autoStakeLastPointModeText.setText(autoStakeLastPointItems.get(autoStakeLastPointIndex));				
			}
			
			if(autoStakeLastCurvePointModeText != null){
				autoStakeLastCurvePointModeText.setText(autoStakeLastPointItems.get(autoStakeLastPointIndex));				
			}
			    		
    		autoStakeLastPoint = (which == 1);
			break;
		case 3:
			autoStakeLastLineIndex = which;
			autoStakeLastLineModeText.setText(autoStakeLastLineItems.get(autoStakeLastLineIndex));
			autoStakeLastLine = (which == 1);
    		break;
		case 4:
			screenZoomModeIndex = which;
			screenZoomModeText.setText(screenZoomModeItems.get(screenZoomModeIndex));
			useAutoZoom = (which == 1);
			break;
		case 5:
			// Writes the chosen item, such as "200", into the field, which saveSettingsAndFinish
			// parses as the line interval.
			promptMileageEdit.setText(promptMileageItems.get(which));
			break;
		case 6:
			directionIndex = which;
			// Takes the label from the items handed back rather than from directionItems.
			setTextViewText(R.id.tvDirection,items.get(which));
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onClick(View view) {
		ArrayList<String> items = null;
		int selectedIndex = 0;
		int requestCode = 0;
		String title = "";
		if(view.getId() == R.id.layoutValue1){
			requestCode = 0;
			title = getString(R.string.RoadDesignStakeoutTipRange);
			items = tipRangeItems;
			// indexOf gives -1 when the typed value matches no item, for example "2.50", and that
			// -1 is passed to the dialog as-is.
			selectedIndex = tipRangeItems.indexOf(tipRangeEdit.getText().toString());
		}
		else if(view.getId() == R.id.layoutSelectNearestPoint){
			requestCode = 1;
			items = nearestPointModeItems;
			selectedIndex = nearestPointModeIndex;
		}
		else if(view.getId() == R.id.layoutAutoStakeLastPoint){
			requestCode = 2;
			items = autoStakeLastPointItems;
			selectedIndex = autoStakeLastPointIndex;
		}
		else if(view.getId() == R.id.layoutAutoStakeLastCurvePoint){
			// The curve row opens the same list under the same code as the point row, so one case
			// in onItemSelected handles both.
			requestCode = 2;
			items = autoStakeLastPointItems;
			selectedIndex = autoStakeLastPointIndex;
		}
		else if(view.getId() == R.id.layoutAutoStakeLastLine){
			requestCode = 3;
			items = autoStakeLastLineItems;
			selectedIndex = autoStakeLastLineIndex;
		}
		else if(view.getId() == R.id.layoutScreenZoomMode){
			requestCode = 4;
			items = screenZoomModeItems;
			selectedIndex = screenZoomModeIndex;
		}
		else if(view.getId() == R.id.layoutPromptMileage){
			requestCode = 5;
			items = promptMileageItems;
			// The items are "50", "100" and so on, while the field is filled with "%.2f" text such
			// as "100.00". The current value is therefore matched only after an item is picked
			// through case 5 of onItemSelected.
			selectedIndex = promptMileageItems.indexOf(promptMileageEdit.getText().toString());
			title = getString(R.string.LineStakeoutSettingmMileage);
		}
		else if(view.getId() == R.id.btComplete){			
			saveSettingsAndFinish();
			return;
		} 
		else if(view.getId() == R.id.btnCancel ){
			// Finishes without calling setResult, so the caller receives RESULT_CANCELED and no
			// data.
			finish();
			return;
		}
		else if(view.getId() == R.id.layoutDirection ){
			requestCode = 6;
			items = directionItems;
			selectedIndex = directionIndex;
		}
		else return;
		
		// The request code goes with the dialog and comes back as the id in onItemSelected.
		SelectDialogFragment dialog = SelectDialogFragment.newInstance(title, items, selectedIndex, requestCode);
		dialog.show(getFragmentManager(), "SelectDialog");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.layout_setting_road_design_statkeout_settingt);

		getActionBar().setDisplayHomeAsUpEnabled(true);
		
		initFromIntent();
	}

	
}
