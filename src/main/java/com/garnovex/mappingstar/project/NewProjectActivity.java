/*
 * Collects a project name and an optional linked project, then asks ProjectManager to create the
 * project. The name defaults to today's date as yyyyMMdd, and the shown data path has the
 * external-storage prefix removed. The linked project name comes back from
 * SelectApplyProjectListActivity through request code 1. A nonzero result from createProject is
 * shown as a toast. For result 7 with no stored coordinate-system password and exactly one .er
 * file in the linked folder, that file is loaded into encryptor and a password dialog opens; its
 * reply is decrypted, checked against the getPid id and saved. On success the target activity is
 * started when one is set.
 */
package com.garnovex.mappingstar.project;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.InputType;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.garnovex.basiccommon.AppPreferences;
import com.garnovex.basiccommon.ControlDataSourceGlobalUtil;
import com.garnovex.basiccommon.FileUtils;
import com.garnovex.coordtransform.CoordinateSystemManage;
import com.garnovex.customwidget.CustomActivity;
import com.garnovex.customwidget.InputDialog2;
import com.garnovex.map.ProjectManager;
import com.garnovex.mappingstar.R;
import com.garnovex.register.RegisterClient2;
import com.garnovex.util.CommonUtils;

import java.io.File;

public class NewProjectActivity extends CustomActivity implements View.OnClickListener, InputDialog2.InputListener {
    private EditText projectNameInput;
    private TextView projectPathView;
    private TextView applyProjectView;
    private CheckBox useProjectCheckBox;
    /**
     * Refreshed from the check box in createProject and passed both to createProject and as the
     * UseProject extra.
     */
    private boolean useProject = false;

    private final CoordinateSystemManage encryptor = new CoordinateSystemManage();
    /**
     * Passed to InputDialog2 and checked in onInputDialogResult to recognise the password reply.
     */
    final int passwordRequestCode = 0x58;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_project);
        this.getActionBar().setTitle(R.string.PopupMenuItemNewProject);

        initViews();
        bindClickListeners();
        fillDefaults();
    }

    private void initViews() {
        projectNameInput = (EditText) findViewById(R.id.edtProjectName);
        projectPathView = (TextView) findViewById(R.id.tvProjectPath);
        applyProjectView = (TextView) findViewById(R.id.tvApplyProject);
        useProjectCheckBox = (CheckBox) findViewById(R.id.CheckBoxUseProject);
    }

    private void bindClickListeners() {
        findViewById(R.id.layoutSelectApplyProject).setOnClickListener(this);
        findViewById(R.id.btnCancel).setOnClickListener(this);
        findViewById(R.id.btnSure).setOnClickListener(this);
    }

    private void fillDefaults() {
        String projectDataDir = ProjectManager.getInstance().getProjectDataDir();
        // Strips the external-storage root and separator, so "/storage/emulated/0/Survey/Data"
        // shows as "Survey/Data" when that root is "/storage/emulated/0".
        projectDataDir = projectDataDir.replace(Environment.getExternalStorageDirectory().getPath() + File.separator, "");

        projectPathView.setText(projectDataDir);

        String dateString = CommonUtils.currentTimeFormatted("yyyyMMdd");
        projectNameInput.setText(dateString);
        // Puts the cursor after the default date so the user can append to it.
        projectNameInput.setSelection(dateString.length());
    }

    private void createProject() {
        String name = projectNameInput.getText().toString().trim();
        if (name.isEmpty()) {
            String error = getString(R.string.ProgramItemNewProjectNoNameTips);
            showToast(error);
            return;
        }

        // The field keeps its previous value if the check box is absent from the layout.
        if (useProjectCheckBox != null) {
            useProject = useProjectCheckBox.isChecked();
        }
        String applyProjetName = applyProjectView.getText().toString().trim();
        // 未指定关联工程项目时，允许生成项目文件
        if (useProject) {
            // The placeholder text and an empty label both count as no linked project, but only
            // when useProject is set.
            if (applyProjetName.equals(getString(R.string.NewProjectSelectApplyProject)) || applyProjetName.isEmpty()) {
                showToast(getResources().getString(R.string.PleaseUseSelectProject));
                return;
            }
        }

        // 0 means success; codes 1 to 5 each append their own reason text below.
        int result = ProjectManager.getInstance().createProject(this, name, applyProjetName, "", "", useProject);
        if (result != 0) {
            String reasonString = getResources().getString(R.string.ProgramItemNewProjectCreateFailed);
            // For example, result 3 gives the base failure text followed by " -- " and reason 3;
            // any other code, such as 7, shows only the base text.
            switch (result) {
                case 1:
                    reasonString += String.format(" -- %s", getResources().getString(R.string.ProgramItemNewProjectCreateFailed1));
                    break;
                case 2:
                    reasonString += String.format(" -- %s", getResources().getString(R.string.ProgramItemNewProjectCreateFailed2));
                    break;
                case 3:
                    reasonString += String.format(" -- %s", getResources().getString(R.string.ProgramItemNewProjectCreateFailed3));
                    break;
                case 4:
                    reasonString += String.format(" -- %s", getResources().getString(R.string.ProgramItemNewProjectCreateFailed4));
                    break;
                case 5:
                    reasonString += String.format(" -- %s", getResources().getString(R.string.ProgramItemNewProjectCreateFailed5));
                    break;
                default:
                    break;
            }

            showToast(reasonString);

            // The password prompt only appears for code 7 and only while no password has been
            // saved in preferences.
            if (result == 7 && AppPreferences.getInstance(this).getCoordSystemPassword().isEmpty()) {
                // The linked project's folder under the project data directory, for example
                // "<dataDir>/Road1".
                String erFolder = String.format("%s/%s", ProjectManager.getInstance().getProjectDataDir(), applyProjetName);
                String[] file2Array = FileUtils.listFileNamesWithSuffix(erFolder, ".er");
                // Nothing more happens if the listing is null or holds zero or several .er files.
                if (file2Array != null && file2Array.length == 1) {
                    String filePath = erFolder + "/" + file2Array[0];
                    boolean isOK = encryptor.loadFromFile(filePath);
                    if (!isOK) {
                        showToast(getString(R.string.EncryptCoordSystemParameterFaile));
                        return;
                    }

                    // The loaded file stays in the encryptor field, so onInputDialogResult checks the
                    // entered password against it.
                    if (encryptor.isEncrypted()) {
                        // passwordRequestCode tags the reply, and the password input type masks
                        // the typed text.
                        InputDialog2 inputDialog2 = InputDialog2.newInstance(getString(R.string.EncryptCoordSystemParameterPassword), passwordRequestCode, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, getString(R.string.EncryptCoordSystemParameterInputPassword));
                        inputDialog2.show(getFragmentManager(), "InputAddDialog");
                    }
                }
            }
        } else {
            showToast(getString(R.string.ProjectNewSuccessTips));

            // With no target class set, success shows only the toast.
            if(ControlDataSourceGlobalUtil.targetActivityClass != null) {
                Intent requestIntent = new Intent(this, ControlDataSourceGlobalUtil.targetActivityClass);
                requestIntent.putExtra(ControlDataSourceGlobalUtil.mainUiActionTypeKey, 102);
                requestIntent.putExtra("UseProject", useProject);
                this.startActivity(requestIntent);
            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 1 is the linked-project picker started in onClick; the returned name fills
        // applyProjectView, which createProject reads.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            String projectName = data.getStringExtra("ProjectName");
            applyProjectView.setText(projectName);
        }
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.layoutSelectApplyProject) {
            Intent i = new Intent(this, SelectApplyProjectListActivity.class);
            startActivityForResult(i, 1);
            overridePendingTransition(R.anim.push_left_100_0, R.anim.push_left_0_n100);
        } else if (id == R.id.btnSure) {
            createProject();
        } else if (id == R.id.btnCancel) {
            super.finish();
        }
    }

    @Override
    public void onInputDialogResult(int requestCode, String value) {
        // Replies tagged with other request codes are ignored.
        if(requestCode == passwordRequestCode) {

            // Nothing is done if the loaded file is not encrypted.
            if (!encryptor.isEncrypted()) return;

            boolean decrypted = encryptor.decrypt(value);
            if (!decrypted) {
                showToast(getString(R.string.EncryptCoordSystemParameterPasswordError));
                return;
            }

            RegisterClient2 register = RegisterClient2.getInstance(this);
            String mac = register.getPid();
            // Same rule as the import screen: the decrypted file must be usable for the getPid id.
            boolean assigned = encryptor.isUsable(mac);
            if (!assigned) {
                showToast(getString(R.string.EncryptCoordSystemParameterFaile));
                return ;
            }

            // Once saved, the password is no longer empty, so a later result 7 in createProject
            // skips the prompt.
            AppPreferences.getInstance(this).setCoordSystemPassword(value);
        }
    }
}
