/*
 * Inverse calculation between two grid points: from a start point (fields 1 to 3) and an end point
 * (fields 4 to 6) it derives azimuth, horizontal distance, slope distance, height difference and
 * grade, and hands them to a ResultListener as an eleven-entry list. Each point can be typed,
 * filled from the current located position through fetchLocatedCoordinates or
 * fetchLocatedSecondCoordinates, or chosen with the point picker using request code 100 for the
 * start and 200 for the end. It inflates the same calculation layout as CoordinateOffsetFragment.
 */
package com.garnovex.basic.tool;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.garnovex.basiccommon.MeasureUtils;
import com.garnovex.basiccommon.PointSourceHelper;
import com.garnovex.basicsouthgnssactivity.R;
import com.garnovex.customwidget.BaseFragment;

import java.util.ArrayList;
import java.util.Locale;

public class CoordinateTraverseFragment extends BaseFragment implements View.OnClickListener {
    private View rootView;
    private PointSourceHelper locator = null;
    private ResultListener listener;
    private void setupViews() {
        locator = new PointSourceHelper(getActivity());
        rootView.findViewById(R.id.buttonCaculate).setOnClickListener(this);
        rootView.findViewById(R.id.StartExternalobtain).setOnClickListener(this);
        rootView.findViewById(R.id.EndExternalobtain).setOnClickListener(this);
    }

    private void calculate() {
        EditText edtN1 =
                (EditText) rootView.findViewById(R.id.textViewCoordinateValue_4);
        EditText edtE1 =
                (EditText) rootView.findViewById(R.id.textViewCoordinateValue_5);
        EditText edtH1 =
                (EditText) rootView.findViewById(R.id.textViewCoordinateValue_6);
        EditText edtN0 = (EditText) rootView.findViewById
                (R.id.textViewCoordinateValue_1);
        EditText edtE0 = (EditText) rootView.findViewById
                (R.id.textViewCoordinateValue_2);
        EditText edtH0 =
                (EditText) rootView.findViewById(R.id.textViewCoordinateValue_3);

        // Blank or unparsable fields become 0.0, so an empty point is treated as the grid origin
        // rather than rejected.
        double N0 = parseDoubleSafe(edtN0.getText().toString());
        double E0 = parseDoubleSafe(edtE0.getText().toString());
        double H0 = parseDoubleSafe(edtH0.getText().toString());

        double N1 = parseDoubleSafe(edtN1.getText().toString());
        double E1 = parseDoubleSafe(edtE1.getText().toString());
        double H1 = parseDoubleSafe(edtH1.getText().toString());

        double azimuth = MeasureUtils.azimuth(N0, E0, N1, E1);
        double distanceH = MeasureUtils.distance2d(N0, E0, N1, E1);
        // Height difference is end minus start, so it is positive when the end point is higher.
        double dh = H1 - H0;

        // Failure needs all three conditions at once: negative azimuth, negative distance and zero
        // height difference. The zero case likewise needs azimuth, distance and height difference
        // all exactly 0; any other combination goes to the listener.
        if (azimuth < 0 && distanceH < 0 && dh == 0) {
            String message = getString(R.string.CustomCaculateFaile);
            showMessage(message);
        } else if (azimuth == 0 && distanceH == 0 && dh == 0) {
            String message = getString(R.string.CustomCaculateFaileResultZero);
            showMessage(message);

        } else {
            if (listener != null) {
                // List order: N0, E0, H0, N1, E1, H1, horizontal distance, slope distance, height
                // difference, grade in percent, azimuth. Northing precedes easting, unlike the
                // offset fragment's array.
                ArrayList<Double> results = new ArrayList<>();
                results.add(N0);
                results.add(E0);
                results.add(H0);

                results.add(N1);
                results.add(E1);
                results.add(H1);

                results.add(distanceH);

                // The slope distance is measured between the points after conversion to geodetic, not
                // from the grid values.
                double[] blh0 = MeasureUtils.gridToGeodeticArray(N0, E0, H0);
                double[] blh1 = MeasureUtils.gridToGeodeticArray(N1, E1, H1);

                double distanceT = MeasureUtils.distance3d(blh0[0], blh0[1], blh0[2],
                        blh1[0], blh1[1], blh1[2]);

                results.add(distanceT);

                results.add(dh);

                // Horizontal distance for the grade is recomputed here by Pythagoras from the grid
                // differences; a northing difference of 3 and an easting difference of 4 give 5.
                double horizontalDistance = Math.sqrt(Math.pow((N0 - N1), 2) + Math.pow(
                        (E0 - E1), 2));
                // Grade is height difference over horizontal distance times 100, so dh 2 over 100
                // gives 2.0. With identical plan positions and a nonzero dh, the double division
                // yields an infinite value rather than an exception.
                results.add(dh / horizontalDistance * 100);

                results.add(azimuth);

                listener.onResult(results);
            }
        }
    }

    /**
     * Same parsing rule as the other tool fragments: anything Double.valueOf rejects, null
     * included, becomes 0.0.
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
        if(currentGridCoordinates.length != 3) return;

        // The English locale keeps the dot decimal separator that parseDoubleSafe expects on
        // read-back.
        String north = String.format(Locale.ENGLISH,MeasureUtils.formatThreeDecimals,currentGridCoordinates[0]);
        String east = String.format(Locale.ENGLISH,MeasureUtils.formatThreeDecimals,currentGridCoordinates[1]);
        String height = String.format(Locale.ENGLISH,MeasureUtils.formatThreeDecimals,currentGridCoordinates[2]);

        fillFirstCoordinates(north, east, height);
    }


    public void startExternalObtain(int value) {
        locator.startPointManagerPage(value);
    }

    public void setListener(final ResultListener listener) {
        this.listener = listener;
    }

    /**
     * Fills the start point and moves the cursor to the end of its northing; fillSecondCoordinates
     * fills the end point without moving the cursor.
     */
    public void fillFirstCoordinates(String north, String east, String height) {
        EditText edtN0 = (EditText) rootView.findViewById(R.id.textViewCoordinateValue_1);
        EditText edtE0 = (EditText) rootView.findViewById(R.id.textViewCoordinateValue_2);
        EditText edtH0 = (EditText) rootView.findViewById(R.id.textViewCoordinateValue_3);
        edtN0.setText(north);
        edtE0.setText(east);
        edtH0.setText(height);
        edtN0.setSelection(edtN0.getText().length());

    }


    /**
     * Like fetchLocatedCoordinates but for the end point; a result that is not three values long
     * is ignored.
     */
    public void fetchLocatedSecondCoordinates() {
        double[] currentGridCoordinates = locator.getCurrentGridCoordinates();
        if(currentGridCoordinates.length != 3) return;

        String north = String.format(Locale.ENGLISH,MeasureUtils.formatThreeDecimals,currentGridCoordinates[0]);
        String east = String.format(Locale.ENGLISH,MeasureUtils.formatThreeDecimals,currentGridCoordinates[1]);
        String height = String.format(Locale.ENGLISH,MeasureUtils.formatThreeDecimals,currentGridCoordinates[2]);
        fillSecondCoordinates(north, east, height);
    }


    public void fillSecondCoordinates(String north, String east, String height) {
        EditText edtN1 = (EditText) rootView.findViewById(R.id.textViewCoordinateValue_4);
        EditText edtE1 = (EditText) rootView.findViewById(R.id.textViewCoordinateValue_5);
        EditText edtH1 = (EditText) rootView.findViewById(R.id.textViewCoordinateValue_6);
        edtN1.setText(north);
        edtE1.setText(east);
        edtH1.setText(height);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.buttonCaculate) {
            InputMethodManager imm = (InputMethodManager) (getContext()
                    .getSystemService
                            (Context.INPUT_METHOD_SERVICE));
            if (imm != null) {
                imm.hideSoftInputFromWindow(rootView.getWindowToken(), InputMethodManager
                        .HIDE_NOT_ALWAYS);
            }
            calculate();
        } else if (v.getId() == R.id.StartExternalobtain) {
            // Request codes 100 and 200 let the picker's result be told apart as start or end
            // point.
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
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews();
    }

    /**
     * Receives the eleven-entry list built by calculate, and only when the result is neither the
     * failure case nor the all-zero case.
     */
    public interface ResultListener {
        void onResult(ArrayList<Double> results);
    }
}
