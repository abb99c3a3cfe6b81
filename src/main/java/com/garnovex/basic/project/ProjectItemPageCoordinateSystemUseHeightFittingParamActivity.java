package com.garnovex.basic.project;

import com.garnovex.basicsouthgnssactivity.R;

/**
 * Height-fitting editor: coefficients A0 to A5 and the origin north and east.
 */
public class ProjectItemPageCoordinateSystemUseHeightFittingParamActivity extends ProjectItemPageCoordinateSystemUseParamActivity {
    public ProjectItemPageCoordinateSystemUseHeightFittingParamActivity() {
        super("HeightFittingParamIsUse", "HeightFittingParamShow", "HeightFittingParamsArray", R.string.titleProgramUseHeightFittingParam, R.array.coord_height_fit_param_labels);
    }
}
