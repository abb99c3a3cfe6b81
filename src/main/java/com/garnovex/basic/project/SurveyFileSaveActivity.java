/*
 * Lets the user pick a folder and a file name to save to, and hands the chosen full path back to
 * the calling activity. onCreate first runs initSaveType, which reads the integer "saveType" extra
 * and picks one suffix and a starting directory from ProjectManager. It then runs initViews, which
 * fills the name field and wires up the spinner and the FileSelectView. Picking a file copies its
 * base name into the field, and browsing into a folder moves currentDirPath. The overridden finish
 * always returns RESULT_OK with "filePathName" and "saveSure", so callers must check saveSure
 * rather than the result code.
 */
package com.garnovex.basic.project;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.garnovex.basiccommon.AppPreferences;
import com.garnovex.basicsouthgnssactivity.R;
import com.garnovex.customwidget.CustomActivity;
import com.garnovex.customwidget.CustomAlertDialog;
import com.garnovex.customwidget.FileSelectView;
import com.garnovex.map.ProjectManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class SurveyFileSaveActivity extends CustomActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener, FileSelectView.OnFileSelectListener {
    private String rootPath;
    private ArrayList<String> suffixOptions;
    /**
     * Position in suffixOptions chosen in the spinner; updateSuffixes turns that entry into the
     * single item of suffixes.
     */
    private int selectedIndex = 0;
    /**
     * Codes with a case are 0 (.epl), 1 (.arc), 2 (.geop), 4 (.es), 5 (.html) and 6 (.dat); any
     * other code leaves suffixOptions empty and the start folder at rootPath.
     */
    private int saveType = 0;
    private String filePathName = "";
    private String currentDirPath = "";
    private FileSelectView fileSelectView;
    private ArrayList<String> suffixes = new ArrayList<>();
    private EditText fileNameEdit;
    /**
     * Stays false unless the user confirms a save, and is returned to the caller by finish.
     */
    private boolean saveSure = false;
    /**
     * Only save type 5 fills this from the extras; when it is still empty, initViews replaces it
     * with a timestamp.
     */
    private String fileName = "";

    private void initSaveType() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            saveType = bundle.getInt("saveType", 0);
        }
        rootPath = AppPreferences.getInstance(null).getSoftwareStorageDirectory();
        currentDirPath = rootPath;
        if (suffixOptions == null) {
            suffixOptions = new ArrayList<String>();
        }
        suffixOptions.clear();
        switch (saveType) {
            case 0: {
                suffixOptions.add("*.epl");
                currentDirPath = ProjectManager.getInstance().getEPLineDir();
                break;
            }
            case 1: {
                suffixOptions.add("*.arc");
                currentDirPath = ProjectManager.getInstance().getStakeoutDir();
                break;
            }
            case 2: {
                suffixOptions.add("*.geop");
                currentDirPath = ProjectManager.getInstance().getStakeoutDir();
                break;
            }
            case 4: {
                suffixOptions.add("*.es");
                currentDirPath = ProjectManager.getInstance().getTempDir();
                break;
            }
            case 5: {
                if (bundle != null) {
                    fileName = bundle.getString("fileName", "");
                }
                suffixOptions.add("*.html");
                currentDirPath = ProjectManager.getInstance().getControlResultDir();
                break;
            }
            case 6: {
                suffixOptions.add("*.dat");
                currentDirPath = ProjectManager.getInstance().getDataDir();
                break;
            }
            // With no suffix option, suffixes stays empty, so onClick saves the typed name without
            // adding an extension.
            default:
                break;
        }
        updateSuffixes();
        // This goes through the overridden finish, so the caller receives an empty filePathName
        // and saveSure false.
        if (rootPath == null) {
            finish();
        }
    }

    /**
     * Strips the wildcard, so "*.epl" becomes ".epl"; the bounds check leaves suffixes empty when
     * there are no options.
     */
    private void updateSuffixes() {
        suffixes.clear();
        if (selectedIndex < suffixOptions.size()) {
            suffixes.add(suffixOptions.get(selectedIndex).replace("*", ""));
        }
    }


    private void initViews() {
        fileNameEdit = findViewById(R.id.editTextExportFileName);
        if(fileNameEdit!=null){
            if(TextUtils.isEmpty(fileName)){
                Date date=new Date(System.currentTimeMillis());
                // Fourteen digits from year down to second, so each default name differs from one
                // taken a second earlier.
                SimpleDateFormat format=new SimpleDateFormat("yyyyMMddHHmmss");
                fileName=format.format(date);
            }
            fileNameEdit.setText(fileName);
        }
        findViewById(R.id.btnCancel).setOnClickListener(this);
        findViewById(R.id.btnSure).setOnClickListener(this);
        Spinner spinner = findViewById(R.id.spinnerFileType);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, suffixOptions);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(this);
        //文件选择
        fileSelectView = findViewById(R.id.fileSelectView);
        fileSelectView.setRootPath(rootPath);
        fileSelectView.setCurrentDirPath(currentDirPath);
        fileSelectView.setOnFileSelectListener(this);
        // The same list object is passed again from onItemSelected after updateSuffixes refills
        // it.
        fileSelectView.setSuffix(suffixes);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_survey_file_save);
        initSaveType();
        initViews();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnSure) {
            // This local shadows the field, so the name typed by the user never changes the field.
            String fileName = fileNameEdit.getText().toString().trim();
            if (fileName.isEmpty()) {
                showToast(getString(R.string.TitleInputFileName));
                return;
            }
            String fileNameWithSuffix = fileName;
            boolean hasSuffix = false;
            // The match is case-sensitive, so "a" becomes "a.epl", "a.epl" is kept, and "a.EPL"
            // becomes "a.EPL.epl".
            for (String suffix : suffixes) {
                if (fileNameWithSuffix.endsWith(suffix)) {
                    hasSuffix = true;
                }
            }
            if (!hasSuffix && suffixes.size() > 0) {
                fileNameWithSuffix += suffixes.get(0);
            }
            filePathName = currentDirPath + "/" + fileNameWithSuffix;
            File file = new File(filePathName);
            // On an existing file the activity stays open until the user answers; confirming
            // overwrites via finish with saveSure true, while cancelling only closes the dialog.
            if (file.exists()) {
                CustomAlertDialog.CustomAlertDialogBuilder builder = new CustomAlertDialog.CustomAlertDialogBuilder(SurveyFileSaveActivity.this);
                builder.setTitleId(R.string.global_tip);
                builder.setMessageId(R.string.SaveFileExistsTips);
                builder.setNegativeButtonId(R.string.global_cancel, null);
                builder.setPositiveButtonId(R.string.global_sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        saveSure = true;
                        finish();
                    }
                });
                builder.show();
                return;
            } else {
                saveSure = true;
            }
        } else if (v.getId() == R.id.btnCancel) {
            // filePathName may still hold the path from an earlier overwrite prompt, but saveSure
            // false tells the caller not to save.
            saveSure = false;
        } else {
            return;
        }
        finish();
    }

    @Override
    public void finish() {
        // Every close, whether by Sure, by Cancel or from initSaveType, returns both extras this
        // way.
        Intent intent = new Intent();
        intent.putExtra("filePathName", filePathName);
        intent.putExtra("saveSure", saveSure);
        setResult(RESULT_OK, intent);
        super.finish();
    }

    @Override
    public void onFileSelected(File file) {
        // Keeps only the text before the first dot, so "road.v2.epl" gives "road"; the suffix is
        // added back when saving.
        fileNameEdit.setText(file.getName().split("\\.")[0]);
    }

    @Override
    public void onDirectoryChanged(File dir) {
        // The folder the user browses to becomes the save location used by onClick.
        currentDirPath = dir.getPath();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        selectedIndex = position;
        updateSuffixes();
        fileSelectView.setSuffix(suffixes);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
