/*
 * Base fragment for point-input forms: it inflates the layout named by layoutResId, wires
 * btnCalculate to onCalculate, and forwards results to a CalculateCallback. Subclasses can change
 * layoutResId before the view is created, extend bindViews, use setClickListeners for extra
 * buttons, and override onCalculate; the default reports a five-element array of zeros.
 */
package com.garnovex.basic.tool;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.garnovex.basicsouthgnssactivity.R;
import com.garnovex.customwidget.BaseFragment;

public class PartialPointInputFragment extends BaseFragment
        implements View.OnClickListener {

    /**
     * Read in onCreateView, so a subclass must set it before then.
     */
    protected int layoutResId = R.layout.layout_partial_point_input_frm;
    protected View rootView;
    protected Button calculateButton;
    private CalculateCallback listener;

    public double parseDoubleSafe(String text) {
        Double value = 0.0;
        try {
            value = Double.valueOf(text);
        } catch (Exception execption) {

        }

        return value;
    }

    protected void bindViews() {
        calculateButton = (Button) rootView.findViewById(R.id.btnCalculate);
        calculateButton.setOnClickListener(this);
    }

    public void setListener(CalculateCallback callback) {
        listener = callback;
    }

    public void notifyListener(double[] results) {
        if (listener != null) {
            listener.onCalComplete(results);
        }
    }

    /**
     * An id with no matching view throws on the null lookup; that is logged and the remaining ids
     * are still wired.
     */
    protected void setClickListeners(int... ids) {
        for (int id : ids) {
            try {
                rootView.findViewById(id).setOnClickListener(this);
            } catch (Exception ex) {
                Log.e("TAG", ex.getMessage());
            }
        }
    }

    protected void onCalculate() {
        if (listener != null) {
            listener.onCalComplete(new double[5]);
        }
    }

    /**
     * True only when no value equals 0.0; -0.0 also counts as zero, and an empty argument list
     * gives true.
     */
    public boolean allNonZero(double... values) {
        for (double item : values) {
            if (item == 0.0)
                return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnCalculate) {
            onCalculate();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(layoutResId, container,
                false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews();
    }
}
