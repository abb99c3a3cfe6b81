/*
 * Lists the curve nodes of the stakeout file open in StakeoutManager and lets the user pick one to
 * stake out on the main screen. curveData holds the node indexes that StakeOutOverlay reports as
 * valid. It is refilled after every file open and node delete, and fillPageItems maps page
 * positions through it. The open and calculate buttons start child activities, and their results
 * in onActivityResult open a new file and refresh the list. Auto update is switched off in
 * onCreate, and both exit paths turn it back on and send a curve stakeout intent to the main
 * service class.
 */
package com.garnovex.basic.project;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.garnovex.basic.user.UserItemPageStakeoutManagerCurveCalculateActivity;
import com.garnovex.basiccommon.ControlDataSourceGlobalUtil;
import com.garnovex.basiccommon.MeasureUtils;
import com.garnovex.basicsouthgnssactivity.R;
import com.garnovex.curvelib.VectorIndex;
import com.garnovex.curvelib.tagCurveNode;
import com.garnovex.customtemplete.CommonManagerPageListActivity;
import com.garnovex.customwidget.CustomAlertDialog;
import com.garnovex.stakeout.StakeOutOverlay;
import com.garnovex.stakeout.StakeoutManager;

import java.util.ArrayList;
import java.util.Locale;

public class ProjectPageStakeoutCurveListActivity extends CommonManagerPageListActivity
{
	/**
	 * Name of the open stakeout file, kept across recreation under the "FileName" key by the
	 * instance-state methods.
	 */
	private String stakeoutFileName = "";
	/**
	 * Overlay node indexes that getValidIndexList marks valid. Its size is the list's total count,
	 * and its entries are what fillPageItems places on each page.
	 */
	private VectorIndex curveData = new VectorIndex();
	/**
	 * Node chosen in onListItemClick and sent as the stakeout index when the menu entry is picked;
	 * it stays -1 until a row is clicked.
	 */
	private int selectedIndex = -1;

	/**
	 * Runs the dialog choice, and only choice 0 does anything. It calls super.finish() instead of
	 * this class's finish, because that one would send a second intent carrying index 0 in place
	 * of selectedIndex.
	 */
	private void performMenuAction(int index)
	{
		switch (index) {
			case 0:
				// Return to the main screen and stake out the selected curve point
				Intent fIntent = new Intent(this, ControlDataSourceGlobalUtil.serviceClass);
				fIntent.putExtra(ControlDataSourceGlobalUtil.mainUiActionTypeKey,
						108
				);
				fIntent.putExtra(ControlDataSourceGlobalUtil.mainUiStakeoutTypeKey,
						1
				);
				fIntent.putExtra(ControlDataSourceGlobalUtil.mainUiStakeoutIndexKey,
						selectedIndex
				);
				startActivity(fIntent);
				// Auto update was turned off in onCreate, so leaving the list turns it back on.
				StakeoutManager.getInstance().setAutoUpdate(true);
				StakeoutManager.getInstance().setFlag(false);
				super.finish();
				overridePendingTransition(R.anim.push_left_n100_0, R.anim.push_left_0_100);
				break;
			default:
				break;
		}
	}

	/**
	 * Hides the more, save and sure buttons, and relabels btAdd as an open-file button and
	 * btCaculate as the road design result button. Clicks on both are handled in onClick.
	 */
	private void initButtons()
	{
		((Button) super.findViewById(R.id.btMore)).setVisibility(View.GONE);
		super.findViewById(R.id.btSave).setVisibility(View.GONE);
		setTextViewText(R.id.btAdd, getResources().getString(R.string.ProgramManagerOpen));
		setTextViewText(R.id.btCaculate, getResources().getString(R.string.RoadDesignResult));

		super.findViewById(R.id.btAdd).setOnClickListener(this);
		super.findViewById(R.id.btCaculate).setOnClickListener(this);

		super.findViewById(R.id.btnSure).setVisibility(View.GONE);
	}

	/**
	 * Opens the curve calculation screen under request code 200, whose result onActivityResult
	 * reads.
	 */
	private void openCurveCalculate()
	{
		Intent fIntent = new Intent(this, UserItemPageStakeoutManagerCurveCalculateActivity.class);
		this.startActivityForResult(fIntent, 200);
		overridePendingTransition(R.anim.push_left_100_0, R.anim.push_left_0_n100);
	}

	@Override
	public int getTotalCount()
	{
		return curveData.size();
	}

	@Override
	public ArrayList<String> getItemTexts(
			int index
	)
	{
		// The bound is the overlay's node count rather than curveData's size, and the node is then
		// read directly by this index.
		if (index >= StakeOutOverlay.getInstance().getCurveNodeCount())
		{
			throw new IndexOutOfBoundsException();
		}

		tagCurveNode node = new tagCurveNode();
		StakeOutOverlay.getInstance().getCurveNode(index, node);

		// Name first, then mileage to three decimals, north and east to four, and azimuth through
		// formatByUnit. The four values line up with the four column titles.
		ArrayList<String> itemTexts = new ArrayList<String>();
		itemTexts.add(node.getName());
		itemTexts.add(String.format(Locale.ENGLISH, MeasureUtils.formatThreeDecimals, node.getMileage()));
		itemTexts.add(String.format(Locale.ENGLISH, MeasureUtils.formatFourDecimals, node.getNorth()));
		itemTexts.add(String.format(Locale.ENGLISH, MeasureUtils.formatFourDecimals, node.getEast()));
		itemTexts.add(MeasureUtils.formatByUnit(node.getAzimuth(), 10, false));
		return itemTexts;
	}

	@Override
	public void onListItemClick(View v, int index)
	{
		// Stored so that performMenuAction can send the clicked node as the stakeout index.
		selectedIndex = index;
		tagCurveNode node = new tagCurveNode();
		StakeOutOverlay.getInstance().getCurveNode(selectedIndex, node);
		String dialogTitle = getString(R.string.SurveyPointFieldName) + "-" + node.getName();

		ArrayList<String> menuItems = new ArrayList<String>();
		menuItems.clear();
		// This single entry is index 0 in performMenuAction.
		menuItems.add(getString(R.string.ToolsTileCommonNavigation));

		CustomAlertDialog.CustomAlertDialogBuilder builder = new CustomAlertDialog.CustomAlertDialogBuilder(this)
				.setTitleText(dialogTitle)
				.setSingleChoiceItemsArray(
						menuItems.toArray(new CharSequence[menuItems.size()]),
						-1,
						new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int index)
							{
								performMenuAction(index);
								dialog.dismiss();
							}
						}
				);
		builder.setNegativeButtonText(
				getResources().getString(
						R.string.ProgramItemDialogTipCancel
				),
				new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{

					}
				}
		);
		builder.show();
	}

	@Override
	public ArrayList<String> getColumnTitles()
	{
		ArrayList<String> titles = new ArrayList<String>();
		titles.add(getString(R.string.StakeoutRoadMileage));
		titles.add(getString(R.string.SurfaceManagerIteInfoCoorType1Head0));
		titles.add(getString(R.string.SurfaceManagerIteInfoCoorType1Head1));
		titles.add(getString(R.string.RoadDesignItemInfoAzimuth));
		return titles;
	}

	@Override
	public void onItemDeleted(int index)
	{
		// The overlay's node list has changed, so curveData is rebuilt from it; otherwise it would
		// still hold the deleted index.
		StakeOutOverlay.getInstance().deleteCurveNode(index);
		StakeOutOverlay.getInstance().getValidIndexList(curveData, true, true, true);
	}

	@Override
	protected void onDeleteAll()
	{
		// Empties both the overlay file and the local index list, so getTotalCount drops to zero
		// at once.
		StakeOutOverlay.getInstance().clearFile();
		curveData.clear();
	}

	@Override
	public void fillPageItems(int pageIndex)
	{
		// Page indexes past the last stored start index are ignored.
		if (pageIndex >= pageStartIndexes.size())
		{
			return;
		}

		int count = getPageItemCount(pageIndex);
		int itemIndex = pageStartIndexes.get(pageIndex);

		// Each slot gets the curveData entry at that position, not the position itself. With a
		// page start of 20 and a count of 5, curveData entries 20 to 24 are added.
		pageItemIndexes.clear();
		for (int i = 0; i < count; i++, itemIndex++)
		{
			pageItemIndexes.add(curveData.get(itemIndex));
		}
	}

	@Override
	public void finish()
	{
		Intent fIntent = new Intent(this, ControlDataSourceGlobalUtil.serviceClass);
		fIntent.putExtra(ControlDataSourceGlobalUtil.mainUiActionTypeKey,
				108
		);
		fIntent.putExtra(ControlDataSourceGlobalUtil.mainUiStakeoutTypeKey,
				1
		);
		fIntent.putExtra(ControlDataSourceGlobalUtil.mainUiStakeoutIndexKey,
				0
		);
		startActivity(fIntent);
		StakeoutManager.getInstance().setAutoUpdate(true);
		StakeoutManager.getInstance().setFlag(false);
		super.finish();
		overridePendingTransition(R.anim.push_left_n100_0, R.anim.push_left_0_100);
	}

	@Override
	protected void onEditModeEntered()
	{
		// Mode 1 shows the remove bar and hides the calculate button, and every other mode does
		// the reverse.
		if (mode == 1)
		{
			findViewById(R.id.barRemove).setVisibility(View.VISIBLE);
			findViewById(R.id.btCaculate).setVisibility(View.GONE);
		} else
		{
			findViewById(R.id.barRemove).setVisibility(View.GONE);
			findViewById(R.id.btCaculate).setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onPageDataChanged()
	{
		// After the list data changes, the surface bar is hidden and the edit and calculate
		// buttons are shown again.
		surfaceBar.setVisibility(View.GONE);
		editButton.setVisibility(View.VISIBLE);
		findViewById(R.id.btCaculate).setVisibility(View.VISIBLE);
	}

	@Override
	public void rebuildPageIndex()
	{
		// Pages start at multiples of pageSize, so with pageCount 3 and pageSize 20 the starts are
		// 0, 20 and 40. pageCount must already be set, and reassigning it from the list size
		// leaves it unchanged.
		pageStartIndexes.clear();
		for (int i = 0; i < pageCount; i++)
		{
			pageStartIndexes.add(i * pageSize);
		}
		pageCount = pageStartIndexes.size();
	}

	@Override
	protected void onActivityResult(
			int requestCode, int resultCode, Intent data
	)
	{
		// Result of the curve calculation screen. Only a CompeteFlag of 1 opens the returned file
		// and refreshes the title, the index list and the rows.
		if (requestCode == 200) {
			Bundle bundle = data.getExtras();
			if (bundle == null) {
				return;
			}

			int flag = bundle.getInt("CompeteFlag");
			if (flag == 1) {
				stakeoutFileName = bundle.getString("StakeoutFileName");
				StakeoutManager.getInstance().open(stakeoutFileName);
				getActionBar().setTitle(getString(R.string.ToolsTileCommonNavigationCurve) + "-" + StakeoutManager.getInstance().getCurrentFileName());
				StakeOutOverlay.getInstance().getValidIndexList(curveData, true, true, true);
				super.reloadData(true);
			}
		}else if(requestCode == 1200){ //点击打开
			Boolean openSure = data.getBooleanExtra("openSure",false);
			if(openSure){
				String filePathName = data.getStringExtra("filePathName");
				if(StakeoutManager.getInstance().open(filePathName)){
					stakeoutFileName = filePathName.substring(filePathName.lastIndexOf("/")+1);
					getActionBar().setTitle(getString(R.string.ToolsTileCommonNavigationCurve) + "-" + StakeoutManager.getInstance().getCurrentFileName());
					StakeOutOverlay.getInstance().getValidIndexList(curveData, true, true, true);
				}else{
					// Reopen the previous file when the selected one cannot be opened
					StakeoutManager.getInstance().open(StakeoutManager.getInstance().getCurrentFile());
					showToast(getString(R.string.OpenFileFail));
				}
			}
			// Reloads whether or not a file was opened.
			reloadData(true);
		}
		super.onActivityResult(requestCode,resultCode,data);
	}

	@Override
	public void onClick(View v)
	{
		// The base class handles its own buttons before this class checks for its own.
		super.onClick(v);
		int nViewID = v.getId();

		if (nViewID == R.id.btCaculate)
		{
			openCurveCalculate();
		}
		else if(nViewID == R.id.btAdd){ //点击添加
			Intent openIntent = new Intent(this,SurveyFileOpenActivity.class);
			openIntent.putExtra("openType",1); //打开文件
			startActivityForResult(openIntent,1200);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// These values are set and curveData is filled before super.onCreate runs, so they are
		// ready whenever the base class first uses them.
		emptyTip = getResources().getString(R.string.CurveFileOperationDenyForNoData);
		layoutRes = R.layout.layout_user_road_design;
		StakeOutOverlay.getInstance().getValidIndexList(curveData, true, true, true);
		super.onCreate(savedInstanceState);

		// The file name appears in the title only when ".arc" occurs after its first character,
		// because indexOf returns 0 or -1 otherwise.
		if (StakeoutManager.getInstance().getCurrentFileName().indexOf(".arc") > 0)
		{
			stakeoutFileName = StakeoutManager.getInstance().getCurrentFileName();
			getActionBar().setTitle(getString(R.string.ToolsTileCommonNavigationCurve) + "-" + stakeoutFileName);
		}
		else
		{
			getActionBar().setTitle(getString(R.string.ToolsTileCommonNavigationCurve));
		}

		// Auto update stays off while the list is shown, and both exit paths turn it back on.
		StakeoutManager.getInstance().setAutoUpdate(false);
		super.reloadData(true);
		initButtons();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Home goes through the overridden finish, and every item is reported as handled.
		if (android.R.id.home == item.getItemId())
		{
			finish();
		}

		return true;
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
		stakeoutFileName = savedInstanceState.getString("FileName");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putString("FileName", stakeoutFileName);
	}
}
