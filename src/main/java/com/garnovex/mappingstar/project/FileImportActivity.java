/*
 * Lets the user pick a coordinate-system file of one of two types and import it. The spinner
 * position, kept in selectedTypeIndex, picks the extension the file picker filters on and the
 * import path taken on confirm. Changing the type clears the password and the chosen file, and
 * shows the password row only for the first type. The picker returns a path through
 * onActivityResult, which stores it. Confirm then either decrypts the file and checks it against
 * the RegisterClient2 id before importing it as a project, or reads a plain file and saves it as a
 * .sys file in the coordinate-system directory.
 */
package com.garnovex.mappingstar.project;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.garnovex.basic.project.SurveyFileOpenActivity;
import com.garnovex.basiccommon.AppPreferences;
import com.garnovex.coordtransform.CoordinateSystemManage;
import com.garnovex.customwidget.CustomActivity;
import com.garnovex.map.ProjectManager;
import com.garnovex.mappingstar.R;
import com.garnovex.register.RegisterClient2;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class FileImportActivity extends CustomActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    private Spinner spinnerFileType;

    /**
     * Parallel to fileTypeNames: entry i in both lists belongs to spinner position i.
     */
    private ArrayList<String> fileExtensions = new ArrayList<>();
    private ArrayList<String> fileTypeNames = new ArrayList<>();
    /**
     * Starts at 0, so the first type and its password row apply before any selection event.
     */
    private int selectedTypeIndex = 0;

    private TextView selectedFileView;
    private String selectedFileName = "";
    private EditText passwordInput;

    /**
     * Kept as a field; each importEncrypted call reloads it from the chosen file before using it.
     */
    private final CoordinateSystemManage encryptor = new CoordinateSystemManage();
    private String selectedFilePath = "";


    private void initFileTypes() {
        fileTypeNames.add(getString(R.string.ImportFileTypeItem1));
        fileTypeNames.add(getString(R.string.ImportFileTypeItem2));

        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, fileTypeNames);
        spinnerFileType.setAdapter(arrayAdapter);

        // Order must match the names added above, because spinner positions index this list
        // directly.
        fileExtensions.add(".er");
        fileExtensions.add(".dc");

        spinnerFileType.setOnItemSelectedListener(this);
    }

    private void initViews() {
        spinnerFileType = findViewById(R.id.spinner);
        passwordInput = findViewById(R.id.edtKey);
        selectedFileView = findViewById(R.id.tvSelectedFile);

        findViewById(R.id.layoutSelectFile).setOnClickListener(this);

        findViewById(R.id.btnSure).setOnClickListener(this);
        findViewById(R.id.btnCancel).setOnClickListener(this);
    }

    private void onConfirm() {
        // Index 0 is the password-protected ".er" type and index 1 the ".dc" type; any other
        // position does nothing.
        switch (selectedTypeIndex) {
            case 0:
                importEncrypted();
                break;
            case 1:
                importUnencrypted();
                break;
            default:
                break;
        }
    }

    private void importUnencrypted() {
        // Both path and name must be set by a successful pick; otherwise a failure toast is shown
        // and nothing is read.
        if (selectedFilePath.isEmpty() || selectedFileName.isEmpty()) {
            String message = getString(R.string.ImportFileFail);
            showToast(message);
            return;
        }

        // A fresh, initialised instance per import, so values from an earlier import are not
        // carried into this one.
        CoordinateSystemManage coordSystem = new CoordinateSystemManage();
        coordSystem.init();

        final boolean isRead = ProjectFileReader.readCoordinateFile(selectedFilePath, coordSystem);
        if (isRead) {
            // Replaces only a trailing extension, ignoring case, so "Site.DC" becomes "Site.sys".
            // Pattern.quote keeps the dot literal rather than letting it match any character.
            String sysFileName = selectedFileName.replaceAll("(?i)" + Pattern.quote(fileExtensions.get(selectedTypeIndex)) + "$", ".sys");
            String sysFilePath = ProjectManager.getInstance().getCoordSysDir() + "/" + sysFileName;
            coordSystem.saveAsFile(sysFilePath);
        }

        String message = isRead ? getString(R.string.ImportFileSuccess) : getString(R.string.ImportFileFail);
        showToast(message);
    }

    private void importEncrypted() {
        String password = passwordInput.getText().toString();
        // The password is checked before the file, so an empty password is reported even when no
        // file is chosen.
        if (password.isEmpty()) {
            showToast(getString(R.string.EncryptCoordSystemParameterInputPassword));
            return;
        }

        if (selectedFilePath.isEmpty() || selectedFileName.isEmpty()) {
            String message = getString(R.string.ImportFileFail);
            showToast(message);
            return;
        }

        boolean isOK = encryptor.loadFromFile(selectedFilePath);
        if (!isOK) {
            showToast(getString(R.string.EncryptCoordSystemParameterFaile));
            return;
        }

        if (!encryptor.isEncrypted()) return;

        boolean decrypted = encryptor.decrypt(password);
        if (!decrypted) {
            showToast(getString(R.string.EncryptCoordSystemParameterPasswordError));
            return;
        }

        RegisterClient2 register = RegisterClient2.getInstance(this);
        String mac = register.getPid();
        // The decrypted file must also be usable for the id returned by getPid; otherwise the
        // import stops with a failure toast.
        boolean assigned = encryptor.isUsable(mac);
        if (!assigned) {
            showToast(getString(R.string.EncryptCoordSystemParameterFaile));
            return;
        }

        // The password is stored only after decryption and the usability check both pass.
        AppPreferences.getInstance((Context) null).setCoordSystemPassword(password);
        ProjectManager.getInstance().importAndSwitchProject(selectedFilePath, selectedFileName, true);

        String message = getString(R.string.ImportFileSuccess);
        showToast(message);
    }

    private void openFilePicker() {
        Intent intent = new Intent(this, SurveyFileOpenActivity.class);
        // FormatString limits the picker to the current type's extension; request code 100 is
        // matched in onActivityResult.
        intent.putExtra("openType", 2);
        intent.putExtra("FormatString", fileExtensions.get(selectedTypeIndex));
        startActivityForResult(intent, 100);
        overridePendingTransition(R.anim.push_left_n100_0, R.anim.push_left_0_100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            if (bundle == null)
                return;
            boolean openSure = bundle.getBoolean("openSure", false);
            if (openSure) {
                String pickedPath = bundle.getString("filePathName");
                // The path is lower-cased before the comparison, so "SITE.ER" matches ".er"; a
                // wrong or missing path leaves the stored selection unchanged.
                if (pickedPath == null || !pickedPath.toLowerCase().endsWith(fileExtensions.get(selectedTypeIndex))) {
                    String error = getString(R.string.SelectFileError, "*" + fileExtensions.get(selectedTypeIndex));
                    showToast(error);
                    return;
                }
                selectedFilePath = pickedPath;
            }
            // Runs even when openSure is false, taking the name from the stored path:
            // "/data/x/Site.er" gives "Site.er", and an empty path gives "".
            selectedFileName = selectedFilePath.substring(selectedFilePath.lastIndexOf("/") + 1);
            selectedFileView.setText(selectedFileName);
        }
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.layoutSelectFile) {
            openFilePicker();
        } else if (id == R.id.btnSure) {
            onConfirm();
        } else if (id == R.id.btnCancel) {
            // Closes the screen without importing anything.
            super.finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_import);
        getActionBar().setTitle(getString(R.string.PopupMenuItemImport));
        initViews();
        initFileTypes();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Ignores reselection of the current position, including the first callback for position
        // 0, so the chosen file and password are not wiped.
        if (selectedTypeIndex != position) {
            selectedTypeIndex = position;

            passwordInput.setText("");
            selectedFilePath = "";
            selectedFileName = "";
            selectedFileView.setText("");
            selectedFileView.setHint(R.string.ImportFileSelectFile);

            // Only the encrypted type needs a password, so the row is hidden for every other
            // position.
            findViewById(R.id.layoutPassword).setVisibility(selectedTypeIndex == 0 ? View.VISIBLE : View.GONE);
        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
