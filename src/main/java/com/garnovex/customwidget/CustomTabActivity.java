/*
 * Base tab activity that sets the theme from ControlDataSourceGlobalUtil.sourceType before
 * super.onCreate, so the theme applies to every view created afterwards. It then applies the
 * stored screen orientation, language and keep-screen-on settings from AppPreferences. The save
 * and restore overrides only defer to the superclass.
 */
package com.garnovex.customwidget;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.garnovex.basiccommon.AppPreferences;
import com.garnovex.basiccommon.ControlDataSourceGlobalUtil;

public class CustomTabActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must precede super.onCreate; a theme set after views exist does not restyle them.
        setTheme(ControlDataSourceGlobalUtil.sourceType);
        super.onCreate(savedInstanceState);

        AppPreferences.getInstance(this);
        ControlDataSourceGlobalUtil.setScreenOrientation(this,
                AppPreferences.getInstance(this).getScreenRotateStatus());

        ControlDataSourceGlobalUtil.setLanguage(this,
                AppPreferences.getInstance(this).getLanguageMode());

        ControlDataSourceGlobalUtil.setKeepScreenOn(this,
                AppPreferences.getInstance(this).isKeepScreenOn());
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }


}
