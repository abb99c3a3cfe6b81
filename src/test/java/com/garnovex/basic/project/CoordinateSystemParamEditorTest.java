/*
 * Drives two coordinate-system editor screens under Robolectric. Each test seeds a launch intent,
 * changes widgets, presses the complete button, then reads back the result the activity set. The
 * seven-parameter test checks that rotations are shown in one unit and returned in another. The
 * ellipsoid test checks that picking a listed ellipsoid returns its axis values, and that editing
 * an axis by hand returns the user-defined name.
 */
package com.garnovex.basic.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.garnovex.basicsouthgnssactivity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

/** The parameter editors the coordinate-system screens open: what goes in comes back edited. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // until EGStarApplication is in the build
public class CoordinateSystemParamEditorTest {

    @Test
    public void sevenParameterEditorShowsRotationsInSecondsAndReturnsDegrees() {
        Bundle data = new Bundle();
        data.putBoolean("SevenParamIsUse", false);
        // Ten values in all. Entry 3 (0.001) is the rotation edited below: 0.001 × 3600 = 3.6 is
        // shown, and typing 7.2 gives 7.2 / 3600 = 0.002 back. Entry 6 (1.000002) is checked to
        // come back unchanged.
        data.putSerializable("SevenParamsArray", new ArrayList<>(Arrays.asList(10.0, -20.0, 5.0, 0.001, 0.0, 0.0, 1.000002, 0.0, 0.0, 0.0)));
        data.putInt("SevenParamsType", 1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProjectItemPageCoordinateSystemUseSevenParamActivity.class)
                .putExtra("data", data);
        // setup() runs create, start and resume, so the fields are already filled from the "data"
        // bundle when they are read.
        Activity activity = Robolectric.buildActivity(ProjectItemPageCoordinateSystemUseSevenParamActivity.class, intent).setup().get();

        LinearLayout rows = (LinearLayout) activity.findViewById(R.id.layoutParamFields);
        // Child 2*3+1 = 7 of the field layout is the box that shows array entry 3, as the 3.6
        // check confirms.
        EditText rotationX = (EditText) rows.getChildAt(2 * 3 + 1);
        assertEquals(3.6, Double.parseDouble(rotationX.getText().toString()), 1e-9);
        rotationX.setText("7.2");
        ((CheckBox) activity.findViewById(R.id.checkBoxUseParam)).setChecked(true);
        activity.findViewById(R.id.btComplete).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Bundle result = shadowOf(activity).getResultIntent().getBundleExtra("data");
        // The use flag goes in as SevenParamIsUse but comes back under SevenParamShow, set by
        // ticking the checkbox.
        assertTrue(result.getBoolean("SevenParamShow"));
        // The parameter type passes through the editor unchanged.
        assertEquals(1, result.getInt("SevenParamsType"));
        ArrayList<?> values = (ArrayList<?>) result.getSerializable("SevenParamsArray");
        assertEquals(0.002, (Double) values.get(3), 1e-12);
        assertEquals(1.000002, (Double) values.get(6), 1e-12);
    }

    @Test
    public void ellipsoidPickerReturnsListedOrUserDefinedEllipsoid() {
        // Seeded as CGCS2000 with major axis 6378137.0 and oblateness 298.257222101, so the picks
        // below must replace these values.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProjectItemPageDestEclipsoidSettingActivity.class)
                .putExtra("CoordinateSystemDestEclipsoidSelected", "CGCS2000")
                .putExtra("CoordinateSystemDestEllipsoidMajor", 6378137.0)
                .putExtra("CoordinateSystemDestEllipsoidOblateness", 298.257222101);
        Activity activity = Robolectric.buildActivity(ProjectItemPageDestEclipsoidSettingActivity.class, intent).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.listViewEllipsoid);
        // Scans the adapter for the Beijing54 row. The last match wins, and -1 is left if there is
        // none, so the click below would then fail.
        int beijing = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if ("Beijing54".equals(list.getAdapter().getItem(i))) beijing = i;
        }
        // Clicking the row must set both axis values: 6378245.0 and 298.3 come back, not the
        // seeded CGCS2000 numbers.
        shadowOf(list).performItemClick(beijing);
        activity.findViewById(R.id.btComplete).performClick();
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("Beijing54", result.getStringExtra("CoordinateSystemDestEclipsoidSelected"));
        assertEquals(6378245.0, result.getDoubleExtra("CoordinateSystemDestEllipsoidMajor", 0), 1e-9);
        assertEquals(298.3, result.getDoubleExtra("CoordinateSystemDestEllipsoidOblateness", 0), 1e-9);

        // A fresh activity from the same intent starts again at CGCS2000. Only the major axis is
        // changed by hand, yet the returned name switches to the user-defined label.
        activity = Robolectric.buildActivity(ProjectItemPageDestEclipsoidSettingActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.editTextEllipsoidMajor)).setText("6378000");
        activity.findViewById(R.id.btComplete).performClick();
        // Compared against the string resource so the check holds in any language.
        assertEquals(activity.getString(R.string.coord_user_defined_ellipsoid),
                shadowOf(activity).getResultIntent().getStringExtra("CoordinateSystemDestEclipsoidSelected"));
    }
}
