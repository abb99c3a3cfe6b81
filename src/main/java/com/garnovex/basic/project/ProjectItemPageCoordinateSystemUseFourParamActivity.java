package com.garnovex.basic.project;

import com.garnovex.basicsouthgnssactivity.R;

/**
 * Four-parameter editor: north and east offsets, rotation (degrees), scale factor and origin.
 */
public class ProjectItemPageCoordinateSystemUseFourParamActivity extends ProjectItemPageCoordinateSystemUseParamActivity {
    public ProjectItemPageCoordinateSystemUseFourParamActivity() {
        super("FourParamIsUse", "FourParamShow", "FourParamsArray", R.string.titleProgramUseFourParam, R.array.coord_four_param_labels);
    }
}
