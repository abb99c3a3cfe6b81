/*
 * Lets the user build and edit the point set held by the shared TinSurface singleton as a list,
 * then save it, open another file, or hand its file path back to the caller. Every list callback
 * (count, row texts, delete, delete all) reads or changes TinSurface.getInstance() directly, so
 * the list always shows whatever the singleton holds. Points arrive by three routes picked in
 * onItemSelected: the point editor (request 222), the current grid position, or the point library
 * (111). Tapping a row reopens the editor under 333, and onActivityResult writes the result back
 * at currentEditIndex; opening and saving go through file activities under requests 101 and 102.
 */
package com.garnovex.mappingstar.tools;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.garnovex.basic.project.ProjectPageManagePointLibaryManageActivity;
import com.garnovex.basic.project.SurveyFileOpenActivity;
import com.garnovex.basic.project.SurveyFileSaveActivity;
import com.garnovex.basiccommon.MeasureUtils;
import com.garnovex.basiccommon.PointSourceHelper;
import com.garnovex.customtemplete.CommonManagerPageListActivity;
import com.garnovex.customwidget.CustomAlertDialog;
import com.garnovex.customwidget.SelectDialogFragment;
import com.garnovex.map.ProjectManager;
import com.garnovex.mappingstar.R;
import com.garnovex.stakeout.NCoordinate;
import com.garnovex.stakeout.TinSurface;

import java.io.File;
import java.util.ArrayList;

public class ToolsEarthworkCalculateSurfacePointListActivity extends CommonManagerPageListActivity implements SelectDialogFragment.OnSelectListener  {

    /**
     * Row being edited; set in onListItemClick and read when the 333 editor result comes back, so
     * it must still name the same row at that time.
     */
    private int currentEditIndex;

    /**
     * Derives the next name from the last point's name with MeasureUtils.incrementName and step 1;
     * falls back to "Pt1" when the surface is empty or the helper returns an empty string.
     */
    private String getDefaultPointName() {
        int totalCount = TinSurface.getInstance().size();
        if (totalCount > 0) {
            NCoordinate ncoord = TinSurface.getInstance().getPoint(totalCount - 1);
            String nameString = MeasureUtils.incrementName(ncoord.name, 1);
            if (!nameString.isEmpty()) {
                return nameString;
            }
        }
        return "Pt1";
    }

    /**
     * Created in onCreate; shows the add-point choice dialog, reads the current grid position and
     * opens the point library for onItemSelected.
     */
    private PointSourceHelper coordinateInput;


    /**
     * The file name is appended only once the surface has one, so a new unsaved surface shows the
     * bare title; called again after a successful open or save.
     */
    private void updateTitle() {
        String title = getString(R.string.EarthworkSurfaceFile);
        if (TinSurface.getInstance().getFileName().isEmpty() == false) {
            title += " - " + TinSurface.getInstance().getFileName();
        }
        getActionBar().setTitle(title);
    }

    private void bindClickListeners() {
        findViewById(R.id.btnOpenFile).setOnClickListener(this);
        findViewById(R.id.btnSave).setOnClickListener(this);
        findViewById(R.id.btnSure).setOnClickListener(this);
        findViewById(R.id.btAdd).setOnClickListener(this);
        // When the caller passes IsFromMap=true the confirm button is hidden, so the page can only
        // edit, open and save, and cannot return a path.
        Intent intent = getIntent();
        if (intent.getBooleanExtra("IsFromMap", false) == true) {
            findViewById(R.id.btnSure).setVisibility(View.GONE);
        }
    }

    /**
     * Refuses to save an empty surface; otherwise the save activity runs under request 102 and the
     * actual write happens in onActivityResult.
     */
    private void saveFile() {
        if (TinSurface.getInstance().size() == 0) {
            showToast(getString(R.string.SurfaceManagerOperationDenyForNoData));
            return;
        }
        Intent intent = new Intent(ToolsEarthworkCalculateSurfacePointListActivity.this, SurveyFileSaveActivity.class);
        intent.putExtra("saveType", 4);
        startActivityForResult(intent, 102);
    }

    /**
     * The do/while(false) acts as a breakable block: each failed check sets its message and breaks
     * to the single toast, while success finishes with RESULT_OK and returns before it.
     */
    private void confirmSelection() {
        String errorMessageString = "";
        do {
            // At least 3 points are required; with 0, 1 or 2 the confirm is refused.
            if (TinSurface.getInstance().size() < 3) {
                errorMessageString = getString(R.string.EarthworkSurfaceFileTips1);
                break;
            }

            // Only the file path is returned, not the points, so the surface must have been opened
            // or saved to a file before it can be confirmed.
            String filePath = TinSurface.getInstance().getFilePath();
            if (filePath.isEmpty()) {
                errorMessageString = getString(R.string.EarthworkSurfaceFileTips2);
                break;
            }

            Intent intent = new Intent();
            intent.putExtra("filePathName", filePath);
            setResult(RESULT_OK, intent);
            finish();
            return;
        } while (false);
        showToast(errorMessageString);
    }

    @Override
    protected int getTotalCount() {
        // Reports 0 when there is no singleton instance.
        return TinSurface.getInstance() == null ? 0 : TinSurface.getInstance().size();
    }

    @Override
    public ArrayList<String> getItemTexts(int index) {
        // Builds four texts per row: name, north (x), east (y) and height (z), the coordinates
        // formatted through MeasureUtils.formatDefault.
        ArrayList<String> itemText = new ArrayList<>();
        NCoordinate point = TinSurface.getInstance().getPoint(index);
        //点名
        itemText.add(point.name);
        //北坐标
        itemText.add(MeasureUtils.formatDefault(point.x));
        //东坐标
        itemText.add(MeasureUtils.formatDefault(point.y));
        //高程
        itemText.add(MeasureUtils.formatDefault(point.z));

        return itemText;
    }

    @Override
    public void onItemSelected(int requestCode, int itemIndex, ArrayList<String> items) {
        // Tag 100 matches the showAddPointDialog(-1, 100) call in onAdd. itemIndex 0 opens manual
        // entry (result 222), 1 takes the current grid position, and 2 opens the point library
        // (result 111).
        if (requestCode == 100) {
            if (itemIndex == 0) {
                Intent intent = new Intent(ToolsEarthworkCalculateSurfacePointListActivity.this, ProjectPageManagePointLibaryManageActivity.class);
                intent.putExtra("isAdd", true);
                intent.putExtra("CurrentOperator", 1);

                Bundle bundle = new Bundle();
                bundle.putString("pointName", getDefaultPointName());
                bundle.putBoolean("pointInput", true);
                intent.putExtra("editpoint", bundle);
                startActivityForResult(intent, 222);
                overridePendingTransition(R.anim.push_left_n100_0, R.anim.push_left_0_100);
            } else if (itemIndex == 1) {
                // Anything other than a three-value array (x, y, z) adds no point.
                double[] coord = coordinateInput.getCurrentGridCoordinates();
                if (coord.length != 3) return;

                NCoordinate point = new NCoordinate();
                point.name = getDefaultPointName();
                point.x = coord[0];
                point.y = coord[1];
                point.z = coord[2];
                TinSurface.getInstance().addPoint(point);
                // The new point is appended with the name from getDefaultPointName and the list
                // refreshed.
                super.reloadData(false);
            } else if (itemIndex == 2) {
                // Library selection returns under request 111; onCreate enabled multi-select, so
                // several points can come back at once.
                coordinateInput.startPointManagerPage(111);
            }
        }
    }

    /**
     * The coordinates are read from the NCoordinate, not parsed back from the rounded row text.
     * The editor gets both grid and geodetic values. currentEditIndex is kept so the 333 result
     * can replace the same row.
     */
    @Override
    public void onListItemClick(View v, int position) {
        currentEditIndex = position;
        ArrayList<String> itemTexts = getItemTexts(position);
        NCoordinate point = TinSurface.getInstance().getPoint(position);

        // Single-element arrays serve as out-parameters for gridToGeodetic, which fills index 0 of
        // each.
        double[] dCoord = new double[1];
        double[] dCoord1 = new double[1];
        double[] dCoord2 = new double[1];
        ProjectManager.getInstance().getCoordTransform().gridToGeodetic(point.x,
                point.y,
                point.z,
                dCoord,
                dCoord1,
                dCoord2);

        Intent intent = new Intent(ToolsEarthworkCalculateSurfacePointListActivity.this, ProjectPageManagePointLibaryManageActivity.class);
        intent.putExtra("CurrentOperator", 1);
        Bundle bundle = new Bundle();
        bundle.putString("pointName", itemTexts.get(0));
        bundle.putBoolean("pointInput", true);
        bundle.putDouble("pointDTemp0",  point.x);
        bundle.putDouble("pointDTemp1", point.y);
        bundle.putDouble("pointDTemp2", point.z);
        bundle.putDouble("pointDTemp3", dCoord[0]);
        bundle.putDouble("pointDTemp4", dCoord1[0]);
        bundle.putDouble("pointDTemp5", dCoord2[0]);
        // The row index goes to the editor as RecordID; the result is still applied through
        // currentEditIndex.
        bundle.putInt("RecordID", currentEditIndex);
        intent.putExtra("editpoint", bundle);
        startActivityForResult(intent, 333);
        // Any active edit mode is left once the editor has been launched.
        ToolsEarthworkCalculateSurfacePointListActivity.super.exitEditModeIfActive();
    }

    @Override
    public ArrayList<String> getColumnTitles() {
        ArrayList<String> itemText = new ArrayList<>();
        itemText.add(getString(R.string.SurfaceManagerIteInfoCoorType1Head0));
        itemText.add(getString(R.string.SurfaceManagerIteInfoCoorType1Head1));
        itemText.add(getString(R.string.SurfaceManagerIteInfoCoorType1Head2));
        return itemText;
    }

    @Override
    protected void onItemDeleted(int index) {
        // Removes from the singleton by row index; the base list handles the refresh.
        TinSurface.getInstance().removePoint(index);
    }

    @Override
    protected void onDeleteAll() {
        TinSurface.getInstance().clearPoints();
    }

    @Override
    protected void onAdd() {
        // Tag 100 is the requestCode that onItemSelected checks to handle the chosen source.
        coordinateInput.showAddPointDialog(-1, 100);
    }

    /**
     * Back/finish first leaves edit mode if it is active; only a second call really closes the
     * page.
     */
    @Override
    public void finish() {
        if (super.exitEditModeIfActive() == true) {
            return;
        }

        // An unsaved surface (no file path) that holds points triggers a save prompt instead of
        // closing.
        if (TinSurface.getInstance().getFilePath().isEmpty() && getTotalCount() > 0) {
            CustomAlertDialog.CustomAlertDialogBuilder dlg = new CustomAlertDialog.CustomAlertDialogBuilder(ToolsEarthworkCalculateSurfacePointListActivity.this);
            dlg.setTitleId(R.string.global_tip);
            dlg.setMessageId(R.string.WhetherTipSaveFile);

            dlg.setNegativeButtonId(R.string.global_no, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Declining discards the points by resetting the singleton, then closes
                    // through super.finish so this check is not run again.
                    TinSurface.getInstance().reset();
                    ToolsEarthworkCalculateSurfacePointListActivity.super.finish();
                }
            });

            dlg.setPositiveButtonId(R.string.global_yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Accepting only starts the save flow; the page stays open, and the user
                    // leaves again once a path exists.
                    saveFile();
                }
            });

            dlg.show();
            return;
        }
        // With a file path or no points, the surface is reloaded and its boolean result is shown
        // as the save success or failure toast before closing.
        boolean reloaded = TinSurface.getInstance().reload();
        showToast(getString(reloaded ? R.string.SaveFileSuccess : R.string.SaveFileFail));
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 101 is the open-file activity; the surface is loaded only when the result
        // confirms with openSure and loadFile succeeds.
        if (requestCode == 101) {
            if (data != null && data.getBooleanExtra("openSure", false)) {
                String fileName = data.getStringExtra("filePathName");
                if (TinSurface.getInstance().loadFile(fileName)) {
                    reloadData(true);
                    updateTitle();
                }
            }
        } else if (requestCode == 102) {
            // Request 102 is the save activity; a missing Intent or saveSure=false means the user
            // cancelled and nothing is written.
            boolean result = data != null && data.getBooleanExtra("saveSure", false);
            if (result) {
                String filePath = data.getStringExtra("filePathName");
                if (!TinSurface.getInstance().saveFile(filePath)) {
                    showToast(getString(R.string.SaveFileFail));
                } else {
                    showToast(getString(R.string.SaveFileSuccess));
                    updateTitle();
                }
            }
        }

        // The shared block below also runs for 101 and 102 results that carry extras; they fall to
        // the default case and return before the second reload.
        if (data != null && data.getExtras() != null) {
            Bundle bundle = data.getExtras();
            boolean reloadData = false;
            NCoordinate point = new NCoordinate();
            // Editor results carry PointName and Temp0..Temp2. RadioSelect 0 means the values are
            // already grid x, y, z; any other value treats them as geodetic and converts them to
            // grid with geodeticToGrid.
            if(requestCode == 222 || requestCode == 333) {
                int intRadioSelect = bundle.getInt("RadioSelect");
                point.name = data.getExtras().getString("PointName");
                double dTemp0 = data.getExtras().getDouble("Temp0");
                double dTemp1 = data.getExtras().getDouble("Temp1");
                double dTemp2 = data.getExtras().getDouble("Temp2");
                if(intRadioSelect == 0) {
                    point.x = dTemp0;
                    point.y = dTemp1;
                    point.z = dTemp2;
                } else {
                    double[] dCoord = new double[1];
                    double[] dCoord1 = new double[1];
                    double[] dCoord2 = new double[1];
                    ProjectManager.getInstance().getCoordTransform().geodeticToGrid(dTemp0, dTemp1, dTemp2, dCoord, dCoord1, dCoord2);
                    point.x = dCoord[0];
                    point.y = dCoord1[0];
                    point.z = dCoord2[0];
                }
             }
            switch (requestCode) {
                case 111:
                    String pointsName = bundle.getString("ItemName");
                    String pointsNorth = bundle.getString("ItemNorth");
                    String pointsEast = bundle.getString("ItemEast");
                    String pointsHigh = bundle.getString("ItemHigh");
                    // The library returns four parallel strings that splitItems breaks into
                    // arrays; entry i of each makes one point. The loop length comes from the
                    // north array, so all four are expected to have the same count.
                    String[] gridPointName = splitItems(pointsName);
                    String[] gridPointsNorth = splitItems(pointsNorth);
                    String[] gridPointsEast = splitItems(pointsEast);
                    String[] gridPointsHigh = splitItems(pointsHigh);
                    for (int i = 0; i < gridPointsNorth.length; i++) {
                        NCoordinate item = new NCoordinate();
                        item.name = gridPointName[i];
                        // Each coordinate text is parsed with Double.valueOf; a non-numeric entry
                        // throws NumberFormatException.
                        item.x = Double.valueOf(gridPointsNorth[i]).doubleValue();
                        item.y = Double.valueOf(gridPointsEast[i]).doubleValue();
                        item.z = Double.valueOf(gridPointsHigh[i]).doubleValue();
                        TinSurface.getInstance().addPoint(item);
                    }
                    break;
                case 222:
                    TinSurface.getInstance().addPoint(point);
                    break;
                case 333:
                    // Replaces the edited row in place, keeping its position, and is the only case
                    // that passes true to reloadData.
                    TinSurface.getInstance().setPoint(currentEditIndex, point);
                    reloadData = true;
                    break;
                default:
                    // Any other request code leaves without refreshing the list.
                    return;
            }

            super.reloadData(reloadData);
        }
    }

    @Override
    public void onClick(View view) {
        // The base class handles its own buttons first; only the three file buttons are handled
        // here.
        super.onClick(view);
        int id = view.getId();
        if (id == R.id.btnOpenFile) {
            Intent intent = new Intent(ToolsEarthworkCalculateSurfacePointListActivity.this, SurveyFileOpenActivity.class);
            // Opens the file chooser with openType 4; the chosen file is loaded under request 101.
            intent.putExtra("openType", 4);
            startActivityForResult(intent, 101);
        } else if (id == R.id.btnSave) {
            saveFile();
        } else if (id == R.id.btnSure) {
            confirmSelection();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        emptyTip = getString(R.string.NowOperationDenyForNoData);
        layoutRes = R.layout.activity_tools_earthwork_calculate_surface_point_list;
        super.onCreate(savedInstanceState);

        // An existing file passed as filePath is loaded into a freshly reset surface. A path given
        // for a missing file leaves the singleton's earlier points untouched, and no path at all
        // starts an empty surface.
        String surfaceFilePath = getIntent().getStringExtra("filePath");
        if (TextUtils.isEmpty(surfaceFilePath) == false) {
            File f = new File(surfaceFilePath);
            if (f.exists()) {
                TinSurface.getInstance().reset();
                TinSurface.getInstance().loadFile(surfaceFilePath);
            }
        } else {
            TinSurface.getInstance().reset();
        }

        updateTitle();

        // Must exist before the list is used, because onAdd, onItemSelected and the 111 flow all
        // go through it.
        coordinateInput = new PointSourceHelper(this);
        coordinateInput.setMultiSelect(true);

        reloadData(true);

        bindClickListeners();
    }

}
