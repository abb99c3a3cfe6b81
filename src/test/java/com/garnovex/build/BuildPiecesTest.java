/*
 * Starts the unit-setting screen through Robolectric with UnitType 0 and checks its title text,
 * then clicks the British label to fill the list from its string array. Last, it taps the second
 * row and checks both the stored length unit and the text returned in the result intent.
 */
package com.garnovex.build;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.garnovex.basic.setting.SettingItemPageShowUnitSettingActivity;
import com.garnovex.basiccommon.AppPreferences;
import com.garnovex.basicsouthgnssactivity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The build's own pieces: manifest, generated R, layouts and arrays meet in a running screen. */
@RunWith(RobolectricTestRunner.class)
public class BuildPiecesTest {

    @Test
    public void unitScreenInflatesItsLayoutAndStoresTheTappedUnit() {
        // Builds the preferences instance with the application before the screen starts, so the
        // later lookup with a null context gets an instance that already exists.
        AppPreferences.getInstance(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingItemPageShowUnitSettingActivity.class)
                .putExtra("UnitType", 0);
        SettingItemPageShowUnitSettingActivity activity =
                Robolectric.buildActivity(SettingItemPageShowUnitSettingActivity.class, intent).setup().get();

        // UnitType 0 must select the length page, so the title has to equal the length string
        // resource.
        TextView title = (TextView) activity.findViewById(R.id.textViewUnitTitle);
        assertEquals(activity.getString(R.string.SystemSettingShowUnitLength), title.getText().toString());

        activity.findViewById(R.id.textViewBritich).performClick();
        ListView list = (ListView) activity.findViewById(R.id.listViewUnit);
        String[] british = activity.getResources().getStringArray(R.array.SystemSettingShowUnitLengthBritich);
        // After the British click, the list must hold exactly one row per entry of the British
        // length array.
        assertEquals(british.length, list.getAdapter().getCount());

        // Taps the second row (index 1); that row must store unit code 11 and return british[1] as
        // StringUnit.
        list.getAdapter().getView(1, null, list).performClick();
        assertEquals(11, AppPreferences.getInstance(null).getUnitLength());
        Intent result = org.robolectric.Shadows.shadowOf(activity).getResultIntent();
        assertNotNull(result);
        assertEquals(british[1], result.getStringExtra("StringUnit"));
    }
}
