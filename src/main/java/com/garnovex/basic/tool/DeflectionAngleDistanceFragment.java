/*
 * Input screen for three planar points, each typed by hand or fetched from an external point
 * source through PointSourceHelper. onCalculate reads the six fields and asks
 * TriangleSolver.solveFromTwoPoints for four derived values. On success it passes a ten-element
 * array of the inputs plus those values to notifyListener. The three pickup buttons open an
 * external point dialog with codes 100 to 102. fillCoordinates and setCoordinateTexts write a
 * fetched point into the pair chosen by 0, 1 or 2.
 */
package com.garnovex.basic.tool;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garnovex.basiccommon.MeasureUtils;
import com.garnovex.basiccommon.PointSourceHelper;
import com.garnovex.basiccommon.TriangleSolver;
import com.garnovex.basicsouthgnssactivity.R;

import java.util.Locale;

public class DeflectionAngleDistanceFragment extends PartialPointInputFragment {
    /**
     * Fields 1 and 2 hold the first point's north and east, 3 and 4 the second point's, and 5 and
     * 6 the third point's.
     */
    private TextView coordValue1;
    private TextView coordValue2;
    private TextView coordValue3;
    private TextView coordValue4;
    private TextView coordValue5;
    private TextView coordValue6;
    /**
     * Created anew in each bindViews call and null before it runs, which fillCoordinates checks.
     */
    private PointSourceHelper pointCollector = null;

    @Override
    protected void bindViews() {
        super.bindViews();

        this.coordValue1 = (TextView) rootView.findViewById(R.id.textViewCoordinateValue_1);
        this.coordValue2 = (TextView) rootView.findViewById(R.id.textViewCoordinateValue_2);
        this.coordValue3 = (TextView) rootView.findViewById(R.id.textViewCoordinateValue_3);
        this.coordValue4 = (TextView) rootView.findViewById(R.id.textViewCoordinateValue_4);
        this.coordValue5 = (TextView) rootView.findViewById(R.id.textViewCoordinateValue_5);
        this.coordValue6 = (TextView) rootView.findViewById(R.id.textViewCoordinateValue_6);

        // These are the three buttons that onClick maps to the external point dialog.
        final int arrCtrlIds[] = {
            R.id.StartExternalobtain, R.id.EndExternalobtain, R.id.StartExternalobtain2
        };

        setClickListeners(arrCtrlIds);

        pointCollector = new PointSourceHelper(this.getActivity());
    }

    /**
     * Opens the point manager page for the given type and needs bindViews to have run first.
     */
    public void collectPoint(int type)
    {
        pointCollector.startPointManagerPage(type);
    }
    /**
     * Type 0, 1 or 2 picks the first, second or third pair; any other value is ignored.
     */
    public void setCoordinateTexts(int type, String n, String e)
    {
        switch(type) {
            case 0:
                this.coordValue1.setText(n);
                this.coordValue2.setText(e);
                break;
            case 1:
                this.coordValue3.setText(n);
                this.coordValue4.setText(e);
                break;
            case 2:
                this.coordValue5.setText(n);
                this.coordValue6.setText(e);
                break;
            default:
                break;
        }

    }
    @Override
    protected void onCalculate() {
        double x1 = parseDoubleSafe(coordValue1.getText().toString());
        double y1 = parseDoubleSafe(coordValue2.getText().toString());

        double x2 = parseDoubleSafe(coordValue3.getText().toString());
        double y2 = parseDoubleSafe(coordValue4.getText().toString());

        double x3 = parseDoubleSafe(coordValue5.getText().toString());
        double y3 = parseDoubleSafe(coordValue6.getText().toString());

        // The check is done on the parsed values. If it fails, or the solver returns null, the
        // same failure message is shown and nothing is sent.
        if(allNonZero(y1, x1, y2, x2, y3, x3)) {
            double[] result = new double[10];
            // Slots 0 to 5 keep the inputs as x, y per point and slots 6 to 9 hold the solver
            // output. This is the ten-slot shape that showOffsetResult checks for.
            result[0] = x1; result[1] = y1; result[2] = x2; result[3] = y2; result[4] = x3; result[5] = y3;
            double[] midx = new TriangleSolver().solveFromTwoPoints(x1, y1, x2, y2, x3, y3);
            if (midx == null) {
                showMessage(getString(R.string.CustomCaculateFaileResultZero));
                return;
            }
            result[6] = midx[0]; result[7] = midx[1]; result[8] = midx[2]; result[9] = midx[3];

            notifyListener(result);
        }
        else {
            showMessage(getString(R.string.CustomCaculateFaileResultZero));
        }

    }

    public void fillCoordinates(int type)
    {
        if (pointCollector == null)
            return;
        double[] coord = pointCollector.getCurrentGridCoordinates();
        // A coordinate array of any other length is ignored and the fields stay unchanged.
        if (coord.length != 3)
            return;
        // Locale.ENGLISH keeps a dot as the decimal separator whatever the device language.
        final String northing = String.format(Locale.ENGLISH, MeasureUtils.formatThreeDecimals, coord[0]);
        final String easting = String.format(Locale.ENGLISH, MeasureUtils.formatThreeDecimals, coord[1]);

        setCoordinateTexts(type, northing, easting);
    }


    @Override
    public void onClick(View view) {
        // The parent's handling runs first, and ids other than the three pickup buttons stop here.
        super.onClick(view);

        int clickedId = view.getId();
        PointSourceHelper helper;
        int type;
        if (clickedId == R.id.StartExternalobtain) {
            helper = pointCollector;
            type = 100;
        } else if (clickedId == R.id.EndExternalobtain) {
            helper = pointCollector;
            type = 101;
        } else if (clickedId == R.id.StartExternalobtain2) {
            helper = pointCollector;
            type = 102;
        } else {
            return;
        }

        // Each button sends its own code, 100, 101 or 102, and the first argument is always -1.
        helper.showExternalPointDialog(-1, type);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView must be set here because bindViews looks up every field through it.
        rootView = inflater.inflate(R.layout.layout_deflection_ang_dis_input_frm, container, false);
        return rootView;
    }

}
