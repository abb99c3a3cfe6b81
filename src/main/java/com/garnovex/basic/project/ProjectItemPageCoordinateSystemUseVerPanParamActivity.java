package com.garnovex.basic.project;

import com.garnovex.basicsouthgnssactivity.R;

/**
 * Vertical-balance editor: origin north and east, constant, and the north and east slopes (ppm); the mode is passed back unchanged.
 */
public class ProjectItemPageCoordinateSystemUseVerPanParamActivity extends ProjectItemPageCoordinateSystemUseParamActivity {
    public ProjectItemPageCoordinateSystemUseVerPanParamActivity() {
        super("VerBalanParamIsUse", "VerBalanParamShow", "VerBalanParamsArray", R.string.setting_coordinate_system_add_use_verbalan_parm, R.array.coord_verbalan_param_labels);
    }

    @Override
    protected double displayFactor(int index) {
        return index >= 3 ? 1e6 : 1.0;
    }
}
