/*
 * Hands the shared parameter editor its correction keys, title and labels, and keeps the default
 * display factor of 1, so values are shown and returned unscaled.
 */
package com.garnovex.basic.project;

import com.garnovex.basicsouthgnssactivity.R;

/**
 * Correction-parameter editor: north, east and height corrections.
 */
public class ProjectItemPageCoordinateSystemUseCorrectionParamActivity extends ProjectItemPageCoordinateSystemUseParamActivity {
    public ProjectItemPageCoordinateSystemUseCorrectionParamActivity() {
        super("CorrectParamIsUse", "CorrectParamsShow", "CorrectParamsArray", R.string.titleProgramUseCorrectionParam, R.array.coord_correct_param_labels);
    }
}
