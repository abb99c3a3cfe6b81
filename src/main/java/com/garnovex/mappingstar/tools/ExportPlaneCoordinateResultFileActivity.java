/*
 * Collects an export request and writes the chosen project's survey points to a .dat file. The
 * project comes back from a picker activity. The transform parameters come either from points held
 * by the shared CoordTransformSingleton (file mode, which also needs a .cot pick) or from the
 * project's TransformPar.ini (project mode). Four option flags and a spinner-chosen file type are
 * passed along with them. On confirm, exportFile checks the input, prepares the calculator, copies
 * its results into the project's CoordTransform, and runs SurveyExporter2 on a background
 * AsyncTask. onCreate must run bindViews before bindListeners and initData, because both use the
 * view fields.
 */
package com.garnovex.mappingstar.tools;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.garnovex.basic.project.SurveyFileImportActivity;
import com.garnovex.coordtransform.ConvertConfigPar;
import com.garnovex.coordtransform.CoordTransform;
import com.garnovex.coordtransform.CoordinateSystemParameter;
import com.garnovex.customwidget.CustomActivity;
import com.garnovex.export.SurveyExporter2;
import com.garnovex.map.CassLocator;
import com.garnovex.map.ProjectManager;
import com.garnovex.mappingstar.R;
import com.garnovex.mappingstar.project.SelectApplyProjectListActivity;
import com.garnovex.util.CoordTransformSingleton;

import java.io.File;

public class ExportPlaneCoordinateResultFileActivity extends CustomActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener, CompoundButton.OnCheckedChangeListener {
    private TextView projectNameView;
    private EditText resultFileNameEdit;
    private TextView parameterFileNameView;
    private RadioButton fileParameterRadio;
    private RadioButton projectParameterRadio;
    private CheckBox checkBoxOption1;
    private CheckBox checkBoxOption2;
    private CheckBox checkBoxOption3;
    private CheckBox checkBoxOption4;
    private View layoutSelectProject;
    private View layoutSelectParameterFile;
    private Button cancelButton;
    private Button sureButton;
    private TextView resultFilePathView;
    private Spinner fileTypeSpinner;
    private ArrayAdapter<String> fileTypeAdapter;
    private String[] fileTypeNames;

    /**
     * Stays empty until request code 1 returns from the project picker; exportFile refuses to run
     * while it is empty.
     */
    private String projectName = "";
    /**
     * Holds the trimmed name typed by the user until exportFile rewrites it to the full output
     * path, which the background task and the success toast then read.
     */
    private String resultFilePath;

    /**
     * False selects file mode and true selects project mode. Only the two radio buttons change it,
     * in onCheckedChanged.
     */
    private boolean transformFromProject = false;
    /**
     * Index i mirrors checkBoxOption(i+1). initData sets all four to true, and the array is handed
     * as-is to the exporter.
     */
    private boolean[] exportOptions = new boolean[4];

    CoordTransformSingleton calculator = null;

    /**
     * Set to true only when the importer returns a path ending in .cot or .COT. In file mode,
     * exportFile needs it before computing parameters.
     */
    private boolean hasCotFile = false;

    /**
     * Spinner position into the SurveyPointExport2 string array, forwarded to the exporter as the
     * file type.
     */
    private int fileTypeIndex = 0;

    private void initData() {
        calculator = CoordTransformSingleton.getInstance();
        exportOptions[0] = true;
        exportOptions[1] = true;
        exportOptions[2] = true;
        exportOptions[3] = true;

        final String exportDir = ProjectManager.getInstance().getExportDir();
        final String sdCardDir = Environment.getExternalStorageDirectory().getPath();
        // Strips the external-storage root so the label shows a shorter path, e.g.
        // "/storage/emulated/0/Proj/export" becomes "/Proj/export"; replace removes every
        // occurrence of the root.
        final String showPath = exportDir.replace(sdCardDir, "");
        resultFilePathView.setText(getString(R.string.ExportPlaneCoordinateResultFilePath) + showPath);
    }

    private void bindListeners() {
        layoutSelectProject.setOnClickListener(this);
        layoutSelectParameterFile.setOnClickListener(this);
        fileParameterRadio.setOnCheckedChangeListener(this);
        projectParameterRadio.setOnCheckedChangeListener(this);
        cancelButton.setOnClickListener(this);
        sureButton.setOnClickListener(this);
        checkBoxOption1.setOnCheckedChangeListener(this);
        checkBoxOption2.setOnCheckedChangeListener(this);
        checkBoxOption3.setOnCheckedChangeListener(this);
        checkBoxOption4.setOnCheckedChangeListener(this);
        // The spinner is looked up here rather than in bindViews, so it exists only after
        // bindListeners has run.
        fileTypeSpinner = findViewById(R.id.spinnerFileType);
        fileTypeNames = getResources().getStringArray(R.array.SurveyPointExport2);
        fileTypeAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, fileTypeNames);
        fileTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        fileTypeSpinner.setAdapter(fileTypeAdapter);
        fileTypeSpinner.setOnItemSelectedListener(this);
    }

    private void bindViews() {
        projectNameView = findViewById(R.id.tvProjectName);
        resultFileNameEdit = findViewById(R.id.edtResultFileName);
        parameterFileNameView = findViewById(R.id.tvParameterFileName);
        resultFilePathView = findViewById(R.id.tvResultFilePath);
        fileParameterRadio = findViewById(R.id.radioBtn1);
        projectParameterRadio = findViewById(R.id.radioBtn2);

        checkBoxOption1 = findViewById(R.id.checkBox1);
        checkBoxOption2 = findViewById(R.id.checkBox2);
        checkBoxOption3 = findViewById(R.id.checkBox3);
        checkBoxOption4 = findViewById(R.id.checkBox4);

        layoutSelectProject = findViewById(R.id.layoutSelectProject);
        layoutSelectParameterFile = findViewById(R.id.layoutSelectParameterFile);
        cancelButton = findViewById(R.id.btnCancel);
        sureButton = findViewById(R.id.btnSure);
    }

    @SuppressLint("StaticFieldLeak")
    private void exportFile() {
        // The checks run in a fixed order: file name, then project, then the .cot pick in file
        // mode; each failure shows a toast and returns before anything is changed.
        resultFilePath = resultFileNameEdit.getText().toString().trim();
        if (resultFilePath.isEmpty()) {
            showToast(getString(R.string.PleseInputPara));
            return;
        }

        if (projectName.isEmpty()) {
            showToast(getString(R.string.PleaseSelectProject));
            return;
        }

        if (!transformFromProject && !hasCotFile) {
            showToast(getString(R.string.PleaseSelectCotFile));
            return;
        }

        // This is the project's transform object: it receives the computed parameters below and is
        // what the exporter uses for the points.
        final CoordTransform coordTransform = ProjectManager.getInstance().getCoordTransform();
        if (!transformFromProject) {
            // Calculate the transform parameters from the loaded points
            final ConvertConfigPar configPar = new ConvertConfigPar();
            // Fixed configuration that replaces any earlier config on the shared calculator before
            // it computes parameters from its points.
            configPar.setConvertType(3);
            configPar.setPlaneModel(2);
            configPar.setHeightFitType(0);
            configPar.setCheckLimit(false);
            configPar.setLimitV(0.1);
            configPar.setLimitH(0.15);
            calculator.setConvertConfigPar(configPar);

            calculator.setCoordinateSystem(CassLocator.getInstance().getCoordinateSystemPar());
            // With no points there is nothing to fit, so the export stops here; a failed
            // calculateParameter also stops it before the project transform is touched.
            if (calculator.getSize() == 0) {
                showToast(getString(R.string.SurfaceManagerOperationDenyForNoData));
                return;
            } else if (!calculator.calculateParameter()) {
                showToast(getString(R.string.CustomCaculateFaile));
                return;
            }
        } else {
            // Load the transform parameters stored with the project
            calculator.removeAll();
            final String parameterFilePath;
            final String configRoot = ProjectManager.getInstance().getProjectConfigDir();
            // For a config dir "/data/p1/config" this gives "/data/p1/config/TransformPar.ini".
            parameterFilePath = configRoot + "/" + "TransformPar" + ".ini";
            calculator.loadFromFile(parameterFilePath);
            calculator.setCoordinateSystem(CassLocator.getInstance().getCoordinateSystemPar());
        }

        // By the time this check fails, the calculator has already been reconfigured or reloaded
        // above; only the export itself is skipped.
        if (!exportOptions[0] && !exportOptions[1] && !exportOptions[2] && !exportOptions[3]) {
            showToast(getString(R.string.ExportPlaneCoordinateResultFileTips1));
            return;
        }

        final CoordinateSystemParameter coordinateSystemParameter = calculator.getCalculateCoordinateSystem();
        // The project's CoordTransform is changed here, before the export runs, and stays changed
        // even if the export later fails.
        coordTransform.setSevenPar(coordinateSystemParameter.getSevenPar());
        coordTransform.setFourPar(coordinateSystemParameter.getFourPar());
        coordTransform.setHFitPar(coordinateSystemParameter.getHFitPar());

        // A typed name "site1" becomes exportDir + "/site1.dat"; the extension is always appended,
        // so "site1.dat" would become "site1.dat.dat".
        resultFilePath = ProjectManager.getInstance().getExportDir() + "/" + resultFilePath + ".dat";
        // onPreExecute shows a loading indicator on the UI thread, doInBackground runs the
        // exporter off it, and onPostExecute hides the indicator and reports the result. The
        // anonymous task holds the activity, hence the lint suppression above.
        AsyncTask<Object, Integer, Integer> exportTask = new AsyncTask<Object, Integer, Integer>() {
            protected Integer doInBackground(Object[] params) {
                return exportInBackground(params);
            }

            protected void onPostExecute(Integer result) {
                showExportResult(result);
                super.onPostExecute(result);
            }

            protected void onPreExecute() {
                showLoading(0, -1L, getString(R.string.ProcessingData));
                super.onPreExecute();
            }

            // projectName, resultFilePath, exportOptions and fileTypeIndex are read from the
            // activity's fields when the background work runs, not captured at execute time.
            protected Integer exportInBackground(Object[] params) {
                return SurveyExporter2.getInstance().exportPoints(projectName, resultFilePath,
                        exportOptions, coordTransform, fileTypeIndex);
            }

            protected void showExportResult(Integer result) {
                dismissLoading();
                // Zero means success and the toast shows the full output path; any other code is
                // reported as a failure.
                if (result == 0)
                    showToast(resultFilePath);
                else {
                    dismissLoading();
                    showToast(getString(R.string.setting_item_trajectory_manager_export_fail));
                }
            }
        };
        exportTask.execute();
    }

    private void openFileImport() {
        final Intent intent = new Intent(this, SurveyFileImportActivity.class);
        // The extra and request code 100 tell the importer what to pick; its answer is handled in
        // onActivityResult.
        intent.putExtra("StakeType", 2);
        this.startActivityForResult(intent, 100);
        overridePendingTransition(R.anim.push_left_n100_0, R.anim.push_left_0_100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 1 comes from SelectApplyProjectListActivity; the same extra updates both the
        // label and the field that exportFile checks.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            projectNameView.setText(data.getStringExtra("ProjectName"));
            projectName = data.getStringExtra("ProjectName");
        } else if (requestCode == 100 && resultCode == RESULT_OK) {
            String pathName = data.getStringExtra("filePathName");
            if (pathName != null) {
                // Only these two exact suffixes count, so a name such as "a.Cot" is ignored and
                // hasCotFile keeps its previous value.
                if (pathName.endsWith(".cot") || pathName.endsWith(".COT")) {
                    hasCotFile = true;
                    File file = new File(pathName);
                    parameterFileNameView.setText(file.getName());
                    hasCotFile = true;
                }
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton layoutFilePath, boolean isChecked) {
        if (isChecked && layoutFilePath == fileParameterRadio) {
            // The parameter-file row is clickable only in file mode, so project mode cannot start
            // the .cot importer.
            layoutSelectParameterFile.setClickable(true);
            projectParameterRadio.setChecked(false);
            transformFromProject = false;
        } else if (isChecked && layoutFilePath == projectParameterRadio) {
            layoutSelectParameterFile.setClickable(false);
            fileParameterRadio.setChecked(false);
            transformFromProject = true;
        } else if (checkBoxOption1 == layoutFilePath) {
            exportOptions[0] = isChecked;
        } else if (checkBoxOption2 == layoutFilePath) {
            exportOptions[1] = isChecked;
        } else if (checkBoxOption3 == layoutFilePath) {
            exportOptions[2] = isChecked;
        } else if (checkBoxOption4 == layoutFilePath) {
            exportOptions[3] = isChecked;
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.layoutSelectProject) {
            // Request code 1 pairs with the project branch in onActivityResult.
            startActivityForResult(new Intent(this, SelectApplyProjectListActivity.class), 1);
            overridePendingTransition(R.anim.push_left_100_0, R.anim.push_left_0_n100);
        } else if (id == R.id.layoutSelectParameterFile) {
            openFileImport();
        } else if (id == R.id.btnSure) {
            exportFile();
        } else if (id == R.id.btnCancel) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_export_plane_coordinate_result_file);
        getActionBar().setTitle(getString(R.string.PopupMenuItemDataPostProcessing));
        bindViews();
        bindListeners();
        initData();
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
        // Taken straight from the spinner, so it always indexes the SurveyPointExport2 array
        // loaded in bindListeners.
        fileTypeIndex = position;
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
