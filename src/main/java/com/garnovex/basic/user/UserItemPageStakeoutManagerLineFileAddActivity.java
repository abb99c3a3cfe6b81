/*
 * Edits one stakeout line, made of a name, a start mileage and a start and end point each with
 * name, north, east and height, and hands it back to the calling screen. onCreate reads the
 * isAddLine flag from the extras and sets the title before initViews runs, because initViews uses
 * that flag. initViews fills the fields from the extras. Point coordinates can come from the
 * receiver's current position, through onItemSelected or onSingleChoiceSelected. They can also
 * come from the point manager page, whose pick returns through onActivityResult on request code 10
 * for the start and 11 for the end. A button press goes through onClick to returnResult, which
 * applies defaults and returns everything as strings under fixed keys.
 */
package com.garnovex.basic.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.garnovex.basiccommon.MeasureUtils;
import com.garnovex.basiccommon.PointSourceHelper;
import com.garnovex.basicsouthgnssactivity.R;
import com.garnovex.customwidget.CustomActivity;
import com.garnovex.customwidget.SelectDialogFragment;
import com.garnovex.customwidget.SingleChoiceDialog;

import java.util.ArrayList;
import java.util.Locale;

public class UserItemPageStakeoutManagerLineFileAddActivity extends CustomActivity
        implements View.OnClickListener, SelectDialogFragment.OnSelectListener, SingleChoiceDialog.SingleChoiceListener {

    // Dialog ids for obtaining the start / end point coordinates
    private static final int POINT_EXTERNAL_SRC = 100;
    private static final int POINT_EXTERNAL_OBJ = 200;

    private EditText lineNameEdit;
    private EditText startMileageEdit;
    private EditText startNameEdit;
    private EditText srcXEdit;
    private EditText srcYEdit;
    private EditText srcHEdit;
    private EditText endNameEdit;
    private EditText objXEdit;
    private EditText objYEdit;
    private EditText objHEdit;
    private PointSourceHelper pointObtainHelper = null;

    /**
     * Id of the record being edited, taken from the extras and returned unchanged so the caller
     * can match the result to its row.
     */
    private int recordId;
    /**
     * True when creating a new line. It leaves the name field blank and shows the "next line"
     * button.
     */
    private boolean isAddLine = false;
    /**
     * Name passed in by the caller. It is used as the line name only when the user leaves the line
     * name and both point names blank.
     */
    private String defaultLineName = "";

    /**
     * Collects the form, fills blanks, and either shows a tip or returns RESULT_OK and closes.
     * addNext tells the caller whether to open a fresh form for another line.
     */
    private void returnResult(boolean addNext) {

        String lineName = "";
        String startMileage = "";
        String endName = "";
        String endNorth = "";
        String endEast = "";
        String endHeight = "";
        String startName = "";
        String startNorth = "";
        String startEast = "";
        String startHeight = "";

        if(!lineNameEdit.getText().toString().isEmpty()){
            lineName = lineNameEdit.getText().toString();
        }
        // A blank mileage or coordinate field is sent as "0", so the caller never receives an
        // empty number string. Blank names stay empty.
        startMileage = startMileageEdit.getText().toString().isEmpty() ? "0" : startMileageEdit.getText().toString();
        if(!startNameEdit.getText().toString().isEmpty()) {
            startName = startNameEdit.getText().toString();
        }
        startNorth = srcXEdit.getText().toString().isEmpty() ? "0" : srcXEdit.getText().toString();
        startEast = srcYEdit.getText().toString().isEmpty() ? "0" : srcYEdit.getText().toString();
        startHeight = srcHEdit.getText().toString().isEmpty() ? "0" : srcHEdit.getText().toString();

        if(!endNameEdit.getText().toString().isEmpty()) {
            endName = endNameEdit.getText().toString();
        }
        endNorth = objXEdit.getText().toString().isEmpty() ? "0" : objXEdit.getText().toString();
        endEast = objYEdit.getText().toString().isEmpty() ? "0" : objYEdit.getText().toString();
        endHeight = objHEdit.getText().toString().isEmpty() ? "0" : objHEdit.getText().toString();

        // The name is derived from the typed line name and the two point names. Start "A" and end
        // "B" with a blank line name gives "A-B". Start "A" with a blank end gives "A-".
        String inputLineName = lineName;
        if (TextUtils.isEmpty(inputLineName)) {
            lineName = startName + "-" + endName;
        }

        // With all three blank, the caller's defaultLineName is used. If that is also empty, the
        // toast below is shown and the screen stays open.
        if(TextUtils.isEmpty(inputLineName) && TextUtils.isEmpty(startName) && TextUtils.isEmpty(endName)){
            lineName =defaultLineName;
        }

        if (TextUtils.isEmpty(lineName)) {
            showToast(getString(R.string.Add_design_point_tips2));

        } else {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("StakeoutLineName", lineName);
            bundle.putString("StartMileage", startMileage);
            bundle.putString("StartName", startName);
            // The "Noth"/"Eath" spellings are the keys initViews reads, so the caller must use the
            // same spellings in both directions.
            bundle.putString("StartNoth", startNorth);
            bundle.putString("StartEath", startEast);
            bundle.putString("StartH", startHeight);
            bundle.putString("EndName", endName);
            bundle.putString("EndNoth", endNorth);
            bundle.putString("EndEath", endEast);
            bundle.putString("EndH", endHeight);
            bundle.putInt("RecordID", recordId);
            bundle.putBoolean("AddNext", addNext);
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);

            finish();
            // The transition is applied right after finish so the closing screen slides out.
            overridePendingTransition(R.anim.push_left_n100_0, R.anim.push_left_0_100);
        }
    }

    /**
     * The helper is created before any button can open its dialog, since both click handlers below
     * depend on it.
     */
    protected void initViews()
    {
        pointObtainHelper = new PointSourceHelper(this);

        lineNameEdit = (EditText) findViewById(R.id.editTextStakeoutLineName);
        startMileageEdit = (EditText) findViewById(R.id.editTextStartMileage);
        startNameEdit = (EditText) findViewById(R.id.editTextStartStakeoutPointName);
        srcXEdit = (EditText) findViewById(R.id.editTextCoordinateSrcX);
        srcYEdit = (EditText) findViewById(R.id.editTextCoordinateSrcY);
        srcHEdit = (EditText) findViewById(R.id.editTextCoordinateSrcH);
        endNameEdit = (EditText) findViewById(R.id.editTextEndStakeoutPointName);
        objXEdit = (EditText) findViewById(R.id.editTextCoordinateObjX);
        objYEdit = (EditText) findViewById(R.id.editTextCoordinateObjY);
        objHEdit = (EditText) findViewById(R.id.editTextCoordinateObjH);

        findViewById(R.id.imageViewSrcExternalobtain).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The second argument is echoed back as fromViewId in the selection callbacks,
                // which is how a pick is routed to the start or end fields.
                pointObtainHelper.showExternalPointDialog(-1, POINT_EXTERNAL_SRC);
            }
        });

        findViewById(R.id.imageViewObjExternalobtain).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pointObtainHelper.showExternalPointDialog(-1, POINT_EXTERNAL_OBJ);
            }
        });


        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();

        // With no extras the fields stay empty and the method stops here, before the buttons below
        // are wired.
        if (bundle == null)
            return;

        defaultLineName = bundle.getString("StakeoutLineName", "");
        String tstartMileage = bundle.getString("StartMileage", "");
        String tStartName = bundle.getString("StartName", "");
        String tSrcX = bundle.getString("StartNoth", "");
        String tSrcY = bundle.getString("StartEath", "");
        String tSrcH = bundle.getString("StartH", "");
        String tendName = bundle.getString("EndName", "");
        String tobjX = bundle.getString("EndNoth", "");
        String tobjY = bundle.getString("EndEath", "");
        String tobjH = bundle.getString("EndH", "");
        recordId = bundle.getInt("RecordID");

        startMileageEdit.setText(tstartMileage);
        // When adding, the name field is left blank so the naming rules in returnResult can apply.
        // defaultLineName is still kept as the last fallback.
        if(!isAddLine) {
            lineNameEdit.setText(defaultLineName);
        }
        objXEdit.setText(tobjX);
        objYEdit.setText(tobjY);
        objHEdit.setText(tobjH);
        startNameEdit.setText(tStartName);
        srcXEdit.setText(tSrcX);
        srcYEdit.setText(tSrcY);
        srcHEdit.setText(tSrcH);
        endNameEdit.setText(tendName);

        // Puts the cursor at the end of any prefilled name so typing appends to it.
        lineNameEdit.setSelection(lineNameEdit.getText().length());

        findViewById(R.id.btComplete).setOnClickListener(this);
        findViewById(R.id.btNextLine).setOnClickListener(this);
        // The "next line" button is only shown in add mode, so addNext can only be true when
        // adding.
        findViewById(R.id.btNextLine).setVisibility(isAddLine ? View.VISIBLE : View.GONE);

    }

    /**
     * Option 0 fills the fields from the current grid coordinates. Option 1 opens the point
     * manager, with request code 10 for the start and 11 for the end, and the pick comes back in
     * onActivityResult.
     */
    @Override
    public void onItemSelected(int fromViewId, int which, ArrayList<String> list) {
        if (fromViewId == POINT_EXTERNAL_SRC) {
            if (which == 0) {
                double[] outResult = pointObtainHelper.getCurrentGridCoordinates();
                // Anything other than exactly north, east and height leaves the fields untouched.
                if (outResult.length != 3)
                    return;

                // Values are written with three decimals in an English locale so the decimal
                // separator is always a period, whatever the device language.
                srcXEdit.setText(String.format(Locale.ENGLISH, MeasureUtils.formatThreeDecimals,
                        outResult[0]));
                srcYEdit.setText(String.format(Locale.ENGLISH, MeasureUtils.formatThreeDecimals,
                        outResult[1]));
                srcHEdit.setText(String.format(Locale.ENGLISH, MeasureUtils.formatThreeDecimals,
                        outResult[2]));
                srcXEdit.setSelection(srcXEdit.getText().length());
            } else if (which == 1) {
                pointObtainHelper.startPointManagerPage(10);
            }
        } else if (fromViewId == POINT_EXTERNAL_OBJ) {
            if (which == 0) {
                double[] outResult = pointObtainHelper.getCurrentGridCoordinates();
                if (outResult.length != 3)
                    return;

                objXEdit.setText(String.format(Locale.ENGLISH, MeasureUtils.formatThreeDecimals,
                        outResult[0]));
                objYEdit.setText(String.format(Locale.ENGLISH, MeasureUtils.formatThreeDecimals,
                        outResult[1]));
                objHEdit.setText(String.format(Locale.ENGLISH, MeasureUtils.formatThreeDecimals,
                        outResult[2]));
            } else if (which == 1) {
                pointObtainHelper.startPointManagerPage(11);
            }
        }
    }


    /**
     * Handles the single-choice dialog exactly as onItemSelected does, so either dialog type fills
     * the same fields.
     */
    @Override
    public void onSingleChoiceSelected(int fromViewId, int which, ArrayList<String> list) {
        if (fromViewId == POINT_EXTERNAL_SRC) {
            if (which == 0) {
                double[] outResult = pointObtainHelper.getCurrentGridCoordinates();
                if (outResult.length != 3)
                    return;
                srcXEdit.setText(String.format(Locale.ENGLISH, MeasureUtils.formatThreeDecimals,
                        outResult[0]));
                srcYEdit.setText(String.format(Locale.ENGLISH, MeasureUtils.formatThreeDecimals,
                        outResult[1]));
                srcHEdit.setText(String.format(Locale.ENGLISH, MeasureUtils.formatThreeDecimals,
                        outResult[2]));
                srcXEdit.setSelection(srcXEdit.getText().length());
            } else if (which == 1) {
                pointObtainHelper.startPointManagerPage(10);
            }
        } else if (fromViewId == POINT_EXTERNAL_OBJ) {
            if (which == 0) {
                double[] outResult = pointObtainHelper.getCurrentGridCoordinates();
                if (outResult.length != 3)
                    return;

                objXEdit.setText(String.format(Locale.ENGLISH, MeasureUtils.formatThreeDecimals,
                        outResult[0]));
                objYEdit.setText(String.format(Locale.ENGLISH, MeasureUtils.formatThreeDecimals,
                        outResult[1]));
                objHEdit.setText(String.format(Locale.ENGLISH, MeasureUtils.formatThreeDecimals,
                        outResult[2]));
            } else if (which == 1) {
                pointObtainHelper.startPointManagerPage(11);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled point manager page returns no data, and the fields keep their current
        // values.
        if (data == null)
            return;

        Bundle bundle = data.getExtras();
        // Request code 10 fills the start point and 11 the end point, matching the codes passed to
        // startPointManagerPage.
        if (requestCode == 10) {
            startNameEdit.setText(bundle.getString("ItemName"));
            srcXEdit.setText(bundle.getString("ItemNorth"));
            srcYEdit.setText(bundle.getString("ItemEast"));
            srcHEdit.setText(bundle.getString("ItemHigh"));
            srcXEdit.setSelection(srcXEdit.getText().length());
        } else if (requestCode == 11) {
            endNameEdit.setText(bundle.getString("ItemName"));
            objXEdit.setText(bundle.getString("ItemNorth"));
            objYEdit.setText(bundle.getString("ItemEast"));
            objHEdit.setText(bundle.getString("ItemHigh"));
        }

        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onClick(View v) {
        // Only the two form buttons reach returnResult. Complete sends addNext false, and Next
        // Line sends true.
        boolean ifGoOnAddLine = false;
        if (v.getId() == R.id.btComplete) {
            ifGoOnAddLine = false;
        } else if (v.getId() == R.id.btNextLine) {
            ifGoOnAddLine = true;
        } else {
            return;
        }
        returnResult(ifGoOnAddLine);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_project_manage_stakeout_line_add);

        getActionBar().setDisplayHomeAsUpEnabled(true);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // The flag must be set before initViews, which uses it to hide the name and the "next
        // line" button.
        boolean addLine = bundle.getBoolean("isAddLine", false);
        if (addLine) {
            isAddLine = true;
            getActionBar().setTitle(R.string.TitleSettingStakeoutNewLine);
        } else {
            isAddLine = false;
            getActionBar().setTitle(R.string.StakeOutEditLine);
        }

        initViews();
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Home just closes the screen with no result, so nothing typed is returned.
        if (android.R.id.home == id) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

}
