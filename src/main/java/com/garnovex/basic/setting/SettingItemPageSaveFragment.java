/*
 * Edits the project's save settings on one page. onCreateView takes the SaveConfig from
 * ProjectConfigStore, initViews binds the widgets and the PPK switch, and loadSettings copies the
 * stored values into private fields and the widgets. isValid later reads every widget back, checks
 * the two numeric inputs and, only when both pass, writes all values into that same SaveConfig
 * object. The time interval is picked in an InputDialog opened by onClick and comes back through
 * the two InputDialogListener callbacks under request code 10. initViews must run before
 * loadSettings, because loadSettings checks buttons that initViews looks up.
 */
package com.garnovex.basic.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.garnovex.basicsouthgnssactivity.R;
import com.garnovex.customwidget.BaseFragment;
import com.garnovex.customwidget.InputDialog;
import com.garnovex.customwidget.UISwitch;
import com.garnovex.map.ProjectManager;
import com.garnovex.util.LogFileWriter;
import com.garnovex.util.ProjectConfig;
import com.garnovex.util.ProjectConfigStore;

import java.util.ArrayList;

public class SettingItemPageSaveFragment extends BaseFragment
        implements  View.OnClickListener,
        PageValidator,InputDialog.InputDialogListener{
    private View rootView;
    private RadioGroup saveTypeGroup;//存储模式
    private RadioGroup saveModeGroup;//存储方式
    private EditText smoothTimesEdit;//平滑采集数
    private EditText pointIntervalEdit;//采点间隔
    private RadioButton[] pointCodeButtons;//点编码radio
    private EditText pointCodeEdit;//点编码
    private RadioGroup cursorPositionGroup;//光标位置
    /**
     * SaveConfig shared with the project configuration; loadSettings reads it and only isValid
     * writes into it.
     */
    private ProjectConfig.SaveConfig settings;
    /**
     * Working copies of the page's choices. Radio choices are held as the zero-based child index
     * of the checked button, so they match only while the layout keeps its button order.
     */
    private int saveType;
    private int smoothTimes;
    private int saveMode;
    private int pointInterval;
    private int pointCode;
    private int cursorPosition;
    private TextView timeIntervalText=null;
    private UISwitch ppkSwitch =null;
    private LinearLayout timeIntervalLayout=null;
    private LinearLayout ppkLayout=null;
    int counter=0;
    /**
     * Fixed options for the interval dialog, in seconds as the "(s)" title suffix in initViews
     * shows; loadSettings refills the list each time it runs.
     */
    private ArrayList<String> timeIntervalOptions = new ArrayList<>();
    /**
     * Position of the stored interval in timeIntervalOptions, handed to the dialog as the
     * preselected item; indexOf gives -1 when the stored value is not one of the five options.
     */
    private int timeIntervalIndex = 0;

    /**
     * Each stored radio value is used directly as a child or array index, so a stored saveMode of
     * 1 checks the second button of saveModeGroup.
     */
    private void loadSettings(){
        saveType = settings.getLineCount();
        smoothTimes = settings.getDataInterval();
        saveMode = settings.getArcCount();
        pointInterval = settings.getFileFormat();
        pointCode = settings.getSaveMode();
        cursorPosition = settings.getUnit();

        ((RadioButton)saveTypeGroup.getChildAt(saveType)).setChecked(true);
        ((RadioButton)saveModeGroup.getChildAt(saveMode)).setChecked(true);
        smoothTimesEdit.setText(String.valueOf(smoothTimes));
        pointIntervalEdit.setText(String.valueOf(pointInterval));
        pointCodeEdit.setText(settings.getFileName());
        pointCodeButtons[pointCode].setChecked(true);
        ((RadioButton)cursorPositionGroup.getChildAt(cursorPosition)).setChecked(true);

        // Clearing first keeps the list at five entries when the retained instance rebuilds its
        // view and this runs again.
        timeIntervalOptions.clear();
        timeIntervalOptions.add("5");
        timeIntervalOptions.add("10");
        timeIntervalOptions.add("20");
        timeIntervalOptions.add("30");
        timeIntervalOptions.add("60");
        // The lookup compares text, so a stored precision of 20 gives index 2.
        timeIntervalIndex = timeIntervalOptions.indexOf(String.valueOf(settings.getPrecision()));
    }

    /**
     * Looks up every widget from rootView and wires the listeners; settings must already be set,
     * since the interval label and the PPK switch read from it.
     */
    private void initViews(){
        saveTypeGroup = (RadioGroup)rootView.findViewById(R.id.radioGroupSaveType);
        saveModeGroup = (RadioGroup)rootView.findViewById(R.id.radioGroupSaveMode);
        smoothTimesEdit = (EditText)rootView.findViewById(R.id.edtSmoothTimes);
        pointIntervalEdit = (EditText)rootView.findViewById(R.id.edtPointInterval);

        pointCodeButtons = new RadioButton[4];
        pointCodeButtons[0] = (RadioButton)rootView.findViewById(R.id.radioBtn6);
        pointCodeButtons[1] = (RadioButton)rootView.findViewById(R.id.radioBtn7);
        pointCodeButtons[2] = (RadioButton)rootView.findViewById(R.id.radioBtn8);
        pointCodeButtons[3] = (RadioButton)rootView.findViewById(R.id.radioBtn9);
        pointCodeEdit = (EditText)rootView.findViewById(R.id.edtPointCode);
        // The four point code buttons are kept exclusive here: checking one unchecks the other
        // three, so isValid finds at most one checked.
        for (RadioButton btn : pointCodeButtons) {
            btn.setOnCheckedChangeListener(new  CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        for (RadioButton btn : pointCodeButtons) {
                            if (btn != buttonView) {
                                btn.setChecked(false);
                            }
                        }
                    }
                }
            });
        }
        cursorPositionGroup = (RadioGroup)rootView.findViewById(R.id.radioGroupCursorPosition);

        // This local shadows the field of the same name, which is why the field is reached through
        // this below.
        String timeIntervalText = getString(R.string.setting_item_collect_condition_time_interval) + "(s)";
        ((TextView)rootView.findViewById(R.id.textViewTimeIntervalTitle)).setText(timeIntervalText);
        this.timeIntervalText = (TextView)rootView.findViewById(R.id.textViewTimeInterval);
        this.timeIntervalText.setText(String.valueOf(settings.getPrecision()));
        this.timeIntervalLayout = (LinearLayout) rootView.findViewById(R.id.layoutShowTimeInterval);
        // A tap on the interval row goes to onClick, which opens the selection dialog.
        this.timeIntervalLayout.setOnClickListener(this);

        this.ppkLayout = (LinearLayout)rootView.findViewById(R.id.layoutShowPPK);
        ppkSwitch = (UISwitch)rootView.findViewById(R.id.switchIsUsePPK);

        if (ppkSwitch != null) {
            // This is set before the listener is attached, so the interval row's visibility and
            // background at start are applied directly here.
            ppkSwitch.setChecked(settings.isAutoSave());
            timeIntervalLayout.setVisibility(settings.isAutoSave() ? View.VISIBLE : View.GONE);
            ppkLayout.setBackgroundResource(settings.isAutoSave() ? R.drawable.custom_new_item_top : R.drawable.custom_new_item_single);
            ppkSwitch.setOnChangedListener(new UISwitch.OnChangedListener() {
                @Override
                public void onSwitchChanged(boolean checkState) {
                    timeIntervalLayout.setVisibility(checkState ? View.VISIBLE : View.GONE);
                    ppkLayout.setBackgroundResource(checkState ? R.drawable.custom_new_item_top : R.drawable.custom_new_item_single);
                    // Switching on opens the log writer on dataDir/projectName.ppk, so a project
                    // named Survey1 logs to Survey1.ppk inside the data directory.
                    if (checkState)
                    {
                        String strPPkFileName = ProjectManager.getInstance().getDataDir() + "/" + ProjectManager.getInstance().getProjectName()+".ppk";
                        LogFileWriter.getInstance().open(strPPkFileName);
                    }
                }
            });
        }
    }

    /**
     * Collects the page's input into settings and says whether the page may be accepted. It
     * returns false with a message at the first failed check, before anything is written, so a
     * rejected page leaves settings as it was. A radio group with nothing checked returns -1 from
     * getCheckedRadioButtonId, matches no child, and the field keeps its loaded value.
     */
    @Override
    public boolean isValid() {
        //---获取并检查存储模式
        for(int i = 0; i< saveTypeGroup.getChildCount();++i){
            if(saveTypeGroup.getCheckedRadioButtonId() == saveTypeGroup.getChildAt(i).getId()){
                saveType = i;
            }
        }
        //---获取并检查平滑采集数
        String smoothTimesEditString = smoothTimesEdit.getText().toString();
        if(!TextUtils.isEmpty(smoothTimesEditString)){
            // Only empty text is caught above. Non-numeric or out-of-int-range text is rejected
            // with the range message. The accepted range is 1 to 3600.
            try {
                smoothTimes = Integer.valueOf(smoothTimesEditString);
            } catch (NumberFormatException e) {
                showMessage(getString(R.string.SmoothCollectTimesInputTips));
                return false;
            }
            if(smoothTimes < 1 || smoothTimes > 3600){
                showMessage(getString(R.string.SmoothCollectTimesInputTips));
                return false;
            }
        }
        else{
            showMessage(getString(R.string.Input_tips1));
            return false;
        }
        //---获取并检查采点间隔
        String pointIntervalEditString = pointIntervalEdit.getText().toString();
        // Only emptiness and int parsing are checked here; any int the parser accepts becomes
        // pointInterval.
        if(!TextUtils.isEmpty(pointIntervalEditString)) {
            try {
                pointInterval = Integer.valueOf(pointIntervalEditString);
            } catch (NumberFormatException e) {
                showMessage(getString(R.string.Input_tips1));
                return false;
            }
        }
        else{
            showMessage(getString(R.string.Input_tips1));
            return false;
        }
        //---获取存储方式
        for(int i = 0; i< saveModeGroup.getChildCount();++i){
            if(saveModeGroup.getCheckedRadioButtonId() == saveModeGroup.getChildAt(i).getId()){
                saveMode = i;
            }
        }
        //---获取点编码
        for(int i = 0; i < pointCodeButtons.length; ++i){
            if(pointCodeButtons[i].isChecked())
                pointCode = i;
        }
        //---获取光标位置
        for(int i = 0; i < cursorPositionGroup.getChildCount(); ++i) {
            if (cursorPositionGroup.getCheckedRadioButtonId() == cursorPositionGroup.getChildAt(i).getId()) {
                cursorPosition = i;
            }
        }

        // The interval comes from the label text, set by loadSettings or by the dialog callbacks,
        // not from timeIntervalIndex; an empty label leaves the stored precision unchanged.
        String intervalText = timeIntervalText.getText().toString().trim();
        if(!intervalText.isEmpty()){
            settings.setPrecision(Integer.parseInt(intervalText) );
        }
        // These writes run only once every check above has passed.
        settings.setLineCount(saveType);
        settings.setDataInterval(smoothTimes);
        settings.setArcCount(saveMode);
        settings.setFileFormat( pointInterval);
        settings.setFileName(pointCodeEdit.getText().toString());
        settings.setSaveMode(pointCode);
        settings.setUnit(cursorPosition);

        settings.setAutoSave(ppkSwitch.isChecked());
        return true;
    }

    /**
     * Called when a list item is picked. The index is kept so the next dialog opens on the same
     * entry, and the chosen text, such as "30", replaces the label.
     */
    @Override
    public void onInputItemSelected(int requestCode,int index, ArrayList<String> list)
    {
        // Request code 10 matches the one passed to InputDialog.newInstance in onClick.
        if (requestCode == 10)
        {
            timeIntervalIndex = index;
            String strName = list.get(index);
            this.timeIntervalText.setText(strName.isEmpty() ? "" : strName);
        }
    }

    /**
     * Called with text typed into the interval dialog. Text longer than three characters is
     * ignored, so "120" is shown while "1200" leaves the label unchanged.
     */
    @Override
    public void onInputFinished(int requestCode,String result)
    {
        if (requestCode== 10){
            if(result.length()<=3)
                this.timeIntervalText.setText(result.isEmpty()?"":result);
        }
    }

    /**
     * The instance is kept across configuration changes, but onCreateView still runs again and
     * reloads the widgets from settings.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_setting_item_page_save,container,false);
        settings =  ProjectConfigStore.getInstance().getProjectConfig().getSave();
        initViews();
        loadSettings();
        return rootView;
    }

    /**
     * Only the interval row uses this listener. The dialog gets the options, the current index and
     * request code 10, which the callbacks above check for.
     */
    @Override
    public void onClick(View v)
    {
        if ((v.getId()  ==R.id.layoutShowTimeInterval) )
        {//----获取采集间隔时间
            String strTitle=getString(R.string.setting_item_collect_condition_time_interval);
            InputDialog timeIntervalDailog =  InputDialog.newInstance(strTitle,timeIntervalOptions,
                    timeIntervalIndex,10,2);
            timeIntervalDailog.show(getActivity().getFragmentManager(), "InputDialog");
        }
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
