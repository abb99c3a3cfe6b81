/*
 * Edits a project's coordinate system. loadCurrentSystem copies the shared
 * ProjectCoordinateManager settings into this activity's fields, and initView binds the rows and
 * shows their summaries. Each row opens a sub-screen, and its result comes back through
 * onActivityResult under a fixed request code. Those results update the shared state: the
 * ellipsoid, the projection index, five parameter lists with their enabled flags, and the
 * elevation type and grid file. saveCoordinateSystem reads that state to build a
 * CoordinateSystemManage and write a .sys file, taking a path that depends on newProjectMode.
 * loadCurrentSystem has to run before initView, because initView reads the flags and indices it
 * sets.
 */
package com.garnovex.basic.project;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garnovex.basic.tool.ToolCalculateTransformParameterActivity;
import com.garnovex.basiccommon.BasicCommonHolder;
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
import com.garnovex.could.CloudSync;
import com.garnovex.customwidget.CustomActivity;
import com.garnovex.customwidget.CustomAlertDialog;
import com.garnovex.customwidget.SelectDialogFragment;
import com.garnovex.map.CassLocator;
import com.garnovex.map.ProjectManager;
import com.garnovex.util.ProjectConfigStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Listens for taps on the rows and buttons (onClick), for the cloud-upload checkbox
 * (onCheckedChanged), and for the choice in the elevation-type dialog (onItemSelected, request
 * code 0).
 */
public class ProjectItemPageCurrentCoorSysModifyActivity extends CustomActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, SelectDialogFragment.OnSelectListener {
    /**
     * Read from the "addNewProject" extra, default 0. Mode 1 saves into the temp directory,
     * restores the project and closes. Mode 0 saves and registers the name with the coordinate
     * manager. Any other value writes no file in saveCoordinateSystem.
     */
    private int newProjectMode = 0;
    private boolean needRefresh;
    private int coordSysIndex = -1;
    /**
     * The same integer serves two purposes. It is an ordinal into ProjectType.values() for the
     * label, and it is the value passed to ProjectType.fromValue when saving.
     */
    private int projectiveModeIndex = 1;
    /**
     * Holds the name with its extension, as stored in the settings or given by the list screen.
     * Only the part before the first '.' is put in the edit box.
     */
    private String currentFileName = "";
    /**
     * Set only in onItemSelected, from the chosen list entry.
     */
    private String elvCaleTypeName = "";

    private String lastSavedName = "";
    EditText coordinateSystemEdit;
    private ArrayList<Double> projectionParams;

    /**
     * Set to true in onActivityResult when a returned parameter differs from the held one by more
     * than 1E-10, or when the projection mode changes.
     */
    boolean paramsChanged = false;

    /**
     * Seven-parameter values, padded to 10 entries before they are read. They are written to
     * SevenParams together with sevenParamShown as its enabled flag.
     */
    private ArrayList<Double> sevenParams;
    private boolean sevenParamShown = false;
    /**
     * Passed to SevenParams.setMode on save. It goes out to the seven-parameter screen and back
     * again as "SevenParamsType".
     */
    private int sevenParamType = 0;
    /**
     * Four-parameter values, padded to 6 entries. fourParamShown is the enabled flag saved with
     * them.
     */
    private ArrayList<Double> fourParams;
    private boolean fourParamShown = false;
    /**
     * Correction values, padded to 3 entries. correctParamShown is their enabled flag.
     */
    private ArrayList<Double> correctParams;
    private boolean correctParamShown = false;
    /**
     * Height-fitting values, padded to 8 entries. heightFittingShown is their enabled flag.
     */
    private ArrayList<Double> heightFittingParams;
    private boolean heightFittingShown = false;
    /**
     * Vertical-balance values, padded to 5 entries. verBalanMode and verBalanShown are saved with
     * them in a new VerBalanParams.
     */
    private ArrayList<Double> verBalanParams;
    private int verBalanMode = 1;
    private boolean verBalanShown = false;

    /**
     * Index into R.array.elv_cale_type_array and the value given to ElvCalcType.fromValue. A value
     * of 0 or less hides the grid-file row.
     */
    private int elvCaleTypeIndex = 0;
    private int reserved = 0;
    /**
     * Holds only the file name after the last '/' of the path picked on the file screen (request
     * 300).
     */
    private String elvGridFileName = "";
    /**
     * Starts at -1. showEncryptedParams sets it to 1000, which blocks parameter rows in onClick
     * and makes saveCoordinateSystem skip building parameters. Picking a non-encrypted system from
     * the list sets it to 10, so those checks pass again.
     */
    private int lockedMode = -1;
    /**
     * Mirrors the upload checkbox. exportToFile does nothing while it is false.
     */
    private boolean uploadCoordFile = false;

    /**
     * Target ellipsoid. Its name, semi-major axis and inverse flattening are loaded from the
     * settings, replaced by the ellipsoid screen (request 101), and set on the system parameters
     * on save.
     */
    DestEllipsoid destEllipsoid = new DestEllipsoid();
    /**
     * Set from the "UseDestEllipsoidPar" extra returned by the four-parameter and height-fitting
     * screens.
     */
    private boolean useDestEllipsoidPar = false;
    /**
     * True when the file opened in mode 1 ends in ".er" or ".ER". It stops the encrypted save path
     * from switching to the project again.
     */
    private boolean isErFile = false;

    /**
     * setContentView comes first, so the findViewById calls in loadCurrentSystem can find the
     * elevation views. loadCurrentSystem then fills the fields that initView displays.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_project_item_page_coor_current_system);

        getActionBar().setTitle(getResources().getString(R.string.PopupMenuItemCoordinateTransformParameterSetting));
        loadCurrentSystem();
        initView();
    }

    /**
     * Runs from onCreate, and again after a non-encrypted system is picked from the list (request
     * 100). In that case the listeners are set again and the summaries are rewritten from the
     * reloaded fields.
     */
    private void initView()
    {
        ((Button) findViewById(R.id.btcoorsyssure)).setOnClickListener(this);

        View layoutCoord = findViewById(R.id.layoutCoordinateComfirm);

        TextView textViewCoordiantList = (TextView) findViewById(R.id.textviewCoordinateSystemList);
        textViewCoordiantList.setOnClickListener(this);
        // Paint.setFlags replaces every paint flag with the underline flag, so anti-aliasing is
        // turned back on on the next line.
        textViewCoordiantList.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        textViewCoordiantList.getPaint().setAntiAlias(true);

        LinearLayout layout = (LinearLayout)findViewById(R.id.LayoutProjectDestEllipsoid);
        // Checked for null here, while the four parameter rows below are used without a check.
        if(layout != null){
            layout.setOnClickListener(this);
        }

        layout = (LinearLayout)findViewById(R.id.LayoutProjectModeSetting);
        if(layout != null){
            layout.setOnClickListener(this);
        }

        coordinateSystemEdit = (EditText) findViewById(R.id.ModifyProjectCoordinateSystem);

        findViewById(R.id.LayoutProjectSevenParam).setOnClickListener(this);
        findViewById(R.id.LayoutProjectFourParam).setOnClickListener(this);
        findViewById(R.id.LayoutProjectCorrectionParam).setOnClickListener(this);
        findViewById(R.id.LayoutProjectHeightFittingParam).setOnClickListener(this);

        findViewById(R.id.layoutcoordinatesystemelvcaletype).setOnClickListener(this);
        findViewById(R.id.layoutcoordinatesystemelvgridmodefile).setOnClickListener(this);
        findViewById(R.id.LayoutProjectVerBalanPar).setOnClickListener(this);

        // Each summary shows the open or close string according to its group's enabled flag.
        setSwitchText(R.id.ModifyProjectAddSevenParam, sevenParamShown);
        setSwitchText(R.id.ModifyProjectAddFourParam, fourParamShown);

        setSwitchText(R.id.ModifyProjectHeightFittingParam, heightFittingShown);
        setSwitchText(R.id.ModifyProjectVerBalanPar, verBalanShown);

        setSwitchText(R.id.ModifyProjectCorrectParam, correctParamShown);

        // The confirm area is shown in both modes: here for mode 1, and below for mode 0.
        if (newProjectMode == 1) {
            layoutCoord.setVisibility(View.VISIBLE);
        }

        currentFileName = BasicCommonHolder.getInstance().getPointManager().getSettings().getFileName();

        if (!currentFileName.isEmpty()) {
            // Cuts at the first '.'. For example, "Zone3.sys" shows as "Zone3", and "a.b.sys"
            // shows as "a".
            String fileName = currentFileName.substring(0, currentFileName.indexOf('.'));
            coordinateSystemEdit.setText(fileName);

        }

        setTextViewText(R.id.ModifyProjectCoorSysAddDestEllipsoid,destEllipsoid.getName());
        ((TextView) findViewById(R.id.ModifyProjectAddProjectiveModeSetting)).setText(ProjectTypeNames.getProjectTypeName(ProjectType.values()[projectiveModeIndex]));

        if(newProjectMode == 0)
        {
            layoutCoord.setVisibility(View.VISIBLE);
        }
        else if(newProjectMode == 1)
        {
            // Only these two spellings of the suffix are matched. A match sets lockedMode to 1000
            // through showEncryptedParams and replaces the summaries just written with "***".
            if(currentFileName.endsWith(".er") || currentFileName.endsWith(".ER"))
            {
                isErFile = true;
                showEncryptedParams();
            }
        }

        // Runs again here because loadCurrentSystem also calls it. The grid file name is shown
        // only when the type index is above 0.
        updateElvCaleTypeView(elvCaleTypeIndex);

        // The upload row appears only in modes 0 and 1, and only when cloud sync is enabled.
        // Otherwise uploadCoordFile stays false and exportToFile does nothing.
        if ((newProjectMode == 0 || newProjectMode == 1) &&  CloudSync.getInstance(this).isEnabled()) {
            //显示是否上传到云端的控件
            findViewById(R.id.layoutUpdateCoorSys).setVisibility(View.VISIBLE);
            CheckBox checkUpLoadCoordFile = (CheckBox) findViewById(R.id.checkUpLoadCoordFile);
            if(checkUpLoadCoordFile != null){
                checkUpLoadCoordFile.setOnCheckedChangeListener(this);
            }
        }

        // Hides the elevation checkbox, and shows and wires the save-as (btAnother) and
        // transform-calculation (btCaculate) buttons.
        findViewById(R.id.checkBoxUseElevation).setVisibility(View.GONE);
        findViewById(R.id.btAnother).setVisibility(View.VISIBLE);
        findViewById(R.id.btAnother).setOnClickListener(this);
        findViewById(R.id.btCancer).setOnClickListener(this);
        findViewById(R.id.btCaculate).setVisibility(View.VISIBLE);
        findViewById(R.id.btCaculate).setOnClickListener(this);
    }

    /**
     * Styles the elevation-type row by type. For 0 or less it is a single standalone row and the
     * file row is hidden. For a positive type it becomes the top of a two-row group, with the file
     * row below it showing elvGridFileName.
     */
    private void updateElvCaleTypeView(int calType) {
        View viewLayout = findViewById(R.id.layoutcoordinatesystemelvcaletype);
        View viewLayoutFile = findViewById(R.id.layoutcoordinatesystemelvgridmodefile);
        if ((viewLayout != null) && (viewLayoutFile != null)) {
            if (calType <= 0) {
                viewLayout.setBackgroundResource(R.drawable.custom_new_item_single);
                viewLayoutFile.setVisibility(View.GONE);
            } else {
                viewLayout.setBackgroundResource(R.drawable.custom_new_item_top);
                viewLayoutFile.setVisibility(View.VISIBLE);
                viewLayoutFile.setBackgroundResource(R.drawable.custom_new_item_bottom);

                setTextViewText(R.id.textViewElvGridModeFileName, elvGridFileName);
            }
        }
    }

    /**
     * Looks the view up by id and, when found, writes the localized open or close text according
     * to the flag.
     */
    private void setSwitchText(int id, boolean on) {
        TextView view = (TextView) findViewById(id);
        if (view != null) {
            view.setText(on ? getResources().getString(R.string.ProgramManagerOpen) : getResources().getString(R.string.CloseText));
        }
    }

    /**
     * Runs only when the upload box is checked and the temp file exists. It uploads the temp file
     * with the coordinate-system directory and ".sys" as target and upload mode 0. It then writes
     * the same parameters into the coordinate-system directory under coordSysFileName.
     */
    private void exportToFile(String tempFile, String coordSysFileName, CoordinateSystemManage mgr){
        if (uploadCoordFile){
            File coordFile = new File(tempFile);
            if (coordFile.exists()) {
                CloudSync.getInstance(this).setUploadTarget(ProjectManager.getInstance().getCoordSysDir(), ".sys", "2");
                CloudSync.getInstance(this).setUploadMode(0);
                CloudSync.getInstance(this).uploadFile(tempFile);
                mgr.saveAsFile(ProjectManager.getInstance().getCoordSysDir() + "/" + coordSysFileName);
            }
        }
    }

    /**
     * Returns false only for an empty name or a missing projection block. Every other path returns
     * true, including failed writes. showEror controls the failure toast in mode 0, and
     * anotherSave switches mode 1 to save-as.
     */
    private boolean saveCoordinateSystem(boolean showEror, boolean anotherSave)
    {
        String coordSysFileName = coordinateSystemEdit.getText().toString();
        if (coordSysFileName.isEmpty()) {
            showToast(getResources().getString(R.string.setting_coordinate_system_add_no_name_tips));
            return false;
        }

        // The encrypted path builds no parameters. In mode 1 it may switch to the .er project,
        // applies any elevation grid setting and closes. In mode 0 it returns at once.
        if (lockedMode == 1000) {

            if(newProjectMode == 1) {

                String erFileName = coordSysFileName;

                // The check ignores case and looks for ".er" anywhere in the name. For example,
                // "Site" becomes "Site.er", while "Site.ER" is left as is.
                if (erFileName.toLowerCase().indexOf(".er") < 0) {
                    erFileName += ".er";
                }

                // When the open file is already .er, the project is not switched again.
                if(!isErFile) {
                    ProjectManager.getInstance().switchProject(erFileName, true);
                }

                if(needRefresh) {
                    ProjectManager.getInstance().refreshCoordTransform();
                }

                // Elevation settings are applied only when a grid file name is set and the type
                // index is not negative. They go to both CassLocator and the project config, then
                // the config is saved and the transform is refreshed.
                if (!TextUtils.isEmpty(elvGridFileName) && (elvCaleTypeIndex >= 0)) {

                    CoordinateSystemParameter coordSysPar = CassLocator.getInstance().getCoordinateSystemPar();
                    coordSysPar.setElvCalcType(ElvCalcType.fromValue(elvCaleTypeIndex));
                    coordSysPar.setElvModeFileName(elvGridFileName);

                    CassLocator.getInstance().setCoordinateSystemPar(coordSysPar);

                    ProjectConfigStore.getInstance().getProjectConfig().getElvSetting().setElvCalcType(elvCaleTypeIndex);
                    ProjectConfigStore.getInstance().getProjectConfig().getElvSetting().setElvModeFileName(elvGridFileName);

                    ProjectConfigStore.getInstance().saveToDefault();

                    ProjectManager.getInstance().refreshCoordTransform();
                }

                finish();
            }
            return true;
        }

        // ".sys" is appended unless some form of it is already in the name, so "Zone3" becomes
        // "Zone3.sys".
        if (newProjectMode == 0 || newProjectMode == 1) {
            String dstFile = ProjectManager.getInstance().getTempDir();
            if (coordSysFileName.toLowerCase().indexOf(".sys") < 0) {
                coordSysFileName += ".sys";
            }
            // When the name differs from the open file (ignoring case), an existing temp file of
            // that name is deleted before the write below. Saving under the open file's own name,
            // such as "ZONE3.SYS" against "zone3.sys", keeps its file.
            if(coordSysFileName.compareToIgnoreCase(currentFileName) != 0) {
                File file = new File(dstFile, coordSysFileName);
                if (file.exists()) {
                    file.delete();
                }
            }
        }

        // A fresh manager whose parameter object is filled entirely from this activity's fields.
        // Nothing is read from the file on disk.
        CoordinateSystemManage mgr = new CoordinateSystemManage();
        CoordinateSystemParameter systemPar = mgr.getCoordinateSystemPar();

        systemPar.setEllipsoidPar(destEllipsoid);

        // Each ensure call pads its list in place with 0.0 up to a fixed size (9, 10, 6, 8, 3, 5).
        // This keeps the indexed reads below within range even when a stored or returned list is
        // short; missing values are saved as zero.
        projectionParams = ensureProjectionParams();
        sevenParams = ensureSevenParams();
        fourParams = ensureFourParams();
        heightFittingParams = ensureHeightFittingParams();
        correctParams = ensureCorrectParams();
        verBalanParams = ensureVerBalanParams();

        // The projection type is set before getProjPar. A null projection block ends the save with
        // false, and nothing is written.
        systemPar.setProjType(ProjectType.fromValue(projectiveModeIndex));
        ProjectionPar projectionPar = systemPar.getProjPar();

        if (projectionPar == null) {
            return false;
        }

        // Each projection family reads its own number of values: 6 for the Gauss group, 5 for
        // Mercator, 6 for Cassini, 8 for two-point oblique Mercator, and 7 for Lambert and oblique
        // Mercator. The ninth slot is not read here, and types not listed leave the projection
        // block as fetched.
        switch (systemPar.getProjType()) {
            case PT_GAUSS:
            case PT_UTM:
            case PT_STEREO_GRAPHIC:
            case PT_DUAL_STEREO:
            case PT_CASSINI:
                GaussParams gpar = projectionPar.getGaussParams();
                gpar.setParam1(projectionParams.get(0));
                gpar.setParam2(projectionParams.get(1));
                gpar.setParam3(projectionParams.get(2));
                gpar.setParam4(projectionParams.get(3));
                gpar.setParam5(projectionParams.get(4));
                gpar.setParam6(projectionParams.get(5));
                projectionPar.setGaussParams(gpar);
                break;
            case PT_MKT_TANG:
            case PT_MKT_CUT:
                MktParams mktPar = projectionPar.getMktParams();
                mktPar.setParam1(projectionParams.get(0));
                mktPar.setParam2(projectionParams.get(1));
                mktPar.setParam3(projectionParams.get(2));
                mktPar.setParam4(projectionParams.get(3));
                mktPar.setParam5(projectionParams.get(4));
                projectionPar.setMktParams(mktPar);
                break;
            case PT_OLIQUE_MERCATOR_RSO:
            case PT_OLD_CASSINI:
            case PT_CASSINI_TO_RSO:
                CassiniParams cassPar = projectionPar.getCassiniParams();
                cassPar.setParam1(projectionParams.get(0));
                cassPar.setParam2(projectionParams.get(1));
                cassPar.setParam3(projectionParams.get(2));
                cassPar.setParam4(projectionParams.get(3));
                cassPar.setParam5(projectionParams.get(4));
                cassPar.setParam6(projectionParams.get(5));
                projectionPar.setCassiniParams(cassPar);
                break;
            case PT_OBLIQUE_MERCATOR_TWO:
                MktTwoProjectionPar mktTwoPar = projectionPar.getMktTwoProjectionPar();
                mktTwoPar.setParam1(projectionParams.get(0));
                mktTwoPar.setParam2(projectionParams.get(1));
                mktTwoPar.setParam3(projectionParams.get(2));
                mktTwoPar.setParam4(projectionParams.get(3));
                mktTwoPar.setParam5(projectionParams.get(4));
                mktTwoPar.setParam6(projectionParams.get(5));
                mktTwoPar.setParam7(projectionParams.get(6));
                mktTwoPar.setParam8(projectionParams.get(7));
                projectionPar.setMktTwoProjectionPar(mktTwoPar);
                break;
            case PT_LAMBERT:
            case PT_LAMBERT_DUAL_LAT:
                LambertParams lambertPars = projectionPar.getLambertParams();
                lambertPars.setParam1(projectionParams.get(0));
                lambertPars.setParam2(projectionParams.get(1));
                lambertPars.setParam3(projectionParams.get(2));
                lambertPars.setParam4(projectionParams.get(3));
                lambertPars.setParam5(projectionParams.get(4));
                lambertPars.setParam6(projectionParams.get(5));
                lambertPars.setParam7(projectionParams.get(6));
                projectionPar.setLambertParams(lambertPars);
                break;
            case PT_OBLIQUE_MERCATOR:
            case PT_OBLIQUE_MERCATOR_HOTINE:
                ObliqueMercatorParams obliqueMercator = projectionPar.getObliqueMercatorParams();
                obliqueMercator.setParam1(projectionParams.get(0));
                obliqueMercator.setParam2(projectionParams.get(1));
                obliqueMercator.setParam3(projectionParams.get(2));
                obliqueMercator.setParam4(projectionParams.get(3));
                obliqueMercator.setParam5(projectionParams.get(4));
                obliqueMercator.setParam6(projectionParams.get(5));
                obliqueMercator.setParam7(projectionParams.get(6));
                projectionPar.setObliqueMercatorParams(obliqueMercator);
                break;
        }
        systemPar.setProjPar(projectionPar);

        // This local shadows the field, so the list values are read through this.sevenParams. The
        // same pattern is used for the four-parameter and correction blocks below.
        SevenParams sevenParams = systemPar.getSevenPar();
        sevenParams.setEnabled(sevenParamShown);
        sevenParams.setParam1(this.sevenParams.get(0));
        sevenParams.setParam2(this.sevenParams.get(1));
        sevenParams.setParam3(this.sevenParams.get(2));
        sevenParams.setParam4(this.sevenParams.get(3));
        sevenParams.setParam5(this.sevenParams.get(4));
        sevenParams.setParam6(this.sevenParams.get(5));
        sevenParams.setParam7(this.sevenParams.get(6));
        sevenParams.setParam8(this.sevenParams.get(7));
        sevenParams.setParam9(this.sevenParams.get(8));
        sevenParams.setParam10(this.sevenParams.get(9));
        // sevenParamType is kept as it came back from the seven-parameter screen, or as it was
        // loaded from the settings.
        sevenParams.setMode(sevenParamType);
        systemPar.setSevenPar(sevenParams);

        // Only the first six entries of the padded four-parameter list are written.
        FourParams fourParams = systemPar.getFourPar();
        fourParams.setEnabled(fourParamShown);
        fourParams.setParam1(this.fourParams.get(0));
        fourParams.setParam2(this.fourParams.get(1));
        fourParams.setParam3(this.fourParams.get(2));
        fourParams.setParam4(this.fourParams.get(3));
        fourParams.setParam5(this.fourParams.get(4));
        fourParams.setParam6(this.fourParams.get(5));
        systemPar.setFourPar(fourParams);

        // The first three correction values are written, with correctParamShown as the enabled
        // flag.
        CorrectParams correctParams = systemPar.getCorrectPar();
        correctParams.setEnabled(correctParamShown);
        correctParams.setParam1(this.correctParams.get(0));
        correctParams.setParam2(this.correctParams.get(1));
        correctParams.setParam3(this.correctParams.get(2));
        systemPar.setCorrectPar(correctParams);

        // All eight height-fitting values are written, with heightFittingShown as the enabled
        // flag.
        HeightFitPar heightFittingPar = systemPar.getHFitPar();
        heightFittingPar.setEnabled(heightFittingShown);
        heightFittingPar.setParam1(this.heightFittingParams.get(0));
        heightFittingPar.setParam2(this.heightFittingParams.get(1));
        heightFittingPar.setParam3(this.heightFittingParams.get(2));
        heightFittingPar.setParam4(this.heightFittingParams.get(3));
        heightFittingPar.setParam5(this.heightFittingParams.get(4));
        heightFittingPar.setParam6(this.heightFittingParams.get(5));
        heightFittingPar.setParam7(this.heightFittingParams.get(6));
        heightFittingPar.setParam8(this.heightFittingParams.get(7));
        systemPar.setHFitPar(heightFittingPar);

        // The elevation type and grid file are saved even when the type is 0. In that case the
        // file name is still stored, though its row is hidden.
        systemPar.setElvCalcType(ElvCalcType.fromValue(elvCaleTypeIndex));
        systemPar.setElvModeFileName(elvGridFileName);

        // Unlike the other groups, this block is built new instead of being fetched from
        // systemPar, so only the fields set here carry over.
        VerBalanParams verBalanceParams = new VerBalanParams();
        verBalanceParams.setEnabled(verBalanShown);
        verBalanceParams.setMode(verBalanMode);
        verBalanceParams.setParam1(verBalanParams.get(0));
        verBalanceParams.setParam2(verBalanParams.get(1));
        verBalanceParams.setParam3(verBalanParams.get(2));
        verBalanceParams.setParam4(verBalanParams.get(3));
        verBalanceParams.setParam5(verBalanParams.get(4));
        systemPar.setVerBalanPar(verBalanceParams);

        mgr.setCoordinateSystemPar(systemPar);

        // In save-as mode the file goes to the coordinate-system directory, and an existing file
        // is not overwritten. Every branch returns true and the screen stays open. Only a
        // successful write shows the saved path. For a normal save, a successful write restores
        // the project from the temp copy, remembers the name, exports it and closes with
        // RESULT_OK. A failed write leaves the screen open.
        if (newProjectMode == 1) {
            if (anotherSave) {
                //另存坐标时用
                String coordSysFile = ProjectManager.getInstance().getCoordSysDir() + "/" + coordSysFileName;
                File file = new File(coordSysFile);
                if (file.exists()) {
                    showToast(getString(R.string.RoadDesignExists));
                    return true;
                } else {
                    if (!mgr.saveAsFile(coordSysFile)) {
                        return true;
                    } else {
                        showToast(getString(R.string.ExportPlaneCoordinateResultFilePath) + coordSysFile);
                        return true;
                    }
                }
            } else {
                String coordSysFile = ProjectManager.getInstance().getTempDir() + "/" + coordSysFileName;
                if (mgr.saveAsFile(coordSysFile)) {
                    ProjectManager.getInstance().restoreProject(coordSysFileName, true);

                    currentFileName = coordSysFileName;
                    exportToFile(coordSysFile, coordSysFileName, mgr);

                    finishWithResult();

                }
            }
        }

        // Mode 0 ignores anotherSave, so save-as and confirm both write to the temp directory
        // here.
        if (newProjectMode == 0) {
            String coordSysFile = ProjectManager.getInstance().getTempDir() + "/" + coordSysFileName;

            boolean bResult = mgr.saveAsFile(coordSysFile);

            if(newProjectMode == 0 && bResult) {
                ProjectCoordinateManager coordinateManager = BasicCommonHolder.getInstance().getPointManager();
                // The name is added to the manager's list only when an exact, case-sensitive match
                // is missing, so saving twice does not add a duplicate.
                int separateIndex = coordinateManager.getNames().indexOf(coordSysFileName);

                if(-1 == separateIndex) {
                    coordinateManager.addName(coordSysFileName);
                }

                exportToFile(coordSysFile, coordSysFileName, mgr);
            }

            // A failure toast appears only when the caller asked for errors. Both the confirm
            // button and the save-as dialog pass true.
            if (showEror && !bResult) {
                showToast(getString(R.string.global_save_fail));
            }
        }

        return true;
    }

    /**
     * Locks the screen for an encrypted system. It sets lockedMode to 1000, shows the name without
     * its extension in a disabled edit box, and replaces every parameter summary with "***".
     */
    private void showEncryptedParams() {
        lockedMode = 1000;

        if (!currentFileName.isEmpty()) {
            String fileName = currentFileName.substring(0, currentFileName.indexOf('.'));
            coordinateSystemEdit.setText(fileName);
            coordinateSystemEdit.setEnabled(false);
        }

        setTextViewText(R.id.ModifyProjectCoorSysAddDestEllipsoid,"***");
        setTextViewText(R.id.ModifyProjectAddProjectiveModeSetting,"***");

        setTextViewText(R.id.ModifyProjectAddSevenParam, "***");
        setTextViewText(R.id.ModifyProjectAddFourParam, "***");
        setTextViewText(R.id.ModifyProjectCorrectParam, "***");
        setTextViewText(R.id.ModifyProjectHeightFittingParam, "***");
        setTextViewText(R.id.ModifyProjectVerBalanPar, "***");
    }

    /**
     * Copies the shared settings into the fields. The mapping is: zone to ellipsoid name, offsets
     * X and Y to semi-major axis and inverse flattening, index to projection, and the params9, 10,
     * 6, 3, 8 and 5 lists to projection, seven, four, correction, height-fitting and
     * vertical-balance values. The first to fifth use flags become the shown flags, height scale
     * becomes verBalanMode, grid type becomes the elevation index and description becomes the grid
     * file name.
     */
    private void loadCurrentSystem()
    {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            newProjectMode = bundle.getInt("addNewProject", 0);
        }

        ProjectCoordinateManager coordinateManager = BasicCommonHolder.getInstance().getPointManager();
        ProjectCoordinateManager.ProjectSettings coordSys = coordinateManager
                .getSettings();
        // Without settings the fields keep their defaults. Those are projection index 1, empty
        // lists (padded later) and all groups off.
        if (coordSys == null) {
            return;
        }

        if(destEllipsoid == null){
            destEllipsoid = new DestEllipsoid();
        }

        destEllipsoid.setName(coordSys.getZone());
        destEllipsoid.setSemiMajorAxis(coordSys.getOffsetX());
        destEllipsoid.setInverseFlattening(coordSys.getOffsetY());

        coordSysIndex = coordSys.getCoordinateType();

        //更新投影模式
        projectiveModeIndex = coordSys.getIndex();

        //获取投影参数
        projectionParams = coordSys.getParams9();

        //更新七参数
        sevenParamShown = coordSys.isUseFirstParams();
        sevenParams = coordSys.getParams10();
        sevenParamType = coordSys.getScaleMode();

        //更新四参数
        fourParamShown = coordSys.isUseSecondParams();
        fourParams = coordSys.getParams6();

        //更新校正参数
        correctParamShown = coordSys.isUseThirdParams();
        correctParams = coordSys.getParams3();

        heightFittingShown = coordSys.isUseFourthParams();
        heightFittingParams = coordSys.getParams8();

        verBalanShown = coordSys.isUseFifthParams();
        verBalanParams = coordSys.getParams5();

        verBalanMode = coordSys.getHeightScale();
        elvCaleTypeIndex = coordSys.getGridType();
        elvGridFileName = coordSys.getDescription();

        updateElvCaleTypeView(elvCaleTypeIndex);

        TextView textview = (TextView) findViewById(R.id.textViewElvCaleType);
        // The stored grid type is used directly as an index into the elevation-type names, so it
        // has to be within that array.
        String[] types = getResources().getStringArray(R.array.elv_cale_type_array);
        if (textview != null) {
            textview.setText(types[elvCaleTypeIndex]);
        }

    }

    /**
     * The result intent carries no extras, so a caller only learns that the screen ended with
     * RESULT_OK. The finish override then clears the shared settings.
     */
    private void finishWithResult() {
        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Confirming saves the default project config first and then runs a normal save with error
     * toasts. In mode 1 that closes the screen once the temp file is written. Cancelling closes
     * with RESULT_OK and nothing saved.
     */
    private void showApplyDialog()
    {
        CustomAlertDialog.CustomAlertDialogBuilder builder = new CustomAlertDialog.CustomAlertDialogBuilder(
                this);
        builder.setTitleId(R.string.global_tip)
                .setMessageId(R.string.TitleApplyToProject)
                .setPositiveButtonId(R.string.global_sure,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                ProjectConfigStore.getInstance().saveToDefault();
                                saveCoordinateSystem(true, false);
                            }
                        })
                .setNegativeButtonId(R.string.global_cancel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                finishWithResult();
                            }
                        }).create().show();    }

    /**
     * Pads in place and returns the same list, so the field and the return value are one object.
     * For example, 7 entries gain three 0.0 values, and a list of 12 is left as is.
     */
    private ArrayList<Double> ensureSevenParams(){
        if(sevenParams == null){
            sevenParams = new ArrayList<Double>();
        }
        while(sevenParams.size()<10){
            sevenParams.add(0.0);
        }
        return sevenParams;
    }

    /**
     * Vertical-balance list, padded to 5 entries. For example, an empty list from the settings
     * becomes five zeros.
     */
    private ArrayList<Double> ensureVerBalanParams(){
        if(verBalanParams == null){
            verBalanParams = new ArrayList<Double>();
        }
        while(verBalanParams.size()<5){
            verBalanParams.add(0.0);
        }
        return verBalanParams;
    }

    /**
     * Four-parameter list, padded to 6 entries. A null field is replaced with a new list first.
     */
    private ArrayList<Double> ensureFourParams(){
        if(fourParams == null){
            fourParams = new ArrayList<Double>();
        }
        while(fourParams.size()<6){
            fourParams.add(0.0);
        }
        return fourParams;
    }

    /**
     * Correction list, padded to 3 entries.
     */
    private ArrayList<Double> ensureCorrectParams(){
        if(correctParams == null){
            correctParams = new ArrayList<Double>();
        }
        while (correctParams.size()<3){
            correctParams.add(0.0);
        }
        return correctParams;
    }

    /**
     * Height-fitting list, padded to 8 entries, all of which are read on save.
     */
    private ArrayList<Double> ensureHeightFittingParams(){
        if(heightFittingParams == null){
            heightFittingParams = new ArrayList<Double>();
        }
        while(heightFittingParams.size()<8){
            heightFittingParams.add(0.0);
        }

        return  heightFittingParams;
    }

    /**
     * Projection list, padded to 9 entries. The longest projection family reads 8 of them.
     */
    private ArrayList<Double> ensureProjectionParams(){
        if(projectionParams == null){
            projectionParams = new ArrayList<Double>();
        }
        while(projectionParams.size()<9){
            projectionParams.add(0.0);
        }

        return  projectionParams;
    }

    /**
     * Request code 0 matches the last argument given to SelectDialogFragment.newInstance for the
     * elevation-type dialog. The index is stored even when the label view is missing, and the row
     * styling is updated from it.
     */
    @Override
    public void onItemSelected(int requestCode, int itemIndex, ArrayList<String> result) {
        if (requestCode == 0) {
            elvCaleTypeIndex = itemIndex;
            TextView textview = (TextView) findViewById(R.id.textViewElvCaleType);
            if (textview != null) {
                elvCaleTypeName = result.get(itemIndex);
                textview.setText(elvCaleTypeName);
            }
            updateElvCaleTypeView(elvCaleTypeIndex);
        }
    }

    /**
     * Clears the shared settings before closing, whichever path triggers the close. A later screen
     * therefore cannot pick up the values this one loaded.
     */
    @Override
    public void finish() {
        BasicCommonHolder.getInstance().getPointManager()
                .setSettings((ProjectCoordinateManager.ProjectSettings) null);
        super.finish();
    }

    /**
     * Each request code matches a launch in onClick: 100 list, 101 ellipsoid, 1002 projection,
     * 1003 seven, 1005 four, 1006 correction, 1007 height fitting, 1009 vertical balance, 1008
     * calculation tool and 300 grid file. A null result intent, for example from backing out, is
     * ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        if(data == null){
            return;
        }

        switch(requestCode)
        {
            // For a plain system, the fields are reloaded from the settings and the view is
            // rebuilt, with lockedMode at 10 so editing stays open. For an encrypted one, only its
            // file name is taken and the screen is masked.
            case 100:
                if(!data.getBooleanExtra("isEncrypt",false)) {
                    lockedMode = 10;
                    loadCurrentSystem();
                    initView();
                }
                else {
                    currentFileName = data.getStringExtra("Encrypt");
                    showEncryptedParams();
                }
                break;
            case 101:
                // Copies the three ellipsoid values back under the same keys used when the
                // ellipsoid screen was opened, then refreshes the summary.
                Bundle dataDest = data.getExtras();

                destEllipsoid.setName(dataDest.getString("CoordinateSystemDestEclipsoidSelected"));
                destEllipsoid.setSemiMajorAxis(dataDest.getDouble("CoordinateSystemDestEllipsoidMajor"));
                destEllipsoid.setInverseFlattening(dataDest.getDouble("CoordinateSystemDestEllipsoidOblateness"));
                setTextViewText(R.id.ModifyProjectCoorSysAddDestEllipsoid,destEllipsoid.getName());
                break;
            // Takes the seven, four and height-fitting results from the calculation tool in one
            // pass. A failure partway is swallowed, so groups read before it keep their new values
            // and paramsChanged stays unchanged.
            case 1008:
                try {
                    Bundle dataReturn = data.getExtras();
                    sevenParamShown = dataReturn.getBoolean("temParm", false);
                    setSwitchText(R.id.ModifyProjectAddSevenParam, sevenParamShown);
                    sevenParams = (ArrayList<Double>) dataReturn.getSerializable("SevenParam");

                    fourParamShown = dataReturn.getBoolean("temParm4", false);
                    fourParams = (ArrayList<Double>) dataReturn.getSerializable("FourParam");
                    setSwitchText(R.id.ModifyProjectAddFourParam, fourParamShown);
                    heightFittingShown = dataReturn.getBoolean("temFitParm", false);
                    heightFittingParams = (ArrayList<Double>) dataReturn.getSerializable("HeightFittingParam");
                    setSwitchText(R.id.ModifyProjectHeightFittingParam, heightFittingShown);
                    paramsChanged = true;

                } catch (Exception e) {

                }
                break;
            case 1002:

                // The current list is padded first so the comparison below has values to compare.
                // If reading the returned list fails, the temporary copy is the current list
                // itself, and no difference is found.
                ensureProjectionParams();
                ArrayList<Double> tempProjectionParams = projectionParams;
                try {
                    tempProjectionParams = (ArrayList<Double>)data.getExtras().getBundle("data").getSerializable("CoordinateSystemProjectiveModeArrayParams");
                } catch (Exception e) {

                }

                // Bundle.getInt gives 0 when the key is missing, and a different index alone
                // counts as a change.
                int newProjectiveModeIndex = data.getExtras().getBundle("data").getInt("CoordinateSystemProjectiveModeIndex");
                if (projectiveModeIndex != newProjectiveModeIndex) {
                    paramsChanged = true;
                }
                projectiveModeIndex = newProjectiveModeIndex;

                // Compares up to the shorter length with a 1E-10 tolerance, so 117.0 against
                // 117.00000000001 (a difference of 1E-11) is not a change. The loop stops at the
                // first index where paramsChanged is true, including when it was already true.
                for (int i = 0; i < tempProjectionParams.size() && i < projectionParams.size(); ++i) {
                    if (Math.abs(tempProjectionParams.get(i) - projectionParams.get(i)) > 1E-10) {
                        paramsChanged = true;
                    }
                    if (paramsChanged) {
                        break;
                    }
                }
                // The held list becomes the returned one. If that list is shorter, it is padded
                // again the next time an ensure call runs.
                projectionParams = tempProjectionParams;
                setTextViewText(R.id.ModifyProjectAddProjectiveModeSetting, ProjectTypeNames.getProjectTypeName(ProjectType.values()[projectiveModeIndex]));
                break;

            // A null returned list keeps the current seven parameters. The type falls back to 0
            // when the extra is missing.
            case 1003:
                ensureSevenParams();
                ArrayList<Double> tempSevenParams = sevenParams;
                try {
                    tempSevenParams = (ArrayList<Double>)data.getExtras().getBundle("data").getSerializable("SevenParamsArray");
                } catch (Exception e) {

                }
                sevenParamType = data.getExtras().getBundle("data").getInt("SevenParamsType", 0);
                if (tempSevenParams != null) {
                    for (int i = 0; i < tempSevenParams.size() && i < sevenParams.size(); ++i) {
                        if (Math.abs(tempSevenParams.get(i) - sevenParams.get(i)) > 1E-10) {
                            paramsChanged = true;
                        }
                        if (paramsChanged) {
                            break;
                        }
                    }
                    sevenParams = tempSevenParams;
                }

                // getBoolean gives false when the key is missing, which turns the group off.
                sevenParamShown = data.getExtras().getBundle("data").getBoolean("SevenParamShow");
                setSwitchText(R.id.ModifyProjectAddSevenParam, sevenParamShown);
                break;
            case 1005:
                // Same flow as the projection case. The returned list replaces the current one,
                // and the use flag and ellipsoid option are read from the nested "data" bundle.
                ensureFourParams();
                ArrayList<Double> tempFourParam = fourParams;
                try {
                    tempFourParam =(ArrayList<Double>)data.getExtras().getBundle("data").getSerializable("FourParamsArray");
                } catch (Exception e) {
                }

                for (int i = 0; i < tempFourParam.size() && i < fourParams.size(); ++i) {
                    if (Math.abs(tempFourParam.get(i) - fourParams.get(i)) > 1E-10) {
                        paramsChanged = true;
                    }
                    if (paramsChanged) {
                        break;
                    }
                }
                fourParams = tempFourParam;

                fourParamShown = data.getExtras().getBundle("data").getBoolean("FourParamShow");
                useDestEllipsoidPar = data.getExtras().getBundle("data").getBoolean("UseDestEllipsoidPar");
                setSwitchText(R.id.ModifyProjectAddFourParam, fourParamShown);
                break;
            // The correction values are compared and replaced, then the enabled flag is read from
            // "CorrectParamsShow".
            case 1006:
                ensureCorrectParams();
                ArrayList<Double> tempCorrectParams = correctParams;
                try {
                    tempCorrectParams = (ArrayList<Double>)data.getExtras().getBundle("data").getSerializable("CorrectParamsArray");
                } catch (Exception e) {
                }

                for (int i = 0; i < tempCorrectParams.size() && i < correctParams.size(); ++i) {
                    if (Math.abs(tempCorrectParams.get(i) - correctParams.get(i)) > 1E-10) {
                        paramsChanged = true;
                    }
                    if (paramsChanged) {
                        break;
                    }
                }
                correctParams = tempCorrectParams;
                correctParamShown = data.getExtras().getBundle("data").getBoolean("CorrectParamsShow");
                setSwitchText(R.id.ModifyProjectCorrectParam, correctParamShown);
                break;
            // The height-fitting values are compared and replaced. The ellipsoid option and
            // enabled flag come from the nested bundle.
            case 1007:
                ensureHeightFittingParams();
                ArrayList<Double> tempHeightFittingParams = heightFittingParams;
                try {
                    tempHeightFittingParams = (ArrayList<Double>) data.getExtras().getBundle("data").getSerializable("HeightFittingParamsArray");
                } catch (Exception e) {
                }

                for (int i = 0; i < tempHeightFittingParams.size() && i < heightFittingParams.size(); ++i) {
                    if (Math.abs(tempHeightFittingParams.get(i) - heightFittingParams.get(i)) > 1E-10) {
                        paramsChanged = true;
                    }
                    if (paramsChanged) {
                        break;
                    }
                }

                useDestEllipsoidPar = data.getExtras().getBundle("data").getBoolean("UseDestEllipsoidPar");
                heightFittingParams = tempHeightFittingParams;
                heightFittingShown = data.getExtras().getBundle("data").getBoolean("HeightFittingParamShow");

                setSwitchText(R.id.ModifyProjectHeightFittingParam, heightFittingShown);
                break;
            // The mode is read with getInt, so a missing "VerBalanMode" gives 0, not the field's
            // starting value of 1.
            case 1009:
                ensureVerBalanParams();
                ArrayList<Double> tempVerBalanParams = verBalanParams;
                try {
                    tempVerBalanParams =  (ArrayList<Double>)data.getExtras().getBundle("data").getSerializable("VerBalanParamsArray");
                } catch (Exception e) {
                }

                for (int i = 0; i < tempVerBalanParams.size() && i < verBalanParams.size(); ++i) {
                    if (Math.abs(tempVerBalanParams.get(i) - verBalanParams.get(i)) > 1E-10) {
                        paramsChanged = true;
                    }
                    if (paramsChanged) {
                        break;
                    }
                }
                verBalanParams = tempVerBalanParams;

                verBalanShown = data.getExtras().getBundle("data").getBoolean("VerBalanParamShow");
                verBalanMode = data.getExtras().getBundle("data").getInt("VerBalanMode");

                setSwitchText(R.id.ModifyProjectVerBalanPar, verBalanShown);
                break;
            // The file screen has to report "openSure" and a non-empty path. Only the name after
            // the last '/' is kept, so "/data/grid/model.bin" gives "model.bin". A path without
            // '/' is kept whole, since lastIndexOf returns -1.
            case 300:
                Bundle bd = data.getExtras();
                if(bd == null){
                    return;
                }

                if(!bd.getBoolean("openSure", false)){
                    return;
                }

                String fullName = bd.getString("filePathName");
                if(TextUtils.isEmpty(fullName))
                {
                    showToast(getString(R.string.SelectFileError));
                    return;
                }

                int separateIndex = fullName.lastIndexOf("/");
                elvGridFileName = fullName.substring(separateIndex + 1);

                setTextViewText(R.id.textViewElvGridModeFileName, elvGridFileName);

                break;

        }
    }

    /**
     * Only the upload checkbox is handled, and the next save reads its state through exportToFile.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if(buttonView.getId() == R.id.checkUpLoadCoordFile){
            uploadCoordFile = isChecked;
        }
    }

    /**
     * The first block handles views that work even when encrypted: the system list, mode 1
     * confirm, elevation type, grid file and cancel. After the lockedMode check, the parameter
     * rows and the remaining buttons run only for editable systems.
     */
    public void onClick(View view)
    {
        if (view.getId() == R.id.textviewCoordinateSystemList) {
            Intent intent = new Intent(this, ProjectItemPageCoordinateSystemListActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("CoordinateSystemListFlag", 0);
            intent.putExtras(bundle);
            // The list screen returns either a plain system (reloaded from the settings) or an
            // encrypted one (the "isEncrypt" and "Encrypt" extras). See request 100 in
            // onActivityResult.
            startActivityForResult(intent, 100);
            return;
        }
        if (view.getId() == R.id.btcoorsyssure) {

            // In mode 1 the confirm button asks whether to apply. In mode 0 it falls through to the
            // lockedMode check and then saves.
            if (newProjectMode == 1) {
                showApplyDialog();
                return;
            }
        }
        else {
            if (view.getId() == R.id.layoutcoordinatesystemelvcaletype) {
                String[] items = getResources().getStringArray(R.array.elv_cale_type_array);
                ArrayList<String> list = new ArrayList<String>();
                list.addAll(Arrays.asList(items));

                SelectDialogFragment selectDialog = SelectDialogFragment.newInstance(getString(R.string.setting_coordinate_system_add_elv_cale_type),
                                                                list, elvCaleTypeIndex, 0);
                selectDialog.show(getFragmentManager(), "SingleDialg");

                return;
            }
            if (view.getId() == R.id.layoutcoordinatesystemelvgridmodefile) {
                Intent openIntent = new Intent(this, SurveyFileOpenActivity.class);
                openIntent.putExtra("openType", 6);
                // openType 6 is passed to the file screen, and its result arrives as request 300
                // with "openSure" and "filePathName".
                startActivityForResult(openIntent, 300);
                overridePendingTransition(R.anim.push_left_n100_0, R.anim.push_left_0_100);
                return;
            }

            if (view.getId() == R.id.btCancer) {
                finishWithResult();
            }
        }

        if (lockedMode == 1000) {
            showToast(getString(R.string.EncryptCoordSystemParameterNoDisposal));
            return;
        }


        // Sends the current ellipsoid under the keys that request 101 reads back.
        if (view.getId() == R.id.LayoutProjectDestEllipsoid) {
            Intent intent = new Intent(this, ProjectItemPageDestEclipsoidSettingActivity.class);
            Bundle dataBundle = new Bundle();

            dataBundle.putString("CoordinateSystemDestEclipsoidSelected",destEllipsoid.getName());
            dataBundle.putDouble("CoordinateSystemDestEllipsoidMajor",destEllipsoid.getSemiMajorAxis());
            dataBundle.putDouble("CoordinateSystemDestEllipsoidOblateness",destEllipsoid.getInverseFlattening());

            intent.putExtras(dataBundle);
            startActivityForResult(intent, 101);
            overridePendingTransition(R.anim.push_left_n100_0, R.anim.push_left_0_100);

        }else
        if (view.getId() == R.id.LayoutProjectModeSetting) {
            // Each parameter screen gets its values in a nested "data" bundle, with the list
            // padded first. Its result is read from a "data" bundle too.
            Intent intent = new Intent(this, ProjectItemPageCoordinateSystemProjectiveModeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            Bundle dataBundle = new Bundle();
            dataBundle.putInt("CoordinateSystemProjectiveModeIndex",projectiveModeIndex);
            dataBundle.putSerializable("CoordinateSystemProjectiveModeArrayParams",ensureProjectionParams());
            intent.putExtra("data", dataBundle);
            startActivityForResult(intent,1002);
            overridePendingTransition(R.anim.push_left_100_0, R.anim.push_left_0_n100);

        }else if (view.getId() == R.id.LayoutProjectSevenParam) {
            Intent intent = new Intent(this, ProjectItemPageCoordinateSystemUseSevenParamActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            Bundle sevenParamBundle = new Bundle();
            sevenParamBundle.putBoolean("SevenParamIsUse",sevenParamShown);
            sevenParamBundle.putSerializable("SevenParamsArray",ensureSevenParams());
            sevenParamBundle.putInt("SevenParamsType", sevenParamType);
            intent.putExtra("data", sevenParamBundle);

            startActivityForResult(intent,1003);
            overridePendingTransition(R.anim.push_left_100_0, R.anim.push_left_0_n100);

        }else if (view.getId() == R.id.LayoutProjectFourParam) {
            Intent intent = new Intent(this, ProjectItemPageCoordinateSystemUseFourParamActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            Bundle fourParamBundle = new Bundle();
            fourParamBundle.putBoolean("FourParamIsUse",fourParamShown);
            // The four-parameter screen is always told to use the destination ellipsoid. The value
            // it returns is stored in useDestEllipsoidPar.
            fourParamBundle.putBoolean("UseDestEllipsoidPar",true);

            fourParamBundle.putSerializable("FourParamsArray",ensureFourParams());
            intent.putExtra("data", fourParamBundle);

            startActivityForResult(intent,1005);
            overridePendingTransition(R.anim.push_left_100_0, R.anim.push_left_0_n100);
        }
        else if (view.getId() == R.id.LayoutProjectCorrectionParam) {
            Intent intent = new Intent(this,ProjectItemPageCoordinateSystemUseCorrectionParamActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            Bundle correctParamBundle = new Bundle();
            correctParamBundle.putBoolean("CorrectParamIsUse",correctParamShown);
            correctParamBundle.putSerializable("CorrectParamsArray",ensureCorrectParams());
            intent.putExtra("data", correctParamBundle);

            startActivityForResult(intent,1006);
            overridePendingTransition(R.anim.push_left_100_0, R.anim.push_left_0_n100);
        }
        else if (view.getId() == R.id.LayoutProjectHeightFittingParam) {
            Intent intent = new Intent(this, ProjectItemPageCoordinateSystemUseHeightFittingParamActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            Bundle heightFittingParamBundle = new Bundle();
            heightFittingParamBundle.putBoolean("UseDestEllipsoidPar",true);
            heightFittingParamBundle.putBoolean("HeightFittingParamIsUse",heightFittingShown);
            heightFittingParamBundle.putSerializable("HeightFittingParamsArray",ensureHeightFittingParams());

            intent.putExtra("data", heightFittingParamBundle);

            startActivityForResult(intent,1007);
            overridePendingTransition(R.anim.push_left_100_0, R.anim.push_left_0_n100);
        }else if(view.getId() == R.id.btcoorsyssure){
            saveCoordinateSystem(true, false);
        }else if(view.getId() == R.id.btAnother){
            //另存坐标时用
            CustomAlertDialog.CustomAlertDialogBuilder builder = new CustomAlertDialog.CustomAlertDialogBuilder(this);
            // "Yes" runs a save with anotherSave set. In mode 1 that writes a copy into the
            // coordinate-system directory and keeps the screen open. In mode 0 it saves as the
            // confirm button does. "No" only closes the dialog.
            builder.setTitleId(R.string.global_tip)
                    .setMessageId(R.string.AnotherSaveCoordinateSystem)
                    .setPositiveButtonId(R.string.global_yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            saveCoordinateSystem(true, true);
                        }
                    })
                    .setNegativeButtonId(R.string.global_no, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).create().show();
        }
        else if(view.getId() == R.id.btCaculate){
            // The calculation tool opens only when a coordinate system is loaded and it is not
            // encrypted. Its three parameter groups come back as request 1008.
            if(CassLocator.getInstance().isLoaded() && !CassLocator.getInstance().isEncrypted()) {

                Intent intent = new Intent(this, ToolCalculateTransformParameterActivity.class);
                startActivityForResult(intent, 1008);
                applySlideTransition();
            }
            else{
                showToast(getString(R.string.EncryptCoordSystemParameterNoDisposal));
            }
        }
        else if(view.getId() == R.id.LayoutProjectVerBalanPar) {
            // Sends the flag, mode and padded values. Request 1009 reads them back from the nested
            // bundle.
            Intent intent = new Intent(this, ProjectItemPageCoordinateSystemUseVerPanParamActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            Bundle verBalanParamBundle = new Bundle();
            verBalanParamBundle.putBoolean("VerBalanParamIsUse",verBalanShown);
            verBalanParamBundle.putInt("VerBalanMode",verBalanMode);
            verBalanParamBundle.putSerializable("VerBalanParamsArray",ensureVerBalanParams());
            intent.putExtra("data", verBalanParamBundle);

            startActivityForResult(intent,1009);
            overridePendingTransition(R.anim.push_left_100_0, R.anim.push_left_0_n100);
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Only mode 1 asks whether to apply before leaving; the dialog then decides whether the
        // screen closes.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (newProjectMode == 1)) {
            showApplyDialog();
            // Returning true consumes the back key, so the activity closes only through the
            // dialog's buttons.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if ((android.R.id.home == menuItem.getItemId()) && (newProjectMode == 1)) {
            showApplyDialog();
        }
        // Every item is reported as handled, so in mode 0 the home button does nothing here.
        return true;
    }

}
