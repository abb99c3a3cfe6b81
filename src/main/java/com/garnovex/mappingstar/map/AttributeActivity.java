/*
 * Shows the attributes of one map feature as a single text block. The feature is read from the
 * MapFeatureManager singleton once, when the screen is created, and fills a format string, so the
 * text does not follow later changes to the feature.
 */
package com.garnovex.mappingstar.map;

import android.os.Bundle;
import android.widget.TextView;

import com.garnovex.basiccommon.MeasureUtils;
import com.garnovex.customwidget.CustomActivity;
import com.garnovex.mappingstar.R;
import com.garnovex.mappingstar.map.symbol.MapFeature;

/**
 * Attributes of the selected feature (else of the one being collected): CASS code and name,
 * layer, number of points, length and area.
 */
public class AttributeActivity extends CustomActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_feature_attribute);
        getActionBar().setDisplayHomeAsUpEnabled(true);

        MapFeature feature = MapFeatureManager.getInstance().getSelectedFeature();
        // The selected feature comes first, and the feature being collected is only the fallback,
        // so a selection hides an unfinished collection.
        if (feature == null) {
            feature = MapFeatureManager.getInstance().getCurrentFeature();
        }
        TextView text = (TextView) findViewById(R.id.textViewAttribute);
        // With neither feature there is nothing to format, so the screen shows the no-feature text
        // and stops before any getter is called on null.
        if (feature == null) {
            text.setText(R.string.AttributeNoFeature);
            return;
        }
        text.setText(getString(R.string.AttributeFeatureFormat,
                feature.getAttribute().getUserCode(), feature.getAttribute().getUserName(),
                feature.getAttribute().getCadLayer(), feature.getPoints().size(),
                MeasureUtils.formatDefault(feature.getLength2()), MeasureUtils.formatDefault(feature.getSurfaceArea())));
    }
}
