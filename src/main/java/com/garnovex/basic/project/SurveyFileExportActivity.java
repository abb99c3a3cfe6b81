/*
 * Lets the user choose a folder, file name and format for an export, then either writes the file
 * itself or returns the chosen path to the screen that launched it. onCreate calls
 * loadExportConfig to read the integer exportType and other extras from the launching intent and
 * build the format list, which initViews then binds to the spinner. For export types 0, 1, 12 and
 * 14 the OK button builds the path and runs the matching exporter on an AsyncTask. For the other
 * handled types it only builds the path, sets exportResult to 0 and closes. The overridden finish
 * always sets RESULT_OK, so success is shown by importFileSuccess and not by the result code.
 */
package com.garnovex.basic.project;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.garnovex.basiccommon.AppPreferences;
import com.garnovex.basicsouthgnssactivity.R;
import com.garnovex.customwidget.CustomActivity;
import com.garnovex.customwidget.FileSelectView;
import com.garnovex.customwidget.SelectDialogFragment;
import com.garnovex.export.CassExporter;
import com.garnovex.export.CurveExporter;
import com.garnovex.export.StakeoutExporter;
import com.garnovex.export.SurveyExporter2;
import com.garnovex.map.ProjectManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Acts as its own listener for the buttons, the format spinner, the folder browser and the filter
 * dialog, so each callback below updates the shared fields directly.
 */
public class SurveyFileExportActivity extends CustomActivity
        implements View.OnClickListener, AdapterView.OnItemSelectedListener, FileSelectView.OnFileSelectListener, SelectDialogFragment.OnSelectListener {

    private FileSelectView fileSelectView;

    private EditText fileNameEdit;
    private Spinner fileTypeSpinner;
    private ArrayAdapter<String> fileTypeAdapter;

    /**
     * Spinner labels. For types 0, 1 and 12, position i must match exporter item i, because
     * fileTypeIndex indexes both. The array stays empty when no extras arrive and for types 4 to
     * 7.
     */
    private String[] fileTypeNames = new String[0];
    /**
     * Current spinner position. It is 0 until the spinner reports a selection and is returned to
     * the caller as fileType.
     */
    private int fileTypeIndex = 0;
    /**
     * Chooses both the format list built in loadExportConfig and the branch taken in onClick and
     * runExport. It is read once from the exportType extra and defaults to 0.
     */
    private int exportType = 0;
    /**
     * Full target path, built in onClick from currentDirPath, "/", the name and a suffix. It is
     * also the path returned to the caller and shown in the success toast.
     */
    private String exportFilePath = "";
    /**
     * Starts at -1, and 0 means success. Types that only pick a path set 0 directly, exporter
     * types store the exporter's return value, and cancel leaves whatever value is already here.
     */
    private Integer exportResult = -1;
    /**
     * Starts at the project export directory and then follows the browser through
     * onDirectoryChanged, so the file goes into whatever folder is shown when OK is pressed.
     */
    private String currentDirPath = "";

    private String rootPath;
    /**
     * Appended directly after the name with no dot added, so it must carry its own leading dot. It
     * is set from FormatString for type 3, or parsed from the selected label in onClick.
     */
    private String fileSuffix = "";
    /**
     * Filter labels for the sift dialog. They are filled only for type 0, and the chosen index
     * becomes filterSelection.
     */
    ArrayList<String> selectItems = new ArrayList<String>();
    /**
     * Index into selectItems, passed to SurveyExporter2.setMode before a type 0 export.
     */
    private int filterSelection = 0;

    private String defaultFileName = "";
    /**
     * Fixed folder under external storage, offered by the itemPathWeChat menu entry. Its existence
     * is checked only when that entry is chosen, as is qqPath below.
     */
    private  String weChatPath = Environment.getExternalStorageDirectory() + "/tencent/MicroMsg/Download";
    private  String qqPath = Environment.getExternalStorageDirectory() + "/tencent/QQfile_recv";


    /**
     * Fills fileTypeNames, currentDirPath and rootPath for the requested exportType. Without
     * extras it returns at once, leaving exportType 0, an empty format list and rootPath null.
     */
    private void loadExportConfig() {

        Bundle bundle = getIntent().getExtras();

        if (bundle == null) {
            return;
        }

        exportType = bundle.getInt("exportType", 0);
        defaultFileName=bundle.getString("DefaultFileName","");

        AppPreferences preferences = AppPreferences.getInstance(null);
        rootPath = preferences.getSoftwareStorageDirectory();
        currentDirPath = ProjectManager.getInstance().getExportDir();

        switch (exportType) {
            case 0:
                //点数据输出
                selectItems.clear();
                selectItems.add(getString(R.string.SurfaceManagerSelectAll));
                selectItems.add(getString(R.string.SurfaceManagerSelectMeasurePoint));
                selectItems.add(getString(R.string.SurfaceManagerSelectInputAll));
                selectItems.add(getString(R.string.ToolsTileSelectCollectTypeControlPoint));
                selectItems.add(getString(R.string.CountToolTransformParameterTextviewPlane));
                selectItems.add(getString(R.string.global_coordinate_lon_lat_type));

                // Builds one label per SurveyExporter2 item in index order, each as description
                // followed by "(*.extension)", so a spinner position equals an exporter item
                // index.
                int formatCount = SurveyExporter2.getInstance().getCount();
                fileTypeNames = new String[formatCount];

                for (int i = 0; i < formatCount; i++) {
                    fileTypeNames[i] = String.format("%s(*.%s)", SurveyExporter2.getInstance().getItem(i).description, SurveyExporter2.getInstance().getItem(i).extension);
                }
                break;
            case 1:
                //线数据输出
                formatCount = CurveExporter.getInstance().getCount();
                fileTypeNames = new String[formatCount];

                for (int i = 0; i < formatCount; i++) {
                    fileTypeNames[i] = String.format("%s(*.%s)", CurveExporter.getInstance().getItem(i).description, CurveExporter.getInstance().getItem(i).extension);
                }
                break;
            case 2:
                //控制点信息输出
                fileTypeNames = new String[1];
                // Used only as a label; onClick appends ".cot" itself for this type.
                fileTypeNames[0] = "*.cot-Pn,N,E,H,B,L,H...";
                currentDirPath = ProjectManager.getInstance().getExportDir();

                break;
            case 3:

                fileTypeNames = new String[1];

                // Falls back to a single space when the extra is absent. The value is appended
                // verbatim in onClick, so a FormatString of ".txt" with name "a" gives
                // currentDirPath/a.txt.
                String formatString = " ";
                if (bundle != null) {
                    formatString = bundle.getString("FormatString", " ");
                }

                fileSuffix = formatString;

                if (!fileSuffix.isEmpty()) {
                    fileTypeNames[0] = formatString;
                }

                break;
            // Types 4 to 7 add no formats, which leaves the spinner empty, and their OK branch
            // does nothing.
            case 4:
                break;
            case 5:
                break;
            case 6:
                break;
            case 7:
                break;
            case 8:
                // Each label ends in "(*.ext)". onClick takes the text between the last dot and
                // the last ")" as the suffix, so the labels must keep that shape.
                fileTypeNames = new String[5];
                fileTypeNames[0] = getString(R.string.EPLineTowerGroundworkData) + "(*.tow)";
                fileTypeNames[1] = getString(R.string.EPLineGoogEarthleData) + "(*.kml)";
                fileTypeNames[2] = getString(R.string.EPLineTowerGroundworkData) + "(*.dat)";
                fileTypeNames[3] = getString(R.string.EPLineCassData) + "(*.dat)";
                fileTypeNames[4] = getString(R.string.FormatNameStringDxf) + "(*.dxf)";
                break;
            case 9:
                fileTypeNames = new String[1];
                fileTypeNames[0] = getString(R.string.ToolsPanelGoalMidMileage) + "(*.csv)";
                break;
            case 10:
                fileTypeNames = new String[1];
                fileTypeNames[0] = getString(R.string.EPLineCassData) + "(*.dat)";
                break;
            case 11:
                // Forces the name field to "*.dat". initViews disables the field for this type,
                // and onClick appends no suffix.
                defaultFileName="*.dat";
                fileTypeNames = new String[1];
                fileTypeNames[0] = getString(R.string.EPLineCassData) + "(*.dat)";
                break;
            case 12:

                // Labels come from a resource array and are handed to StakeoutExporter. Its
                // getItem(fileTypeIndex).extension then supplies the suffix in onClick.
                fileTypeNames = getResources().getStringArray(R.array.LineStakeoutImport);

                StakeoutExporter.getInstance().setupFormats(fileTypeNames);

                break;
            case 13:
                fileTypeNames = new String[1];

                fileTypeNames[0] = "(*.csv)";

                StakeoutExporter.getInstance().setupFormats(fileTypeNames);
                break;
            case 14:
                fileTypeNames = new String[1];

                fileTypeNames[0] = "(*.cas)";
                break;
            case 70:
                fileTypeNames = new String[3];
                fileTypeNames[0] = getString(R.string.EPLineDaoHengData) + "(*.dhd)";
                fileTypeNames[1] = getString(R.string.EPLineGoogEarthleData) + "(*.kml)";
                fileTypeNames[2] = getString(R.string.EPLineDaoHengData) + "(*.dat)";
                break;
            case 71:
                fileTypeNames = new String[3];
                fileTypeNames[0] = getString(R.string.EPLineSiWeiData) + "(*.swd)";
                fileTypeNames[1] = getString(R.string.EPLineGoogEarthleData) + "(*.kml)";
                fileTypeNames[2] = getString(R.string.EPLineSiWeiData) + "(*.dat)";
                break;
            case 72:
                fileTypeNames = new String[3];
                fileTypeNames[0] = getString(R.string.EPLineBaiHeData) + "(*.txt)";
                fileTypeNames[1] = getString(R.string.EPLineGoogEarthleData) + "(*.kml)";
                fileTypeNames[2] = getString(R.string.EPLineBaiHeData) + "(*.dat)";
                break;
        }

        // Checked only after the switch, so the early return for missing extras skips it. finish
        // does not stop onCreate, so initViews still runs after this.
        if (rootPath == null) {
            finish();
        }
    }

    /**
     * Binds the layout widgets to the state prepared by loadExportConfig and registers this
     * activity as their listener.
     */
    private void initViews() {
        fileNameEdit = (EditText) findViewById(R.id.editTextExportFileName);

        if (fileNameEdit != null) {
            // The default name is the current time as a 14-digit yyyyMMddHHmmss stamp. A non-empty
            // DefaultFileName extra replaces it.
            Date date = new Date(System.currentTimeMillis());
            SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
            final StringBuilder curDate = new StringBuilder(df.format(date));
            fileNameEdit.setText(curDate);

            if (!defaultFileName.isEmpty()){
                fileNameEdit.setText(defaultFileName);
            }
        }

        if (exportType==11){
            if (fileNameEdit!=null){
                fileNameEdit.setEnabled(false);
            }
        }


        findViewById(R.id.btnCancel).setOnClickListener(this);
        findViewById(R.id.btnSure).setOnClickListener(this);
        findViewById(R.id.btnEdit).setOnClickListener(this);

        // Shown here for type 0. onItemSelected then limits it to positions 8 and 11 once the
        // spinner reports its selection.
        if (exportType == 0) {
            findViewById(R.id.btnEdit).setVisibility(View.VISIBLE);
        }

        fileTypeSpinner = (Spinner) findViewById(R.id.spinnerFileType);

        // The adapter wraps the fileTypeNames array. When the list is rebuilt, onActivityResult
        // creates a new adapter instead of changing this one.
        fileTypeAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, fileTypeNames);
        fileTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        fileTypeSpinner.setAdapter(fileTypeAdapter);
        fileTypeSpinner.setOnItemSelectedListener(this);

        fileSelectView = (FileSelectView) findViewById(R.id.fileSelectView);
        fileSelectView.setRootPath(rootPath);
        fileSelectView.setCurrentDirPath(currentDirPath);
        fileSelectView.setOnFileSelectListener(this);

    }


    /**
     * Runs runExport off the UI thread behind a loading indicator. A result of 0 shows
     * exportFilePath in a toast and closes the screen. Any other value keeps the screen open so
     * the user can change the name or format and retry.
     */
    private void startExport() {
        AsyncTask<Object, Void, Integer> asyncTask = new AsyncTask<Object, Void, Integer>() {

            @Override
            protected void onPreExecute() {
                showLoading(0, -1, getString(R.string.ProcessingData));
                super.onPreExecute();
            }

            @Override
            protected void onPostExecute(Integer integer) {
                handleResult(integer);
                super.onPostExecute(integer);
            }

            @Override
            protected Integer doInBackground(Object... objects) {
                return runInBackground(objects);
            }

            protected Integer runInBackground(Object... objects) {
                return runExport();
            }

            protected void handleResult(Integer result) {
                if (result == 0) {
                    showToast(getString(R.string.setting_item_trajectory_manager_export_success) + exportFilePath);
                    finish();
                } else {
                    dismissLoading();
                    showToast(getString(R.string.setting_item_trajectory_manager_export_fail));
                }
            }
        };

        asyncTask.execute();
    }

    /**
     * Runs on the background thread and stores the exporter's return value in exportResult, which
     * finish later sends back as importFileSuccess. Only types 0, 1, 12 and 14 reach here.
     */
    private Integer runExport() {
        if (exportType == 0) {
            // The mode must be set before exportByType so that the subset chosen in the filter
            // dialog is the one exported.
            SurveyExporter2.getInstance().setMode(filterSelection);
            exportResult = SurveyExporter2.getInstance().exportByType(fileTypeIndex, exportFilePath);
        } else if (exportType == 1) {
            exportResult = CurveExporter.getInstance().exportByType(fileTypeIndex, exportFilePath);
        } else if (exportType == 12) {
            exportResult = StakeoutExporter.getInstance().exportByType(fileTypeIndex, exportFilePath);
        } else if (exportType == 14) {
            exportResult = CassExporter.exportCass(exportFilePath);
        }

        return exportResult;
    }

    @Override
    public void onItemSelected(int actionId, int selection, ArrayList<String> items) {
        if (actionId == 10 && filterSelection != selection) {
            filterSelection = selection;
        }
    }

    @Override
    public void finish() {
        Intent intent = new Intent();
        intent.putExtra("filePathName", exportFilePath);
        intent.putExtra("importFileSuccess", exportResult);
        intent.putExtra("fileType", fileTypeIndex);
        setResult(RESULT_OK, intent);
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1000) {
            //导出格式
            int formatCount = SurveyExporter2.getInstance().getCount();
            fileTypeNames = new String[formatCount];

            for (int i = 0; i < formatCount; i++) {
                fileTypeNames[i] = String.format("%s(*.%s)", SurveyExporter2.getInstance().getItem(i).description, SurveyExporter2.getInstance().getItem(i).extension);
            }

            fileTypeAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, fileTypeNames);
            fileTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            fileTypeSpinner.setAdapter(fileTypeAdapter);
            fileTypeSpinner.setSelection(fileTypeIndex);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnSure) {

            // Trimmed, so a name made only of spaces counts as empty.
            String fileNameString = fileNameEdit.getText().toString().trim();

            if (fileNameString.isEmpty()) {
                showToast(getString(R.string.TitleInputFileName));
                return;
            }

            switch (exportType) {
                case 0:
                    // The suffix comes from the exporter item at the spinner position. For
                    // example, name "pts" with extension "csv" gives currentDirPath/pts.csv.
                    exportFilePath = currentDirPath + "/" + fileNameString + "." + SurveyExporter2.getInstance().getItem(fileTypeIndex).extension;
                    startExport();
                    break;
                case 1:
                    exportFilePath = currentDirPath + "/" + fileNameString + "." + CurveExporter.getInstance().getItem(fileTypeIndex).extension;
                    startExport();
                    break;
                case 2:
                    // This type and the path-only types below write nothing here. They set
                    // exportResult to 0 and return the path for the caller to use.
                    exportFilePath = currentDirPath + "/" + fileNameString + ".cot";
                    exportResult = 0;
                    finish();
                    break;
                case 3:
                    exportFilePath = currentDirPath + "/" + fileNameString + fileSuffix;
                    exportResult = 0;
                    finish();
                    break;
                case 4:
                    break;
                case 5:
                    break;
                case 6:
                    break;
                case 7:
                    break;
                case 8:
                case 9:
                case 10:
                case 70:
                case 71:
                case 72:
                    // Trace: for label "X(*.kml)" the last dot comes just before "kml" and the
                    // last ")" is at the end, so the substring is ".kml". Type 8 has two labels
                    // that both yield ".dat", and only fileTypeIndex, returned as fileType, tells
                    // them apart.
                    fileSuffix = fileTypeNames[fileTypeIndex];

                    fileSuffix = fileSuffix.substring(fileSuffix.lastIndexOf("."),
                            fileSuffix.lastIndexOf(")"));
                    exportFilePath = currentDirPath + "/" + fileNameString + fileSuffix;
                    exportResult = 0;
                    finish();
                    break;
                case 11:
                    exportFilePath = currentDirPath + "/" + fileNameString;
                    exportResult = 0;
                    finish();
                    break;
                case 12:
                    exportFilePath = currentDirPath + "/" + fileNameString + "." + StakeoutExporter.getInstance().getItem(fileTypeIndex).extension;
                    startExport();
                    break;
                case 13:
                    fileSuffix = fileTypeNames[fileTypeIndex];

                    fileSuffix = fileSuffix.substring(fileSuffix.lastIndexOf("."),
                            fileSuffix.lastIndexOf(")"));
                    exportFilePath = currentDirPath + "/" + fileNameString + fileSuffix;
                    exportResult = 0;
                    finish();
                    break;
                case 14:
                    // Parses the label the same way, so "(*.cas)" gives ".cas". Unlike the cases
                    // above, this type then runs CassExporter in the background instead of
                    // returning at once.
                    fileSuffix = fileTypeNames[fileTypeIndex];

                    fileSuffix = fileSuffix.substring(fileSuffix.lastIndexOf("."),
                            fileSuffix.lastIndexOf(")"));
                    exportFilePath = currentDirPath + "/" + fileNameString + fileSuffix;

                    startExport();

                    break;
            }

        } else if (view.getId() == R.id.btnCancel) {
            finish();
        } else if (view.getId() == R.id.btnEdit) {
            if (exportType == 0) {


                        // Edits the selected format, 8 or 11. The
                        // settings go to the custom-format screen, and the result comes back under
                        // request code 1000.
                        String formatName = SurveyExporter2.getInstance().getItem(fileTypeIndex).description;
                        String suffixName = SurveyExporter2.getInstance().getItem(fileTypeIndex).extension;
                        String description= SurveyExporter2.getInstance().getItem(fileTypeIndex).fieldOrder;
                        int angleFormat=SurveyExporter2.getInstance().getItem(fileTypeIndex).formatOption;
                        int separator=SurveyExporter2.getInstance().getItem(fileTypeIndex).separatorType;

                        // flag carries the spinner position, which onActivityResult reselects
                        // after it reloads the list.
                        Intent intent = new Intent();
                        intent.setClass(SurveyFileExportActivity.this, SurveyPointManagerPageCustomsFileTypeActivity.class);
                        Bundle mBundle = new Bundle();
                        mBundle.putString("FormatName", formatName);
                        mBundle.putString("SuffixName", suffixName);
                        mBundle.putString("Description", description);
                        mBundle.putInt("AngleFormat",angleFormat);
                        mBundle.putInt("Separator",separator);
                        mBundle.putInt("flag",fileTypeIndex);
                        intent.putExtras(mBundle);
                        startActivityForResult(intent, 1000);
                        overridePendingTransition(R.anim.push_left_n100_0, R.anim.push_left_0_100);
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_survey_file_export);

        loadExportConfig();

        initViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Only type 0 inflates a menu, matching selectItems, which is also filled only for that
        // type.
        if (exportType == 0) {
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(R.menu.template_title_menu_sift, menu);
        }

        return true;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long i) {
        fileTypeIndex = position;

        if (exportType == 0) {
            if (fileTypeIndex == 8 || fileTypeIndex==11) {
                findViewById(R.id.btnEdit).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.btnEdit).setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    @Override
    public void onDirectoryChanged(File path) {
        currentDirPath = path.getPath();
    }

    @Override
    public void onFileSelected(File path) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The method returns true in every branch, even when a path entry's folder is missing, so
        // the click is always consumed.
        final int idHome=android.R.id.home;
        int id = item.getItemId();

        if(idHome==id){
            finish();
        }else if (id == R.id.itemSift) {
            // filterSelection is passed in so the dialog opens on the current choice. Its answer
            // comes back through onItemSelected with id 10.
            SelectDialogFragment dialog = SelectDialogFragment.newInstance(getString(R.string.SurfaceManagerFilterSure), selectItems, filterSelection, 10);
            dialog.show(getFragmentManager(), "SelectDialog");
        } else if(item.getItemId() == R.id.itemPathWeChat) {
            // The existence check comes before switching the browser, so a missing folder leaves
            // the current directory unchanged and only shows a toast.
            final File checkFile = new File(weChatPath);
            if (!checkFile.exists()) {
                showToast(getString(R.string.NoExistsPathTips));
                return true;
            }
            this.fileSelectView.setCurrentDirPath(weChatPath);
        } else if(item.getItemId() == R.id.itemPathQQ) {
            final File checkFile = new File(qqPath);
            if (!checkFile.exists()) {
                showToast(getString(R.string.NoExistsPathTips));
                return true;
            }
            this.fileSelectView.setCurrentDirPath(qqPath);
        }  else if(item.getItemId() == R.id.itemPathApp) {
            // Uses ProjectManager's root path, not the rootPath given to the browser in initViews.
            this.fileSelectView.setCurrentDirPath(ProjectManager.getInstance().getRootPath());
        }

        return true;
    }
}
