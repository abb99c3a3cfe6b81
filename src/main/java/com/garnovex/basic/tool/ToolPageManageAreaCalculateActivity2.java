package com.garnovex.basic.tool;

import android.view.View;

import com.garnovex.basiccommon.MeasureUtils;
import com.garnovex.basicsouthgnssactivity.R;

import java.util.Locale;

/**
 * Area calculation: the same point list as the average screen, read as a polygon in list order.
 * Calculate shows its plane area (in the area unit of the settings) and its perimeter.
 */
public class ToolPageManageAreaCalculateActivity2 extends ToolPageManageAverageCalculateActivity {

    @Override
    protected int getTitleId() {
        return R.string.PopupMenuItemAreaCalculate;
    }

    @Override
    protected String calculate() {
        if (points.size() < 3) {
            showMessage(R.string.ToolCalculateAreaNeedThreePoints);
            return null;
        }
        // Shoelace formula over the closed ring; the sign only tells the direction of travel.
        double twiceArea = 0, perimeter = 0;
        for (int i = 0; i < points.size(); i++) {
            double[] a = points.get(i);
            double[] b = points.get((i + 1) % points.size());
            twiceArea += a[0] * b[1] - b[0] * a[1];
            perimeter += Math.hypot(b[0] - a[0], b[1] - a[1]);
        }
        return String.format(Locale.ENGLISH, "%s:%.3f %s\n%s:%.3f m", getString(R.string.ToolCalculateResultArea),
                MeasureUtils.areaFromMeters(Math.abs(twiceArea) / 2), MeasureUtils.areaUnitName(),
                getString(R.string.ToolCalculateResultPerimeter), perimeter);
    }

    /** The area is not a point, so there is nothing to apply. */
    @Override
    protected void onExitEditMode() {
        findViewById(R.id.btApply).setVisibility(View.GONE);
    }
}
