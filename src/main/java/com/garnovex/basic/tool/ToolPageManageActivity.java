/*
 * Shows a menu of calculation tools and opens the matching tool activity for each tapped row with
 * a slide-in transition. bindClickListeners, run from onCreate after the layout is set, attaches
 * this activity as the click handler of every row, and onClick maps the tapped view's id to the
 * target activity class.
 */
package com.garnovex.basic.tool;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.garnovex.basicsouthgnssactivity.R;
import com.garnovex.customwidget.CustomActivity;

public class ToolPageManageActivity extends CustomActivity implements View.OnClickListener {

    /**
     * The first eight rows are bound only if present in the layout; the last two are bound without
     * a null check and so must exist in it.
     */
    private void bindClickListeners() {
        View layout = findViewById(R.id.layoutCalculateCoordinateDirect);
        if (layout != null) {
            layout.setOnClickListener(this);
        }
        layout = findViewById(R.id.layoutCalculateCoordinateInverse);
        if (layout != null) {
            layout.setOnClickListener(this);
        }
        layout = findViewById(R.id.layoutCalculateDistanceMatrixing);
        if (layout != null) {
            layout.setOnClickListener(this);
        }
        layout = findViewById(R.id.layoutCalculateTriangleCalculate);
        if (layout != null) {
            layout.setOnClickListener(this);
        }
        layout = findViewById(R.id.layoutCalculateIntersectionAngle);
        if (layout != null) {
            layout.setOnClickListener(this);
        }
        layout = findViewById(R.id.layoutSpaceDistance);
        if (layout != null) {
            layout.setOnClickListener(this);
        }
        layout = findViewById(R.id.LayoutCalculateAverageCaculate);
        if (layout != null) {
            layout.setOnClickListener(this);
        }
        layout = findViewById(R.id.layoutCalculateEquiDistance);
        if (layout != null) {
            layout.setOnClickListener(this);
        }

        findViewById(R.id.layoutPartialPointCalculate).setOnClickListener(this);
        findViewById(R.id.layoutPartialDeviation).setOnClickListener(this);
    }

    /**
     * Compares the view id against each row in turn to pick the target class; a row reaches here
     * only if bindClickListeners attached it. The intent gets a class only when an id matches.
     */
    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        Class targetClass = null;
        if (view.getId() == R.id.layoutCalculateCoordinateDirect) {
            targetClass = ToolCalculateCoordinateDirectCalculateActivity.class;
        } else if (view.getId() == R.id.layoutCalculateCoordinateInverse) {
            targetClass = ToolCalculateCoordinateInverseCalculateActivity.class;
        } else if (view.getId() == R.id.layoutCalculateDistanceMatrixing) {
            targetClass = ToolCalculateDistanceMatrixingActivity.class;
        } else if (view.getId() == R.id.layoutCalculateTriangleCalculate) {
            targetClass = ToolCalculateTriangleCalculateActivity.class;
        } else if (view.getId() == R.id.layoutCalculateIntersectionAngle) {
            targetClass = ToolCalculateIntersectionAngleCalculateActivity.class;
        } else if (view.getId() == R.id.layoutSpaceDistance) {
            targetClass = ToolCalculateLengthCalculateActivity.class;
        } else if (view.getId() == R.id.LayoutCalculateAverageCaculate) {
            targetClass = ToolPageManageAverageCalculateActivity.class;
        } else if (view.getId() == R.id.layoutCalculateEquiDistance) {
            targetClass = ToolCalculateEquiDistanceActivity.class;
        } else if (view.getId() == R.id.layoutPartialPointCalculate) {
            targetClass = ToolCalculateCoordinatePartialPointActivity.class;
        } else if (view.getId() == R.id.layoutPartialDeviation) {
            targetClass = ToolCalculateDeflectionAngleDistanceActivity.class;
        }


        if (targetClass != null) {
            intent.setClass(this, targetClass);
        }
        startActivity(intent);
        // Called right after startActivity so the animation applies to the screen being opened.
        overridePendingTransition(R.anim.push_left_100_0, R.anim.push_left_0_n100);
    }

    /**
     * bindClickListeners looks views up in the layout, so it has to run after setContentView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_tool_manage);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setTitle(R.string.PopupMenuItemOtherTools);

        bindClickListeners();
    }
}
