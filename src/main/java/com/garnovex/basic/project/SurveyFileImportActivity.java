/*
 * Lets the user pick a file and imports it in the way set by the "StakeType" extra of the
 * launching intent. initFileTypes builds the spinner's file-type descriptions and the start folder
 * for that type. For type 0, the user-defined delimited formats from FileImportFormatStore follow
 * the built-in entries. The leading "*.ext" part of the selected description becomes the suffix
 * filter handed to FileSelectView. Picking a file calls startImport, which runs runImport on an
 * AsyncTask, or for type 14 runs CassImporter on a plain thread. Types 6 and 7 skip importing, and
 * finish returns the path and success flag to the caller.
 */
package com.garnovex.basic.project;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.widget.Spinner;

import com.garnovex.basiccommon.AppPreferences;
import com.garnovex.basicsouthgnssactivity.R;
import com.garnovex.customwidget.CustomActivity;
import com.garnovex.customwidget.FileSelectView;
import com.garnovex.draw.DrawItem;
import com.garnovex.map.ProjectManager;
import com.garnovex.stakeout.LabelOverlay;
import com.garnovex.util.ProjectConfigStore;
import com.garnovex.stakeout.RoadStakeoutManager;
import com.garnovex.stakeout.StakeoutCurveOverlay;
import com.garnovex.util.CassFileParser;
import com.garnovex.util.CassImporter;
import com.garnovex.util.CoordTransformSingleton;
import com.garnovex.util.FileImportFormatConfig;
import com.garnovex.util.FileImportFormatStore;
import com.garnovex.util.SurveyDataImporter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class SurveyFileImportActivity extends CustomActivity implements View.OnClickListener,
        AdapterView.OnItemSelectedListener, FileSelectView.OnFileSelectListener {

    /**
     * Fixed descriptions for the current type. For type 0 they take the first spinner positions
     * and the custom formats come after them.
     */
    private ArrayList<String> fileTypeOptions;
    /**
     * Spinner position. For type 0, values at or past fileTypeOptions.size() index into
     * formatSuffixes instead.
     */
    private int selectedIndex = 0;
    private String rootPath;
    private FileSelectView fileSelectView;
    /**
     * Chooses the type list, the start folder and the branch taken in runImport and startImport.
     * Defaults to 0 when the extra is absent.
     */
    private int stakeType = 0;
    private String selectedFilePath;
    /**
     * Sent back by finish. It stays false unless an import branch sets it.
     */
    private boolean importSuccess = false;
    private String currentDirPath = "";
    /**
     * Type 0 only: the list behind the spinner adapter, holding fileTypeOptions then
     * formatSuffixes. It is refilled in place so notifyDataSetChanged on the same adapter shows
     * changes.
     */
    private ArrayList<String> allSuffixes = new ArrayList<String>();
    private ArrayList<String> formatSuffixes;
    /**
     * Bare suffixes such as ".dxf". The same instance is cleared, refilled and passed to
     * FileSelectView again after each change.
     */
    private ArrayList<String> suffixFilter = new ArrayList<String>();
    private ArrayAdapter<String> fileTypeAdapter;
    private String wechatPath = Environment.getExternalStorageDirectory() + "/tencent/MicroMsg/Download";
    private String qqPath = Environment.getExternalStorageDirectory() + "/tencent/QQfile_recv";

    /**
     * Must run before setupViews, because it fills the lists and paths that setupViews hands to
     * the spinner and the file view.
     */
    private void initFileTypes() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            stakeType = bundle.getInt("StakeType", 0);
        }

        AppPreferences appPreferences = AppPreferences.getInstance(null);
        rootPath = appPreferences.getSoftwareStorageDirectory();
        // The start folder defaults to the storage root. Several types below replace it with a
        // project subfolder.
        currentDirPath = rootPath;

        if (fileTypeOptions == null) {
            fileTypeOptions = new ArrayList<String>();
        }
        fileTypeOptions.clear();
        switch (stakeType) {
            case 0:
                fileTypeOptions.addAll(Arrays.asList(getResources().getStringArray(R.array.SurveyPointImport)));
                // Only type 0 loads custom formats, so formatSuffixes stays null for other types
                // and is read only behind stakeType == 0 checks.
                loadFormatSuffixes();

                break;
            case 5:
                fileTypeOptions.addAll(Arrays.asList(getResources().getStringArray(R.array.LineStakeoutImport)));
                break;
            case 1:
                fileTypeOptions.addAll(Arrays.asList(getResources().getStringArray(R.array.PointStakeoutImport)));
                break;
            case 3:
                fileTypeOptions.addAll(Arrays.asList(getResources().getStringArray(R.array.RoadFileImport)));
                currentDirPath = ProjectManager.getInstance().getRoadDir();
                break;
            case 4:
                fileTypeOptions.add("*.shp,*.dxf");
                currentDirPath = ProjectManager.getInstance().getMapDir();
                break;
            case 2:
                // Text after "-" is only a label. updateSuffixFilter cuts it off, so both entries
                // filter on ".cot", and the position picks the importer variant.
                fileTypeOptions.add("*.cot-Pn,N,E,H,B,L,H(dd.mmssss)");
                fileTypeOptions.add("*.cot-Pn,N,E,H,B,L,H(dd.dddddd)");
                break;
            case 6:
                fileTypeOptions.add("*.FOU,*.fou");
                break;
            case 7:
                currentDirPath = ProjectManager.getInstance().getInstallationDir();
                fileTypeOptions.add("*.img");
                break;
            case 14:
                fileTypeOptions.add("*.cas");
                break;
            default:
                break;
        }
        // Applies the filter for position 0, so the file view starts filtered before any spinner
        // callback arrives.
        updateSuffixFilter();
        // If no storage directory is set, the screen closes at once, and finish still reports a
        // null path and false.
        if (rootPath == null) {
            finish();
        }
    }

    /**
     * Builds the filter from the selected description. It cuts at the first "-", splits on "," and
     * removes "*". For example, "*.shp,*.dxf" gives [".shp", ".dxf"], and "*.FOU,*.fou" gives
     * [".FOU", ".fou"].
     */
    private void updateSuffixFilter() {
        suffixFilter.clear();
        // For type 0, positions past the built-in list map into formatSuffixes. With 3 built-in
        // entries, position 4 reads formatSuffixes.get(1).
        String suffixDesc = (stakeType == 0 && selectedIndex >= fileTypeOptions.size()) ? formatSuffixes.get(selectedIndex - fileTypeOptions.size()) : fileTypeOptions.get(selectedIndex);

        String suffixesDesc = suffixDesc;
        boolean hasToken = suffixesDesc.contains("-");
        if (hasToken) {
            suffixesDesc = suffixesDesc.substring(0, suffixesDesc.indexOf("-"));
        }

        String[] suffixes = suffixesDesc.split(",");
        for (String suffix : suffixes) {
            suffixFilter.add(suffix.replace("*", ""));
        }
    }

    /**
     * Rebuilds formatSuffixes from the shared format config, one "*.suffix-name" entry per format
     * in config order, so a list index equals the format index runImport uses. For example, suffix
     * "txt" and name "Mine" give "*.txt-Mine", which filters on ".txt".
     */
    private void loadFormatSuffixes() {
        ArrayList<FileImportFormatConfig.FileImportFormatItem> formatItems = FileImportFormatStore
                .getInstance().getConfig().getFormatItems();
        formatSuffixes = new ArrayList<String>();
        for (int i = 0; i < formatItems.size(); ++i) {
            FileImportFormatConfig.FileImportFormatItem item = formatItems.get(i);
            formatSuffixes.add(String.format("*.%s-%s", item.getSuffix(), item.getName()));
        }
    }

    private void setupViews() {
        Spinner spinner = (Spinner) findViewById(R.id.spinnerFileType);

        // The type 0 spinner shows built-in and custom entries together. Other types show only
        // their fixed options.
        if (stakeType == 0) {
            allSuffixes.clear();
            allSuffixes.addAll(fileTypeOptions);
            allSuffixes.addAll(formatSuffixes);
            fileTypeAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, allSuffixes);
        } else {
            fileTypeAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, fileTypeOptions);
        }

        fileTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(fileTypeAdapter);
        spinner.setOnItemSelectedListener(this);

        fileSelectView = (FileSelectView) findViewById(R.id.fileSelectView);
        fileSelectView.setRootPath(rootPath);
        fileSelectView.setCurrentDirPath(currentDirPath);
        fileSelectView.setOnFileSelectListener(this);
        fileSelectView.setSuffix(suffixFilter);
        // The bottom bar with the format-manage button is hidden, except for type 0.
        findViewById(R.id.layoutBottomButton).setVisibility(View.GONE);
        if (stakeType == 0) {
            findViewById(R.id.btnFormatManage).setOnClickListener(this);
            findViewById(R.id.layoutBottomButton).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Type 14 runs on a plain thread with callbacks posted back to the UI thread. Every other type
     * uses an AsyncTask whose background step is runImport.
     */
    @SuppressLint("StaticFieldLeak")
    private void startImport() {
        if (stakeType == 14) {
            showLoading(0, -1, getString(R.string.ProcessingData));
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The listener drives the whole flow: onProgress shows the running counts, and
                    // onTotalChanged ends it.
                    CassImporter.getInstance().loadFile(selectedFilePath, new CassImporter.ProgressListener() {
                        @Override
                        public void onProgress(final int threadCount, final int dataCount) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showToast("运行线程数:" + threadCount + "  导入数据数量:" + dataCount);
                                }
                            });
                        }

                        @Override
                        public void onTotalChanged(final int total) {
                            //显示成功或失败，然后退出界面
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dismissLoading();
                                    // Set on the UI thread before finish so the result carries it.
                                    // A total of zero or less keeps the screen open with a failure
                                    // message.
                                    importSuccess = total > 0;
                                    if (total > 0) {
                                        showToast("导入成功,共导入" + total + "条数据.");
                                        SurveyFileImportActivity.this.finish();
                                    } else
                                        showMessage(R.string.ImportFileFail);
                                }
                            });
                        }
                    });
                }
            }).start();
        } else {
            // Raw AsyncTask: doInBackground returns runImport's Boolean as Object, and
            // onPostExecute casts it back.
            new AsyncTask() {
                @Override
                protected void onPreExecute() {
                    showLoading(0, -1, getString(R.string.ProcessingData));
                    super.onPreExecute();
                }

                @Override
                protected Object doInBackground(Object[] objects) {
                    return runImport();
                }

                @Override
                protected void onPostExecute(Object ok) {
                    showImportResult((Boolean) ok);
                }

                protected void showImportResult(Boolean ok) {
                    // On success the screen closes. On failure the progress dialog is dismissed
                    // and the list stays open for another pick.
                    if (ok) {
                        showToast(getString(R.string.ImportFileSuccess));
                        finish();
                    } else {
                        dismissLoading();
                        showToast(getString(R.string.ImportFileFail));
                    }
                    super.onPostExecute(ok);
                }
            }.execute();
        }
    }

    /**
     * Types with no branch here, such as 6 and 7, return importSuccess unchanged.
     */
    private Boolean runImport() {
        // Runs on the AsyncTask worker thread. It dispatches on stakeType and stores the outcome
        // in importSuccess as well as returning it.
        if (stakeType == 0) {
            // Built-in entries pass their spinner position to the importer as its type index.
            // Custom entries convert it, so position 5 with 3 built-in entries becomes format 2.
            if (selectedIndex < fileTypeOptions.size()) {
                importSuccess = SurveyDataImporter.importFileByType(selectedIndex, selectedFilePath, false);
            } else {
                int formatIndex = selectedIndex - fileTypeOptions.size();
                // Reads the store again rather than formatSuffixes. Both come from the same list,
                // so the indexes match while that list is unchanged since loadFormatSuffixes.
                ArrayList<FileImportFormatConfig.FileImportFormatItem> formatItems = FileImportFormatStore.getInstance().getConfig().getFormatItems();
                FileImportFormatConfig.FileImportFormatItem formatItem = formatItems.get(formatIndex);
                importSuccess = SurveyDataImporter.importDelimitedFile(formatItem, selectedFilePath);
            }
        } else if (stakeType == 1) {
            importSuccess = SurveyDataImporter.importCurveNodes(selectedIndex, selectedFilePath, LabelOverlay.getInstance());
        } else if (stakeType == 2) {
            importSuccess = SurveyDataImporter.importCotFile(selectedIndex, selectedFilePath, CoordTransformSingleton.getInstance());
        } else if (stakeType == 5) {
            importSuccess = SurveyDataImporter.importCurveLines(selectedIndex, selectedFilePath, StakeoutCurveOverlay.getInstance());
        } else if (stakeType == 14) {
            importSuccess = CassFileParser.importCass(selectedFilePath);
        } else if (stakeType == 3) {
            // the chosen road design becomes the project's road for road stakeout
            ProjectConfigStore.getInstance().getProjectConfig().getRoadStake().roadName = selectedFilePath;
            // loadData works from the road name just stored. Success means the manager then
            // reports a non-empty current name.
            RoadStakeoutManager.getInstance().loadData();
            importSuccess = !RoadStakeoutManager.getInstance().getCurrentName().isEmpty();
        } else if (stakeType == 4) {
            // A null item skips adding, leaving importSuccess as it was.
            DrawItem item = com.garnovex.draw.LayerManager.getInstance().createLayerItem(selectedFilePath);
            if (item != null) {
                // The style comes from the layer count before adding. For example, with 5 layers
                // the style is 3.
                item.style = com.garnovex.draw.LayerManager.getInstance().getLayerCount() - 2;
                importSuccess = com.garnovex.draw.LayerManager.getInstance().addLayer(item);
            }
        }
        return importSuccess;
    }

    @Override
    public void onDirectoryChanged(File directory) {
    }

    @Override
    public void onFileSelected(File file) {
        // Each tap acts at once; there is no confirm button on this screen.
        selectedFilePath = file.getPath();
        // Types 6 and 7 only hand the chosen path back to the caller.
        if (stakeType == 6 || stakeType == 7) {
            finish();
        } else {
            startImport();
        }
    }

    @Override
    public void finish() {
        // Every close, including home and the early exit, reports RESULT_OK with the path (null if
        // nothing was picked) and importSuccess. Callers must check the flag.
        Intent result = new Intent();
        result.putExtra("filePathName", selectedFilePath);
        result.putExtra("importFileSuccess", importSuccess);
        setResult(Activity.RESULT_OK, result);
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1000 is the request code onClick uses to open the format list. The result code and data
        // are ignored, and any return reloads the formats.
        if (requestCode == 1000) {
            loadFormatSuffixes();

            if (stakeType == 0) {
                allSuffixes.clear();
                allSuffixes.addAll(fileTypeOptions);
                allSuffixes.addAll(formatSuffixes);
                // The adapter was built on allSuffixes, so refilling that list and notifying is
                // enough to update the spinner.
                fileTypeAdapter.notifyDataSetChanged();
                // If deleted formats shrank the list below the selected position, the old filter
                // is kept.
                if (selectedIndex < allSuffixes.size()) {
                    updateSuffixFilter();
                    fileSelectView.setSuffix(suffixFilter);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Opens the custom format list for result. onActivityResult reloads the formats when it
        // returns.
        if (v.getId() == R.id.btnFormatManage) {
            Intent intent = new Intent(this, SurveyFileImportFormatListActivity.class);
            startActivityForResult(intent, 1000);
            overridePendingTransition(R.anim.push_left_n100_0, R.anim.push_left_0_100);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_survey_file_import);
        initFileTypes();
        setupViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.template_title_menu_path_select, menu);
        return true;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The position feeds both the filter and the importer index used later by runImport.
        selectedIndex = position;
        updateSuffixFilter();
        fileSelectView.setSuffix(suffixFilter);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each jump goes to the wechatPath or qqPath folder only if it exists, and shows a toast
        // otherwise. The app item goes to the project root.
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
        }else if (item.getItemId() == android.R.id.home) {
            // Home closes through finish, so a result is still set. Every item returns true.
            finish();
        }
        return true;
    }
}
