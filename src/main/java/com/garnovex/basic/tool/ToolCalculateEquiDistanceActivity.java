/*
 * Lets the user set two points A and B, split the horizontal line from A to B into a chosen number
 * of equal steps, and save the resulting points as survey records. A point can be typed into its
 * panel, taken from the current position through the point-source dialog (requests 101/102), or
 * picked on the point manager page (results 11/12). Calculating reads the panel fields into
 * pointACoordinate and pointBCoordinate, fills equiPoints and sets hasResult. Saving needs
 * hasResult to be true and runs only after the name dialog (request 100) supplies a base name and
 * a remark, so a calculation must come before a save.
 */
package com.garnovex.basic.tool;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.garnovex.basiccommon.MeasureUtils;
import com.garnovex.basiccommon.PointSourceHelper;
import com.garnovex.basicsouthgnssactivity.R;
import com.garnovex.customwidget.CollectNameDialog;
import com.garnovex.customwidget.CustomActivity;
import com.garnovex.customwidget.SelectDialogFragment;
import com.garnovex.southcxxlib.dicsvg.CoordinateData;
import com.garnovex.map.SurveyDataManager;
import com.garnovex.toolposition.CPositionOffset_1Pt1Line1Angle;
import com.garnovex.toolposition.ToolAngle;
import com.garnovex.toolposition.ToolCoordinate;
import com.garnovex.toolposition.ToolDistance;

import java.util.ArrayList;
import java.util.List;

public class ToolCalculateEquiDistanceActivity extends CustomActivity
        implements View.OnClickListener, CollectNameDialog.OnCollectNameListener, SelectDialogFragment.OnSelectListener {
    private TextView pointAView;

    private TextView pointBView;

    /**
     * The text fields hold the real input: readPointInputs overwrites both endpoints from the
     * panels on every calculation, so picked values count only because they were written into
     * those fields.
     */
    private ToolCoordinate pointACoordinate = new ToolCoordinate();
    private ToolCoordinate pointBCoordinate = new ToolCoordinate();
    /**
     * Holds the points of the last successful calculation. A later run that fails validation
     * leaves the list as it is but clears hasResult, so save refuses the old points.
     */
    private List<ToolCoordinate> equiPoints = new ArrayList<>();

    /**
     * Base name for saved points. It is seeded in onCreate and replaced by whatever the name
     * dialog returns.
     */
    private String collectName = "";
    private String collectRemark = "";
    /**
     * Cleared at the start of every calculation. buildResultText sets it from the validity of the
     * last non-null point.
     */
    private boolean hasResult = false;

    private PointSourceHelper pointPicker = null;

    /**
     * Starts with the A tab highlighted and only the A panel shown. Clicks on the tab labels, the
     * panel headers and both buttons all go to onClick.
     */
    private void initViews() {
        pointPicker = new PointSourceHelper(this);
        pointAView = (TextView) this.findViewById(R.id.TextViewPointA);
        pointBView = (TextView) this.findViewById(R.id.TextViewPointB);
        pointAView.setOnClickListener(this);
        pointBView.setOnClickListener(this);

        this.findViewById(R.id.buttonIndirectSurveyCaculate).setOnClickListener(this);
        this.findViewById(R.id.buttonIndirectSurveySave).setOnClickListener(this);

        View layoutA = this.findViewById(R.id.layoutToolCalculateCommonA);
        if (layoutA != null) {
            layoutA.setOnClickListener(this);
        }
        View layoutB = this.findViewById(R.id.layoutToolCalculateCommonB);
        if (layoutB != null) {
            layoutB.setOnClickListener(this);
        }

        updateTabHighlight(1);
        setPanelVisibility(true, false);
    }

    /**
     * Index 1 highlights A and 2 highlights B; any other value leaves both colors unchanged.
     */
    private void updateTabHighlight(int index) {
        switch (index) {
            case 1:
                pointAView.setTextColor(getResources().getColor(R.color.title_bar_tab_text));
                pointBView.setTextColor(getResources().getColor(R.color.ui_minor_color));
                break;
            case 2:
                pointAView.setTextColor(getResources().getColor(R.color.ui_minor_color));
                pointBView.setTextColor(getResources().getColor(R.color.title_bar_tab_text));
                break;
            default:
                break;
        }
    }

    /**
     * Writes N, E and H with three decimals into the three given views. A null coordinate leaves
     * the fields untouched.
     */
    private void showCoordinate(int north, int east, int high, ToolCoordinate coordinate) {
        if (coordinate == null) {
            return;
        }

        setTextViewText(north, String.format(MeasureUtils.formatThreeDecimals, coordinate.getDCoorN()));
        setTextViewText(east, String.format(MeasureUtils.formatThreeDecimals, coordinate.getDCoorE()));
        setTextViewText(high, String.format(MeasureUtils.formatThreeDecimals, coordinate.getDCoorH()));
    }

    /**
     * Toggles both the header and the content layout of each point. Every caller passes exactly
     * one true, so one panel is shown at a time.
     */
    private void setPanelVisibility(boolean showA, boolean showB) {
        findViewById(R.id.layoutToolCalculateCommonA).setVisibility(showA ? View.VISIBLE : View.GONE);
        findViewById(R.id.layoutToolCalculateCommonContentA).setVisibility(showA ? View.VISIBLE : View.GONE);
        findViewById(R.id.layoutToolCalculateCommonB).setVisibility(showB ? View.VISIBLE : View.GONE);
        findViewById(R.id.layoutToolCalculateCommonContentB).setVisibility(showB ? View.VISIBLE : View.GONE);
    }

    /**
     * Each point is inserted with its own name and the shared remark, and the activity closes
     * after the last insert. Without a result it only shows a message and stays open.
     */
    private void saveEquiDistancePoints() {
        if (hasResult) {
            List<String> listAttribute = new ArrayList<>();

            for (int i = 0; i < equiPoints.size(); i++) {
                int index = i;
                listAttribute.clear();
                // The index is passed so the points get distinct names built from the same base
                // name.
                listAttribute.add(MeasureUtils.incrementName(collectName, index));
                listAttribute.add(collectRemark);
                ToolCoordinate toolCoordinate = equiPoints.get(index);
                CoordinateData coordinateData = MeasureUtils.toSvgRecord(toolCoordinate.getDCoorN(),
                        toolCoordinate.getDCoorE(), toolCoordinate.getDCoorH());
                SurveyDataManager.getInstance(null).insertSurvey(coordinateData, listAttribute);
            }

            finish();
        } else {
            showToast(getResources().getString(R.string.SurfaceManagerOperationDenyForNoData));
        }
    }

    /**
     * Both points are first marked valid and then re-checked. A point whose N, E and H are all
     * exactly zero counts as not entered: (0,0,0) is invalid, while (0,0,5) is valid.
     */
    private void readPointInputs() {
        pointACoordinate.setBValidity(true);
        pointACoordinate.setDCoorN(getDoubleValue(R.id.TextViewCoordrA1));
        pointACoordinate.setDCoorE(getDoubleValue(R.id.TextViewCoordrA2));
        pointACoordinate.setDCoorH(getDoubleValue(R.id.TextViewCoordrA3));
        pointBCoordinate.setBValidity(true);
        pointBCoordinate.setDCoorN(getDoubleValue(R.id.TextViewCoordrB1));
        pointBCoordinate.setDCoorE(getDoubleValue(R.id.TextViewCoordrB2));
        pointBCoordinate.setDCoorH(getDoubleValue(R.id.TextViewCoordrB3));

        if ((pointACoordinate.getDCoorE() == 0) && (pointACoordinate.getDCoorH() == 0) &&
                (pointACoordinate.getDCoorN() == 0)) {
            pointACoordinate.setBValidity(false);
        } else {
            pointACoordinate.setBValidity(true);
        }

        if ((pointBCoordinate.getDCoorE() == 0) && (pointBCoordinate.getDCoorH() == 0) &&
                (pointBCoordinate.getDCoorN() == 0)) {
            pointBCoordinate.setBValidity(false);
        } else {
            pointBCoordinate.setBValidity(true);
        }
    }

    /**
     * The result text and hasResult are cleared first, so a run that fails cannot leave stale
     * points saveable. A is checked before B, and the panel of the first missing point is brought
     * to the front.
     */
    private void calculateEquiPoints() {
        setTextViewText(R.id.textViewIndirectSurveyResult, "");
        hasResult = false;
        readPointInputs();

        if (!pointACoordinate.getBValidity()) {
            showToast(getString(R.string.ToolCalculatePointInputCommonA));
            updateTabHighlight(1);
            setPanelVisibility(true, false);
            return;
        }
        if (!pointBCoordinate.getBValidity()) {
            showToast(getString(R.string.ToolCalculatePointInputCommonB));
            updateTabHighlight(2);
            setPanelVisibility(false, true);
            return;
        }

        final View resultLayout = this.findViewById(R.id.layoutIndirectSurveyResult);
        if (resultLayout == null) {
            return;
        }

        // An empty field gives 0, and text that does not parse is caught and leaves 0. A count of
        // zero or less computes nothing and shows no message, and hasResult stays false.
        int intervalCount = 0;
        try {
            EditText intervalView = (EditText) this.findViewById(R.id.editTextInterval);
            String intervalValue = (intervalView != null) ? intervalView.getText().toString().trim() : "";
            intervalCount = Integer.valueOf(intervalValue.isEmpty() ? "0" : intervalValue);
        } catch (ClassCastException | NumberFormatException e) {
            // interval count stays 0, nothing is calculated
        }
        if (pointACoordinate.getBValidity() && pointBCoordinate.getBValidity() && intervalCount > 0) {
            equiPoints.clear();

            // Only N and E enter the distance. Height is spread separately through increseHigh.
            double totalDistance = MeasureUtils.distance2d(pointACoordinate.getDCoorN(), pointACoordinate.getDCoorE(),
                    pointBCoordinate.getDCoorN(), pointBCoordinate.getDCoorE());
            // Example: A=(N0,E0,H10), B=(N30,E40,H20) with a count of 5 gives totalDistance 50,
            // increase 10 and increseHigh 2, so the offsets are 10, 20, 30, 40, 50 with height
            // steps 2, 4, 6, 8, 10. The last offset equals totalDistance, so the list ends at B's
            // position and does not include A.
            double increase = totalDistance / intervalCount;
            double aziAB = MeasureUtils.azimuth(pointACoordinate.getDCoorN(), pointACoordinate.getDCoorE(),
                    pointBCoordinate.getDCoorN(), pointBCoordinate.getDCoorE());
            double increseHigh = (pointBCoordinate.getDCoorH() - pointACoordinate.getDCoorH()) / intervalCount;

            // A single calculator with A as its fixed known point is reused. The angle and
            // distance objects are reset on each pass before GetOffsetCoordinate is called.
            CPositionOffset_1Pt1Line1Angle calulator = new CPositionOffset_1Pt1Line1Angle();

            ToolAngle angle = new ToolAngle();
            ToolDistance distance = new ToolDistance();

            calulator.SetKnownPointP1(pointACoordinate);

            // each point is offset from A along the azimuth A->B by an equal step
            for (int i = 0; i < intervalCount; i++) {
                angle.setDAngle(aziAB);
                // i+1 is used so the first point lies one full step from A rather than on A
                // itself.
                angle.setDDHeight(increseHigh * (i + 1));
                calulator.SetKnownAngleAndHeight1(angle);

                distance.setDDistance(increase * (i + 1));
                // The height change travels on the angle object, so the distance carries none.
                distance.setDDHeight(0.0);
                calulator.SetKnownDistanceAndHeight1(distance);

                ToolCoordinate equiCoordinate = calulator.GetOffsetCoordinate();

                equiPoints.add(equiCoordinate);
            }

            // Besides building the text, this call is what sets hasResult.
            String resultMessage = buildResultText();
            resultLayout.setVisibility(View.VISIBLE);
            setTextViewText(R.id.textViewIndirectSurveyResult, resultMessage);

            // The scroll is posted so it runs after the result layout has been laid out, when
            // getTop reflects the position of the now visible block.
            final ScrollView scrollView = (ScrollView) this.findViewById(R.id.scrollViewIndirectSurvey);
            if (scrollView != null) {
                scrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.scrollTo(0, resultLayout.getTop());
                    }
                });
            }
        }
    }

    /**
     * Each point is rendered as "P<n>" followed by N, E and H lines, with a blank line between
     * points. A null entry is skipped, but numbering still follows the list index.
     */
    private String buildResultText() {
        String result = "";

        for (int i = 0; i < equiPoints.size(); ++i) {
            ToolCoordinate toolPoint = equiPoints.get(i);

            if (toolPoint != null) {
                hasResult = toolPoint.getBValidity();
                final String messageNorth = String.format("N:" + MeasureUtils.formatThreeDecimals, toolPoint.getDCoorN());
                final String messageEast = String.format("E:" + MeasureUtils.formatThreeDecimals, toolPoint.getDCoorE());
                final String messageHeight = String.format("H:" + MeasureUtils.formatThreeDecimals, toolPoint.getDCoorH());
                result += "P" + String.valueOf(i + 1) + "\n" + messageNorth + "\n" + messageEast + "\n" + messageHeight + "\n\n";
            }
        }
        return result;
    }

    /**
     * Request 101 fills A and 102 fills B. Choice 0 copies the current grid position into the
     * point and its fields; choice 1 opens the point manager, whose result comes back in
     * onActivityResult as 11 or 12.
     */
    @Override
    public void onItemSelected(int requestCode, int which, ArrayList<String> records) {
        if (requestCode == 101) {
            if (which == 0) {
                double[] currentPoint = pointPicker.getCurrentGridCoordinates();
                // The current position must supply exactly N, E and H; any other length is
                // ignored.
                if (currentPoint.length != 3) {
                    return;
                }

                pointACoordinate.setBValidity(true);
                pointACoordinate.setDCoorN(currentPoint[0]);
                pointACoordinate.setDCoorE(currentPoint[1]);
                pointACoordinate.setDCoorH(currentPoint[2]);
                showCoordinate(R.id.TextViewCoordrA1, R.id.TextViewCoordrA2, R.id.TextViewCoordrA3, pointACoordinate);
            } else if (which == 1) {
                pointPicker.startPointManagerPage(11);
            }
        } else if (requestCode == 102) {
            if (which == 0) {
                double[] currentPoint = pointPicker.getCurrentGridCoordinates();
                if (currentPoint.length != 3) {
                    return;
                }

                pointBCoordinate.setBValidity(true);
                pointBCoordinate.setDCoorN(currentPoint[0]);
                pointBCoordinate.setDCoorE(currentPoint[1]);
                pointBCoordinate.setDCoorH(currentPoint[2]);
                showCoordinate(R.id.TextViewCoordrB1, R.id.TextViewCoordrB2, R.id.TextViewCoordrB3, pointBCoordinate);
            } else if (which == 1) {
                pointPicker.startPointManagerPage(12);
            }
        }
    }

    /**
     * Request 100 comes from the dialog opened by the save button, with item1 as the base name and
     * item2 as the remark. Saving starts immediately after they are stored.
     */
    @Override
    public void onNameInput(int requestCode, String item1, String item2) {
        switch (requestCode) {
            case 100: {
                collectName = item1;
                collectRemark = item2;
                saveEquiDistancePoints();
                break;
            }

            default:
                break;
        }
    }

    /**
     * Codes 11 and 12 match the point-manager requests from onItemSelected. A null result, such as
     * a cancel, changes nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data == null)
            return;

        Bundle extras = data.getExtras();

        if (requestCode == 11) {
            pointACoordinate.setBValidity(true);
            // The point manager returns its coordinates as strings under ItemNorth, ItemEast and
            // ItemHigh, which Double.valueOf parses.
            pointACoordinate.setDCoorN(Double.valueOf(extras.getString("ItemNorth")));
            pointACoordinate.setDCoorE(Double.valueOf(extras.getString("ItemEast")));
            pointACoordinate.setDCoorH(Double.valueOf(extras.getString("ItemHigh")));
            showCoordinate(R.id.TextViewCoordrA1, R.id.TextViewCoordrA2, R.id.TextViewCoordrA3, pointACoordinate);
        } else if (requestCode == 12) {
            pointBCoordinate.setBValidity(true);
            pointBCoordinate.setDCoorN(Double.valueOf(extras.getString("ItemNorth")));
            pointBCoordinate.setDCoorE(Double.valueOf(extras.getString("ItemEast")));
            pointBCoordinate.setDCoorH(Double.valueOf(extras.getString("ItemHigh")));
            showCoordinate(R.id.TextViewCoordrB1, R.id.TextViewCoordrB2, R.id.TextViewCoordrB3, pointBCoordinate);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Calculate runs the computation. The panel headers open the point-source dialog with request
     * 101 or 102, and save opens the name dialog prefilled with a generated name and the last
     * code. The tab labels only switch the visible panel.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.buttonIndirectSurveyCaculate) {
            calculateEquiPoints();
        } else if (v.getId() == R.id.layoutToolCalculateCommonA) {
            pointPicker.showExternalPointDialog(-1, 101);
        } else if (v.getId() == R.id.layoutToolCalculateCommonB) {
            pointPicker.showExternalPointDialog(-1, 102);
        } else if (v.getId() == R.id.buttonIndirectSurveySave) {
            CollectNameDialog.newInstance(getString(R.string.CollectAutoStartName), 100, SurveyDataManager.getInstance(null).generatePointName(), SurveyDataManager.getInstance(null).getLastCode())
                    .show(getFragmentManager(), "CollectAutoNameInputDialog");
        } else if (v.getId() == R.id.TextViewPointA) {
            updateTabHighlight(1);
            setPanelVisibility(true, false);
        } else if (v.getId() == R.id.TextViewPointB) {
            updateTabHighlight(2);
            setPanelVisibility(false, true);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * The layout must be set before initViews, which looks up its views, and the name defaults are
     * seeded before any dialog can open.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_tool_calculate_equi_distance);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setTitle(R.string.ToolCalculateEquiDistanceTitle);

        collectName = SurveyDataManager.getInstance(null).generatePointName();
        collectRemark = SurveyDataManager.getInstance(null).getLastCode();

        initViews();
    }
}
