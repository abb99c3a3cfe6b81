/*
 * Abstract base for screens that take SVG coordinate data and activity results, with one current
 * controller and one Activity held statically for all of them.
 */
package com.garnovex.basiccommon;

import android.app.Activity;
import android.content.Intent;

import com.garnovex.southcxxlib.dicsvg.CoordinateData;

public abstract class PageController {
    protected static Activity activity;
    private static PageController instance;

    protected int requestCode = -1;

    protected CoordinateData svgData = null;

    public PageController(Activity activity_) {
        activity = activity_;
    }

    /**
     * Replaces the current controller only when none is set, when the activity is null, or when
     * the new one is non-null and has a different requestCode. Example: with a current requestCode
     * of 5 and a new one of 5, the old controller is kept and returned.
     */
    static public PageController setCurrentController(PageController newController){
        if(instance == null || activity == null ||
                newController != null && instance.requestCode != newController.requestCode){
            PageController.instance = newController;
        }
        return PageController.instance;
    }

    public abstract void onSvgLoaded(CoordinateData coordinateData_);

    public abstract void onActivityResult(boolean flag_, Intent intent_);
}
