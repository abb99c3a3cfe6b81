/*
 * Lists all borders held by BorderManager in a table run by CommonManagerPageListActivity, which
 * calls back here for titles, row texts, counts, deletion, adding and export. Tapping a row
 * remembers its index and opens an action dialog with request code 100. Its three entries mark
 * that border selected and close, open BorderEditActivity, or export just that border. Exports go
 * through SurveyFileExportActivity: result 1000 writes the selected border, 1001 writes every
 * border, and the outcome is shown as a toast. The table reloads on every resume, so additions and
 * edits made in child screens appear.
 */
package com.garnovex.mappingstar.area;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.garnovex.basic.project.SurveyFileExportActivity;
import com.garnovex.basiccommon.MeasureUtils;
import com.garnovex.customtemplete.CommonManagerPageListActivity;
import com.garnovex.customwidget.SelectDialogFragment;
import com.garnovex.draw.DrawPoint;
import com.garnovex.draw.PolygonShape2;
import com.garnovex.mappingstar.R;
import com.garnovex.stakeout.Border;
import com.garnovex.stakeout.BorderManager;
import com.garnovex.stakeout.StakeoutPoint;
import com.garnovex.util.CommonUtils;

import java.util.ArrayList;

public class BorderListActivity extends CommonManagerPageListActivity implements SelectDialogFragment.OnSelectListener {
    /**
     * Shared measuring polygon; getItemTexts clears and refills it for each row, so rows are
     * measured one at a time.
     */
    PolygonShape2 drawer = new PolygonShape2(Color.WHITE);
    private ArrayList<String> menuItems;
    private int selectedIndex;
    
    /**
     * Builds the polygon from easting and northing, skipping null points, and measure writes
     * perimeter and area into element 0 of the arrays.
     */
    private void updateDrawing(Border border, double[] length, double[] area) {
        drawer.clearVertices();
        ArrayList<StakeoutPoint> points = border.getPoints();
        for (StakeoutPoint point : points) {
        	if(point == null){
        		continue;
        	}
        	DrawPoint trajectoryVertex = new DrawPoint();
        	trajectoryVertex.x = point.getEasting();
        	trajectoryVertex.y = point.getNorthing();
            drawer.addVertex(trajectoryVertex);
        }
        drawer.measure(length, area);
    }

	private void initMenuItems(){
        // Order matters: onItemSelected maps positions 0, 1 and 2 to select, edit and export.
        menuItems = new ArrayList<>();
        menuItems.add(getString(R.string.MianBottomShowSurvey));
        menuItems.add(getString(R.string.menu_edit));
        menuItems.add(getString(R.string.menu_export));
	}

    @Override
    public void onItemSelected(int requestCode, int itemIndex, ArrayList<String> items) {
        switch (requestCode){
            case 100:{
                switch (itemIndex){
                    case 0:
                        // Marks the tapped border as selected in the manager, then closes this
                        // list.
                        BorderManager.getInstance().setSelected(selectedIndex);
                        finish();
                        break;
                    case 1:
                        Intent intent = new Intent(this,BorderEditActivity.class);
                        intent.putExtra("Index",selectedIndex);
                        startActivity(intent);
                        break;
                    case 2:
                        exportBorders();
                        break;
                    default:
                    	break;
                }
            }
            break;

            default:
        }
    }

	@Override
	protected void onListItemClick(View v, int index) {
		// Stored before the dialog opens because both the dialog choice and the later
		// single-border export read it.
		this.selectedIndex = index;
        Border border = BorderManager.getInstance().getBorder(index);
		// The border's name is the dialog title; -1 is passed as the current position and 100
		// routes the choice to the action switch.
		SelectDialogFragment.newInstance(border.getName(),menuItems,-1,100).show(getFragmentManager(), "");
	}

    @Override
    public ArrayList<String> getColumnTitles() {
        ArrayList<String> columnTitles = new ArrayList<>();

        columnTitles.add(getString(R.string.AreaMeasureBorderListItem3));
        // Area and length titles carry the current unit names in brackets, matching the units used
        // in the row values.
        columnTitles.add(String.format("%s(%s)", getString(R.string.AreaMeasureBorderListItem1), MeasureUtils.areaUnitName()));
        columnTitles.add(String.format("%s(%s)", getString(R.string.AreaMeasureBorderListItem2), MeasureUtils.distanceUnitName()));
        columnTitles.add(getString(R.string.AreaMeasureBorderListItem4));
        columnTitles.add(getString(R.string.AreaMeasureBorderListItem5));
        columnTitles.add(getString(R.string.AreaMeasureBorderListItem6));
        columnTitles.add(getString(R.string.AreaMeasureBorderListItem7));

        return columnTitles;
    }

	@Override
	public ArrayList<String> getItemTexts(int index) {
		Border border = BorderManager.getInstance().getBorder(index);
        ArrayList<String> itemTexts = new ArrayList<>();
		// Row order: name, description, area, length, then date and time taken from the id and
		// from the created time.
		itemTexts.add(border.getName());
        double[] length = new double[1];
        double[] area = new double[1];
        // Measurements are recomputed from the points each time a row is built rather than read
        // from the border.
        updateDrawing(border,length,area);
    	itemTexts.add(border.getDescription());
    	itemTexts.add(MeasureUtils.formatWithDecimals(MeasureUtils.areaFromMeters(area[0]),4));
        itemTexts.add(MeasureUtils.formatWithDecimals(MeasureUtils.toMetersFromSetting(length[0]),4));
		itemTexts.add(CommonUtils.formatTimestampWithPattern("yyyy-MM-dd", border.getId()));
		itemTexts.add(CommonUtils.formatTimestampWithPattern("HH:mm:ss", border.getId()));
		itemTexts.add(CommonUtils.formatTimestampWithPattern("yyyy-MM-dd", border.getCreatedTime()));
		itemTexts.add(CommonUtils.formatTimestampWithPattern("HH:mm:ss", border.getCreatedTime()));
		return itemTexts;
	}

	@Override
	protected int getTotalCount() {
		return BorderManager.getInstance().getCount();
	}

	@Override
	protected void onItemDeleted(int index) {
		BorderManager.getInstance().removeBorder(index);
	}

	@Override
	protected void onDeleteAll() {
		BorderManager.getInstance().clearBorders();
	}

	@Override
	protected void onExport() {
        // With no borders, a toast is shown instead of opening the export screen.
        if (this.getTotalCount() == 0) {
            showToast(getString(R.string.SurfaceManagerOperationDenyForNoData));
            return;
        }

        Intent intentBorderSingle = new Intent(BorderListActivity.this, SurveyFileExportActivity.class);
        // exportType 11 goes with request code 1001, the all-borders path; exportBorders uses 10
        // with 1000 for one border.
        intentBorderSingle.putExtra("exportType", 11);
        startActivityForResult(intentBorderSingle,1001);
	}

	@Override
	protected void onAdd() {
		startActivity(new Intent(this,BorderAddActivity.class));
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Set in both handled branches before the toast; the other paths return early.
		String message = null;
		switch (requestCode) {
			case 1000:
				if (resultCode != RESULT_OK) {
					return;
				} else {
					// The export screen returns the chosen path in the filePathName extra; a
					// missing or empty path ends quietly without a toast.
					String filePathName = data.getStringExtra("filePathName");
					if (filePathName == null || filePathName.isEmpty()) {
						return;
					}

					boolean bResult = BorderManager.getInstance().exportBorder(selectedIndex,filePathName);
					if (bResult){
						message = getString(R.string.setting_item_trajectory_manager_export_success);
					}else{
						message = getString(R.string.setting_item_trajectory_manager_export_fail);
					}
				}
				break;
			case 1001:
				if (resultCode != RESULT_OK) {
					return;
				} else {
					String filePathName = data.getStringExtra("filePathName");
					if (filePathName == null || filePathName.isEmpty()) {
						return;
					}

					boolean allResult = true;
					for (int trajectoryIndex = 0; trajectoryIndex < BorderManager.getInstance().getCount(); trajectoryIndex++) {
						Border border = BorderManager.getInstance().getBorder(trajectoryIndex);
                        if (!BorderManager.getInstance().exportBorder(trajectoryIndex,filePathName.replace("*", border.getName()))) {
                            allResult = false;
                        }
					}
					if (allResult){
						message = getString(R.string.setting_item_trajectory_manager_export_success);
					}else{
						message = getString(R.string.setting_item_trajectory_manager_export_fail);
					}
				}
				break;
			default:
				return;
		}
		showToast(message);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Layout, long-click setting and empty-list text are assigned before super.onCreate is
		// called.
		layoutRes = R.layout.layout_common_feature_manager_page_list_border;
        longClickEnabled = false;
        emptyTip = getString(R.string.NowOperationDenyForNoData);

		super.onCreate(savedInstanceState);
		
		getActionBar().setTitle(R.string.AreaMeasureBorderListTitle);
		initMenuItems();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads after child screens such as add and edit return, so their changes show.
		reloadData(true);
	}

	private void exportBorders(){
        // Pre-fills the file name with the selected border's name; the result comes back in
        // onActivityResult under request code 1000.
        Intent intentBorderSingle = new Intent(BorderListActivity.this, SurveyFileExportActivity.class);
        intentBorderSingle.putExtra("exportType", 10);
        intentBorderSingle.putExtra("DefaultFileName",BorderManager.getInstance().getBorder(selectedIndex).getName());
        startActivityForResult(intentBorderSingle,1000);
    }
}
