package com.garnovex.mappingstar.measure;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import com.garnovex.customwidget.CustomActivity;
import com.garnovex.mappingstar.R;
import com.garnovex.util.ProjectConfig;
import com.garnovex.util.ProjectConfigStore;

/**
 * Survey options of the map screen. For point survey ("MeasureMode" SurveyPoint) the collect mode
 * of the collect button: immediate, indirect or smoothed. For auto survey (SurveyAuto) whether a
 * point is taken by time or by distance. The choice is saved in the project config.
 */
public class SurveyOptionActivity extends CustomActivity implements View.OnClickListener {
    private static final int[] MODE_IDS = {R.id.radioCollectImmediately, R.id.radioCollectIndirect, R.id.radioCollectSmooth};

    private boolean autoMode;
    private RadioGroup modeGroup;
    private RadioGroup autoGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_survey_option);
        getActionBar().setDisplayHomeAsUpEnabled(true);

        autoMode = "SurveyAuto".equals(getIntent().getStringExtra("MeasureMode"));
        ProjectConfig config = ProjectConfigStore.getInstance().getProjectConfig();
        modeGroup = (RadioGroup) findViewById(R.id.radioGroupCollectMode);
        autoGroup = (RadioGroup) findViewById(R.id.radioGroupAutoMode);
        modeGroup.setVisibility(autoMode ? View.GONE : View.VISIBLE);
        autoGroup.setVisibility(autoMode ? View.VISIBLE : View.GONE);
        int mode = config.getSave().getCollectMode();
        modeGroup.check(MODE_IDS[mode >= 0 && mode < MODE_IDS.length ? mode : 0]);
        // Auto type 1 takes points by time, 0 by distance (see CollectController.isSamePoint).
        autoGroup.check(config.getAutoSurvey().getStartIndex() == 1 ? R.id.radioAutoByTime : R.id.radioAutoByDistance);
        findViewById(R.id.btnSurveyOptionSave).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        ProjectConfig config = ProjectConfigStore.getInstance().getProjectConfig();
        if (autoMode) {
            config.getAutoSurvey().setStartIndex(autoGroup.getCheckedRadioButtonId() == R.id.radioAutoByTime ? 1 : 0);
        } else {
            for (int i = 0; i < MODE_IDS.length; i++) {
                if (modeGroup.getCheckedRadioButtonId() == MODE_IDS[i]) {
                    config.getSave().setCollectMode(i);
                }
            }
        }
        ProjectConfigStore.getInstance().saveToDefault();
        setResult(RESULT_OK);
        finish();
    }
}
