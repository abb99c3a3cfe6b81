/*
 * Edits one pair of source and target planar coordinates and hands them back to the calling
 * screen. The caller passes the four current values as TemplateCoord string extras, and
 * IsAddPointFour picks the title. Fields can be typed or filled from the current position
 * (requests 100/200) or from the point manager (results 10/11), taking north as X and east as Y.
 * Complete returns the four strings with RESULT_OK, while the home button finishes without calling
 * setResult.
 */
package com.garnovex.basic.tool;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.garnovex.basiccommon.MeasureUtils;
import com.garnovex.basiccommon.PointSourceHelper;
import com.garnovex.basicsouthgnssactivity.R;
import com.garnovex.customwidget.CustomActivity;
import com.garnovex.customwidget.SelectDialogFragment;

import java.util.ArrayList;
import java.util.Locale;

public class ToolCalculateFourParameterAddActivity extends CustomActivity implements View.OnClickListener,
        SelectDialogFragment.OnSelectListener {
    private EditText sourceXEdit = null;
    private EditText sourceYEdit = null;
    private EditText objectXEdit = null;
    private EditText objectYEdit = null;

    private PointSourceHelper pointPicker = null;

    /**
     * The field texts are returned as strings, unparsed and under the same keys the caller used
     * for input, so empty text comes back as an empty string. finish also plays the slide
     * animation.
     */
    private void returnResult() {
        String templateSrcX = sourceXEdit.getText().toString() == null ? "0" : sourceXEdit.getText().toString();
        String templateSrxY = sourceYEdit.getText().toString() == null ? "0" : sourceYEdit.getText().toString();
        String templateObjX = objectXEdit.getText().toString() == null ? "0" : objectXEdit.getText().toString();
        String templateObjY = objectYEdit.getText().toString() == null ? "0" : objectYEdit.getText().toString();

        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("TemplateCoordSrcX", templateSrcX);
        bundle.putString("TemplateCoordSrcY", templateSrxY);
        bundle.putString("TemplateCoordObjX", templateObjX);
        bundle.putString("TemplateCoordObjY", templateObjY);
        intent.putExtras(bundle);
        this.setResult(RESULT_OK, intent);
        finish();

    }

    /**
     * Without extras it returns right after creating pointPicker, so the fields are never looked
     * up and no listeners are set.
     */
    protected void initViews() {
        pointPicker = new PointSourceHelper(this);
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            return;
        }

        sourceXEdit = (EditText) this.findViewById(R.id.editTextCoordinateSrcX);
        sourceYEdit = (EditText) this.findViewById(R.id.editTextCoordinateSrcY);
        objectXEdit = (EditText) this.findViewById(R.id.editTextCoordinateObjX);
        objectYEdit = (EditText) this.findViewById(R.id.editTextCoordinateObjY);

        String templateSrcX = bundle.getString("TemplateCoordSrcX");
        String templateSrcY = bundle.getString("TemplateCoordSrcY");
        String templateObjX = bundle.getString("TemplateCoordObjX");
        String templateObjY = bundle.getString("TemplateCoordObjY");

        // isEmpty is called on each template, so the caller must supply all four keys as non-null
        // strings.
        objectXEdit.setText(templateObjX.isEmpty() ? "" : templateObjX);
        objectYEdit.setText(templateObjY.isEmpty() ? "" : templateObjY);
        sourceXEdit.setText(templateSrcX.isEmpty() ? "" : templateSrcX);
        sourceYEdit.setText(templateSrcY.isEmpty() ? "" : templateSrcY);

        sourceXEdit.setSelection(sourceXEdit.getText().length());

        // Request codes 100 (source) and 200 (object) are sent back through onItemSelected.
        this.findViewById(R.id.layoutSourse).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pointPicker.showExternalPointDialog(-1, 100);
            }
        });

        this.findViewById(R.id.layoutObject).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pointPicker.showExternalPointDialog(-1, 200);
            }
        });

        this.findViewById(R.id.btComplete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                returnResult();
            }
        });
    }

    /**
     * Choice 0 takes the first two of the three grid values, north into X and east into Y, and
     * drops the height. They are formatted with three decimals in Locale.ENGLISH, so the decimal
     * separator is always a point. Choice 1 opens the point manager with 10 or 11.
     */
    @Override
    public void onItemSelected(int requestCode, int which, ArrayList<String> records) {
        if (requestCode == 100) {
            if (which == 0) {
                double[] currentPoint = pointPicker.getCurrentGridCoordinates();
                if (currentPoint.length != 3) {
                    return;
                }
                sourceXEdit.setText(String.format(Locale.ENGLISH, MeasureUtils.formatThreeDecimals, currentPoint[0]));
                sourceYEdit.setText(String.format(Locale.ENGLISH, MeasureUtils.formatThreeDecimals, currentPoint[1]));
                sourceXEdit.setSelection(sourceXEdit.getText().length());
            } else if (which == 1) {
                pointPicker.startPointManagerPage(10);
            }
        } else if (requestCode == 200) {
            if (which == 0) {
                double[] currentPoint = pointPicker.getCurrentGridCoordinates();
                if (currentPoint.length != 3) {
                    return;
                }
                objectXEdit.setText(String.format(Locale.ENGLISH, MeasureUtils.formatThreeDecimals, currentPoint[0]));
                objectYEdit.setText(String.format(Locale.ENGLISH, MeasureUtils.formatThreeDecimals, currentPoint[1]));
            } else if (which == 1) {
                pointPicker.startPointManagerPage(11);
            }
        }
    }

    /**
     * Every close, whether through Complete or home, gets the same slide transition.
     */
    @Override
    public void finish() {
        super.finish();
        this.overridePendingTransition(R.anim.push_left_n100_0, R.anim.push_left_0_100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data == null)
            return;

        Bundle extras = data.getExtras();

        // The manager's strings are copied as given, without the three-decimal formatting used for
        // the current position.
        if (requestCode == 10) {
            sourceXEdit.setText(extras.getString("ItemNorth"));
            sourceYEdit.setText(extras.getString("ItemEast"));
            sourceXEdit.setSelection(sourceXEdit.getText().length());
        } else if (requestCode == 11) {
            objectXEdit.setText(extras.getString("ItemNorth"));
            objectYEdit.setText(extras.getString("ItemEast"));
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Stays empty because every click is handled by the anonymous listeners set in initViews.
     */
    @Override
    public void onClick(View v) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_tool_calculate_four_parameter_add);
        getActionBar().setDisplayHomeAsUpEnabled(true);

        Bundle bundle = getIntent().getExtras();
        // The extras are read here before initViews, and their flag chooses between the new-point
        // and edit-point titles.
        if (bundle.getBoolean("IsAddPointFour")) {
            getActionBar().setTitle(R.string.TitleSettingStakeoutNewPoint);
        } else {
            getActionBar().setTitle(R.string.TitleSettingStakeoutEditPoint);
        }

        initViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home closes the screen without a result, and super still receives the item.
        if (android.R.id.home == item.getItemId()) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

}
