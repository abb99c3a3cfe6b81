/*
 * Converts an angle entered as radians, decimal degrees or degrees-minutes-seconds into all three
 * forms. The input unit is chosen through a SelectDialogFragment with request id 1. onItemSelected
 * records unitIndex, hides the output row for that unit and resets the fields. On the start
 * button, calculateAndShow turns the input into degrees and writes the radian, degree and DMS
 * outputs.
 */
package com.garnovex.basic.tool;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.garnovex.basiccommon.MeasureUtils;
import com.garnovex.basicsouthgnssactivity.R;
import com.garnovex.customwidget.CustomActivity;
import com.garnovex.customwidget.CustomEditTextForNumeral;
import com.garnovex.customwidget.SelectDialogFragment;

import java.util.ArrayList;
import java.util.Locale;

public class ToolCalculateAngleMatrixingActivity extends CustomActivity implements View.OnClickListener, SelectDialogFragment.OnSelectListener {
    /**
     * Index order radian, degree, DMS must match the switch cases in calculateAndShow and
     * onItemSelected.
     */
    private ArrayList<String> unitNames;
    private int unitIndex;
    private CustomEditTextForNumeral unitValueInput;
    private TextView degreeOfMinuteView;

    public ToolCalculateAngleMatrixingActivity(){
        unitNames = new ArrayList<>();
        unitIndex = 0;
    }

    /**
     * Must run before initViews so the initial unit label can be shown.
     */
    private void loadUnitNames(){
        if(unitNames != null) {
            unitNames.clear();
            unitNames.add(getResources().getString(R.string.ToolCalculateAngleMatrixingRadian));
            unitNames.add(getResources().getString(R.string.ToolCalculateAngleMatrixingDegree));
            unitNames.add(getResources().getString(R.string.ToolCalculateAngleMatrixingDegreeOfNimute));
        }
    }

    /**
     * Each flag shows or hides one output row; the caller hides the row that matches the input
     * unit.
     */
    private void setLayoutVisibility(boolean visibilityRaidan, boolean visibilityDegree, boolean visibilityDegreeOfNimute){
        findViewById(R.id.layoutRadian).setVisibility(visibilityRaidan ? View.VISIBLE : View.GONE);
        findViewById(R.id.layoutDegree).setVisibility(visibilityDegree ? View.VISIBLE : View.GONE);
        findViewById(R.id.layoutDegreeOfNimute).setVisibility(visibilityDegreeOfNimute ? View.VISIBLE : View.GONE);
    }

    private void initViews(){
        // Starts in radian input mode (unitIndex 0), so the radian output row is hidden.
        setLayoutVisibility(false, true, true);
        View _btStart = findViewById(R.id.buttonAngleStartMatrixing);
        if(_btStart != null){
            _btStart.setOnClickListener(this);
        }

        unitValueInput = (CustomEditTextForNumeral)findViewById(R.id.editTextUnitValue);
        unitValueInput.applyInputFormat("");
        degreeOfMinuteView = (TextView)findViewById(R.id.editTextDegreeOfNimute);

        View latoutSeclectUnit = findViewById(R.id.latoutSeclectUnit);
        if(latoutSeclectUnit != null){
            latoutSeclectUnit.setOnClickListener(this);
        }

        if(unitNames.size() > 0 && unitIndex < unitNames.size()) {
            setTextViewText(R.id.textViewSeclectUnitShow, unitNames.get(unitIndex));
        }
    }

    /**
     * Normalizes the input into degrees in value, then derives every output from it. For example,
     * radian input 1 becomes 57.29577951 degrees and shows 1.0000000000 radians.
     */
    private void calculateAndShow(){
        double value = 0;
        switch (unitIndex){
            case 0:
            case 1:
                value = parseDouble(unitValueInput.getText().toString());
                // A parsed value of zero empties the input field, but zero is still converted and
                // shown.
                if(value == 0){
                    unitValueInput.setText("");
                }

                if(unitIndex == 0){
                    value = value * 180 / Math.PI;
                }
                break;
            case 2:
                // DMS text is parsed into degrees by MeasureUtils.
                value = MeasureUtils.parseDms(unitValueInput.getText().toString(), 1);
                break;
        }

        // Locale.ENGLISH keeps "." as the decimal separator whatever the device locale is.
        setTextViewText(R.id.editTextRadian, String.format(Locale.ENGLISH, "%.10f", value * Math.PI / 180));
        setTextViewText(R.id.editTextDegree, String.format(Locale.ENGLISH, "%.8f", value));

        degreeOfMinuteView.setText(MeasureUtils.formatWithPrecision(value, 1, 8));
    }

    /**
     * Reacts only to request id 1. It updates both unit labels, blanks the outputs and resets the
     * DMS output to its zero form. Radian and degree modes clear the input, while DMS mode keeps
     * the text and applies a DMS input template.
     */
    @Override
    public void onItemSelected(int id, int position, ArrayList<String> itemNames) {
        if(id == 1){
            unitIndex = position;

            setTextViewText(R.id.textViewSeclectUnit, unitNames.get(position));
            setTextViewText(R.id.textViewSeclectUnitShow, unitNames.get(position));

            setTextViewText(R.id.editTextRadian, "");
            setTextViewText(R.id.editTextDegree, "");
            degreeOfMinuteView.setText("+000°00′00.0000″");
            switch (position){
                case 0:
                    setLayoutVisibility(false, true, true);
                    unitValueInput.applyInputFormat("");
                    unitValueInput.setText("");
                    break;
                case 1:
                    setLayoutVisibility(true, false, true);
                    unitValueInput.applyInputFormat("");
                    unitValueInput.setText("");
                    break;
                case 2:
                    setLayoutVisibility(true, true, false);
                    unitValueInput.applyInputFormat("+000°00′00.0000″");
                    break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.buttonAngleStartMatrixing) {
            calculateAndShow();
        }
        else if(view.getId() == R.id.latoutSeclectUnit){
            // Opens the unit picker with the current unit preselected and request id 1, which
            // onItemSelected checks for.
            SelectDialogFragment dialog = SelectDialogFragment.newInstance(getString(R.string.ToolCalculateTriangleCalculateMethod), unitNames, unitIndex, 1);
            dialog.show(getFragmentManager(), "SelectDialog");
        }
    }

    /**
     * The content view must be set before loadUnitNames and initViews, since initViews looks up
     * views by id.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_tool_calculate_angle_matrixing);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setTitle(R.string.ToolCalculateAngleMatrixingTitle);

        loadUnitNames();
        initViews();
    }
}
