/*
 * Edits two settings of the mapping screen. The collect mode is read from and written to the
 * ProjectConfigStore singleton's config, which the save button then stores as the default. The
 * auto-select choice is set on the static MapConfig field that the mapping code reads.
 */
package com.garnovex.mappingstar.map;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioGroup;

import com.garnovex.customwidget.CustomActivity;
import com.garnovex.mappingstar.R;
import com.garnovex.mappingstar.map.common.MapConfig;
import com.garnovex.util.ProjectConfig;
import com.garnovex.util.ProjectConfigStore;

/**
 * Settings of the feature mapping screen: the collect mode of the collect button and whether a tap
 * away from every survey point picks the tapped position.
 */
public class MappingSettingActivity extends CustomActivity implements View.OnClickListener {
    /**
     * The position in this array is the stored collect mode. onCreate and onClick both map through
     * it, so reordering it changes what saved values mean.
     */
    private static final int[] MODE_IDS = {R.id.radioCollectImmediately, R.id.radioCollectIndirect, R.id.radioCollectSmooth};

    private RadioGroup modeGroup;
    private CheckBox autoSelectBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_mapping_setting);
        getActionBar().setDisplayHomeAsUpEnabled(true);

        modeGroup = (RadioGroup) findViewById(R.id.radioGroupCollectMode);
        int mode = ProjectConfigStore.getInstance().getProjectConfig().getSave().getCollectMode();
        // A stored mode outside 0..2 checks the first button rather than indexing past the array;
        // for example, mode 5 shows the immediate button.
        modeGroup.check(MODE_IDS[mode >= 0 && mode < MODE_IDS.length ? mode : 0]);
        autoSelectBox = (CheckBox) findViewById(R.id.checkBoxAutoSelectPoint);
        autoSelectBox.setChecked(MapConfig.autoSelectPoint);
        findViewById(R.id.btnMappingSettingSave).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        ProjectConfig config = ProjectConfigStore.getInstance().getProjectConfig();
        // When no button is checked, the id is -1, no index matches, and the stored collect mode
        // is left unchanged.
        for (int i = 0; i < MODE_IDS.length; i++) {
            if (modeGroup.getCheckedRadioButtonId() == MODE_IDS[i]) {
                config.getSave().setCollectMode(i);
            }
        }
        MapConfig.autoSelectPoint = autoSelectBox.isChecked();
        // Values are stored only on this button; leaving the screen any other way keeps the config
        // as it was.
        ProjectConfigStore.getInstance().saveToDefault();
        finish();
    }
}
