package com.garnovex.basic.project;

import com.garnovex.basicsouthgnssactivity.R;

/**
 * Seven-parameter editor: shifts (m), rotations edited in arc seconds, scale factor and origin.
 */
public class ProjectItemPageCoordinateSystemUseSevenParamActivity extends ProjectItemPageCoordinateSystemUseParamActivity {
    public ProjectItemPageCoordinateSystemUseSevenParamActivity() {
        super("SevenParamIsUse", "SevenParamShow", "SevenParamsArray", R.string.titleProgramUseSevenParam, R.array.coord_seven_param_labels);
    }

    @Override
    protected double displayFactor(int index) {
        return index >= 3 && index <= 5 ? 3600.0 : 1.0;
    }
}
