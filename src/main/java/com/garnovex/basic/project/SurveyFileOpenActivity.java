/*
 * Lets the user browse for one existing file of a kind chosen by the "openType" extra and returns
 * its path without loading it. initFileTypes picks the filter descriptions and start folder, and
 * updateSuffixFilter turns the selected description into a single suffix for FileSelectView.
 * Tapping a file only records it. The Sure button, which needs a recorded path, sets openSure, and
 * finish returns the path and the flag as RESULT_OK. Cancel and home return with openSure false.
 */
package com.garnovex.basic.project;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.garnovex.basiccommon.AppPreferences;
import com.garnovex.basicsouthgnssactivity.R;
import com.garnovex.customwidget.CustomActivity;
import com.garnovex.customwidget.FileSelectView;
import com.garnovex.map.ProjectManager;

import java.io.File;
import java.util.ArrayList;

public class SurveyFileOpenActivity extends CustomActivity implements View.OnClickListener,
        AdapterView.OnItemSelectedListener, FileSelectView.OnFileSelectListener {

    /**
     * Descriptions shown in the spinner; selectedIndex indexes into it.
     */
    private ArrayList<String> filterList;
    private int selectedIndex;
    private String rootPath;
    private FileSelectView fileSelectView;
    private int openType = 0;
    /**
     * Empty until a file is tapped. While it is empty, Sure is ignored.
     */
    private String selectedFilePath = "";
    private String currentDirPath = "";
    /**
     * Only Sure sets this true, so any other exit reports false.
     */
    private boolean openSure = false;
    private ArrayList<String> suffixFilter = new ArrayList<String>();
    private String wechatPath = Environment.getExternalStorageDirectory() + "/tencent/MicroMsg/Download";
    private String qqPath = Environment.getExternalStorageDirectory() + "/tencent/QQfile_recv";

    private void initFileTypes() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            openType = bundle.getInt("openType", 0);
        }

        AppPreferences appPreferences = AppPreferences.getInstance(null);
        rootPath = appPreferences.getSoftwareStorageDirectory();
        currentDirPath = rootPath;

        if (filterList == null) {
            filterList = new ArrayList<String>();
        }
        filterList.clear();
        switch (openType) {
            case 0:
                filterList.add("*.epl");
                currentDirPath = ProjectManager.getInstance().getEPLineDir();
                break;
            case 1:
                filterList.add("*.arc");
                currentDirPath = ProjectManager.getInstance().getStakeoutDir();
                break;
            case 2:
                // The filter comes from the caller's "FormatString" extra, and only a non-empty
                // value is added.
                String filterString = (bundle != null) ? bundle.getString("FormatString", " ")
                        : "";
                if (!filterString.isEmpty()) {
                    filterList.add(filterString);
                }
                currentDirPath = ProjectManager.getInstance().getInputDir();
                break;
            case 3:
                // Stripped to an empty suffix by updateSuffixFilter.
                filterList.add("*");
                break;
            case 4:
                filterList.add("*.es");
                currentDirPath = ProjectManager.getInstance().getTempDir();
                break;
            case 5:
                filterList.add("*.geop");
                currentDirPath = ProjectManager.getInstance().getStakeoutDir();
                break;
            case 6:
                filterList.add("*.SGF");
                filterList.add("*.GGF");
                currentDirPath = ProjectManager.getInstance().getCoordSysDir();
                break;
            case 7:
                filterList.add("*.dat(Pn,x,y,h,Pc)");
                currentDirPath = ProjectManager.getInstance().getDataDir();
                break;
            case 8:
                filterList.add("*.dxf");
                filterList.add("*.dwg");
                currentDirPath = ProjectManager.getInstance().getRootPath();

                break;

            default:
                // Unknown codes close the screen at once. finish still sends RESULT_OK with
                // openSure false.
                finish();
                break;
        }
        updateSuffixFilter();
        if (rootPath == null) {
            finish();
        }
    }

    /**
     * Only the selected description becomes one suffix. With "(", the text between the first "*"
     * and "(" is kept, so "*.dat(Pn,x,y,h,Pc)" gives ".dat". Otherwise "*" is removed, so "*.SGF"
     * gives ".SGF". Types 6 and 8 list their two extensions as separate entries, so only one
     * applies at a time.
     */
    private void updateSuffixFilter() {
        suffixFilter.clear();
        String suffixDesc = filterList.get(selectedIndex);
        if (suffixDesc.contains("(")) {
            suffixFilter.add(suffixDesc.substring(suffixDesc.indexOf("*") + 1, suffixDesc.indexOf("(")));
        } else {
            suffixFilter.add(suffixDesc.replace("*", ""));
        }
    }

    private void setupViews() {
        findViewById(R.id.btnCancel).setOnClickListener(this);
        findViewById(R.id.btnSure).setOnClickListener(this);

        Spinner spinner = (Spinner) findViewById(R.id.spinnerFileType);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, filterList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(this);

        fileSelectView = (FileSelectView) findViewById(R.id.fileSelectView);
        fileSelectView.setRootPath(rootPath);
        fileSelectView.setCurrentDirPath(currentDirPath);
        fileSelectView.setOnFileSelectListener(this);
        fileSelectView.setSuffix(suffixFilter);

        // Type 6 hides the root path in the file view.
        if (openType == 6) {
            fileSelectView.setShowRootPath(false);
        }
    }

    @Override
    public void onDirectoryChanged(File directory) {
        currentDirPath = directory.getPath();
    }

    @Override
    public void onFileSelected(File file) {
        // Tapping only records the choice; Sure confirms it.
        selectedFilePath = file.getPath();
    }

    @Override
    public void finish() {
        // RESULT_OK is set on every exit. Callers tell a confirmed choice apart by openSure.
        Intent result = new Intent();
        result.putExtra("filePathName", selectedFilePath);
        result.putExtra("openSure", openSure);
        setResult(Activity.RESULT_OK, result);
        super.finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnSure) {
            // Sure with no file picked does nothing and keeps the screen open.
            if (selectedFilePath.isEmpty()) {
                return;
            }
            openSure = true;
        } else if (v.getId() == R.id.btnCancel) {
            openSure = false;
        } else {
            // Clicks from other views leave the screen open.
            return;
        }

        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_survey_file_open);
        getActionBar().setTitle(getString(R.string.ImportFileSelectFile));
        initFileTypes();
        setupViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        //support app path, wechat path, qq path
        if(openType == 8) {
            // The folder-jump menu is added only for type 8. The other types keep only what super
            // adds.
            MenuInflater menuInflater = getMenuInflater();
            menuInflater.inflate(R.menu.template_title_menu_path_select, menu);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        selectedIndex = position;
        updateSuffixFilter();
        fileSelectView.setSuffix(suffixFilter);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home calls finish but does not return, so the checks below still run. Every path returns
        // true.
        if (android.R.id.home == item.getItemId()) {
            finish();
        }

        // Jumps to wechatPath or qqPath only if that folder exists, and shows a toast otherwise.
        if(item.getItemId() == R.id.itemPathWeChat) {
            File file = new File(wechatPath);
            if (file.exists()) {
                fileSelectView.setCurrentDirPath(wechatPath);
            } else {
                showToast(getString(R.string.NoExistsPathTips));
            }
            return true;
        } else if( item.getItemId() == R.id.itemPathQQ) {
            File file = new File(qqPath);
            if (file.exists()) {
                fileSelectView.setCurrentDirPath(qqPath);
            } else {
                showToast(getString(R.string.NoExistsPathTips));
            }
            return true;
        }else if( item.getItemId() == R.id.itemPathApp) {
            fileSelectView.setCurrentDirPath(ProjectManager.getInstance().getRootPath());
            return true;
        }

        return true;
    }
}
