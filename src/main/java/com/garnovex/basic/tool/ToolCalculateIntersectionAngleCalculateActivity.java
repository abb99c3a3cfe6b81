/*
 * Computes the angle at point A between the directions A→B and A→C from north/east coordinates,
 * and shows that angle and its complement to 360. Coordinates are typed in, or come from
 * PointSourceHelper as the current grid position or a point chosen in the point manager. Picked
 * coordinates are written into the edit fields, which calculateAngle reads back. Long-pressing
 * either result copies it to the clipboard, and a check box toggles the distance layout.
 */
package com.garnovex.basic.tool;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.garnovex.basiccommon.MeasureUtils;
import com.garnovex.basiccommon.PointSourceHelper;
import com.garnovex.basicsouthgnssactivity.R;
import com.garnovex.customwidget.CustomActivity;
import com.garnovex.customwidget.SelectDialogFragment;

import java.util.ArrayList;
import java.util.Locale;

public class ToolCalculateIntersectionAngleCalculateActivity extends CustomActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, SelectDialogFragment.OnSelectListener {
    /**
     * Created in bindViews, so onClick and onItemSelected depend on bindViews having run in
     * onCreate.
     */
    private PointSourceHelper pointPicker = null;

    /**
     * Simple coordinate holder; x carries north and y carries east, as setPointValues and
     * readPointsFromViews store them.
     */
    public class Point2 {
        private boolean valid = false;
        private double x = 0;
        private double y = 0;
        private double height = 0;

        public double getX() {
            return x;
        }

        public void setX(double x) {
            this.x = x;
        }

        public void setValid(boolean valid) {
            this.valid = valid;
        }

        public double getY() {
            return y;
        }

        public void setY(double y) {
            this.y = y;
        }
    }

    /**
     * Working copies of the three points; readPointsFromViews overwrites them from the edit fields
     * at each calculation.
     */
    private Point2 pointA = new Point2();
    private Point2 pointB = new Point2();
    private Point2 pointC = new Point2();

    private TextView resultView;
    private TextView reverseResultView;

    /**
     * Wires the calculate button, long-press copy on both result views, the A/B/C picker rows and
     * the check box. It must run after setContentView, because every lookup is by view id.
     */
    private void bindViews() {
        pointPicker = new PointSourceHelper(this);

        View calculateButton = findViewById(R.id.buttonAverageCaculate);
        calculateButton.setOnClickListener(this);

        resultView = (TextView) findViewById(R.id.TextViewCoordrCalcResult);
        resultView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                copyResultToClipboard((TextView) v);

                // Returning false leaves the long press unconsumed, so the view's own long-click
                // handling can still run.
                return false;
            }
        });

        reverseResultView = (TextView) findViewById(R.id.TextViewCoordrCalcResult2);
        reverseResultView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                copyResultToClipboard((TextView) v);

                return false;
            }
        });

        View view = null;
        view = findViewById(R.id.layoutToolCalculateCommonA);
        if (null != view)
            view.setOnClickListener(this);

        view = findViewById(R.id.layoutToolCalculateCommonB);
        if (null != view)
            view.setOnClickListener(this);

        view = findViewById(R.id.layoutToolCalculateCommonC);
        if (null != view)
            view.setOnClickListener(this);

        CheckBox checkBox = (CheckBox) findViewById(R.id.checkBoxVertailAngle);
        if (checkBox != null) {
            checkBox.setOnCheckedChangeListener(this);
        }
    }

    /**
     * Index 1, 2 or 3 selects A, B or C, and any other index changes nothing. The strings go into
     * the matching edit fields and are parsed into the point; the height argument is not stored.
     */
    private void setPointValues(int nPointIndex, String pointNorth, String pointEast, String pointHeight) {
        if (nPointIndex == 1) {
            setEditTextValue(R.id.TextViewCoordrA1, pointNorth);
            setEditTextValue(R.id.TextViewCoordrA2, pointEast);

            pointA.setValid(true);
            pointA.setX(parseDouble(pointNorth));
            pointA.setY(parseDouble(pointEast));
        } else {
            if (nPointIndex == 2) {
                setEditTextValue(R.id.TextViewCoordrB1, pointNorth);
                setEditTextValue(R.id.TextViewCoordrB2, pointEast);

                pointB.setValid(true);
                pointB.setX(parseDouble(pointNorth));
                pointB.setY(parseDouble(pointEast));
            } else {
                if (nPointIndex == 3) {
                    setEditTextValue(R.id.TextViewCoordrC1, pointNorth);
                    setEditTextValue(R.id.TextViewCoordrC2, pointEast);

                    pointC.setValid(true);
                    pointC.setX(parseDouble(pointNorth));
                    pointC.setY(parseDouble(pointEast));
                }
            }
        }
    }

    /**
     * The angle is the difference of the two azimuths, folded into 0 to 180. For example, AB at 30
     * and AC at 300 give -270, which becomes 90 with a reverse of 270. AB at 350 and AC at 10 give
     * 340, which folds to 20 with a reverse of 340.
     */
    private void calculateAngle() {
        // Reading the fields again makes hand edits take precedence over values set by a picker.
        readPointsFromViews();

        double azimuthAB = MeasureUtils.azimuth(pointA.getX(), pointA.getY(), pointB.getX(), pointB.getY());
        double azimuthAC = MeasureUtils.azimuth(pointA.getX(), pointA.getY(), pointC.getX(), pointC.getY());
        double angle = azimuthAB - azimuthAC;
        if (angle < 0) {
            angle += 360;
        }

        if (angle > 180) {
            angle = 360 - angle;
        }

        // A zero angle means B and C lie in the same direction from A. A toast is shown, and the
        // earlier results stay on screen.
        if (angle == 0) {
            showToast(getString(R.string.CustomCaculateFaileResultZero));
            return;
        }
        String stringResult = MeasureUtils.formatByUnit(angle, 8, false);
        String stringReverseResult = MeasureUtils.formatByUnit(360 - angle, 8, false);
        resultView.setText(String.format("%s", stringResult));
        reverseResultView.setText(String.format("%s", stringReverseResult));

        ScrollView scrollView = (ScrollView) findViewById(R.id.scrollView_length_calculate);
        if (scrollView != null) {
            scrollView.fullScroll(ScrollView.FOCUS_DOWN);
        }
    }

    /**
     * A point whose north and east are both exactly 0 is flagged invalid, and any other point
     * valid; these checks overwrite the setValid(true) calls above.
     */
    private void readPointsFromViews() {
        pointA.setValid(true);
        pointA.setX(getDoubleValue(R.id.TextViewCoordrA1));
        pointA.setY(getDoubleValue(R.id.TextViewCoordrA2));

        pointB.setValid(true);
        pointB.setX(getDoubleValue(R.id.TextViewCoordrB1));
        pointB.setY(getDoubleValue(R.id.TextViewCoordrB2));

        pointC.setValid(true);
        pointC.setX(getDoubleValue(R.id.TextViewCoordrC1));
        pointC.setY(getDoubleValue(R.id.TextViewCoordrC2));

        if ((pointA.getY() == 0.0) && (pointA.getX() == 0.0)) {
            pointA.setValid(false);
        } else {
            pointA.setValid(true);
        }

        if ((pointB.getY() == 0.0) && (pointB.getX() == 0.0)) {
            pointB.setValid(false);
        } else {
            pointB.setValid(true);
        }

        if ((pointC.getY() == 0.0) && (pointC.getX() == 0.0)) {
            pointC.setValid(false);
        } else {
            pointC.setValid(true);
        }
    }

    @Override
    public void onItemSelected(int requestCode, int which, ArrayList<String> itemTextList) {
        // Request codes 100, 200 and 300 come from onClick for A, B and C. Choice 0 takes the
        // current grid coordinates, which must hold exactly three values, used as north, east and
        // height. Choice 1 opens the point manager with request 10, 11 or 12, which
        // onActivityResult answers.
        switch (requestCode) {
            case 100:
                if (which == 0) {
                    double[] dataItem = pointPicker.getCurrentGridCoordinates();
                    if (dataItem.length != 3) {
                        return;
                    }

                    String stringArray[] =
                            new String[]{
                                    String.format(Locale.ENGLISH, MeasureUtils.formatThreeDecimals, dataItem[0]),
                                    String.format(Locale.ENGLISH, MeasureUtils.formatThreeDecimals, dataItem[1]),
                                    String.format(Locale.ENGLISH, MeasureUtils.formatThreeDecimals, dataItem[2])
                            };
                    setPointValues(1, stringArray[0], stringArray[1], stringArray[2]);
                } else if (which == 1) {
                    pointPicker.startPointManagerPage(10);
                }
                break;
            case 200:
                if (which == 0) {
                    double[] dataItem = pointPicker.getCurrentGridCoordinates();
                    if (dataItem.length != 3) {
                        return;
                    }

                    String stringArray[] =
                            new String[]{
                                    String.format(Locale.ENGLISH, MeasureUtils.formatThreeDecimals, dataItem[0]),
                                    String.format(Locale.ENGLISH, MeasureUtils.formatThreeDecimals, dataItem[1]),
                                    String.format(Locale.ENGLISH, MeasureUtils.formatThreeDecimals, dataItem[2])
                            };
                    setPointValues(2, stringArray[0], stringArray[1], stringArray[2]);
                } else if (which == 1) {
                    pointPicker.startPointManagerPage(11);
                }
                break;
            case 300:
                if (which == 0) {
                    double[] dataItem = pointPicker.getCurrentGridCoordinates();
                    if (dataItem.length != 3) {
                        return;
                    }

                    String stringArray[] =
                            new String[]{
                                    String.format(Locale.ENGLISH, MeasureUtils.formatThreeDecimals, dataItem[0]),
                                    String.format(Locale.ENGLISH, MeasureUtils.formatThreeDecimals, dataItem[1]),
                                    String.format(Locale.ENGLISH, MeasureUtils.formatThreeDecimals, dataItem[2])
                            };
                    setPointValues(3, stringArray[0], stringArray[1], stringArray[2]);
                } else if (which == 1) {
                    pointPicker.startPointManagerPage(12);
                }
                break;
        }
    }

    /**
     * Copies the text of the long-pressed result view under the clip label "angle", then confirms
     * with a toast.
     */
    public void copyResultToClipboard(TextView view)
    {
        ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("angle", view.getText());
        cmb.setPrimaryClip(clipData);
        showToast("已复制数据到粘贴板");
    }

    /**
     * A null value becomes an empty string. A view that is missing or is not an EditText is left
     * unchanged.
     */
    public void setEditTextValue(int viewId, String p2) {
        try {
            EditText editText = (EditText) findViewById(viewId);
            if (editText != null) {
                if (p2 == null) {
                    p2 = "";
                }
                editText.setText(p2);
            }

        } catch (ClassCastException e) {

        }
    }

    /**
     * Request codes 10, 11 and 12 match those passed to startPointManagerPage and fill A, B or C
     * from the ItemNorth and ItemEast extras. An absent intent returns before super runs.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data == null) {
            return;
        }

        Bundle extras = data.getExtras();
        if (requestCode == 10) {
            setPointValues(1, extras.getString("ItemNorth"), extras.getString("ItemEast"), extras.getString("ItemHigh"));
        } else if (requestCode == 11) {
            setPointValues(2, extras.getString("ItemNorth"), extras.getString("ItemEast"), extras.getString("ItemHigh"));
        } else if (requestCode == 12) {
            setPointValues(3, extras.getString("ItemNorth"), extras.getString("ItemEast"), extras.getString("ItemHigh"));
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Shows layoutDistanceShow while the box is checked and hides it otherwise.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean bChecked) {
        int id = compoundButton.getId();
        if (id == R.id.checkBoxVertailAngle) {
            View view = findViewById(R.id.layoutDistanceShow);
            if (bChecked) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The calculate button runs the angle computation. The A, B and C rows open the point-source
     * dialog with request code 100, 200 or 300, which onItemSelected matches.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.buttonAverageCaculate) {
            calculateAngle();
        } else {
            if (v.getId() == R.id.layoutToolCalculateCommonA) {
                pointPicker.showExternalPointDialog(-1, 100);
            } else {
                if (v.getId() == R.id.layoutToolCalculateCommonB) {
                    pointPicker.showExternalPointDialog(-1, 200);
                } else {
                    if (v.getId() == R.id.layoutToolCalculateCommonC) {
                        pointPicker.showExternalPointDialog(-1, 300);
                    }
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view is set before bindViews because bindViews looks up views by id.
        setContentView(R.layout.layout_tool_calculate_intersection_angle_calculate);

        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setTitle(R.string.ToolCalculateIntersectionAngleTitle);

        bindViews();
    }
}
