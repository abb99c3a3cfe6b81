/*
 * Lets the user enter a mileage and offset along a road alignment, then either saves the resulting
 * coordinate as a named stake point or, in a calculation mode, converts between mileage/offset and
 * coordinates. An integer extra read at creation picks the mode. Mode 1 works through
 * RoadStakeoutManager, mode 2 through StakeOutOverlay, and mode 3 through RoadManager, with a
 * choice of forward or back calculation. In modes 1 and 2, text watchers recompute the node on
 * every edit, and the complete and stakeout buttons are enabled only while the result is valid.
 * Saving adds the named node to the same singleton that computed it.
 */
package com.garnovex.basic.mearsure;

import android.app.ActionBar;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.garnovex.basiccommon.ControlDataSourceGlobalUtil;
import com.garnovex.basiccommon.MeasureUtils;
import com.garnovex.basicsouthgnssactivity.R;
import com.garnovex.curvelib.VectorIndex;
import com.garnovex.curvelib.tagCurveNode;
import com.garnovex.customwidget.CustomActivity;
import com.garnovex.customwidget.SelectDialogFragment;
import com.garnovex.road.VectorPlate;
import com.garnovex.stakeout.RoadManager;
import com.garnovex.stakeout.RoadStakeoutManager;
import com.garnovex.stakeout.StakeOutOverlay;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CommonItemPageStatkeoutAddPointActivity extends CustomActivity implements View.OnClickListener, SelectDialogFragment.OnSelectListener {
    /**
     * Stays -1 when the activity starts without extras. That value matches none of the branches in
     * initViews, savePoint or onClick, so pressing complete then does nothing.
     */
    private int mode = -1;
    /**
     * Filled in mode 2 with the overlay's valid node indexes. Only its last entry is used, to show
     * the end mileage.
     */
    private VectorIndex curve = new VectorIndex();
    protected EditText pointNameEdit;
    protected EditText mileageEdit;
    protected EditText offsetEdit;
    protected EditText angleEdit;
    protected TextView resultView;
    private CheckBox specialCheckBox;
    /**
     * Labels for the calculation-type dialog, filled only in mode 3. A label's position in this
     * list is the value stored in caTypeIndex.
     */
    ArrayList<String> caTypeOptions = new ArrayList<>();
    /**
     * When complete is pressed in mode 3, 0 runs calculateForwardSolution and any other value runs
     * calculateBackCalculation.
     */
    int caTypeIndex = 0;

    private void initActionBarTitle() {
        Bundle bundle = getIntent().getExtras();
        if (null == bundle)
            return;
        // Bundle.getInt returns 0 when the key is missing, so such a bundle gives mode 0, which
        // gets the data-checking title and no mode-specific views.
        mode = bundle.getInt("UniqueIdentifier");
        if (mode == 1 || mode == 2)
            getActionBar().setTitle(getResources().getString(R.string.RoadStakeBarAddPoint));
        else
            getActionBar().setTitle(getResources().getString(R.string.DataChecking));
    }

    /**
     * Recomputes the stake node from the current inputs and shows its north, east and azimuth.
     * Each text watcher and the special checkbox call it, so it runs on every keystroke and gets
     * all three values anew each time.
     */
    private void updateStakeoutResult(String mileageStr, String offsetStr, String angleStr) {
        Button btComplete = findViewById(R.id.btComplete);
        Button btnStakeout = (Button) findViewById(R.id.btnStakeout);

        // An empty mileage or offset returns before any button or the result text is touched, so
        // they keep their previous state.
        if ((mileageStr == null) || (offsetStr == null) || mileageStr.isEmpty() || offsetStr.isEmpty())
            return;
        // Negative angles are wrapped first, then anything above 180 is reduced. For example, -30
        // becomes 330 and then 330 % 180 = 150, 200 becomes 20, and 180 itself is kept. Only one
        // 360 is added, so -400 ends as -40.
        double angle = parseDouble(angleStr);

        if (angle < 0)
            angle += 360.0;
        if (angle > 180)
            angle = angle % 180;

        boolean validPara = false;
        tagCurveNode node = new tagCurveNode();
        // Double.valueOf throws NumberFormatException for text such as "-" or "1.2.3". That is
        // caught below, which disables both buttons but leaves the result text unchanged.
        try {
            // Only mode 1 uses the angle and the special tag (1 when the checkbox is checked, 0
            // otherwise). Mode 2 passes just the mileage and offset.
            if (mode == 1) {
                int tag = 0;
                if (specialCheckBox != null)
                   tag = specialCheckBox.isChecked() ? 1 : 0;
                validPara = RoadStakeoutManager.getInstance().computeNode(Double.valueOf(mileageStr), Double.valueOf(offsetStr), node, angle, tag);
            } else if (mode == 2)
                validPara = StakeOutOverlay.getInstance().getNodeAtMileage(Double.valueOf(mileageStr), Double.valueOf(offsetStr), node);
        } catch (Exception e) {
            btComplete.setEnabled(false);
            btnStakeout.setEnabled(false);
            return;
        }
        // Any mode other than 1 or 2 also arrives here, since validPara then stays false.
        if (!validPara) {
            btComplete.setEnabled(false);
            btnStakeout.setEnabled(false);
            resultView.setText(getString(R.string.InputValueIsUnvalid));
            return;
        }
        btComplete.setEnabled(true);
        btnStakeout.setEnabled(true);

        StringBuilder stringOut = new StringBuilder();

        // The Locale.ENGLISH format keeps a dot as the decimal separator for east whatever the
        // device locale is.
        stringOut.append(getString(R.string.RoadDesignStakeoutItemInfoNorth))
                .append(":")
                .append(MeasureUtils.formatWithDecimals(node.getNorth(), 4))
                .append("\n")
                .append(getString(R.string.RoadDesignStakeoutItemInfoEast))
                .append(":")
                .append(String.format(Locale.ENGLISH, MeasureUtils.formatFourDecimals, node.getEast()))
                .append("\n")
                .append(getString(R.string.RoadDesignStakeoutItemInfoAzimuth))
                .append(":")
                .append(MeasureUtils.formatByUnit(node.getAzimuth(), 8, false))
                .append("\n");

        resultView.setText(stringOut.toString());
    }

    /**
     * Looks up the shared input views, then shows and wires the widgets for the current mode, so
     * mode must already be set. In every mode, the start and end labels show the mileage range of
     * the selected source.
     */
    private void initViews() {
        pointNameEdit = (EditText) findViewById(R.id.editTextStakeoutPointName);
        mileageEdit = (EditText) findViewById(R.id.editTextStakeoutRoadMileage);
        offsetEdit = (EditText) findViewById(R.id.editTextStakeoutRoadOffset);
        angleEdit = (EditText) findViewById(R.id.editTextStakeoutRoadAngle);
        resultView = (TextView) findViewById(R.id.textviewResult);

        Button btComplete = (Button) findViewById(R.id.btComplete);
        if (btComplete != null) {
            btComplete.setOnClickListener(this);
            // Starts disabled and is enabled only once updateStakeoutResult gets a valid node.
            // Mode 3 re-enables it below.
            btComplete.setEnabled(false);
        }

        if (mode == 1) {
            findViewById(R.id.btnStakeout).setVisibility(View.VISIBLE);
            findViewById(R.id.btnStakeout).setOnClickListener(this);
            // The default angle is set before the watchers are added further down, so it does not
            // trigger a recompute by itself.
            int angle = 90;
            angleEdit.setText(String.valueOf(angle));
            angleEdit.setVisibility(View.VISIBLE);
            findViewById(R.id.layoutStakeoutRoadMileageSpecial).setVisibility(View.VISIBLE);
            specialCheckBox = (CheckBox) findViewById(R.id.checkSpecial);
            // Toggling the special option changes the tag passed to computeNode, so the node is
            // recomputed at once.
            specialCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    updateStakeoutResult(mileageEdit.getText().toString(), offsetEdit.getText().toString(), angleEdit.getText().toString());
                }
            });
            setTextViewText(R.id.textviewStartMileage, ":" + MeasureUtils.formatDefault(RoadStakeoutManager.getInstance().getStartMileage()));
            setTextViewText(R.id.textviewEndMileage, ":" + MeasureUtils.formatDefault(RoadStakeoutManager.getInstance().getEndMileage()));
        } else if (mode == 2) {
            findViewById(R.id.layoutStakeoutRoadAngle).setVisibility(View.GONE);
            // Fills curve with the overlay's valid indexes. If none come back, the mileage labels
            // keep their layout text.
            StakeOutOverlay.getInstance().getValidIndexList(curve, true, false, false);
            tagCurveNode node = new tagCurveNode();
            if (curve.size() > 0) {
                // The end mileage is that of the last valid node, while the start mileage comes
                // from the overlay itself.
                StakeOutOverlay.getInstance().getCurveNode(curve.get(curve.size() - 1), node);
                setTextViewText(R.id.textviewStartMileage, ":" + MeasureUtils.formatDefault(StakeOutOverlay.getInstance().getStartMileage()));
                setTextViewText(R.id.textviewEndMileage, ":" + MeasureUtils.formatDefault(node.getMileage()));
            }
        } else if (mode == 3) {
            findViewById(R.id.layoutCaType).setVisibility(View.VISIBLE);
            findViewById(R.id.layoutStakeoutRoadMileageSpecial).setVisibility(View.VISIBLE);
            findViewById(R.id.layoutPointName).setVisibility(View.GONE);
            findViewById(R.id.layoutStakeoutRoadAngle).setVisibility(View.GONE);
            specialCheckBox = (CheckBox) findViewById(R.id.checkSpecial);
            findViewById(R.id.layoutCaType).setOnClickListener(this);
            double[] height = new double[1];
            // The value getChainage writes into height[0] is shown as the start mileage, and its
            // return value as the end mileage.
            double total = RoadManager.getInstance().getChainage(height);
            setTextViewText(R.id.textviewStartMileage, ":" + MeasureUtils.formatDefault(height[0]));
            setTextViewText(R.id.textviewEndMileage, ":" + MeasureUtils.formatDefault(total));
            // Index 0 is the forward solution and 1 is the back calculation. caTypeIndex, onItemSelected
            // and onClick all rely on this order.
            if (caTypeOptions == null)
                caTypeOptions = new ArrayList<>();
            caTypeOptions.add(getString(R.string.CoordinateTransformForwardSolution));
            caTypeOptions.add(getString(R.string.CoordinateTransformBackCalculation));
            setTextViewText(R.id.textViewCaType, caTypeOptions.get(0));

            if (btComplete != null) {
                // Mode 3 computes only when the button is pressed, so the button is enabled from
                // the start and relabeled.
                btComplete.setEnabled(true);
                btComplete.setText(getString(R.string.menu_calculate));
            }
        }

        if (mode == 1 || mode == 2) {
            // Each watcher passes its own new text and reads the other two fields, so any single
            // edit recomputes with the full current input.
            mileageEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    updateStakeoutResult(s.toString(), offsetEdit.getText().toString(), angleEdit.getText().toString());
                }
            });
            offsetEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    updateStakeoutResult(mileageEdit.getText().toString(), s.toString(), angleEdit.getText().toString());
                }
            });

            angleEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    updateStakeoutResult(mileageEdit.getText().toString(), offsetEdit.getText().toString(), s.toString());
                }
            });
        }
    }

    /**
     * Converts the entered mileage and offset into north/east, road and design heights, and left
     * and right cross-section widths, all through RoadManager. Each result comes back in a
     * one-element array that the manager fills.
     */
    private void calculateForwardSolution() {
        double[] xAry = new double[1];
        double[] yAry = new double[1];
        double[] angle = new double[1];
        double[] high = new double[1];
        double[] highDesign = new double[1];
        StringBuffer buffer = new StringBuffer();

        double mileage = parseDouble(mileageEdit.getText().toString().trim());
        double offset = parseDouble(offsetEdit.getText().toString().trim());
        int tag = 0;
        if (specialCheckBox != null)
            tag = specialCheckBox.isChecked() ? 1 : 0;
        // If the plan position cannot be found, a toast is shown and the previous result text
        // stays.
        boolean validPara = RoadManager.getInstance().locatePointFull(mileage, offset, xAry, yAry, angle, tag);
        if (!validPara) {
            showToast(getString(R.string.CustomCaculateFaile));
            return;
        }
        // Offset 0 gives the height on the alignment itself, shown as road height; the entered
        // offset gives the design height. Each line is printed only if its own lookup succeeded.
        boolean roadHeightFound = RoadManager.getInstance().locatePoint(mileage, 0, high, tag);
        boolean designHeightFound = RoadManager.getInstance().locatePoint(mileage, offset, highDesign, tag);
        buffer.append(getString(R.string.RoadDesignStakeoutItemInfoNorth)).append(":")
                .append(MeasureUtils.formatDefault(xAry[0])).append("\n")
                .append(getString(R.string.RoadDesignStakeoutItemInfoEast)).append(":")
                .append(MeasureUtils.formatDefault(yAry[0])).append("\n");
        if (roadHeightFound) {
            buffer.append(getString(R.string.RoadHigh)).append(":")
                    .append(MeasureUtils.formatDefault(high[0])).append("\n");
        }
        if (designHeightFound) {
            buffer.append(getString(R.string.ToolsPanelDesignHigh)).append(":")
                    .append(MeasureUtils.formatDefault(highDesign[0])).append("\n");
        }
        double total = 0.0;
        VectorPlate platesLeft = new VectorPlate();
        // The left width sums the plate widths returned for code 2, plus those for code 4, which
        // is tried only after code 2 succeeds. For example, plates of 3.5 and 0.75 plus one of 1.0
        // total 5.25. No left line is printed if code 2 fails.
        boolean result = RoadManager.getInstance().locateStation(mileage, 2, platesLeft);
        if (result) {
            total = 0.0;
            for (int i = 0; i < platesLeft.getSize(); i++) {
                total += platesLeft.get(i).getWidth();
            }
            result = RoadManager.getInstance().locateStation(mileage, 4, platesLeft);
            if (result) {
                for (int i = 0; i < platesLeft.getSize(); i++) {
                    total += platesLeft.get(i).getWidth();
                }
            }
            buffer.append(getString(R.string.RoadDesignCrossSectionWidth)).append("(")
                    .append(getString(R.string.RoadDesignCrossSectionLeftSide)).append(")")
                    .append(":").append(MeasureUtils.formatDefault(total)).append("\n");
        }
        total = 0.0;
        // The right width repeats this with codes 1 and 3, reusing the same plate container.
        result = RoadManager.getInstance().locateStation(mileage, 1, platesLeft);
        if (result) {
            for (int i = 0; i < platesLeft.getSize(); i++) {
                total += platesLeft.get(i).getWidth();
            }
            result = RoadManager.getInstance().locateStation(mileage, 3, platesLeft);
            if (result) {
                for (int i = 0; i < platesLeft.getSize(); i++) {
                    total += platesLeft.get(i).getWidth();
                }
            }
            buffer.append(getString(R.string.RoadDesignCrossSectionWidth)).append("(")
                    .append(getString(R.string.RoadDesignCrossSectionRightSide)).append(")")
                    .append(":").append(MeasureUtils.formatDefault(total)).append("\n");
        }
        resultView.setText(buffer.toString());
    }

    /**
     * Returns false for an empty name, mileage or offset, or when the node cannot be computed;
     * otherwise it returns true. Angles
     * above 180 are reduced modulo 180, and negative angles are passed on as entered.
     */
    private boolean savePoint() {
        String name = pointNameEdit.getText().toString().trim();
        String mileageStr = mileageEdit.getText().toString().trim();
        String offsetStr = offsetEdit.getText().toString().trim();
        boolean validPara = true;

        // Only here is the name required. updateStakeoutResult ignores it, so the button can be
        // enabled with an empty name and the toast appears on press.
        if (name.isEmpty()) {
            showToast(getString(R.string.PleseInputPara));
            return false;
        }
        double angle = parseDouble(angleEdit.getText().toString());
        if (angle > 180)
            angle = angle % 180;
        // An empty mileage or offset returns false without any toast.
        if (mileageStr.isEmpty() || offsetStr.isEmpty())
            return false;
        if (mode == 1) {
            tagCurveNode node = new tagCurveNode();
            int tag = 0;
            if (specialCheckBox != null)
                tag = specialCheckBox.isChecked() ? 1 : 0;
            validPara = RoadStakeoutManager.getInstance().computeNode(Double.valueOf(mileageStr), Double.valueOf(offsetStr), node, angle, tag);
            if (validPara) {
                node.setName(name);
                node.setType(tagCurveNode.eCurveNodeType.CURVE_NODE_TYPE_COOR_LIB);
                // The node gets the COOR_LIB type and goes to the same manager that computed it;
                // mode 1 also passes the offset along.
                RoadStakeoutManager.getInstance().addNode(Double.valueOf(offsetStr), node);
            }
        } else if (mode == 2) {
            tagCurveNode node = new tagCurveNode();
            validPara = StakeOutOverlay.getInstance().getNodeAtMileage(Double.valueOf(mileageStr), Double.valueOf(offsetStr), node);
            if (validPara) {
                node.setName(name);
                node.setType(tagCurveNode.eCurveNodeType.CURVE_NODE_TYPE_COOR_LIB);
                StakeOutOverlay.getInstance().addCurveNode(node);
            }
        }
        // Stays true for any mode other than 1 or 2, because neither computation runs.
        return validPara;
    }

    /**
     * Finds the mileage and offset of the entered coordinate with locateSegment, which fills
     * one-element arrays.
     */
    private void calculateBackCalculation() {
        EditText destX = (EditText) findViewById(R.id.editTextDestCoorX);
        EditText destY = (EditText) findViewById(R.id.editTextDestCoorY);
        double x, y;
        x = parseDouble(destX.getText().toString().trim());
        y = parseDouble(destY.getText().toString().trim());
        // A zero in either coordinate is treated as no input and brings up the request for
        // parameters.
        if ((x != 0) && (y != 0)) {
            double[] mileage = new double[1];
            double[] offset = new double[1];
            int[] segment = new int[1];
            boolean result = RoadManager.getInstance().locateSegment(x, y, mileage, offset, segment);
            if (result) {
                StringBuffer buffer = new StringBuffer();
                // A segment value of 1 puts the broken-chain-after label before the mileage and
                // offset.
                if (segment[0] == 1) {
                    buffer.append(getString(R.string.RoadDesignBrokenChainAfter)).append("\n");
                }
                buffer.append(getString(R.string.StakeoutRoadMileage)).append(":").append(MeasureUtils.formatDefault(mileage[0]))
                        .append("\n").append(getString(R.string.StakeoutRoadOffset)).append(":").append(MeasureUtils.formatDefault(offset[0]))
                        .append("\n");
                resultView.setText(buffer.toString());
            } else {
                showToast(getString(R.string.CustomCaculateFaile));
            }
        } else {
            showToast(getString(R.string.PleseInputPara));
        }
    }

    /**
     * Request code 2 is the one onClick uses to open the type dialog. The chosen index becomes
     * caTypeIndex and switches the forward and back input layouts. The old result is cleared so it
     * is not read against the new type.
     */
    @Override
    public void onItemSelected(int requestCode, int which, ArrayList<String> arrayList) {
        if (requestCode == 2) {
            caTypeIndex = which;
            setTextViewText(R.id.textViewCaType, arrayList.get(which));
            if (which == 0) {
                findViewById(R.id.layoutForwardSolution).setVisibility(View.VISIBLE);
                findViewById(R.id.layoutBackCalculation).setVisibility(View.GONE);
            } else {
                findViewById(R.id.layoutForwardSolution).setVisibility(View.GONE);
                // Index 1 shows the back-calculation inputs; any other non-zero index hides both
                // layouts.
                findViewById(R.id.layoutBackCalculation).setVisibility(which == 1 ? View.VISIBLE : View.GONE);
            }
            if (resultView != null)
                resultView.setText("");
        }
    }

    /**
     * Every call to this override sets RESULT_OK with an empty Intent. onClick's save path calls
     * super.finish() directly and so does not pass through here.
     */
    @Override
    public void finish() {
        Intent data = new Intent();
        setResult(RESULT_OK, data);
        super.finish();
    }

    /**
     * Complete saves and closes in modes 1 and 2, or runs the chosen calculation in mode 3.
     * Stakeout saves and then opens the stakeout screen. The type row opens the selection dialog.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btComplete) {
            if ((mode == 1) || (mode == 2)) {
                if (savePoint())
                    super.finish();
            } else if (mode == 3) {
                if (caTypeIndex == 0)
                    calculateForwardSolution();
                else
                    calculateBackCalculation();
            }
        } else if (v.getId() == R.id.btnStakeout) {
            if (savePoint()) {
                List<Integer> addedNodeIds = new ArrayList<Integer>();
                // The last id collected is the one passed as the point to stake out.
                RoadStakeoutManager.getInstance().collectStakeIds(addedNodeIds, false, false, true);
                // If no ids are collected, nothing is launched, although the point has already
                // been saved.
                if (addedNodeIds.size() > 0) {
                    Intent intent = new Intent(CommonItemPageStatkeoutAddPointActivity.this, ControlDataSourceGlobalUtil.serviceClass);
                    intent.putExtra(ControlDataSourceGlobalUtil.keyStakeoutMode, 1);
                    intent.putExtra(ControlDataSourceGlobalUtil.keyCommonStakeoutMode, 105);
                    intent.putExtra(ControlDataSourceGlobalUtil.keyStakeoutPointId, addedNodeIds.get(addedNodeIds.size() - 1));
                    startActivity(intent);
                }
            }
        } else if (v.getId() == R.id.layoutCaType) {
            // The current caTypeIndex preselects an option, and request code 2 comes back in
            // onItemSelected.
            SelectDialogFragment addressDialog = SelectDialogFragment.newInstance(getString(R.string.ToolCalculateLengthCaculateType),
                    caTypeOptions, caTypeIndex, 2);
            addressDialog.show(getFragmentManager(), "SelectDialog");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_common_page_stakeout_add_point);
        // Must run before initViews, since it sets mode, on which initViews branches.
        initActionBarTitle();
        initViews();
    }
}
