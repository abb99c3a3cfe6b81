/*
 * Computes a new grid point from one known point plus an angle, a distance and a height value,
 * using CPositionOffset_1Pt1Line1Angle from the toolposition library. setupViews adapts the shared
 * calculation layout to this case: it hides the end-point row and picker, shows the direct-input
 * area and sets the angle field's input mask from the angle-unit preference. The known point is
 * typed, taken from the current located position via fetchLocatedCoordinates, or chosen in the
 * point picker, whose result arrives in onActivityResult. The calculate button reads all fields,
 * runs the calculator and passes a nine-value array to the CalculateCallback.
 */
package com.garnovex.basic.tool;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.garnovex.basiccommon.AppPreferences;
import com.garnovex.basiccommon.MeasureUtils;
import com.garnovex.basiccommon.PointSourceHelper;
import com.garnovex.basicsouthgnssactivity.R;
import com.garnovex.customwidget.BaseFragment;
import com.garnovex.customwidget.CustomEditTextForNumeral;
import com.garnovex.toolposition.CPositionOffset;
import com.garnovex.toolposition.CPositionOffset_1Pt1Line1Angle;
import com.garnovex.toolposition.ToolAngle;
import com.garnovex.toolposition.ToolCoordinate;
import com.garnovex.toolposition.ToolDistance;

import java.util.Locale;

public class CoordinateOffsetFragment extends BaseFragment implements View.OnClickListener {
    private View rootView;
    private PointSourceHelper locator = null;
    private CalculateCallback listener;
    /**
     * Angle input whose text is parsed by MeasureUtils.parseByUnit, so its format has to match the
     * unit preference applied in setupViews.
     */
    private CustomEditTextForNumeral coordinateInput;

    private void setupViews() {
        // Unit 0 leaves the field without a mask, while any other value uses the
        // degree-minute-second mask.
        int unitAngle = AppPreferences.getInstance(null).getUnitAngle();
        locator = new PointSourceHelper(getActivity());
        coordinateInput = rootView.findViewById(R.id.textViewCoordinateValue_7);
        if(unitAngle == 0) {
            coordinateInput.applyInputFormat("");
        } else {
            coordinateInput.applyInputFormat("+000°00′00.0000″");
        }

        rootView.findViewById(R.id.buttonCaculate).setOnClickListener(this);
        rootView.findViewById(R.id.StartExternalobtain).setOnClickListener(this);
        rootView.findViewById(R.id.EndExternalobtain).setVisibility(View.GONE);
        rootView.findViewById(R.id.layoutEndCoordinate1).setVisibility(View.GONE);
        // Specify layout
        rootView.findViewById(R.id.layoutDirect).setVisibility(View.VISIBLE);
    }

    private void calculate() {
        EditText edtV0 = (EditText) rootView.findViewById
                (R.id.textViewCoordinateValue_8);
        EditText edtV1 = (EditText) rootView.findViewById
                (R.id.textViewCoordinateValue_9);
        EditText edtN1 = (EditText) rootView.findViewById
                (R.id.textViewCoordinateValue_1);
        EditText edtE1 = (EditText) rootView.findViewById
                (R.id.textViewCoordinateValue_2);
        EditText edtH1 =
                (EditText) rootView.findViewById(R.id.textViewCoordinateValue_3);

        // The angle goes through the unit-aware parser, unlike the other fields, which go through
        // parseDoubleSafe.
        double angle = MeasureUtils.parseByUnit(coordinateInput.getText().toString());


        CPositionOffset positionOffset = new CPositionOffset();
        positionOffset = new CPositionOffset_1Pt1Line1Angle();
        ToolAngle toolAngle = new ToolAngle();
        ToolDistance toolDistance = new ToolDistance();

        ToolCoordinate toolCoordinate = new ToolCoordinate();
        toolCoordinate.setBValidity(true);
        // Blank or unparsable coordinate fields become 0.0 here rather than stopping the
        // calculation; only the result checks further down catch the effect.
        toolCoordinate.setDCoorN(parseDoubleSafe(edtN1.getText().toString
                ()));
        toolCoordinate.setDCoorE(parseDoubleSafe(edtE1.getText().toString
                ()));
        toolCoordinate.setDCoorH(parseDoubleSafe(edtH1.getText().toString
                ()));

        toolAngle.setBValidity(true);
        toolAngle.setDAngle(angle);
        // The same height field (value_9) feeds both the angle object and the distance object.
        toolAngle.setDDHeight(parseDoubleSafe(edtV1.getText().toString
                ()));

        toolDistance.setBValidity(true);
        toolDistance.setDDistance(parseDoubleSafe(edtV0.getText().toString
                ()));
        toolDistance.setDDHeight(parseDoubleSafe(edtV1.getText().toString
                ()));

        // All three known inputs are handed over before GetOffsetCoordinate is asked for the
        // result.
        positionOffset.SetKnownAngleAndHeight1(toolAngle);
        positionOffset.SetKnownDistanceAndHeight1(toolDistance);
        positionOffset.SetKnownPointP1(toolCoordinate);

        ToolCoordinate positionOffsetToolCoordinate = positionOffset.GetOffsetCoordinate();

        // A null result means the calculation failed; a result of exactly 0, 0, 0 is reported with
        // its own message, and neither case reaches the listener.
        if (positionOffsetToolCoordinate == null) {
            String message = getString(R.string.CustomCaculateFaile);
            showMessage(message);
        } else if (positionOffsetToolCoordinate.getDCoorN() == (double) 0.0 &&
                positionOffsetToolCoordinate.getDCoorE() == (double) 0.0 &&
                positionOffsetToolCoordinate.getDCoorH() == (double) 0.0) {
            String message = getString(R.string.CustomCaculateFaileResultZero);
            showMessage(message);
        } else {

            // Without a listener a successful result is dropped with no message.
            if (listener != null) {
                // Array layout for the callback: 0-2 known point E, N, H; 3-5 computed point E, N,
                // H; 6 the parsed angle; 7 distance; 8 height. Easting comes before northing here,
                // the reverse of the input fields' order.
                double[] values = new double[9];
                values[0] = toolCoordinate.getDCoorE();
                values[1] = toolCoordinate.getDCoorN();
                values[2] = toolCoordinate.getDCoorH();

                values[3] = positionOffsetToolCoordinate.getDCoorE();
                values[4] = positionOffsetToolCoordinate.getDCoorN();
                values[5] = positionOffsetToolCoordinate.getDCoorH();

                values[6] = angle;
                values[7] = toolDistance.getDDistance();
                values[8] = toolDistance.getDDHeight();


                listener.onCalComplete(values);
            }
        }

    }

    /**
     * Returns 0.0 for anything Double.valueOf rejects, so "" or "abc" give 0.0 while "12.5" gives
     * 12.5 and "1e3" gives 1000.0; null text is caught too and gives 0.0.
     */
    protected double parseDoubleSafe(String text) {
        Double value = 0.0;
        try {
            value = Double.valueOf(text);
        } catch (Exception execption) {

        }

        return value;
    }

    public void fetchLocatedCoordinates() {
        double[] currentGridCoordinates = locator.getCurrentGridCoordinates();
        // Anything other than a three-element north, east, height array leaves the fields
        // untouched.
        if(currentGridCoordinates.length != 3) return;

        // Locale.ENGLISH keeps a dot as the decimal separator, which parseDoubleSafe needs when
        // the text is read back.
        String north = String.format(Locale.ENGLISH,MeasureUtils.formatThreeDecimals,currentGridCoordinates[0]);
        String east = String.format(Locale.ENGLISH,MeasureUtils.formatThreeDecimals,currentGridCoordinates[1]);
        String height = String.format(Locale.ENGLISH,MeasureUtils.formatThreeDecimals,currentGridCoordinates[2]);
        fillCoordinates(north, east, height);
    }

    /**
     * Passes the request value straight to PointSourceHelper.startPointManagerPage.
     */
    public void startExternalObtain(int value) {
        locator.startPointManagerPage(value);
    }

    public void setListener(CalculateCallback callback) {
        listener = callback;
    }

    public void fillCoordinates(String north, String east, String height) {
        EditText edtN1 = (EditText) rootView.findViewById(R.id.textViewCoordinateValue_1);
        EditText edtE1 = (EditText) rootView.findViewById(R.id.textViewCoordinateValue_2);
        EditText edtH1 = (EditText) rootView.findViewById(R.id.textViewCoordinateValue_3);
        edtN1.setText(north);
        edtE1.setText(east);
        edtH1.setText(height);
        // Places the cursor at the end of the northing text.
        edtN1.setSelection(edtN1.getText().length());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data == null)
            return;
        Bundle bundle = data.getExtras();
        // 100 is the request code the start-point picker uses in onClick; the point is read from
        // the extras under ItemNorth, ItemEast and ItemHigh.
        if (requestCode == 100) {
            fillCoordinates(bundle.getString("ItemNorth"), bundle.getString("ItemEast"), bundle
                    .getString("ItemHigh"));
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.buttonCaculate) {
            // The soft keyboard is hidden before calculating so it is closed when the result or
            // message appears.
            InputMethodManager imm = (InputMethodManager) (getContext()
                    .getSystemService
                            (Context.INPUT_METHOD_SERVICE));
            if (imm != null) {
                imm.hideSoftInputFromWindow(rootView.getWindowToken(), InputMethodManager
                        .HIDE_NOT_ALWAYS);
            }
            calculate();
        } else if (v.getId() == R.id.StartExternalobtain) {
            locator.showExternalPointDialog(-1, 100);
        } else if (v.getId() == R.id.EndExternalobtain) {
            locator.showExternalPointDialog(-1, 200);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_tool_calculate_coordinate_calculate,
                container, false);
        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews();
    }
}
