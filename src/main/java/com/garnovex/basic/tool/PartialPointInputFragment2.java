/*
 * Collects two coordinate pairs, two further numbers, a left or right side and two type choices,
 * then asks TriangleSolver for a computed point. The view is inflated in onCreateView, and
 * onViewCreated then builds the type lists before bindViews looks up the widgets and creates the
 * PointSourceHelper. Each pair can be typed, filled from the helper's current grid position, or
 * chosen through the helper's external point dialog, and the type selections open
 * SelectDialogFragment. onCalculate packs the four inputs and two solver outputs into a six-value
 * array for notifyListener, or shows an error message.
 */
package com.garnovex.basic.tool;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.garnovex.basiccommon.MeasureUtils;
import com.garnovex.basiccommon.PointSourceHelper;
import com.garnovex.basiccommon.TriangleSolver;
import com.garnovex.basicsouthgnssactivity.R;
import com.garnovex.customwidget.EditTextWithDeleteButton;
import com.garnovex.customwidget.SelectDialogFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

public class PartialPointInputFragment2 extends PartialPointInputFragment implements View.OnClickListener {
    /**
     * Root view kept from onCreateView, because every lookup in this class goes through it rather
     * than through getView.
     */
    private View rootView2;
    private TextView pointTypeLabel;
    private TextView partialPointLabel;
    private EditTextWithDeleteButton coordinateValue1;
    private EditTextWithDeleteButton coordinateValue2;
    private EditTextWithDeleteButton coordinateValue3;
    private EditTextWithDeleteButton coordinateValue4;
    private EditTextWithDeleteButton coordinateValue5;
    private EditTextWithDeleteButton coordinateValue6;
    private RadioButton leftRadio;
    private RadioButton rightRadio;
    private ArrayList<String> partialPointTypes;
    private ArrayList<String> pointTypes;

    /**
     * Created in bindViews, so setCollectMode and the external-point clicks need the view to exist
     * first.
     */
    private PointSourceHelper pointProvider = null;

    /**
     * Selected index into pointTypes, 0 or 1, sent to the solver and used as the checked item of
     * its selector.
     */
    private int pointTypeIndex = 0;
    /**
     * Selected index into partialPointTypes, 0 to 2. The value 1 locks the point type.
     */
    private int partialPointTypeIndex = 0;
    private double valueFive = 0;
    private double valueSix = 0;
    /**
     * Mirrors whether the point-type selector may open. It is cleared while partial point type 1
     * is chosen.
     */
    private boolean layerEnabled = true;

    /**
     * A missing or non-TextView id is swallowed, leaving the label unchanged.
     */
    private void setLabelText(int viewId,String text){
        try {
            TextView view=(TextView)rootView2.findViewById(viewId);
            view.setText(text);
        }
        catch (Exception ex){

        }
    }


    @Override
    protected void bindViews()
    {
        pointProvider = new PointSourceHelper(getActivity());
        pointTypeLabel = (TextView) rootView2.findViewById(R.id.pointTypeText);
        partialPointLabel = (TextView) rootView2.findViewById(R.id.PartialPointText);
        coordinateValue1=(EditTextWithDeleteButton)rootView2.findViewById(R.id.textViewCoordinateValue_1);
        coordinateValue2=(EditTextWithDeleteButton)rootView2.findViewById(R.id.textViewCoordinateValue_2);
        coordinateValue3=(EditTextWithDeleteButton)rootView2.findViewById(R.id.textViewCoordinateValue_3);
        coordinateValue4=(EditTextWithDeleteButton)rootView2.findViewById(R.id.textViewCoordinateValue_4);

        coordinateValue5=(EditTextWithDeleteButton)rootView2.findViewById(R.id.textViewCoordinateValue_5);
        coordinateValue6=(EditTextWithDeleteButton)rootView2.findViewById(R.id.textViewCoordinateValue_6);
        leftRadio=(RadioButton) rootView2.findViewById(R.id.rd_type_left);
        rightRadio = (RadioButton) rootView2.findViewById(R.id.rd_type_right);


        setClickListeners(R.id.StartExternalobtain,R.id.EndExternalobtain,R.id.layoutPartialPointType,R.id.layoutLayerType,R.id.btnCalculate, R.id.btnCancel);
    }

    public void setCollectMode(int mode) {
        pointProvider.startPointManagerPage(mode);
    }

    /**
     * Fills the first pair into fields 1 and 2.
     */
    public void setFirstPair(String coord1, String coord2, String height)
    {
        coordinateValue1.setText(coord1);
        coordinateValue2.setText(coord2);
    }

    @Override
    protected void setClickListeners(int... viewIds)
    {
        for (int id: viewIds) {
            try {
                rootView2.findViewById(id).setOnClickListener(this);
            }
            catch (Exception ex){
                // A failure for one id is logged and the loop goes on, so the remaining ids still
                // get the listener.
                Log.e("TAG",ex.getMessage());
            }
        }
    }

    @Override
    protected void onCalculate()
    {
        double[] result = new double[6];

        // The names are crossed: thirdValue1 reads field 4 and thirdValue2 reads field 3. So
        // result[0..3] and the solver's first four arguments both follow field order 1, 2, 3, 4.
        double firstValue1 = parseDoubleSafe(coordinateValue1.getText().toString());
        double firstValue2= parseDoubleSafe(coordinateValue2.getText().toString());
        double thirdValue1= parseDoubleSafe(coordinateValue4.getText().toString());
        double thirdValue2 = parseDoubleSafe(coordinateValue3.getText().toString());
        result[0] = firstValue1;
        result[1] = firstValue2;

        result[2] = thirdValue2;
        result[3] = thirdValue1;
        int directionSide=0;
        // Right checked sends side 1, anything else sends 0.
        directionSide=rightRadio.isChecked()?1:0;
        valueFive = parseDoubleSafe(coordinateValue5.getText().toString());
        valueSix = parseDoubleSafe(coordinateValue6.getText().toString());

        int error=R.string.CustomCaculateFaile;
        // Passing this check but getting null from the solver reports CustomCaculateFaile. Failing
        // the check reports CustomCaculateFaileResultZero instead.
        if(allNonZero(firstValue1,firstValue2,thirdValue1,thirdValue2)) {
            double triangleResult[] = new TriangleSolver().computeAlignmentPoint(firstValue1, firstValue2, thirdValue2, thirdValue1, valueFive, valueSix, directionSide, pointTypeIndex, partialPointTypeIndex);
            if(triangleResult!=null) {
                // Only the solver's first two outputs are kept, in result[4] and result[5], after
                // the four inputs.
                result[4] = triangleResult[0];
                result[5] = triangleResult[1];

                notifyListener(result);
                return;
            }else {
                error=R.string.CustomCaculateFaile;
            }
        }else {
            error=R.string.CustomCaculateFaileResultZero;
        }
        showMessage(getString(error));
    }

    /**
     * pointType must be 0 or 1 to index pointTypes, and the lists exist only after onViewCreated.
     */
    public void setPointType(int pointType) {
        this.pointTypeIndex = pointType;
        setLabelText(R.id.pointTypeText,pointTypes.get(pointType));
    }

    /**
     * Fills the second pair into fields 3 and 4, the ones onCalculate passes to the solver third
     * and fourth.
     */
    public void setThirdPair(String coord1, String coord2, String height) {
        coordinateValue3.setText(coord1);
        coordinateValue4.setText(coord2);
    }

    public void fillFirstFromCollector()
    {
        // Returns quietly before bindViews has created the provider, and also when the helper
        // gives anything other than exactly three values.
        if (pointProvider == null)
            return;
        double coord[] = pointProvider.getCurrentGridCoordinates();
        if (coord.length != 3)
            return;
        // Locale.ENGLISH keeps a dot as the decimal separator whatever the device locale, so the
        // text parses again in onCalculate.
        setFirstPair(
                String.format(Locale.ENGLISH, MeasureUtils.formatThreeDecimals,coord[0]),
                String.format(Locale.ENGLISH, MeasureUtils.formatThreeDecimals,coord[1]), String.format(Locale.ENGLISH, MeasureUtils.formatThreeDecimals,coord[2]));
    }

    /**
     * pointType must be 0, 1 or 2 to index partialPointTypes.
     */
    public void setPartialPointType(int pointType) {
        this.partialPointTypeIndex = pointType;
        boolean needEnabled=true;
        // Partial point type 1 forces point type 1 and locks its selector
        if (pointType == 1){
            setPointType(1);
            needEnabled=false;
        }

        // Any type other than 1 re-enables the selector, so switching away from 1 unlocks the
        // point type again.
        layerEnabled=needEnabled;
        rootView2.findViewById(R.id.layoutLayerType).setEnabled(needEnabled);
        setLabelText(R.id.PartialPointText, partialPointTypes.get(pointType));
    }



    /**
     * Same guards as fillFirstFromCollector, but writes into fields 3 and 4.
     */
    public void fillSecondFromCollector()
    {
        if (pointProvider == null)
            return;
        double coord[] = pointProvider.getCurrentGridCoordinates();
        if (coord.length != 3)
            return;
        setThirdPair(
                String.format(Locale.ENGLISH, MeasureUtils.formatThreeDecimals,coord[0]),
                String.format(Locale.ENGLISH, MeasureUtils.formatThreeDecimals,coord[1]), String.format(Locale.ENGLISH, MeasureUtils.formatThreeDecimals,coord[2]));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.StartExternalobtain) {
            // Each request carries its own code: 100 and 101 for the start and end external
            // points, 102 and 103 for the two selectors.
            pointProvider.showExternalPointDialog(-1, 100);
        } else if (id == R.id.EndExternalobtain) {
            pointProvider.showExternalPointDialog(-1, 101);
        } else if (id == R.id.layoutLayerType) {
            // Checked here as well as through setEnabled on the layout, so a locked point type
            // never opens its selector.
            if(!layerEnabled) return;
            SelectDialogFragment.newInstance(getString(R.string.point_type),pointTypes, pointTypeIndex,102).show(getActivity().getFragmentManager(),"SelectDialog");
        } else if (id == R.id.layoutPartialPointType) {
            SelectDialogFragment.newInstance(getString(R.string.partialpoint_type),partialPointTypes, partialPointTypeIndex,103).show(getActivity().getFragmentManager(),"SelectDialog");
        } else if (id == R.id.btnCalculate) {
            onCalculate();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView2=inflater.inflate(R.layout.layout_partial_point_input_frm, container, false);
        return rootView2;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The lists are built before bindViews, and their order fixes the meaning of the indices,
        // such as partial type 1 being CommonDeflectionAngle.
        partialPointTypes = new ArrayList<>(Arrays.asList(getString(R.string.StakeoutRoadOffset),getString(R.string.CommonDeflectionAngle),getString(R.string.PointDistanceOther)));
        pointTypes =new ArrayList<> (Arrays.asList(getString(R.string.StakeoutLineStartDistance),getString(R.string.StakeoutLineEndDistance)));
        bindViews();
    }
}
