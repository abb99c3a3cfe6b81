/*
 * Computes earthwork volumes for a surface file against one of three references: a typed height, a
 * single reference point, or a second surface file. Three values from the result are shown in a
 * dialog. Surface paths come from ToolsEarthworkCalculateSurfacePointListActivity (request 100 for
 * the main surface, 101 for the reference). The reference point comes from the PointSourceHelper
 * dialog or the point manager (request 111). TinSurface is a shared singleton: calculateEarthwork
 * loads files into it one after another, and finish reloads the main surface file so the singleton
 * ends up holding it.
 */
package com.garnovex.mappingstar.tools;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.garnovex.basiccommon.MeasureUtils;
import com.garnovex.basiccommon.PointSourceHelper;
import com.garnovex.customwidget.CustomActivity;
import com.garnovex.customwidget.CustomAlertDialog;
import com.garnovex.customwidget.SelectDialogFragment;
import com.garnovex.mappingstar.R;
import com.garnovex.stakeout.NCoordinate;
import com.garnovex.stakeout.TinSurface;
import com.garnovex.util.VolumeCalculator;

import java.io.File;
import java.util.ArrayList;

public class ToolsEarthworkCalculateActivity extends CustomActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, SelectDialogFragment.OnSelectListener {
    /**
     * These three boxes act as a radio group through onCheckedChanged; the checked one picks the
     * reference used by calculateEarthwork.
     */
    private CheckBox checkBoxUseHigh;
    private CheckBox checkBoxUseCoordinate;
    private CheckBox checkBoxUseSurface;
    private TextView surfaceFileNameView;
    private TextView referenceSurfaceFileNameView;
    private TextView coordinatePointNameView;
    private TextView coordinateHighView;
    private EditText highEdit;

    private VolumeCalculator earthworkCalculator;
    /**
     * Created in onCreate with single selection, and used to open the point dialog and the point
     * manager page.
     */
    private PointSourceHelper coordinatePicker;

    /**
     * An empty string means no file has been chosen yet; calculateEarthwork returns silently while
     * it is empty.
     */
    private String surfaceFilePath = "";
    private String referenceSurfacePath = "";

    /**
     * Null until a point comes from the picker dialog (onItemSelected) or from the point manager
     * (request 111).
     */
    private NCoordinate referenceCoordinate;

    private void initViews() {
        findViewById(R.id.layoutEarthworkSurfaceFile).setOnClickListener(this);
        findViewById(R.id.layoutEarthworkReferenceCoordinate).setOnClickListener(this);
        findViewById(R.id.layoutEarthworkReferenceSurface).setOnClickListener(this);
        findViewById(R.id.btnCancel).setOnClickListener(this);
        findViewById(R.id.btnCalculate).setOnClickListener(this);

        checkBoxUseHigh = findViewById(R.id.checkBox1);
        checkBoxUseCoordinate = findViewById(R.id.checkBox2);
        checkBoxUseSurface = findViewById(R.id.checkBox3);

        checkBoxUseHigh.setOnCheckedChangeListener(this);
        checkBoxUseCoordinate.setOnCheckedChangeListener(this);
        checkBoxUseSurface.setOnCheckedChangeListener(this);

        surfaceFileNameView = findViewById(R.id.tvSurfaceFileName);
        referenceSurfaceFileNameView = findViewById(R.id.tvReferenceSurfaceFileName);
        coordinatePointNameView = findViewById(R.id.tvCoordinatePointName);
        coordinateHighView = findViewById(R.id.tvCoordinateHigh);
        highEdit = findViewById(R.id.edtHigh);
    }

    private void calculateEarthwork() {
        if (surfaceFilePath.isEmpty())
            return;

        // A file that fails to load also ends the calculation without any message.
        if (!TinSurface.getInstance().loadFile(surfaceFilePath))
            return;

        // A copy is taken because the reference-surface branch may load another file into the same
        // singleton.
        ArrayList<NCoordinate> points = new ArrayList<>(TinSurface.getInstance().getPoints());

        // The reference is a height, a single point or a second surface
        double[] volume;
        // Checked in this order; if the checked box lacks its input (no point picked, or no
        // reference file that loads), the method returns without a dialog.
        if (checkBoxUseHigh.isChecked()) {
            double high = parseDouble(highEdit.getText().toString());
            volume = earthworkCalculator.volume(points, high);
        } else if (checkBoxUseCoordinate.isChecked() && referenceCoordinate != null) {
            volume = earthworkCalculator.volumeAt(points, referenceCoordinate);
        } else if (checkBoxUseSurface.isChecked() && !referenceSurfacePath.isEmpty() && TinSurface.getInstance().loadFile(referenceSurfacePath)) {
            ArrayList<NCoordinate> referencePoints = TinSurface.getInstance().getPoints();
            // The reference list is taken as returned after the second load, while points still
            // holds the first surface.
            volume = earthworkCalculator.volumeBetween(points, referencePoints, null);
        } else {
            return;
        }

        CustomAlertDialog.CustomAlertDialogBuilder dialog = new CustomAlertDialog.CustomAlertDialogBuilder(this);
        dialog.setTitleId(R.string.EPLineSurveyToolCaculateResult);
        TextView view = new TextView(this);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        view.setLineSpacing(10, 1);
        view.setPadding(10, 10, 10, 10);
        // Only entries 1 to 3 of the result are shown, with entry 2 as its absolute value; entry 0
        // is not used here.
        view.setText(getString(R.string.EarthworkCalculateResultFormat, volume[1], Math.abs(volume[2]), volume[3]));
        dialog.setEmbeddedView(view);
        dialog.show();
    }

    @Override
    public void onItemSelected(int requestCode, int resultCode, ArrayList<String> selected) {
        // Request 100 here is the point dialog's callback and is separate from the activity-result
        // request 100. Result 0 takes the current grid position, and result 1 opens the point
        // manager, which answers with request 111.
        if (requestCode == 100) {
            if (resultCode == 0) {
                double[] gridCoordinates = coordinatePicker.getCurrentGridCoordinates();
                // Exactly three values (x, y, z) are required; any other length leaves the
                // previous reference point unchanged.
                if (gridCoordinates.length != 3)
                    return;

                referenceCoordinate = new NCoordinate();
                // A point taken from the current position gets the fixed name "Pt".
                referenceCoordinate.name = "Pt";
                referenceCoordinate.x = gridCoordinates[0];
                referenceCoordinate.y = gridCoordinates[1];
                referenceCoordinate.z = gridCoordinates[2];

                coordinatePointNameView.setText(referenceCoordinate.name);
                coordinateHighView.setText(MeasureUtils.formatDefault(referenceCoordinate.z));
            } else if (resultCode == 1) {
                coordinatePicker.startPointManagerPage(111);
            }
        }
    }

    @Override
    public void finish() {
        // The activity is already finishing when the shared surface is restored below.
        super.finish();

        // Reload the surface file into the shared surface
        if (new File(surfaceFilePath).exists()) {
            // Resetting first drops whatever surface was loaded last, such as the reference
            // surface used during a calculation.
            TinSurface.getInstance().reset();
            TinSurface.getInstance().loadFile(surfaceFilePath);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 100 && resultCode == RESULT_OK) {
            final String filePath = data.getStringExtra("filePathName");
            if (filePath != null && !filePath.isEmpty()) {
                this.surfaceFilePath = filePath;
                // Shows only the last path segment, e.g. "/sd/survey/site.tin" gives "site.tin";
                // with no "/", lastIndexOf returns -1 and the whole string is shown.
                surfaceFileNameView.setText(filePath.substring(filePath.lastIndexOf("/") + 1));
            }
        } else if (requestCode == 101 && resultCode == RESULT_OK) {
            final String filePath = data.getStringExtra("filePathName");
            if (filePath != null && !filePath.isEmpty()) {
                this.referenceSurfacePath = filePath;
                referenceSurfaceFileNameView.setText(filePath.substring(filePath.lastIndexOf("/") + 1));
            }
        }

        if (data != null && data.getExtras() != null) {
            final Bundle bundle = data.getExtras();
            // Request 111 is handled whenever extras are present, without checking resultCode.
            if (requestCode == 111) {
                String name = bundle.getString("ItemName", "");
                String sx = bundle.getString("ItemNorth");
                String sy = bundle.getString("ItemEast");
                String sz = bundle.getString("ItemHigh");

                referenceCoordinate = new NCoordinate();
                referenceCoordinate.name = name;
                // North maps to x, east to y and height to z, matching the grid order used in
                // onItemSelected.
                referenceCoordinate.x = parseDouble(sx);
                referenceCoordinate.y = parseDouble(sy);
                referenceCoordinate.z = parseDouble(sz);

                coordinatePointNameView.setText(referenceCoordinate.name);
                coordinateHighView.setText(MeasureUtils.formatDefault(referenceCoordinate.z));
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Checking one box unchecks the other two; those unchecks call back here with isChecked
        // false and are ignored. Unchecking never re-checks anything, so all three can end up off,
        // and calculateEarthwork then returns.
        if (isChecked) {
            checkBoxUseHigh.setChecked(compoundButton.getId() == checkBoxUseHigh.getId());
            checkBoxUseCoordinate.setChecked(compoundButton.getId() == checkBoxUseCoordinate.getId());
            checkBoxUseSurface.setChecked(compoundButton.getId() == checkBoxUseSurface.getId());
        }
    }

    @Override
    public void onClick(View view) {
        int layoutId = view.getId();

        if (layoutId == R.id.layoutEarthworkSurfaceFile) {
            final Intent intent = new Intent(this, ToolsEarthworkCalculateSurfacePointListActivity.class);
            intent.putExtra("filePath", surfaceFilePath);
            this.startActivityForResult(intent, 100);
            overridePendingTransition(R.anim.push_left_n100_0, R.anim.push_left_0_100);
        } else if (layoutId == R.id.layoutEarthworkReferenceCoordinate) {
            // The user's choice comes back through onItemSelected with request code 100.
            coordinatePicker.showExternalPointDialog(-1, 100);
        } else if (layoutId == R.id.layoutEarthworkReferenceSurface) {
            final Intent intent = new Intent(this, ToolsEarthworkCalculateSurfacePointListActivity.class);
            intent.putExtra("filePath", referenceSurfacePath);
            this.startActivityForResult(intent, 101);
            overridePendingTransition(R.anim.push_left_n100_0, R.anim.push_left_0_100);
        } else if (layoutId == R.id.btnCalculate) {
            calculateEarthwork();
        } else if (layoutId == R.id.btnCancel) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tools_earthwork_calculate);
        getActionBar().setTitle(R.string.PopupMenuItemEarthworkCalculate);
        // The calculator and the views exist before PointSourceHelper is created, so no click can
        // reach a null field once onCreate finishes.
        earthworkCalculator = new VolumeCalculator();
        initViews();
        coordinatePicker = new PointSourceHelper(this);
        coordinatePicker.setMultiSelect(false);
    }
}
