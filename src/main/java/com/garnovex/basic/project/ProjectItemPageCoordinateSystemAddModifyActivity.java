/*
 * Creates or edits a coordinate-system definition on an Android screen. The definition holds a
 * destination ellipsoid, a projection with its parameter list, optional seven-, four-,
 * correction-, height-fitting and vertical-balance parameter sets, an elevation-calculation type
 * and a grid file name. onCreate wires the rows, then loadInitialData copies the project settings
 * from the BasicCommonHolder singleton into fields and picks the edit mode before the mode setup
 * and bindViews fill the UI. Each row opens a sub-activity with the current values, and
 * onActivityResult takes the returned list back and sets the modified flag when a value differs.
 * The confirm button runs saveCoordinateSystem, which either pushes the result to the live
 * CassLocator or writes a .sys file, and may then offer to switch the project to it.
 */
package com.garnovex.basic.project;

import android.app.ActionBar;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garnovex.basiccommon.BasicCommonHolder;
import com.garnovex.basiccommon.ControlDataSourceGlobalUtil;
import com.garnovex.basiccommon.FileUtils;
import com.garnovex.basiccommon.ProjectCoordinateManager;
import com.garnovex.basiccommon.ProjectTypeNames;
import com.garnovex.basicsouthgnssactivity.R;
import com.garnovex.coordtransform.CassiniParams;
import com.garnovex.coordtransform.CoordinateSystemManage;
import com.garnovex.coordtransform.CoordinateSystemParameter;
import com.garnovex.coordtransform.CorrectParams;
import com.garnovex.coordtransform.DestEllipsoid;
import com.garnovex.coordtransform.ElvCalcType;
import com.garnovex.coordtransform.FourParams;
import com.garnovex.coordtransform.GaussParams;
import com.garnovex.coordtransform.HeightFitPar;
import com.garnovex.coordtransform.LambertParams;
import com.garnovex.coordtransform.MktParams;
import com.garnovex.coordtransform.MktTwoProjectionPar;
import com.garnovex.coordtransform.ObliqueMercatorParams;
import com.garnovex.coordtransform.ProjectType;
import com.garnovex.coordtransform.ProjectionPar;
import com.garnovex.coordtransform.SevenParams;
import com.garnovex.coordtransform.VerBalanParams;
import com.garnovex.customwidget.CustomActivity;
import com.garnovex.customwidget.CustomAlertDialog;
import com.garnovex.customwidget.SelectDialogFragment;
import com.garnovex.could.CloudSync;
import com.garnovex.map.CassLocator;
import com.garnovex.map.ProjectManager;

import java.io.File;
import java.util.ArrayList;

/**
 * Acts as its own click, check-change and selection-dialog listener. onClick dispatches on view
 * id, while onItemSelected and onActivityResult dispatch on the request codes declared near the
 * end of the class.
 */
public class ProjectItemPageCoordinateSystemAddModifyActivity extends CustomActivity implements
        View.OnClickListener, CompoundButton.OnCheckedChangeListener, SelectDialogFragment.OnSelectListener {

    /**
     * Starts as a fresh ellipsoid. loadInitialData overwrites its name, semi-major axis and
     * inverse flattening, the ellipsoid picker result replaces them again, and
     * saveCoordinateSystem hands it to setEllipsoidPar.
     */
    DestEllipsoid destEllipsoid = new DestEllipsoid();
    /**
     * Holds the projection values, assigned from settings.getParams9() and later from the
     * projection sub-activity. getProjectionParams pads it to nine entries before it is sent or
     * saved.
     */
    private ArrayList<Double> projectionParams;
    /**
     * Each parameter list below is padded with zeros by its getter before use: seven entries here,
     * six for fourParams, three for correctParams, eight for heightFittingParams and five for
     * verBalanParams.
     */
    private ArrayList<Double> sevenParams;
    private ArrayList<Double> fourParams;
    private ArrayList<Double> correctParams;
    private ArrayList<Double> heightFittingParams;
    private ArrayList<Double> verBalanParams;
    private EditText coordinateSystemNameEdit;

    /**
     * Stays data_self unless loadInitialData reads a path from the launching intent without
     * throwing. In that case onCreate forces add mode after the UI is built.
     */
    private data_type dataType = data_type.data_self;

    /**
     * File name of the settings being edited. saveCoordinateSystem compares it case-insensitively
     * with the typed name to detect a rename, and updates it after renaming so a second save does
     * not rename again.
     */
    private String originalName = "";
    /**
     * loadInitialData sets 0 or 1 from whether the settings file name is empty, and sets 3 when
     * the intent extra "CurrentParameter" equals CurrentParameter. onCreate resets it to 0 for
     * shared data.
     */
    private int editMode = 0;     // 0表示添加方式, 1表示编辑方式, 3表示直接修改当前坐标系参数
    /**
     * True while the name field is non-empty. The text watcher only acts on a change of this
     * state, so the options menu is invalidated once per empty/non-empty transition.
     */
    private boolean hasName = false;
    /**
     * Set by name truncation, a changed projection mode or a changed parameter value. Together
     * with the confirm flag, it decides whether a save shows a toast and syncs the file.
     */
    private boolean modified = false;   // 是否修改了参数
    private int coordinateSystemIndex = -1;

    /**
     * Ordinal into ProjectType.values(). It is used both for the row label and for
     * ProjectType.fromValue when saving, so both must agree on the numbering.
     */
    private int projectiveMode = 0;
    /**
     * The *Show flags become setEnabled on each parameter group at save time and pick the open or
     * close label through setSwitchText.
     */
    private boolean sevenParamShow = false;

    private boolean fourParamShow = true;
    private boolean correctParamShow = true;
    private boolean heightFittingParamShow = true;
    /**
     * Vertical-balance mode, read from settings.getHeightScale(). It is passed to the sub-activity
     * and to VerBalanParams.setMode.
     */
    private int verBalanMode = 1;
    private boolean verBalanParamShow = false;
    /**
     * Index into R.array.elv_cale_type_array and into ElvCalcType.fromValue. Index 0 hides the
     * grid-file row in updateElvViews.
     */
    private int elvCaleTypeIndex = 0;
    /**
     * Stores only the file name, because the picker result is cut after its last '/'. It is saved
     * through setElvModeFileName.
     */
    private String gridFileName = "";

    /**
     * Mirrors checkBoxUseElevation, which bindViews checks at start. When it is true, a successful
     * confirm opens the apply-to-project dialog instead of finishing.
     */
    boolean useElevation = false;

    /**
     * Creates the list on first use and appends zeros until it has seven entries; it never
     * truncates. For example, a three-entry list gains four zeros. It returns and keeps the field
     * itself, so callers and later saves see the padded list.
     */
    private ArrayList<Double> getSevenParams() {
        if (sevenParams == null) {
            sevenParams = new ArrayList<Double>();
        }
        while (sevenParams.size() < 7) {
            sevenParams.add(0.0);
        };
        return sevenParams;
    }

    /**
     * Pads to six entries, not four; saveCoordinateSystem reads indexes 0 to 5 into FourParams.
     * Longer lists are left as they are.
     */
    private ArrayList<Double> getFourParams() {
        if (fourParams == null) {
            fourParams = new ArrayList<Double>();
        }
        while (fourParams.size() < 6) {
            fourParams.add(0.0);
        };
        return fourParams;
    }

    /**
     * Pads to three entries, which saveCoordinateSystem copies into CorrectParams params 1 to 3.
     */
    private ArrayList<Double> getCorrectParams() {
        if (correctParams == null) {
            correctParams = new ArrayList<Double>();
        }
        while (correctParams.size() < 3) {
            correctParams.add(0.0);
        };
        return correctParams;
    }

    /**
     * Pads to eight entries, which saveCoordinateSystem copies into HeightFitPar params 1 to 8.
     */
    private ArrayList<Double> getHeightFittingParams() {
        if (heightFittingParams == null) {
            heightFittingParams = new ArrayList<Double>();
        }
        while (heightFittingParams.size() < 8) {
            heightFittingParams.add(0.0);
        };
        return heightFittingParams;
    }

    /**
     * Pads to five entries. onActivityResult calls it before comparing, so verBalanParams is
     * non-null there.
     */
    private ArrayList<Double> getVerBalanParams() {
        if (verBalanParams == null) {
            verBalanParams = new ArrayList<Double>();
        }
        while (verBalanParams.size() < 5) {
            verBalanParams.add(0.0);
        };
        return verBalanParams;
    }

    /**
     * Pads to nine entries. The largest projection group, the two-point oblique Mercator, reads
     * indexes 0 to 7.
     */
    private ArrayList<Double> getProjectionParams() {
        if (projectionParams == null) {
            projectionParams = new ArrayList<Double>();
        }
        while (projectionParams.size() < 9) {
            projectionParams.add(0.0);
        };
        return projectionParams;
    }

    /**
     * Fills the fields from the intent and the shared project settings. Order matters: the shared
     * file, if any, is loaded into the project manager first, so the settings read afterwards
     * reflect it. editMode is decided here before onCreate chooses between add and edit setup.
     */
    private void loadInitialData() {
        try {
            final Intent intent = getIntent();
            // Intent.getData() returns null when the intent carries no URI. The resulting
            // exception is swallowed by the empty catch, so dataType stays data_self and loading
            // continues from the current settings.
            final String path = intent.getData().getPath();
            String name = new File(path).getName();
            CoordinateSystemManage csm = new CoordinateSystemManage();
            boolean bRet = csm.loadFromFile(path);
            if (bRet) {
                // Loads the file's parameters into the project coordinate manager under the file
                // name. dataType becomes data_share below even when loadFromFile returns false, as
                // long as nothing threw.
                ProjectCoordinateManager.loadProject(name, csm.getCoordinateSystemPar());
            }
            dataType = data_type.data_share;
        } catch (Exception exception) {
        }

        final BasicCommonHolder project = BasicCommonHolder.getInstance();
        final ProjectCoordinateManager pcm = project.getPointManager();
        final ProjectCoordinateManager.ProjectSettings settings = pcm.getSettings();
        // Without settings the method returns early, editMode stays 0 and the fields keep their
        // defaults.
        if (settings == null) {
            return;
        }

        // An empty settings file name means a new system (mode 0); a name such as "local.sys"
        // means editing (mode 1).
        editMode = settings.getFileName().isEmpty() ? 0 : 1;

        // In edit mode the name field will be pre-filled, so the name is counted as present from
        // the start.
        hasName = (editMode != 0);
        if (destEllipsoid == null) {
            destEllipsoid = new DestEllipsoid();
        }
        // The settings store the ellipsoid in its zone, offsetX and offsetY fields. In add mode
        // these values are replaced right after by the CGCS2000 defaults.
        destEllipsoid.setName(settings.getZone());
        destEllipsoid.setSemiMajorAxis(settings.getOffsetX());
        destEllipsoid.setInverseFlattening(settings.getOffsetY());
        if (editMode == 0){
            destEllipsoid.setName("CGCS2000");
            destEllipsoid.setSemiMajorAxis(6378137.0);
            destEllipsoid.setInverseFlattening(298.257222101);
        }
        // The lists are taken from the settings as they are; short or null lists are padded or
        // created by the getters only when they are later sent or saved.
        coordinateSystemIndex = settings.getCoordinateType();
        projectiveMode = settings.getIndex();
        projectionParams = settings.getParams9();
        sevenParamShow = settings.isUseFirstParams();
        sevenParams = settings.getParams10();
        fourParamShow = settings.isUseSecondParams();
        fourParams = settings.getParams6();
        correctParamShow = settings.isUseThirdParams();
        correctParams = settings.getParams3();
        heightFittingParamShow = settings.isUseFourthParams();
        heightFittingParams = settings.getParams8();
        verBalanParamShow = settings.isUseFifthParams();
        verBalanParams = settings.getParams5();

        // Vertical-balance mode, elevation type and grid file name come from the heightScale,
        // gridType and description fields of the settings.
        verBalanMode = settings.getHeightScale();
        elvCaleTypeIndex = settings.getGridType();
        // Shows or hides the grid-file row before the labels are filled.
        updateElvViews(elvCaleTypeIndex);
        gridFileName = settings.getDescription();

        TextView textViewElvCaleType = (TextView)findViewById(R.id.textViewElvCaleType);
        String elvCaleTypes[] = getResources().getStringArray(R.array.elv_cale_type_array);
        if (textViewElvCaleType != null){
            // elvCaleTypeIndex is used directly as an array index, so a stored grid type outside
            // the string array's range would throw here.
            textViewElvCaleType.setText(elvCaleTypes[elvCaleTypeIndex]);
        }

        TextView textViewElvGridModeFileName =  (TextView)findViewById(R.id.textViewElvGridModeFileName);
        if (textViewElvGridModeFileName != null){
            textViewElvGridModeFileName.setText(gridFileName);
        }

        // An extra "CurrentParameter" whose value equals 3 switches to direct modification of the
        // current parameters. Bundle.getInt returns 0 when the key is absent, which leaves the
        // mode unchanged.
        Bundle bundle = this.getIntent().getExtras();
        if (bundle == null){
            return;
        }
        final int requestCode = bundle.getInt("CurrentParameter");
        if (CurrentParameter == requestCode){
            editMode = CurrentParameter;
        }
    }

    /**
     * Add mode enables the name field, titles the screen for a new system and pins editMode to 0.
     */
    private void initAddMode() {
        coordinateSystemNameEdit.setEnabled(true);
        final View modifyProjectCoordinateSystem = findViewById(R.id.ModifyProjectCoordinateSystem);
        if (modifyProjectCoordinateSystem != null){
            modifyProjectCoordinateSystem.setEnabled(true);
        }

        final ActionBar actionBar = getActionBar();
        actionBar.setTitle(R.string.AddNewCoorSys);
        editMode = 0;
    }

    /**
     * Edit setup for modes 1 and 3. It titles the screen, remembers the settings file name as
     * originalName and fills the name field.
     */
    private void initEditMode() {
        final ActionBar actionBar = getActionBar();
        actionBar.setTitle(R.string.EditCurrentCoorSys);

        final BasicCommonHolder project = BasicCommonHolder.getInstance();
        final ProjectCoordinateManager.ProjectSettings settings = ProjectCoordinateManager.ProjectSettings.class
                .cast(project.getPointManager().getSettings());
        // saveCoordinateSystem later compares the typed name with this to decide whether the file
        // must be renamed.
        originalName = settings.getFileName();
        String name = originalName;
        if (editMode == 1) {
            // 只编辑模式
            int index = originalName.lastIndexOf('.');
            // Edit mode shows the name without its extension, cut at the last '.'. Mode 3 shows
            // the full file name and locks the field.
            name = index < 0 ? originalName : originalName.substring(0, index);
        } else if(editMode == CurrentParameter){
            actionBar.setTitle(R.string.titleProgramCoordinateSystemModify1);
            coordinateSystemNameEdit.setEnabled(false);
        }

        // The cursor is placed at the end of the pre-filled name.
        coordinateSystemNameEdit.setText(name);
        coordinateSystemNameEdit.setSelection(name.length());

        final View modifyProjectCoordinateSystem = findViewById(R.id.ModifyProjectCoordinateSystem);
        if (modifyProjectCoordinateSystem != null){
            modifyProjectCoordinateSystem.setEnabled(true);
        }
    }

    /**
     * Fills the ellipsoid and projection labels, installs the name watcher and the on/off labels,
     * and wires the confirm button and the elevation checkbox. If there are no settings, it
     * returns before any of these are bound.
     */
    private void bindViews() {
        final BasicCommonHolder project = BasicCommonHolder.getInstance();
        final ProjectCoordinateManager.ProjectSettings settings = ProjectCoordinateManager.ProjectSettings.class
                .cast(project.getPointManager().getSettings());
        if (settings == null)
            return;

        setTextViewText(R.id.ModifyProjectCoorSysAddDestEllipsoid, destEllipsoid.getName());

        {
            TextView textView = (TextView) findViewById(R.id.ModifyProjectAddProjectiveModeSetting);
            if (textView != null) {
                // projectiveMode is used as an ordinal into ProjectType.values(), so it must lie
                // within the enum's range.
                String projectNames = ProjectTypeNames.getProjectTypeName(ProjectType.values()[projectiveMode]);
                textView.setText(projectNames);
            }
        }

        coordinateSystemNameEdit.addTextChangedListener(new TextWatcher() {
            // Set in onTextChanged, which runs before afterTextChanged reads it.
            private CharSequence currentText;

            @Override
            public void afterTextChanged(Editable e) {
                // Only the switch between empty and non-empty matters; repeated edits on the same
                // side return early without touching the menu.
                if (currentText.length() > 0) {
                    if (hasName)
                        return;

                    hasName = true;
                    invalidateOptionsMenu();
                } else {
                    if (!hasName)
                        return;

                    hasName = false;
                    invalidateOptionsMenu();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                currentText = s;
                // Any text containing ".sys" skips the length limit.
                if(s.toString().contains(".sys")){
                    return;
                }
                // 名称超出长度限制时截断
                String constraintName = ControlDataSourceGlobalUtil.limitLength(s.toString(), 50);
                // When limitLength with a limit of 50 returns different text, the field is
                // rewritten and modified is set. setText runs the watcher again on the shorter
                // text, which then compares equal, so the rewrite happens once.
                if (constraintName.compareTo(s.toString()) != 0){
                    modified = true;
                    coordinateSystemNameEdit.setText(constraintName);
                    coordinateSystemNameEdit.setSelection(constraintName.length());
                    currentText = constraintName;
                }
            }
        });

        // Labels each parameter row as open or closed from the flags loaded in loadInitialData.
        setSwitchText(R.id.ModifyProjectAddSevenParam, sevenParamShow);
        setSwitchText(R.id.ModifyProjectAddFourParam, fourParamShow);
        setSwitchText(R.id.ModifyProjectHeightFittingParam, heightFittingParamShow);
        setSwitchText(R.id.ModifyProjectCorrectParam, correctParamShow);
        setSwitchText(R.id.ModifyProjectVerBalanPar, verBalanParamShow);

        findViewById(R.id.btcoorsyssure).setOnClickListener(this);

        CheckBox checkBoxUseElevation = (CheckBox) findViewById(R.id.checkBoxUseElevation);
        checkBoxUseElevation.setOnCheckedChangeListener(this);
        // The listener is attached before setChecked(true), so onCheckedChanged runs and
        // useElevation starts true.
        checkBoxUseElevation.setChecked(true);
    }

    /**
     * Picks the open or close string for a row label and does nothing if the view id is not in the
     * layout.
     */
    private void setSwitchText(final int RID, boolean isOpen) {
        TextView textView = (TextView) findViewById(RID);
        if (textView != null) {
            textView.setText(getResources().getString(isOpen ? R.string.ProgramManagerOpen : R.string.CloseText));
        }
    }

    /**
     * Builds a CoordinateSystemParameter from the fields. In mode 3 it applies the result to the
     * live locator; in other modes it writes it as a .sys file. It returns false only for an empty
     * name, an existing target file or a null projection parameter. A failed file write still
     * returns true; only the toast and the name registration reflect saveAsFile's result.
     */
    private boolean saveCoordinateSystem(boolean isConfirmSave) {
        String name = coordinateSystemNameEdit.getText().toString();
        if (name.isEmpty()) {
            String sTip = getString(R.string.setting_coordinate_system_add_no_name_tips);
            Toast.makeText(this, sTip, Toast.LENGTH_SHORT).show();
            return false;
        }
        // The file-name checks apply only to modes 0 and 1; mode 3 works without a file.
        if (editMode == 0 || editMode == 1) {
            String dir = ProjectManager.getInstance().getCoordSysDir();
            // The extension test is case-insensitive, so "site" becomes "site.sys" while
            // "Site.SYS" is kept as typed.
            if(name.toLowerCase().indexOf(".sys") < 0){
                name = name + ".sys";
            }
            // A name equal to originalName ignoring case skips the existence check, so re-saving
            // the edited file overwrites it. For example, "site.sys" typed over "SITE.sys" is not
            // treated as a duplicate.
            if (name.compareToIgnoreCase(originalName) != 0) {
                File file = new File(dir, name);
                if (file.exists()) {
                    String sTip = getString(R.string.setting_coordinate_system_add_exists_tips);
                    Toast.makeText(this, sTip, Toast.LENGTH_SHORT).show();
                    return false;
                }
                // In edit mode a new name renames the file on disk and in the manager's name list.
                // originalName then takes the new name.
                if (editMode == 1) {
                    // 修改名称
                    FileUtils.renameFile(dir + "/" + originalName, dir + "/" + name);
                    ProjectCoordinateManager pm = BasicCommonHolder.getInstance().getPointManager();
                    pm.replaceName(originalName, name);
                    originalName = name;
                }
            }
        }

        // Starts from a fresh parameter object, so anything not set below keeps
        // CoordinateSystemManage's defaults.
        CoordinateSystemManage cm = new CoordinateSystemManage();
        CoordinateSystemParameter cs = cm.getCoordinateSystemPar();
        cs.setEllipsoidPar(destEllipsoid);
        // Pads the lists so every get() below stays in range.
        projectionParams = getProjectionParams();
        sevenParams = getSevenParams();
        fourParams = getFourParams();
        heightFittingParams = getHeightFittingParams();
        correctParams = getCorrectParams();
        cs.setProjType(ProjectType.fromValue(projectiveMode));
        ProjectionPar projectionPar = cs.getProjPar();
        // A null projection group aborts the save before any file is written or any state changes.
        if (projectionPar == null){
            return false;
        }

        // Copies the leading entries of the nine-entry list into the group for the chosen
        // projection. Gauss, UTM and the two stereographic types use 6, the Mercator types 5, the
        // RSO type 6 into Cassini params, two-point oblique Mercator 8, and Lambert and oblique
        // Mercator 7 each.
        switch (cs.getProjType()) {
            case PT_GAUSS:
            case PT_UTM:
            case PT_STEREO_GRAPHIC:
            case PT_DUAL_STEREO:
                GaussParams gaussParams = projectionPar.getGaussParams();
                gaussParams.setParam1(projectionParams.get(0));
                gaussParams.setParam2(projectionParams.get(1));
                gaussParams.setParam3(projectionParams.get(2));
                gaussParams.setParam4(projectionParams.get(3));
                gaussParams.setParam5(projectionParams.get(4));
                gaussParams.setParam6(projectionParams.get(5));
                projectionPar.setGaussParams(gaussParams);
                break;
            case PT_MKT_TANG:
            case PT_MKT_CUT:
                MktParams mktParams = projectionPar.getMktParams();
                mktParams.setParam1(projectionParams.get(0));
                mktParams.setParam2(projectionParams.get(1));
                mktParams.setParam3(projectionParams.get(2));
                mktParams.setParam4(projectionParams.get(3));
                mktParams.setParam5(projectionParams.get(4));
                projectionPar.setMktParams(mktParams);
                break;
            case PT_OLIQUE_MERCATOR_RSO:
                CassiniParams cassiniParams = projectionPar.getCassiniParams();
                cassiniParams.setParam1(projectionParams.get(0));
                cassiniParams.setParam2(projectionParams.get(1));
                cassiniParams.setParam3(projectionParams.get(2));
                cassiniParams.setParam4(projectionParams.get(3));
                cassiniParams.setParam5(projectionParams.get(4));
                cassiniParams.setParam6(projectionParams.get(5));
                projectionPar.setCassiniParams(cassiniParams);
                break;
            case PT_OBLIQUE_MERCATOR_TWO:
                MktTwoProjectionPar mktTwoProjectionPar = projectionPar.getMktTwoProjectionPar();
                mktTwoProjectionPar.setParam1(projectionParams.get(0));
                mktTwoProjectionPar.setParam2(projectionParams.get(1));
                mktTwoProjectionPar.setParam3(projectionParams.get(2));
                mktTwoProjectionPar.setParam4(projectionParams.get(3));
                mktTwoProjectionPar.setParam5(projectionParams.get(4));
                mktTwoProjectionPar.setParam6(projectionParams.get(5));
                mktTwoProjectionPar.setParam7(projectionParams.get(6));
                mktTwoProjectionPar.setParam8(projectionParams.get(7));
                projectionPar.setMktTwoProjectionPar(mktTwoProjectionPar);
                break;
            case PT_LAMBERT:
            case PT_LAMBERT_DUAL_LAT:
                LambertParams lambertParams = projectionPar.getLambertParams();
                lambertParams.setParam1(projectionParams.get(0));
                lambertParams.setParam2(projectionParams.get(1));
                lambertParams.setParam3(projectionParams.get(2));
                lambertParams.setParam4(projectionParams.get(3));
                lambertParams.setParam5(projectionParams.get(4));
                lambertParams.setParam6(projectionParams.get(5));
                lambertParams.setParam7(projectionParams.get(6));
                projectionPar.setLambertParams(lambertParams);
                break;
            case PT_OBLIQUE_MERCATOR:
            case PT_OBLIQUE_MERCATOR_HOTINE:
                ObliqueMercatorParams obliqueMercatorParams = projectionPar.getObliqueMercatorParams();
                obliqueMercatorParams.setParam1(projectionParams.get(0));
                obliqueMercatorParams.setParam2(projectionParams.get(1));
                obliqueMercatorParams.setParam3(projectionParams.get(2));
                obliqueMercatorParams.setParam4(projectionParams.get(3));
                obliqueMercatorParams.setParam5(projectionParams.get(4));
                obliqueMercatorParams.setParam6(projectionParams.get(5));
                obliqueMercatorParams.setParam7(projectionParams.get(6));
                projectionPar.setObliqueMercatorParams(obliqueMercatorParams);
                break;
            // Other projection types receive no values from the list.
            default:
                break;
        }

        // Writes the filled group back before the remaining parameter sets are added.
        cs.setProjPar(projectionPar);

        // Each parameter group carries its on/off flag. Values are saved even when a group is
        // disabled.
        SevenParams sevenPar = cs.getSevenPar();
        sevenPar.setEnabled(sevenParamShow);
        sevenPar.setParam1(sevenParams.get(0));
        sevenPar.setParam2(sevenParams.get(1));
        sevenPar.setParam3(sevenParams.get(2));
        sevenPar.setParam4(sevenParams.get(3));
        sevenPar.setParam5(sevenParams.get(4));
        sevenPar.setParam6(sevenParams.get(5));
        sevenPar.setParam7(sevenParams.get(6));
        cs.setSevenPar(sevenPar);

        FourParams fourPar = cs.getFourPar();
        fourPar.setEnabled(fourParamShow);
        fourPar.setParam1(fourParams.get(0));
        fourPar.setParam2(fourParams.get(1));
        fourPar.setParam3(fourParams.get(2));
        fourPar.setParam4(fourParams.get(3));
        fourPar.setParam5(fourParams.get(4));
        fourPar.setParam6(fourParams.get(5));
        cs.setFourPar(fourPar);

        CorrectParams correctPar = cs.getCorrectPar();
        correctPar.setEnabled(correctParamShow);
        correctPar.setParam1(correctParams.get(0));
        correctPar.setParam2(correctParams.get(1));
        correctPar.setParam3(correctParams.get(2));
        cs.setCorrectPar(correctPar);

        HeightFitPar hFitPar = cs.getHFitPar();
        hFitPar.setEnabled(heightFittingParamShow);
        hFitPar.setParam1(heightFittingParams.get(0));
        hFitPar.setParam2(heightFittingParams.get(1));
        hFitPar.setParam3(heightFittingParams.get(2));
        hFitPar.setParam4(heightFittingParams.get(3));
        hFitPar.setParam5(heightFittingParams.get(4));
        hFitPar.setParam6(heightFittingParams.get(5));
        hFitPar.setParam7(heightFittingParams.get(6));
        hFitPar.setParam8(heightFittingParams.get(7));
        cs.setHFitPar(hFitPar);

        // A new VerBalanParams is built here rather than taken from cs, so only the mode, flag and
        // five values set below carry into it.
        VerBalanParams  verBalanParam = new VerBalanParams();
        verBalanParam.setEnabled(verBalanParamShow);
        verBalanParam.setMode(verBalanMode);
        verBalanParam.setParam1(verBalanParams.get(0));
        verBalanParam.setParam2(verBalanParams.get(1));
        verBalanParam.setParam3(verBalanParams.get(2));
        verBalanParam.setParam4(verBalanParams.get(3));
        verBalanParam.setParam5(verBalanParams.get(4));
        cs.setVerBalanPar(verBalanParam);

        // The index from the elevation-type dialog maps straight to ElvCalcType.fromValue.
        ElvCalcType elvCalcType = ElvCalcType.fromValue(elvCaleTypeIndex);
        cs.setElvCalcType(elvCalcType);
        cs.setElvModeFileName(gridFileName);
        cm.setCoordinateSystemPar(cs);
        // Mode 3 pushes the parameters into the live locator, reloads it, refreshes the project
        // transform and reactivates it. No file is written and no toast is shown.
        if (editMode == CurrentParameter) {
            CassLocator locator = CassLocator.getInstance();
            locator.setCoordinateSystemPar(cs);
            locator.reloadCurrent();
            ProjectManager.getInstance().refreshCoordTransform();
            locator.setActive(true);
        } else {
            // This no-op applies in modes 0 and 1, where the extension was already added. In any
            // other mode except 3 it adds the extension here.
            if (name.toLowerCase().indexOf(".sys") < 0){
                name = name + ".sys";
            }
            String pathName = ProjectManager.getInstance().getCoordSysDir() + "/" + name;
            boolean bRet = cm.saveAsFile(pathName);

            // Only a successful add registers the new name, and only once, since indexOf returns
            // -1 when the name is absent.
            if (editMode == 0 && bRet) {
                ProjectCoordinateManager pm = BasicCommonHolder.getInstance().getPointManager();
                if (-1 == pm.getNames().indexOf(name)) {
                    pm.addName(name);
                }
            }
            // The tip and the cloud upload happen only for a confirm-button save (isConfirmSave true)
            // after a tracked change. modified is cleared afterwards in every mode, so an
            // unchanged second save does not sync again.
            if(isConfirmSave && modified){
                String tipString = bRet ? getString(R.string.global_save_success): getString(R.string.global_save_fail);
                showToast(tipString);
                if (bRet) {
                    CloudSync.getInstance(this).syncFile(pathName);
                }
            }
        }
        // Cleared after every save, including mode 3 and failed writes.
        modified = false;

        return true;
    }

    /**
     * Asks whether to apply the saved system to the project. Yes switches the project to the .sys
     * name rebuilt from the name field and then calls returnAfterSave; No just closes the screen.
     */
    private void showApplyToProjectDialog() {
        new CustomAlertDialog.CustomAlertDialogBuilder(this).setTitleId(R.string.global_tip)
                .setMessageId(R.string.TitleApplyToProject).setPositiveButtonId(R.string.global_sure, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // 执行切换坐标系工程
                        String name = coordinateSystemNameEdit.getText().toString();
                        if(name.toLowerCase().indexOf(".sys") < 0){
                            name = name + ".sys";
                        }
                        // Uses the typed name with the extension added, the same name the file was
                        // saved under in modes 0 and 1.
                        ProjectManager.getInstance().switchProject(name, true);
                        returnAfterSave();
                    }

                }).setNegativeButtonId(R.string.global_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        ProjectItemPageCoordinateSystemAddModifyActivity.this.finish();
                    }
                }).create().show();
    }

    /**
     * Mode 3 closes the screen. Otherwise it opens the registered return activity with page code
     * 103 under pageCodeKey, if one is set, and leaves this screen open.
     */
    private void returnAfterSave() {
        if (editMode == CurrentParameter) {
            modified = false;
            this.finish();
        } else {
            if (ControlDataSourceGlobalUtil.returnActivityClass != null) {
                Intent intent = new Intent(getApplicationContext(), ControlDataSourceGlobalUtil.returnActivityClass);
                intent.putExtra(ControlDataSourceGlobalUtil.pageCodeKey, 103);
                this.startActivity(intent);
            }
        }
    }

    /**
     * Result of a SelectDialogFragment. The request code tells whether the elevation type, the
     * grid file or the projection mode was picked.
     */
    @Override
    public void onItemSelected(int requestCode, int selectIndex, ArrayList<String> list) {
        if(requestCode == elvCaleTypeSelectRequest){
            elvCaleTypeIndex = selectIndex;
            // Row visibility is updated before the label, so the grid row state changes even if
            // the label view is missing.
            updateElvViews(elvCaleTypeIndex);
            TextView elvCaleTypeText = (TextView) findViewById(R.id.textViewElvCaleType);
            if (elvCaleTypeText == null){
                return;
            }
            elvCaleTypeText.setText(list.get(selectIndex));
        }else if(requestCode == gridFileSelectRequest){
            gridFileName = list.get(selectIndex);
            TextView gridFileNameText =  (TextView)findViewById(R.id.textViewElvGridModeFileName);
            if (gridFileNameText == null){
                return;
            }
            gridFileNameText.setText(gridFileName);
        }else if(requestCode == projectiveModeSelectRequest){
            // Nothing happens when the same projection is picked again.
            if (selectIndex != projectiveMode){
                BasicCommonHolder basicCommonHolder = BasicCommonHolder.getInstance();
                // Resets defaults in the settings' params9 list for the new projection, not in the
                // projectionParams field.
                ProjectCoordinateManager.ProjectSettings settings = basicCommonHolder.getPointManager().getSettings();
                ArrayList<Double> params9 = settings.getParams9();
                // Zeros are appended nine at a time, so a four-entry list grows to thirteen. Only
                // indexes 4 to 8 are written below.
                if(params9.size() < 9){
                    for (int i = 0; i < 9; ++i) {
                        params9.add(0.0);
                    }
                }
                // Indexes other than 9 clear entry 6. Index 2 sets entry 4 to 0.9996. Indexes 3 to
                // 6 clear entry 4, and 4 also sets entry 5 to 1.0 while 5 sets entry 6 to 1.0. Any
                // other index sets entry 4 to 1.0. For example, index 4 leaves [4]=0, [5]=1.0,
                // [6]=0.
                if(selectIndex != 9 ) {
                    params9.set(6, 0.0);
                    if(selectIndex == 2){
                        params9.set(4, 0.9996);
                    }
                    else if((selectIndex >= 3) && (selectIndex <= 6)){
                        params9.set(4, 0.0);
                        if (selectIndex == 4){
                            params9.set(5, 1.0);
                        }
                        else if(selectIndex == 5){
                            params9.set(6, 1.0);
                        }
                        else if(selectIndex == 5){
                            params9.set(8, 1.0);
                        }
                    }
                    else{
                        params9.set(4, 1.0);
                    }
                }
                else{
                    params9.set(4, 0.0);
                    params9.set(6, 1.0);
                }

                setTextViewText(R.id.TextViewCoorSysAddProjectiveMode, ProjectTypeNames.getProjectTypeName( ProjectType.values()[selectIndex]));
                projectiveMode = selectIndex;
                // Mode 0 is shown as a single row with its settings row hidden; any other mode
                // shows the settings row below it.
                if (projectiveMode <= 0){
                    findViewById(R.id.layoutcoordinatesystemaddprojectivemode).setBackgroundResource(R.drawable.custom_new_item_single);
                    findViewById(R.id.layoutaddprojectivemodeSetting).setVisibility(View.GONE);
                }
                else{
                    findViewById(R.id.layoutcoordinatesystemaddprojectivemode).setBackgroundResource(R.drawable.custom_new_item_top);
                    findViewById(R.id.layoutaddprojectivemodeSetting).setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Takes the result of each sub-activity by request code. A null data intent, for example when
     * the user backs out, leaves every field unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null){
            return;
        }
        // Reads the picked ellipsoid from top-level extras. Bundle.getDouble yields 0.0 for a
        // missing key.
        if (CoordinateSystemDestEllipsoid == requestCode) {
            // 大地坐标系的回调
            Bundle bundle = data.getExtras();
            String destEllipsoidName = bundle.getString("CoordinateSystemDestEclipsoidSelected");
            destEllipsoid.setName(destEllipsoidName);
            destEllipsoid.setSemiMajorAxis(bundle.getDouble("CoordinateSystemDestEllipsoidMajor"));
            destEllipsoid.setInverseFlattening(bundle.getDouble("CoordinateSystemDestEllipsoidOblateness"));
            setTextViewText(R.id.ModifyProjectCoorSysAddDestEllipsoid, destEllipsoidName);
        } else if (CoordinateSystemProjectiveMode == requestCode) {
            // 所有投影模式的回调
            boolean changed = false;
            // If the returned list cannot be read, the current list is kept, so the comparison
            // below finds no change.
            ArrayList<Double> tempProjectionParams = projectionParams;
            ArrayList<Double> returnedProjectionParams;
            try {
                Bundle bundle = data.getExtras();
                Bundle bundleParams = bundle.getBundle("data");
                returnedProjectionParams = (ArrayList<Double>) bundleParams.getSerializable("CoordinateSystemProjectiveModeArrayParams");
            } catch (Exception e) {
                returnedProjectionParams = tempProjectionParams;
            }
            // The mode index is read outside the try, so it still needs the "data" bundle to be
            // present.
            int projectiveModeIndex = data.getExtras().getBundle("data").getInt("CoordinateSystemProjectiveModeIndex");
            // A different projection mode alone marks the system as modified.
            modified = projectiveMode != projectiveModeIndex ? true : modified;
            projectiveMode = projectiveModeIndex;
            // Compares only up to the shorter list, with a tolerance of 1e-10. A difference of
            // 1e-11 is ignored while 1e-9 counts. The loop stops once modified is true, including
            // when it was already true before.
            for (int i = 0; ((i < returnedProjectionParams.size()) && (i < projectionParams.size())); i++) {
                changed = Math.abs(returnedProjectionParams.get(i) - projectionParams.get(i)) > 1e-10 ? true : false;
                modified = changed ? true : modified;
                if (modified) {
                    break;
                }
            }
            // The returned list replaces the field even when it is shorter; the getter pads it
            // again before saving.
            projectionParams = returnedProjectionParams;
            TextView tView = (TextView) findViewById(R.id.ModifyProjectAddProjectiveModeSetting);
            if (tView != null) {
                String projectNames = ProjectTypeNames.getProjectTypeName(ProjectType.values()[projectiveMode]);
                tView.setText(projectNames);
            }
        } else if (SevenParamsRequest == requestCode) {
            boolean changed = false;

            ArrayList<Double> tempSevenParams = sevenParams;
            ArrayList<Double> returnedSevenParams;
            try {
                Bundle bundle = data.getExtras();
                Bundle bundleParams = bundle.getBundle("data");
                returnedSevenParams = (ArrayList<Double>) bundleParams.getSerializable("SevenParamsArray");
            } catch (Exception e) {
                returnedSevenParams = tempSevenParams;
            }
            for (int i = 0; ((i < returnedSevenParams.size()) && (i < sevenParams.size())); i++) {
                changed = Math.abs(returnedSevenParams.get(i) - sevenParams.get(i)) > 1e-10 ? true : false;
                modified = changed ? true : modified;
                if (modified) {
                    break;
                }
            }
            sevenParams = returnedSevenParams;
            changed = data.getExtras().getBundle("data").getBoolean("SevenParamShow");
            setSwitchText(R.id.ModifyProjectAddSevenParam, changed);
            sevenParamShow = changed;
        } else if (FourParamsRequest == requestCode) {
            boolean changed = false;

            ArrayList<Double> tempFourParams = fourParams;
            ArrayList<Double> returnedFourParams;
            try {
                Bundle bundle = data.getExtras();
                Bundle bundleParams = bundle.getBundle("data");
                returnedFourParams = (ArrayList<Double>) bundleParams.getSerializable("FourParamsArray");
            } catch (Exception e) {
                returnedFourParams = tempFourParams;
            }
            for (int i = 0; ((i < returnedFourParams.size()) && (i < fourParams.size())); i++) {
                changed = Math.abs(returnedFourParams.get(i) - fourParams.get(i)) > 1e-10 ? true : false;
                modified = changed ? true : modified;
                if (modified) {
                    break;
                }
            }
            fourParams = returnedFourParams;
            changed = data.getExtras().getBundle("data").getBoolean("FourParamShow");
            setSwitchText(R.id.ModifyProjectAddFourParam, changed);
            fourParamShow = changed;
        } else if (CorrectParamsRequest == requestCode) {
            boolean changed = false;

            ArrayList<Double> tempCorrectParams = correctParams;
            ArrayList<Double> returnedCorrectParams;
            try {
                Bundle bundle = data.getExtras();
                Bundle bundleParams = bundle.getBundle("data");
                returnedCorrectParams = (ArrayList<Double>) bundleParams.getSerializable("CorrectParamsArray");
            } catch (Exception e) {
                returnedCorrectParams = tempCorrectParams;
            }
            for (int i = 0; ((i < returnedCorrectParams.size()) && (i < correctParams.size())); i++) {
                changed = Math.abs(returnedCorrectParams.get(i) - correctParams.get(i)) > 1e-10 ? true : false;
                modified = changed ? true : modified;
                if (modified) {
                    break;
                }
            }
            correctParams = returnedCorrectParams;
            changed = data.getExtras().getBundle("data").getBoolean("CorrectParamsShow");
            setSwitchText(R.id.ModifyProjectCorrectParam, changed);
            correctParamShow = changed;
        } else if (HeightFittingParamsRequest == requestCode) {
            boolean changed = false;

            ArrayList<Double> tempHeightFittingParams = heightFittingParams;
            ArrayList<Double> returnedHeightFittingParams;
            try {
                Bundle bundle = data.getExtras();
                Bundle bundleParams = bundle.getBundle("data");
                returnedHeightFittingParams = (ArrayList<Double>) bundleParams.getSerializable("HeightFittingParamsArray");
            } catch (Exception e) {
                returnedHeightFittingParams = tempHeightFittingParams;
            }
            for (int i = 0; ((i < returnedHeightFittingParams.size()) && (i < heightFittingParams.size())); i++) {
                changed = Math.abs(returnedHeightFittingParams.get(i) - heightFittingParams.get(i)) > 1e-10 ? true : false;
                modified = changed ? true : modified;
                if (modified) {
                    break;
                }
            }
            heightFittingParams = returnedHeightFittingParams;
            changed = data.getExtras().getBundle("data").getBoolean("HeightFittingParamShow");
            setSwitchText(R.id.ModifyProjectHeightFittingParam, changed);
            heightFittingParamShow = changed;
        }
        else if(requestCode == SETTING_COORDINATE_SYSTEM_INFO_GRID_MODE_FILE_REQUEST){
            Bundle bundle = data.getExtras();
            if (bundle == null){
                return;
            }
            boolean isSelect = bundle.getBoolean("openSure", false);
            if (!isSelect){
                return;
            }

            String pathName = bundle.getString("filePathName");
            if (TextUtils.isEmpty(pathName)) {
                showToast(getString(R.string.SelectFileError));
                return;
            }
            // Keeps only the part after the last '/': "dir/geoid.bin" gives "geoid.bin", and a
            // path without '/' is kept whole because lastIndexOf returns -1.
            int nPos = pathName.lastIndexOf("/");
            gridFileName = pathName.substring(nPos+1);
            setTextViewText(R.id.textViewElvGridModeFileName, gridFileName);
        }
        else if (VerBalanParamsRequest == requestCode) {
            boolean changed = false;

            // The getter pads the field to five entries, so the comparison loop below never sees a
            // null list.
            ArrayList<Double> tempVerBalanParams = getVerBalanParams();
            ArrayList<Double> returnedVerBalanParams;
            try {
                Bundle bundle = data.getExtras();
                Bundle bundleParams = bundle.getBundle("data");
                returnedVerBalanParams = (ArrayList<Double>) bundleParams.getSerializable("VerBalanParamsArray");
            } catch (Exception e) {
                returnedVerBalanParams = tempVerBalanParams;
            }
            for (int i = 0; ((i < returnedVerBalanParams.size()) && (i < verBalanParams.size())); i++) {
                changed = Math.abs(returnedVerBalanParams.get(i) - verBalanParams.get(i)) > 1e-10 ? true : false;
                modified = changed ? true : modified;
                if (modified) {
                    break;
                }
            }
            verBalanParams = returnedVerBalanParams;
            changed = data.getExtras().getBundle("data").getBoolean("VerBalanParamShow");
            verBalanParamShow = changed;
            verBalanMode = data.getExtras().getBundle("data").getInt("VerBalanMode");
            setSwitchText(R.id.ModifyProjectVerBalanPar, changed);
            verBalanParamShow = changed;
        }
    }

    /**
     * Only the elevation checkbox is handled.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.getId() == R.id.checkBoxUseElevation){
            useElevation = isChecked;
        }
    }

    /**
     * Each parameter row sends its current values in a "data" bundle and starts its editor for a
     * result. The ellipsoid row and the grid-file picker use top-level extras instead. Lists are
     * padded by their getters before being sent.
     */
    @Override
    public void onClick(View v) {
        final Intent intent;
        final Bundle bundle;
        if (v.getId() == R.id.LayoutProjectDestEllipsoid) {
            intent = new Intent(this, ProjectItemPageDestEclipsoidSettingActivity.class);
            bundle = new Bundle();
            bundle.putString("CoordinateSystemDestEclipsoidSelected", destEllipsoid.getName());
            bundle.putDouble("CoordinateSystemDestEllipsoidMajor", destEllipsoid.getSemiMajorAxis());
            bundle.putDouble("CoordinateSystemDestEllipsoidOblateness", destEllipsoid.getInverseFlattening());
            intent.putExtras(bundle);
            startActivityForResult(intent, CoordinateSystemDestEllipsoid);
            overridePendingTransition(R.anim.push_left_n100_0, R.anim.push_left_0_100);
        } else if (v.getId() == R.id.LayoutProjectModeSetting) {
            intent = new Intent(this, ProjectItemPageCoordinateSystemProjectiveModeActivity.class);
            // FLAG_ACTIVITY_CLEAR_TOP reuses an editor already on the back stack instead of
            // stacking a second copy.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            bundle = new Bundle();
            bundle.putInt("CoordinateSystemProjectiveModeIndex", projectiveMode);
            bundle.putSerializable("CoordinateSystemProjectiveModeArrayParams", getProjectionParams());
            intent.putExtra("data", bundle);
            startActivityForResult(intent, CoordinateSystemProjectiveMode);
            overridePendingTransition(R.anim.push_left_100_0, R.anim.push_left_0_n100);
        } else if (v.getId() == R.id.LayoutProjectSevenParam) {
            intent = new Intent(this, ProjectItemPageCoordinateSystemUseSevenParamActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            bundle = new Bundle();
            bundle.putBoolean("SevenParamIsUse", sevenParamShow);
            bundle.putSerializable("SevenParamsArray", getSevenParams());
            intent.putExtra("data", bundle);
            startActivityForResult(intent, SevenParamsRequest);
            overridePendingTransition(R.anim.push_left_100_0, R.anim.push_left_0_n100);
        } else if (v.getId() == R.id.LayoutProjectFourParam) {
            intent = new Intent(this, ProjectItemPageCoordinateSystemUseFourParamActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            bundle = new Bundle();
            bundle.putBoolean("FourParamIsUse", fourParamShow);
            bundle.putSerializable("FourParamsArray", getFourParams());
            intent.putExtra("data", bundle);
            startActivityForResult(intent, FourParamsRequest);
            overridePendingTransition(R.anim.push_left_100_0, R.anim.push_left_0_n100);
        } else if (v.getId() == R.id.LayoutProjectCorrectionParam) {
            intent = new Intent(this, ProjectItemPageCoordinateSystemUseCorrectionParamActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            bundle = new Bundle();
            bundle.putBoolean("CorrectParamIsUse", correctParamShow);
            bundle.putSerializable("CorrectParamsArray", getCorrectParams());
            intent.putExtra("data", bundle);
            startActivityForResult(intent, CorrectParamsRequest);
            overridePendingTransition(R.anim.push_left_100_0, R.anim.push_left_0_n100);
        } else if (v.getId() == R.id.LayoutProjectHeightFittingParam) {
            intent = new Intent(this, ProjectItemPageCoordinateSystemUseHeightFittingParamActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            bundle = new Bundle();
            bundle.putBoolean("HeightFittingParamIsUse", heightFittingParamShow);
            bundle.putSerializable("HeightFittingParamsArray", getHeightFittingParams());
            intent.putExtra("data", bundle);
            startActivityForResult(intent, HeightFittingParamsRequest);
            overridePendingTransition(R.anim.push_left_100_0, R.anim.push_left_0_n100);
        }
        else if(v.getId() == R.id.layoutcoordinatesystemelvcaletype){
            // Copies the string array into a list for the selection dialog, preselecting the
            // current index.
            final String elvCaleTypes[] = getResources().getStringArray(R.array.elv_cale_type_array);
            final ArrayList<String> listData = new ArrayList<String>();
            for (int i = 0; i < elvCaleTypes.length; i++) {
                listData.add(elvCaleTypes[i]);
            }
            // The dialog result comes back to onSelected with request code elvCaleTypeSelectRequest (0).
            SelectDialogFragment.newInstance(getString(R.string.setting_coordinate_system_add_elv_cale_type), listData, elvCaleTypeIndex, elvCaleTypeSelectRequest).show(getFragmentManager(), "SingleDialg");
        }
        else if(v.getId() == R.id.layoutcoordinatesystemelvgridmodefile){
            // The picker is opened with openType 6 and answers through onActivityResult with
            // request code 300.
            final int IDD_GRID_FILE_TYPE_SUN_ARC_GRID_ORIG = 6;
            final Intent intentFilePicker = new Intent(this, SurveyFileOpenActivity.class);
            intentFilePicker.putExtra("openType", IDD_GRID_FILE_TYPE_SUN_ARC_GRID_ORIG);
            startActivityForResult(intentFilePicker, SETTING_COORDINATE_SYSTEM_INFO_GRID_MODE_FILE_REQUEST);
            overridePendingTransition(R.anim.push_left_n100_0, R.anim.push_left_0_100);
        }
        else if (v.getId() == R.id.btcoorsyssure) {
            boolean saveSucess = saveCoordinateSystem(true);
            if (!saveSucess) {
                return;
            }
            if (useElevation) {
                showApplyToProjectDialog();
            } else {
                finish();
            }
        } else if (v.getId() == R.id.btCancer) {
            this.finish();
        }
        else if (v.getId() == R.id.LayoutProjectVerBalanPar) {
            intent = new Intent(this, ProjectItemPageCoordinateSystemUseVerPanParamActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            bundle = new Bundle();
            bundle.putBoolean("VerBalanParamIsUse", verBalanParamShow);
            bundle.putInt("VerBalanMode", verBalanMode);
            bundle.putSerializable("VerBalanParamsArray", getVerBalanParams());
            intent.putExtra("data", bundle);
            startActivityForResult(intent, VerBalanParamsRequest);
            overridePendingTransition(R.anim.push_left_100_0, R.anim.push_left_0_n100);
        }
    }

    /**
     * Records whether the screen was opened on a shared coordinate-system file (data_share) or on
     * the project's own settings.
     */
    private enum data_type {
        data_self, data_share
    }

    /**
     * Sub-activity request codes lie between 1001 and 1009, and the grid file picker uses 300; all
     * are distinct so onActivityResult can tell the results apart.
     */
    private final int CoordinateSystemDestEllipsoid = 1001;

    private final int CoordinateSystemProjectiveMode = 1002;

    private final int SevenParamsRequest = 1003;
    private final int FourParamsRequest = 1005;
    private final int CorrectParamsRequest = 1006;
    private final int HeightFittingParamsRequest = 1007;
    private final int VerBalanParamsRequest = 1009;
    /**
     * The value 3 is both the editMode for direct modification and the value expected in the
     * "CurrentParameter" extra.
     */
    private final int CurrentParameter = 3;
    /**
     * Request codes for SelectDialogFragment results, checked only in onItemSelected.
     */
    private final int elvCaleTypeSelectRequest = 0;
    private final int projectiveModeSelectRequest = 10;
    private final int gridFileSelectRequest = 1;

    private final static int SETTING_COORDINATE_SYSTEM_INFO_GRID_MODE_FILE_REQUEST = 300;

    /**
     * Index 0 or less draws the elevation-type row as a single item and hides the grid-file row.
     * Any other index draws it as the top item and shows the file row as the bottom item. Nothing
     * happens if either row is missing from the layout.
     */
    private void updateElvViews(final int selectIndex){
        final View viewMode = findViewById(R.id.layoutcoordinatesystemelvcaletype);
        final View viewFile = findViewById(R.id.layoutcoordinatesystemelvgridmodefile);
        if ((viewMode == null) || (viewFile == null)){
            return;
        }

        if (selectIndex <= 0){
            viewMode.setBackgroundResource(R.drawable.custom_new_item_single);
            viewFile.setVisibility(View.GONE);
        }
        else{
            viewMode.setBackgroundResource(R.drawable.custom_new_item_top);
            viewFile.setVisibility(View.VISIBLE);
            viewFile.setBackgroundResource(R.drawable.custom_new_item_bottom);
        }
    }


    /**
     * Order matters: listeners are set first, loadInitialData decides editMode, add or edit setup
     * runs for that mode, and bindViews fills the rest.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_project_item_page_coor_system);
        getActionBar().setDisplayHomeAsUpEnabled(true);

        final LinearLayout layoutCoordinateSystemList = (LinearLayout) findViewById(R.id.layoutCoordinateSystemList);
        // The shared layout's list section is hidden and its confirm section shown, turning it
        // into the add/modify form.
        layoutCoordinateSystemList.setVisibility(View.GONE);

        final LinearLayout layoutCoordinateComfirm = (LinearLayout) findViewById(R.id.layoutCoordinateComfirm);
        layoutCoordinateComfirm.setVisibility(View.VISIBLE);

        coordinateSystemNameEdit = (EditText) findViewById(R.id.ModifyProjectCoordinateSystem);
        findViewById(R.id.LayoutProjectDestEllipsoid).setOnClickListener(this);
        findViewById(R.id.LayoutProjectModeSetting).setOnClickListener(this);
        findViewById(R.id.LayoutProjectSevenParam).setOnClickListener(this);
        findViewById(R.id.LayoutProjectFourParam).setOnClickListener(this);
        findViewById(R.id.LayoutProjectCorrectionParam).setOnClickListener(this);
        findViewById(R.id.LayoutProjectHeightFittingParam).setOnClickListener(this);
        findViewById(R.id.btCancer).setOnClickListener(this);
        findViewById(R.id.LayoutProjectVerBalanPar).setOnClickListener(this);

        LinearLayout layoutElvCaleType =  (LinearLayout)findViewById(R.id.layoutcoordinatesystemelvcaletype);
        if(layoutElvCaleType != null){
            layoutElvCaleType.setOnClickListener(this);
        }

        LinearLayout layoutElvGridModeFile =  (LinearLayout)findViewById(R.id.layoutcoordinatesystemelvgridmodefile);
        if(layoutElvGridModeFile != null){
            layoutElvGridModeFile.setOnClickListener(this);
        }

        loadInitialData();

        if (editMode == 0) {
            initAddMode();
        } else if (editMode == 1 || editMode == CurrentParameter) {
            initEditMode();
        }

        bindViews();

        // For a shared file, the mode is reset to 0 after the UI is built. The screen keeps the
        // edit-mode title and name, but a save checks for an existing file and registers the name
        // as an add does.
        if(dataType == data_type.data_share){
            editMode = 0;
            EditText coorSysName = (EditText)findViewById(R.id.EditTextViewCoordinateSystemName);
            coorSysName.setEnabled(true);
        }
    }
}
