/*
 * Runs a triangle calculator screen: the user picks one of five solving methods from a select
 * dialog, enters three values or three vertex coordinates, and taps calculate to get all three
 * sides, all three angles and the area as text. Method choice arrives through onItemSelected,
 * which stores selectedMethod, relabels the three inputs and switches between the value layout and
 * the point layout. Vertex coordinates reach the shared north/east fields by three paths: the
 * coordinate input dialog (onCoordinateInput), the current grid position from PointSourceHelper,
 * or a point-manager activity (onActivityResult). calculateTriangle reads those fields and the
 * inputs, calls the matching TriangleSolver method and shows the formatted result or a failure
 * toast.
 */
package com.garnovex.basic.tool;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;

import com.garnovex.basiccommon.MeasureUtils;
import com.garnovex.basiccommon.PointSourceHelper;
import com.garnovex.basiccommon.TriangleSolver;
import com.garnovex.basicsouthgnssactivity.R;
import com.garnovex.customwidget.CustomActivity;
import com.garnovex.customwidget.SelectDialogFragment;

import java.util.ArrayList;
import java.util.Locale;

public class ToolCalculateTriangleCalculateActivity extends CustomActivity implements View.OnClickListener,
        CoordinateInputDialog2.CoordinateInputListener, SelectDialogFragment.OnSelectListener {

    /**
     * Request codes for the per-vertex point-source dialog. They come back as the requestCode of
     * onItemSelected and must stay distinct from SELECT_DIALOG_SETTINGS and from each other.
     */
    private static final int DIALOG_REQUEST_CODE_A = 100;
    private static final int DIALOG_REQUEST_CODE_B = 200;
    private static final int DIALOG_REQUEST_CODE_C = 300;

    /**
     * Request codes passed to CoordinateInputDialog2 and checked in onCoordinateInput and
     * onLocationRequested to tell which vertex an entered coordinate belongs to; each must differ
     * from the others handled there.
     */
    private static final int POINT_ADD_REQUEST_A = 201;
    private static final int POINT_ADD_REQUEST_B = 202;
    private static final int POINT_ADD_REQUEST_C = 203;

    /**
     * Request codes for startPointManagerPage; onActivityResult maps each back to vertex 1, 2 or 3
     * for showPointCoordinates.
     */
    private static final int ACTIVITY_REQUEST_ADD_POINT_A = 10;
    private static final int ACTIVITY_REQUEST_ADD_POINT_B = 11;
    private static final int ACTIVITY_REQUEST_ADD_POINT_C = 12;

    /**
     * onItemSelected compares against the literal 1, so changing this value alone would stop method
     * selection from being handled.
     */
    private final static int SELECT_DIALOG_SETTINGS = 1;

    /**
     * Entry order defines the meaning of selectedMethod: 0 SSS, 1 SAS, 2 SAA, 3 ASA, 4 three
     * points. The switch in calculateTriangle and onItemSelected rely on these indices.
     */
    private ArrayList<String> calculateMethods = new ArrayList<>();
    /**
     * Index into calculateMethods, set only in onItemSelected; calculateTriangle switches on it
     * and the select dialog uses it as the preselected entry, so the screen starts on
     * side-side-side.
     */
    private int selectedMethod = 0;

    /**
     * Created in initCalculateMethods; the click and selection handlers use it without a null
     * check, so they rely on onCreate having run that first.
     */
    private PointSourceHelper pointPicker = null;

    /**
     * Vertex coordinates, shown as N/E labels; calculateTriangle reads them only for the
     * three-point method, where north goes into Y and east into X.
     */
    private double pointANorth = 0.0, pointAEast = 0.0;
    private double pointBNorth = 0.0, pointBEast = 0.0;
    private double pointCNorth = 0.0, pointCEast = 0.0;

    /**
     * Read per vertex in onClick: false opens the point-source menu, true opens the coordinate
     * input dialog directly.
     */
    private boolean pointAEnabled = true, pointBEnabled = true, pointCEnabled = true;

    /**
     * Created on the first calculation and reused for later ones.
     */
    private TriangleSolver calculator;
    /**
     * Fills the method list in the index order that selectedMethod and the switch rely on, and
     * creates pointPicker; onCreate calls it before initViews because initViews reads the list to
     * label the current method.
     */
    private void initCalculateMethods() {
        pointPicker = new PointSourceHelper(this);
        if (calculateMethods != null) {
            calculateMethods.clear();
            calculateMethods.add(getResources().getString(R.string.ToolCalculateTriangleSide3));
            calculateMethods.add(getResources().getString(R.string.ToolCalculateTriangleSideAngleSide));
            calculateMethods.add(getResources().getString(R.string.ToolCalculateTriangleSideAngleAngle));
            calculateMethods.add(getResources().getString(R.string.ToolCalculateTriangleAngleSideAngle));
            calculateMethods.add(getResources().getString(R.string.ToolCalculateTrianglePointThree));
        }
    }

    /**
     * Stores a vertex picked from the grid position or the point manager: pointNum 1, 2 or 3
     * selects A, B or C and any other number is ignored. The same strings are parsed into the
     * stored doubles and shown in the labels, so what is displayed and what is calculated come
     * from one text value.
     */
    private void showPointCoordinates(int pointNum, String northStr, String eastStr){
        if(pointNum == 1){
            pointAEnabled = true;
            pointANorth = parseDouble(northStr);
            pointAEast = parseDouble(eastStr);
            setTextViewText(R.id.textviewShowAx, "N:" + northStr);
            setTextViewText(R.id.textviewShowAy, "E:" + eastStr);
        }else if(pointNum == 2){
            pointBEnabled = true;
            pointBNorth = parseDouble(northStr);
            pointBEast = parseDouble(eastStr);
            setTextViewText(R.id.textviewShowBx, "N:" + northStr);
            setTextViewText(R.id.textviewShowBy, "E:" + eastStr);
        }else if(pointNum == 3){
            pointCEnabled = true;
            pointCNorth = parseDouble(northStr);
            pointCEast = parseDouble(eastStr);
            setTextViewText(R.id.textviewShowCx, "N:" + northStr);
            setTextViewText(R.id.textviewShowCy, "E:" + eastStr);
        }
    }

    /**
     * Shows or hides the result block; a missing view is ignored so callers need not check for it.
     */
    private void setResultVisible(boolean visible) {
        View view = findViewById(R.id.layoutFourParamResult);
        if (view == null)
            return;
        int resId = visible ? View.VISIBLE : View.GONE;
        view.setVisibility(resId);
    }

    /**
     * Wires the calculate button, the method selector and the three vertex rows to onClick, and
     * resets the vertex labels to N:0.0 and E:0.0 to match the zero-initialised coordinate fields.
     */
    private void initViews() {

        findViewById(R.id.buttonAverageCaculate).setOnClickListener(this);
        View layout = findViewById(R.id.layoutSeclectCalculateMethod);
        if (layout != null) {
            layout.setOnClickListener(this);
        }

        // Keeps get() in range if the list was left empty.
        if (calculateMethods.size() > 0 && selectedMethod < calculateMethods.size()) {
            setTextViewText(R.id.TextViewSeclectCalculateMethodShow, calculateMethods.get(selectedMethod));
        }

        setTextViewText(R.id.textviewShowAx, "N:0.0");
        setTextViewText(R.id.textviewShowAy, "E:0.0");
        setTextViewText(R.id.textviewShowBx, "N:0.0");
        setTextViewText(R.id.textviewShowBy, "E:0.0");
        setTextViewText(R.id.textviewShowCx, "N:0.0");
        setTextViewText(R.id.textviewShowCy, "E:0.0");

        layout = findViewById(R.id.layoutPointCalculateA);
        if (layout != null) {
            layout.setOnClickListener(this);
        }
        layout = findViewById(R.id.layoutPointCalculateB);
        if (layout != null) {
            layout.setOnClickListener(this);
        }
        layout = findViewById(R.id.layoutPointCalculateC);
        if (layout != null) {
            layout.setOnClickListener(this);
        }
    }

    /**
     * Reads the three inputs, solves with the method at selectedMethod and either shows the
     * formatted result or a failure toast. Each branch only fills result when the solver returns
     * non-null, so a null from TriangleSolver is how failure reaches the check at the end.
     */
    private void calculateTriangle() {
        EditText editText1 = (EditText) findViewById(R.id.textViewTriangleCalculateValue_1);
        EditText editText2 = (EditText) findViewById(R.id.textViewTriangleCalculateValue_2);
        EditText editText3 = (EditText) findViewById(R.id.textViewTriangleCalculateValue_3);

        // All three inputs are parsed whatever the method; the three-point branch does not use
        // them.
        double param1 = parseDouble(editText1.getText().toString());
        double param2 = parseDouble(editText2.getText().toString());
        double param3 = parseDouble(editText3.getText().toString());

        double[] Y = new double[3];
        double[] X = new double[3];

        // Coordinates are copied only for the three-point method; for the other methods Y and X
        // stay zero-filled and are never passed to the solver.
        if (selectedMethod == 4) {
            Y[0] = pointANorth;
            Y[1] = pointBNorth;
            Y[2] = pointCNorth;

            X[0] = pointAEast;
            X[1] = pointBEast;
            X[2] = pointCEast;
        }

        // Clearing the result view first keeps an earlier answer from staying on screen if this
        // run fails.
        String result = "";
        setTextViewText(R.id.textViewCaculateResult, result);

        String formatPattern = MeasureUtils.formatFourDecimals;

        if(calculator == null)
            calculator = new TriangleSolver();

        double[] res;

        switch (selectedMethod) {

            case 0: // side-side-side
                // Side-side-side: inputs are sides a, b and c. The solver returns the angles in
                // reverse order, gamma in res[0], beta in res[1], alpha in res[2], then the area
                // in res[3].
                res = calculator.solveAnglesFromSides(param1, param2, param3);
                if (res != null) {
                    double sidea = param1;
                    double sideb = param2;
                    double sidec = param3;
                    double angea = res[2];
                    double angeb = res[1];
                    double angec = res[0];
                    double area = res[3];

                    // Every branch builds the same seven labelled lines in the order a, b, c,
                    // alpha, beta, gamma, area, with numbers formatted under Locale.ENGLISH so the
                    // decimal separator is a point whatever the device locale.
                    result = getResources().getString(R.string.ToolCalculateTriangleSidea)
                            + ":" + String.format(Locale.ENGLISH, formatPattern, sidea) + "\n"
                            + getResources().getString(R.string.ToolCalculateTriangleSideb)
                            + ":" + String.format(Locale.ENGLISH, formatPattern, sideb) + "\n"
                            + getResources().getString(R.string.ToolCalculateTriangleSidec)
                            + ":" + String.format(Locale.ENGLISH, formatPattern, sidec) + "\n"
                            + getResources().getString(R.string.ToolCalculateTriangleAngleAlpha)
                            + ":" + String.format(Locale.ENGLISH, formatPattern, angea)
                            + "\n"
                            + getResources().getString(R.string.ToolCalculateTriangleAngleBeta)
                            + ":" + String.format(Locale.ENGLISH, formatPattern, angeb)
                            + "\n"
                            + getResources().getString(R.string.ToolCalculateTriangleAngleGamma)
                            + ":" + String.format(Locale.ENGLISH, formatPattern, angec)
                            + "\n"
                            + getResources().getString(R.string.ToolCalculateResultArea)
                            + ":" + String.format(Locale.ENGLISH, formatPattern, area) + "\n";
                }
                break;
            // Inputs follow the labels set in onItemSelected: side a, included angle gamma, side b.
            // The solver returns side c in res[0], beta in res[1], alpha in res[2] and the area in
            // res[3].
            case 1: // side-angle-side
                res = calculator.solveSideAngleSide(param1, param2, param3);
                if (res != null) {
                    final double sidea = param1;
                    final double sideb = param3;
                    final double sidec = res[0];
                    final double angea = res[2];
                    final double angeb = res[1];
                    final double angec = param2;
                    final double area = res[3];

                    result = getResources().getString(R.string.ToolCalculateTriangleSidea)
                            + ":" + String.format(Locale.ENGLISH, formatPattern, sidea) + "\n"
                            + getResources().getString(R.string.ToolCalculateTriangleSideb)
                            + ":" + String.format(Locale.ENGLISH, formatPattern, sideb) + "\n"
                            + getResources().getString(R.string.ToolCalculateTriangleSidec)
                            + ":" + String.format(Locale.ENGLISH, formatPattern, sidec) + "\n"
                            + getResources().getString(R.string.ToolCalculateTriangleAngleAlpha)
                            + ":" + String.format(Locale.ENGLISH, formatPattern, angea)
                            + "\n"
                            + getResources().getString(R.string.ToolCalculateTriangleAngleBeta)
                            + ":" + String.format(Locale.ENGLISH, formatPattern, angeb)
                            + "\n"
                            + getResources().getString(R.string.ToolCalculateTriangleAngleGamma)
                            + ":" + String.format(Locale.ENGLISH, formatPattern, angec)
                            + "\n"
                            + getResources().getString(R.string.ToolCalculateResultArea)
                            + ":" + String.format(Locale.ENGLISH, formatPattern, area) + "\n";
                }
                break;
            case 2: // side-angle-angle
                // Side-angle-angle: inputs are side a, alpha and gamma as labelled in
                // onItemSelected; the solver returns side b in res[0], side c in res[1], beta in
                // res[2] and the area in res[3].
                res = calculator.solveSideAngleAngle(param1, param2, param3);
                if (res != null) {
                    final double sidea = param1;
                    final double sideb = res[0];
                    final double sidec = res[1];
                    final double angea = param2;
                    final double angeb = res[2];
                    final double angec = param3;
                    final double area = res[3];

                    result = getResources().getString(R.string.ToolCalculateTriangleSidea)
                            + ":" + String.format(Locale.ENGLISH, formatPattern, sidea) + "\n"
                            + getResources().getString(R.string.ToolCalculateTriangleSideb)
                            + ":" + String.format(Locale.ENGLISH, formatPattern, sideb) + "\n"
                            + getResources().getString(R.string.ToolCalculateTriangleSidec)
                            + ":" + String.format(Locale.ENGLISH, formatPattern, sidec) + "\n"
                            + getResources().getString(R.string.ToolCalculateTriangleAngleAlpha)
                            + ":" + String.format(Locale.ENGLISH, formatPattern, angea)
                            + "\n"
                            + getResources().getString(R.string.ToolCalculateTriangleAngleBeta)
                            + ":" + String.format(Locale.ENGLISH, formatPattern, angeb)
                            + "\n"
                            + getResources().getString(R.string.ToolCalculateTriangleAngleGamma)
                            + ":" + String.format(Locale.ENGLISH, formatPattern, angec)
                            + "\n"
                            + getResources().getString(R.string.ToolCalculateResultArea)
                            + ":" + String.format(Locale.ENGLISH, formatPattern, area) + "\n";
                }
                break;
            case 3: // angle-side-angle
                // Angle-side-angle: inputs are alpha, side b and gamma; the solver returns side a
                // in res[0], side c in res[1], beta in res[2] and the area in res[3].
                res = calculator.solveAngleSideAngle(param1, param2, param3);
                if (res != null) {
                    final double sidea = res[0];
                    final double sideb = param2;
                    final double sidec = res[1];
                    final double angea = param1;
                    final double angeb = res[2];
                    final double angec = param3;
                    final double area = res[3];

                    result = getResources().getString(R.string.ToolCalculateTriangleSidea)
                            + ":" + String.format(Locale.ENGLISH, formatPattern, sidea) + "\n"
                            + getResources().getString(R.string.ToolCalculateTriangleSideb)
                            + ":" + String.format(Locale.ENGLISH, formatPattern, sideb) + "\n"
                            + getResources().getString(R.string.ToolCalculateTriangleSidec)
                            + ":" + String.format(Locale.ENGLISH, formatPattern, sidec) + "\n"
                            + getResources().getString(R.string.ToolCalculateTriangleAngleAlpha)
                            + ":" + String.format(Locale.ENGLISH, formatPattern, angea)
                            + "\n"
                            + getResources().getString(R.string.ToolCalculateTriangleAngleBeta)
                            + ":" + String.format(Locale.ENGLISH, formatPattern, angeb)
                            + "\n"
                            + getResources().getString(R.string.ToolCalculateTriangleAngleGamma)
                            + ":" + String.format(Locale.ENGLISH, formatPattern, angec)
                            + "\n"
                            + getResources().getString(R.string.ToolCalculateResultArea)
                            + ":" + String.format(Locale.ENGLISH, formatPattern, area) + "\n";
                }
                break;
            case 4: // point-point-point
                // Three points: Y holds the north and X the east coordinates of A, B and C. This
                // solver returns seven entries rather than four: sides a, b, c in res[0] to
                // res[2], alpha, beta, gamma in res[3] to res[5] and the area in res[6].
                res = calculator.solveFromVertices(Y, X);
                if (res != null) {
                    final double sidea = res[0];
                    final double sideb = res[1];
                    final double sidec = res[2];
                    final double angea = res[3];
                    final double angeb = res[4];
                    final double angec = res[5];
                    final double area = res[6];

                    result = getResources().getString(R.string.ToolCalculateTriangleSidea)
                            + ":" + String.format(Locale.ENGLISH, formatPattern, sidea) + "\n"
                            + getResources().getString(R.string.ToolCalculateTriangleSideb)
                            + ":" + String.format(Locale.ENGLISH, formatPattern, sideb) + "\n"
                            + getResources().getString(R.string.ToolCalculateTriangleSidec)
                            + ":" + String.format(Locale.ENGLISH, formatPattern, sidec) + "\n"
                            + getResources().getString(R.string.ToolCalculateTriangleAngleAlpha)
                            + ":" + String.format(Locale.ENGLISH, formatPattern, angea)
                            + "\n"
                            + getResources().getString(R.string.ToolCalculateTriangleAngleBeta)
                            + ":" + String.format(Locale.ENGLISH, formatPattern, angeb)
                            + "\n"
                            + getResources().getString(R.string.ToolCalculateTriangleAngleGamma)
                            + ":" + String.format(Locale.ENGLISH, formatPattern, angec)
                            + "\n"
                            + getResources().getString(R.string.ToolCalculateResultArea)
                            + ":" + String.format(Locale.ENGLISH, formatPattern, area) + "\n";
                }
                break;
        }

        // An empty result means the solver returned null or selectedMethod matched no case; both
        // show the failure toast and hide the result block.
        if (result != null && !result.isEmpty()) {
            setResultVisible(true);
            setTextViewText(R.id.textViewCaculateResult, result);
            // Scrolls to the bottom so the newly shown result is in view.
            ScrollView scrollView = (ScrollView) findViewById(R.id.scrollView_length_calculate);
            if (scrollView != null) {
                scrollView.fullScroll(View.FOCUS_DOWN);
            }
        } else {
            showToast(getString(R.string.CustomCaculateFaileResultZero));
            setResultVisible(false);
        }
    }

    /**
     * Receives the coordinate from CoordinateInputDialog2; the request code picks the vertex and
     * codes other than the three POINT_ADD_REQUEST values are ignored. The raw doubles are stored,
     * so the label formatting does not change what is calculated.
     */
    @Override
    public void onCoordinateInput(int request, final double pt1Yi, final double pt1Xi) {

        if (request == POINT_ADD_REQUEST_A) {
            pointAEnabled = true;
            pointANorth = pt1Yi;
            pointAEast = pt1Xi;
            setTextViewText(R.id.textviewShowAx, String.format("N:" + MeasureUtils.formatFourDecimals, pt1Yi));
            setTextViewText(R.id.textviewShowAy, String.format("E:" + MeasureUtils.formatFourDecimals, pt1Xi));
        } else if (request == POINT_ADD_REQUEST_B) {
            pointBEnabled = true;
            pointBNorth = pt1Yi;
            pointBEast = pt1Xi;
            setTextViewText(R.id.textviewShowBx, String.format("N:" + MeasureUtils.formatFourDecimals, pt1Yi));
            setTextViewText(R.id.textviewShowBy, String.format("E:" + MeasureUtils.formatFourDecimals, pt1Xi));
        } else if (request == POINT_ADD_REQUEST_C) {
            pointCEnabled = true;
            pointCNorth = pt1Yi;
            pointCEast = pt1Xi;
            setTextViewText(R.id.textviewShowCx, String.format("N:" + MeasureUtils.formatFourDecimals, pt1Yi));
            setTextViewText(R.id.textviewShowCy, String.format("E:" + MeasureUtils.formatFourDecimals, pt1Xi));
        }

    }

    /**
     * Handles two kinds of selection: request code 1 is the method list, the DIALOG_REQUEST_CODE
     * values are the per-vertex point-source menu whose entries are 0 manual input, 1 current
     * position and 2 point manager. The checks are separate ifs, so the codes must not overlap.
     */
    @Override
    public void onItemSelected(int requestCode, int position, ArrayList<String> values) {
        if (requestCode == 1) {
            // For the four value-based methods the value layout is shown and the point layout
            // hidden; the result block is hidden so an answer from the previous method is not left
            // on screen.
            if (position == 0 || position == 1 || position == 2 || position == 3) {

                setResultVisible(false);
                View view = findViewById(R.id.layoutTriangleCalculate);
                int resId = view == null ? View.GONE : View.VISIBLE;
                view.setVisibility(resId);

                view = findViewById(R.id.layoutPointCalculate);
                resId = view == null ? View.VISIBLE : View.GONE;
                view.setVisibility(resId);
            }

            // Relabels the three inputs so their order matches the parameter order
            // calculateTriangle passes to the solver for that method; changing one without the
            // other would feed values into the wrong parameters.
            if (position == 0) {
                setTextViewText(R.id.textViewSeclectShow1, getResources().getString(R.string.ToolCalculateTriangleSidea));
                setTextViewText(R.id.textViewSeclectShow2, getResources().getString(R.string.ToolCalculateTriangleSideb));
                setTextViewText(R.id.textViewSeclectShow3, getResources().getString(R.string.ToolCalculateTriangleSidec));
            } else if (position == 1) {
                setTextViewText(R.id.textViewSeclectShow1, getResources().getString(R.string.ToolCalculateTriangleSidea));
                setTextViewText(R.id.textViewSeclectShow2, getResources().getString(R.string.ToolCalculateTriangleAngleGamma));
                setTextViewText(R.id.textViewSeclectShow3, getResources().getString(R.string.ToolCalculateTriangleSideb));
            } else if (position == 2) {
                setTextViewText(R.id.textViewSeclectShow1, getResources().getString(R.string.ToolCalculateTriangleSidea));
                setTextViewText(R.id.textViewSeclectShow2, getResources().getString(R.string.ToolCalculateTriangleAngleAlpha));
                setTextViewText(R.id.textViewSeclectShow3, getResources().getString(R.string.ToolCalculateTriangleAngleGamma));
            } else if (position == 3) {
                setTextViewText(R.id.textViewSeclectShow1, getResources().getString(R.string.ToolCalculateTriangleAngleAlpha));
                setTextViewText(R.id.textViewSeclectShow2, getResources().getString(R.string.ToolCalculateTriangleSideb));
                setTextViewText(R.id.textViewSeclectShow3, getResources().getString(R.string.ToolCalculateTriangleAngleGamma));
            } else if (position == 4) {
                // Three-point method: swaps the layouts the other way, hiding the value inputs and
                // showing the vertex rows.
                setResultVisible(false);
                View view = findViewById(R.id.layoutTriangleCalculate);
                int resId = view == null ? View.VISIBLE : View.GONE;
                view.setVisibility(resId);

                view = findViewById(R.id.layoutPointCalculate);
                resId = view != null ? View.VISIBLE : View.GONE;
                view.setVisibility(resId);
            }

            // Stored for every position, so the position must be a valid index into
            // calculateMethods for the get() below.
            selectedMethod = position;
            setTextViewText(R.id.TextViewSeclectCalculateMethodShow, calculateMethods.get(position));
        }

        if (requestCode == DIALOG_REQUEST_CODE_A) {
            // Opens manual entry prefilled with the vertex's current coordinates; the answer comes
            // back through onCoordinateInput with POINT_ADD_REQUEST_A.
            if (position == 0) { // Input
                String title = getString(R.string.TitleSettingStakeoutNewPoint);
                CoordinateInputDialog2.newInstance(title, POINT_ADD_REQUEST_A, pointANorth, pointAEast).show(getFragmentManager(),
                        "CoordinatePointXYAdd");

            } else if (position == 1) {
                // Takes the current grid position; anything other than a three-element array is
                // dropped without feedback. Index 0 is used as north and 1 as east, and both pass
                // through text formatted with MeasureUtils.formatFourDecimals before
                // showPointCoordinates parses them back, so the stored value is the formatted one.
                double[] coordinates = pointPicker.getCurrentGridCoordinates();
                if (coordinates.length != 3) {
                    return;
                }
                showPointCoordinates(1, String.format(Locale.ENGLISH, MeasureUtils.formatFourDecimals, coordinates[0]), String.format(Locale.ENGLISH, MeasureUtils.formatFourDecimals, coordinates[1]));

            } else if (position == 2) {
                // Opens the point manager; its result arrives in onActivityResult under
                // ACTIVITY_REQUEST_ADD_POINT_A.
                pointPicker.startPointManagerPage(ACTIVITY_REQUEST_ADD_POINT_A);
            }
        } else if (requestCode == DIALOG_REQUEST_CODE_B) {
            // Same three choices as vertex A, routed to vertex B's codes.
            if (position == 0) { // Input
                String title = getString(R.string.TitleSettingStakeoutNewPoint);
                CoordinateInputDialog2.newInstance(title, POINT_ADD_REQUEST_B, pointBNorth, pointBEast).show(getFragmentManager(),
                        "CoordinatePointXYAdd");

            } else if (position == 1) {
                double[] coordinates = pointPicker.getCurrentGridCoordinates();
                if (coordinates.length != 3) {
                    return;
                }
                showPointCoordinates(2, String.format(Locale.ENGLISH, MeasureUtils.formatFourDecimals, coordinates[0]), String.format(Locale.ENGLISH, MeasureUtils.formatFourDecimals, coordinates[1]));

            } else if (position == 2) {
                pointPicker.startPointManagerPage(ACTIVITY_REQUEST_ADD_POINT_B);
            }
        } else if (requestCode == DIALOG_REQUEST_CODE_C) {
            // Same three choices as vertex A, routed to vertex C's codes.
            if (position == 0) { // Input
                String title = getString(R.string.TitleSettingStakeoutNewPoint);
                CoordinateInputDialog2.newInstance(title, POINT_ADD_REQUEST_C, pointCNorth, pointCEast).show(getFragmentManager(),
                        "CoordinatePointXYAdd");

            } else if (position == 1) {
                double[] coordinates = pointPicker.getCurrentGridCoordinates();
                if (coordinates.length != 3) {
                    return;
                }
                showPointCoordinates(3, String.format(Locale.ENGLISH, MeasureUtils.formatFourDecimals, coordinates[0]), String.format(Locale.ENGLISH, MeasureUtils.formatFourDecimals, coordinates[1]));

            } else if (position == 2) {
                pointPicker.startPointManagerPage(ACTIVITY_REQUEST_ADD_POINT_C);
            }
        }

    }

    /**
     * When valid is true, reopens the point-source menu for the vertex whose POINT_ADD_REQUEST
     * code is given; a false value or any other code does nothing.
     */
    @Override
    public void onLocationRequested(int msgCode, Boolean valid) {
        if (valid) {
            if (msgCode == POINT_ADD_REQUEST_A) {
                pointPicker.showAddPointDialog(-1, DIALOG_REQUEST_CODE_A);
            } else if (msgCode == POINT_ADD_REQUEST_B) {
                pointPicker.showAddPointDialog(-1, DIALOG_REQUEST_CODE_B);
            } else if (msgCode == POINT_ADD_REQUEST_C) {
                pointPicker.showAddPointDialog(-1, DIALOG_REQUEST_CODE_C);
            }
        }
    }

    /**
     * Only delegates; no state of this screen is rebuilt here on a configuration change.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Applies the slide-out transition on every finish, including the home button path in
     * onOptionsItemSelected.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.push_left_n100_0, R.anim.push_left_0_100);
    }

    /**
     * Takes a point chosen in the point manager: the ItemNorth and ItemEast extras are read as
     * strings and passed as text to showPointCoordinates for the vertex that started the request.
     * A null intent skips both this and the super call.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (intent == null)
            return;

        Bundle bundle = intent.getExtras();
        if (requestCode == ACTIVITY_REQUEST_ADD_POINT_A) {
            showPointCoordinates(1, bundle.getString("ItemNorth"), bundle.getString("ItemEast"));
        } else if (requestCode == ACTIVITY_REQUEST_ADD_POINT_B) {
            showPointCoordinates(2, bundle.getString("ItemNorth"), bundle.getString("ItemEast"));
        } else if (requestCode == ACTIVITY_REQUEST_ADD_POINT_C) {
            showPointCoordinates(3, bundle.getString("ItemNorth"), bundle.getString("ItemEast"));
        }

        // The superclass still receives the result after the vertex has been updated.
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Routes taps: calculate runs calculateTriangle, the method row opens the select dialog with
     * the current method preselected and SELECT_DIALOG_SETTINGS as its code, and each vertex row
     * opens either the point-source menu or the coordinate input dialog depending on its enabled
     * flag.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.buttonAverageCaculate) {
            calculateTriangle();
        } else if (view.getId() == R.id.layoutSeclectCalculateMethod) {
            String title = getString(R.string.ToolCalculateTriangleCalculateMethod);
            SelectDialogFragment.newInstance(title, calculateMethods,
                    selectedMethod, SELECT_DIALOG_SETTINGS).show(getFragmentManager(), "SelectDialog");
        } else if (view.getId() == R.id.layoutPointCalculateA) {
            if (!pointAEnabled) {
                pointPicker.showAddPointDialog(-1, DIALOG_REQUEST_CODE_A);
            } else {
                String title = getString(R.string.TitleSettingStakeoutNewPoint);
                CoordinateInputDialog2.newInstance(title, POINT_ADD_REQUEST_A, pointANorth, pointAEast).show(
                        getFragmentManager(),
                        "CoordinatePointXYAdd");

            }
        } else if (view.getId() == R.id.layoutPointCalculateB) {
            if (!pointBEnabled) {
                pointPicker.showAddPointDialog(-1, DIALOG_REQUEST_CODE_B);
            } else {
                String title = getString(R.string.TitleSettingStakeoutNewPoint);
                CoordinateInputDialog2.newInstance(title, POINT_ADD_REQUEST_B, pointBNorth, pointBEast).show(
                        getFragmentManager(),
                        "CoordinatePointXYAdd");

            }

        } else if (view.getId() == R.id.layoutPointCalculateC) {
            if (!pointCEnabled) {
                pointPicker.showAddPointDialog(-1, DIALOG_REQUEST_CODE_C);
            } else {
                String title = getString(R.string.TitleSettingStakeoutNewPoint);
                CoordinateInputDialog2.newInstance(title, POINT_ADD_REQUEST_C, pointCNorth, pointCEast).show(
                        getFragmentManager(),
                        "CoordinatePointXYAdd");

            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before initCalculateMethods and initViews, since initViews looks
        // up and labels views from it.
        setContentView(R.layout.layout_tool_calculate_triangle_calculate);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setTitle(R.string.ToolCalculateTriangleCalculateTitle);

        initCalculateMethods();
        initViews();
    }

    /**
     * Home closes the screen through finish, which adds the transition; the item is still passed
     * on to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (android.R.id.home == item.getItemId()) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
