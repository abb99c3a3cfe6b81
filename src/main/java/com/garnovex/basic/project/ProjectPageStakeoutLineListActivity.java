/*
 * Manages the stakeout lines held by StakeoutCurveOverlay. It loads them from the default line
 * path, lists them a page at a time, and lets the user add, edit, delete, import, export or
 * navigate to a line. Adding and editing go through the line-entry activity under request codes 11
 * and 12. The entered values travel as strings in a Bundle and come back through
 * createLineFromBundle. recordId ties a tapped row to the menu action and to the edit result, and
 * auto update stays off from onCreate until navigation or the final finish.
 */
package com.garnovex.basic.project;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.garnovex.basic.user.UserItemPageStakeoutManagerLineFileAddActivity;
import com.garnovex.basiccommon.ControlDataSourceGlobalUtil;
import com.garnovex.basiccommon.MeasureUtils;
import com.garnovex.basicsouthgnssactivity.R;
import com.garnovex.curvelib.PolylineItem;
import com.garnovex.curvelib.StakeLineManage;
import com.garnovex.customtemplete.CommonManagerPageListActivity;
import com.garnovex.customwidget.CustomAlertDialog;
import com.garnovex.stakeout.StakeoutCurveOverlay;
import com.garnovex.stakeout.StakeoutManager;

import java.util.ArrayList;
import java.util.Locale;

public class ProjectPageStakeoutLineListActivity extends CommonManagerPageListActivity
		implements CompoundButton.OnCheckedChangeListener
{
	/**
	 * Index of the last tapped line, used by performMenuAction and by the edit result.
	 * createLineFromBundle overwrites it from the returned "RecordID".
	 */
	private int recordId = -1;
	/**
	 * Last suggested name, set by suggestNewLineName.
	 */
	private String lineName = "";
	/**
	 * Dialog entries filled in onCreate; their order decides which performMenuAction case runs.
	 */
	private ArrayList<String> menuItems = new ArrayList<String>();

	/**
	 * Rebuilds a line from the string fields of a line-entry result, parsing each number with
	 * parseDouble. It also sets recordId from the bundle's "RecordID", which Bundle.getInt gives
	 * as 0 when the key is absent.
	 */
	private PolylineItem createLineFromBundle(
			Bundle bundle
	)
	{
		PolylineItem item = new PolylineItem();
		double mileage = parseDouble(bundle.getString("StartMileage"));
		String startName = bundle.getString("StartName");
		// The keys "StartNoth", "StartEath", "EndNoth" and "EndEath" must be spelled exactly as in
		// the bundles built in performMenuAction and onAdd.
		double startNorth = parseDouble(bundle.getString("StartNoth"));
		double startEast = parseDouble(bundle.getString("StartEath"));
		double startHeight = parseDouble(bundle.getString("StartH"));
		String endName = bundle.getString("EndName");
		double endNorth = parseDouble(bundle.getString("EndNoth"));
		double endEast = parseDouble(bundle.getString("EndEath"));
		double endHeight = parseDouble(bundle.getString("EndH"));

		recordId = bundle.getInt("RecordID");

		item.setName(bundle.getString("StakeoutLineName"));
		item.setMileage(mileage);
		item.setStartName(startName);
		item.setStartNorth(startNorth);
		item.setStartEast(startEast);
		item.setStartHeight(startHeight);
		item.setEndName(endName);
		item.setEndNorth(endNorth);
		item.setEndEast(endEast);
		item.setEndHeight(endHeight);
		return item;
	}

	private void performMenuAction(int choice)
	{
		Intent fIntent;
		switch (choice)
		{
			// Edit: the selected line's values are formatted into the same keys
			// createLineFromBundle reads, together with RecordID, and the result comes back under
			// request code 12.
			case 0:
				Intent aIntent = new Intent();
				aIntent.setClass(this, UserItemPageStakeoutManagerLineFileAddActivity.class);
				Bundle cBundle = new Bundle();
				PolylineItem cline = new PolylineItem();
				StakeoutCurveOverlay.getInstance().getPolylineItem(recordId, cline);
				cBundle.putString("StartMileage", "");
				cBundle.putString("StartName", "");

				cBundle.putString("StakeoutLineName", cline.getName());
				cBundle.putString("StartMileage", MeasureUtils.formatDefault(cline.getMileage()));
				cBundle.putString("StartName", cline.getStartName());
				cBundle.putString("StartNoth", String.format(Locale.ENGLISH, MeasureUtils.formatFourDecimals, cline.getStartNorth()));
				cBundle.putString("StartEath", String.format(Locale.ENGLISH, MeasureUtils.formatFourDecimals, cline.getStartEast()));
				cBundle.putString("StartH", String.format(Locale.ENGLISH, MeasureUtils.formatFourDecimals, cline.getStartHeight()));
				cBundle.putString("EndName", cline.getEndName());
				cBundle.putString("EndNoth", String.format(Locale.ENGLISH, MeasureUtils.formatFourDecimals, cline.getEndNorth()));
				cBundle.putString("EndEath", String.format(Locale.ENGLISH, MeasureUtils.formatFourDecimals, cline.getEndEast()));
				cBundle.putString("EndH", String.format(Locale.ENGLISH, MeasureUtils.formatFourDecimals, cline.getEndHeight()));
				cBundle.putInt("RecordID", recordId);
				aIntent.putExtras(cBundle);
				this.startActivityForResult(aIntent, 12);
				break;
			case 1:
				// Return to the main screen and stake out the selected line
				resetStakeoutSelection();
				fIntent = new Intent(this, ControlDataSourceGlobalUtil.serviceClass);
				Bundle stakeoutBundle = new Bundle();
				// Status 107 is sent both in this bundle and as the main UI action type, with the
				// line index as the stakeout index.
				stakeoutBundle.putInt("BarStatusMeasure", 107);
				stakeoutBundle.putBoolean("StakePointFlag", true);
				fIntent.putExtras(stakeoutBundle);


				fIntent.putExtra(ControlDataSourceGlobalUtil.mainUiActionTypeKey,
						107
				);
				fIntent.putExtra(ControlDataSourceGlobalUtil.mainUiStakeoutTypeKey,
						1
				);
				fIntent.putExtra(ControlDataSourceGlobalUtil.mainUiStakeoutIndexKey,
						recordId
				);
				this.startActivity(fIntent);
				StakeoutManager.getInstance().setAutoUpdate(true);
				// super.finish is used so the screen closes even in edit mode, because this
				// class's finish would only leave edit mode when mode is not 0.
				super.finish();
				break;
			// Remove asks first and deletes the line at recordId only when the user confirms. It
			// returns before the slide animation because the screen stays open.
			case 2:
				CustomAlertDialog alertDialog = new CustomAlertDialog.CustomAlertDialogBuilder(this)
						.setTitleId(R.string.global_tip)
						.setMessageId(
								R.string.SurfaceManagerRemoveTipContent
						)
						.setPositiveButtonId(
								R.string.global_sure,
								new DialogInterface.OnClickListener()
								{
									@Override
									public void onClick(
											final DialogInterface dialog, final int which
									)
									{
										StakeoutCurveOverlay.getInstance().deletePolylineItem(recordId);
										reloadData(true);
										dialog.dismiss();
									}
								}
						)
						.setNegativeButtonId(
								R.string.global_cancel,
								new DialogInterface.OnClickListener()
								{
									@Override
									public void onClick(
											final DialogInterface dialog, final int which
									)
									{
									}
								}
						)
						.create();
				alertDialog.show();
				return;
			default:
				return;
		}
		// Reached only by the edit and navigate cases.
		overridePendingTransition(R.anim.push_left_n100_0, R.anim.push_left_0_100);
	}

	// Suggests the name of a new line from the name of the last line
	private String suggestNewLineName()
	{
		PolylineItem lastLine = new PolylineItem();
		// Reads the last line and suggests its name incremented by one, falling back to "Line1"
		// when that gives an empty string.
		StakeoutCurveOverlay.getInstance().getPolylineItem(StakeoutCurveOverlay.getInstance().getPolylineCount() - 1, lastLine);
		lineName = MeasureUtils.incrementName(lastLine.getName(), 1);
		if (lineName.isEmpty())
		{
			lineName = "Line1";
		}

		return lineName;
	}

	/**
	 * Clears the staked mark on every line, then writes the lines to the default line path that
	 * onCreate loads them from.
	 */
	private void resetStakeoutSelection()
	{
		for (int i = 0; i < StakeoutCurveOverlay.getInstance().getPolylineCount(); i++)
		{
			StakeoutCurveOverlay.getInstance().setAlreadyStakeMask(i, false);
		}
		StakeoutCurveOverlay.getInstance().saveLineFile(
				StakeoutManager.getInstance().getDefaultLinePath()
		);
	}

	@Override
	public int getTotalCount()
	{

		// Reports no lines when the overlay instance is null.
		return StakeoutCurveOverlay.getInstance() == null ? 0
				: StakeoutCurveOverlay.getInstance().getPolylineCount();
	}

	@Override
	protected int getItemImageRes(
			int position, int column
	)
	{
		// Every row gets the same image, which is also stored in highlightIndex.
		highlightIndex = R.drawable.ic_stakeout_off_img;
		return highlightIndex;
	}

	@Override
	public ArrayList<String> getItemTexts(
			int index
	)
	{
		// Rows past the overlay's line count are rejected.
		if (index >= getTotalCount())
		{
			throw new IndexOutOfBoundsException();
		}

		PolylineItem lineItem = new PolylineItem();
		StakeoutCurveOverlay.getInstance().getPolylineItem(index, lineItem);

		// Name, then the eight values that match getColumnTitles: start and end north, east and
		// height, length to four decimals, and azimuth through formatByUnit. Coordinates show
		// three decimals here, while the edit bundle carries four.
		ArrayList<String> itemTexts = new ArrayList<String>();
		itemTexts.add(lineItem.getName());
		itemTexts.add(String.format(Locale.ENGLISH, MeasureUtils.formatThreeDecimals, lineItem.getStartNorth()));
		itemTexts.add(String.format(Locale.ENGLISH, MeasureUtils.formatThreeDecimals, lineItem.getStartEast()));
		itemTexts.add(MeasureUtils.formatDefault(lineItem.getStartHeight()));
		itemTexts.add(String.format(Locale.ENGLISH, MeasureUtils.formatThreeDecimals, lineItem.getEndNorth()));
		itemTexts.add(String.format(Locale.ENGLISH, MeasureUtils.formatThreeDecimals, lineItem.getEndEast()));
		itemTexts.add(MeasureUtils.formatDefault(lineItem.getEndHeight()));
		itemTexts.add(String.format(Locale.ENGLISH, MeasureUtils.formatFourDecimals, lineItem.getLength()));
		itemTexts.add(MeasureUtils.formatByUnit(lineItem.getAzimuth(), 10, false));
		return itemTexts;
	}

	@Override
	public void onListItemClick(View v, int index)
	{
		recordId = index;
		PolylineItem lineItem = new PolylineItem();
		StakeoutCurveOverlay.getInstance().getPolylineItem(index, lineItem);
		String dialogTitle = getString(R.string.LineStakeListItemInfoName) + "-" + lineItem.getName();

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
		titles.add(getString(R.string.LineStakeListItemInfoStartNorth));
		titles.add(getString(R.string.LineStakeListItemInfoStartEast));
		titles.add(getString(R.string.LineStakeListItemInfoStartHeight));
		titles.add(getString(R.string.LineStakeListItemInfoEndNorth));
		titles.add(getString(R.string.LineStakeListItemInfoEndEast));
		titles.add(getString(R.string.LineStakeListItemInfoEndHeight));
		titles.add(getString(R.string.SettingStakeoutCurveCaculateLineLength));
		titles.add(getString(R.string.RoadDesignItemInfoAzimuth));
		return titles;
	}

	@Override
	public void onItemDeleted(int index)
	{
		// Rows map directly to overlay indexes, so a delete needs no separate index list to be
		// rebuilt.
		StakeoutCurveOverlay.getInstance().deletePolylineItem(index);
	}

	@Override
	protected void onDeleteAll()
	{
		StakeoutCurveOverlay.getInstance().clearFile();
	}

	@Override
	public void fillPageItems(int pageIndex)
	{
		if (pageIndex >= pageStartIndexes.size())
		{
			return;
		}

		int count = getPageItemCount(pageIndex);
		int itemIndex = pageStartIndexes.get(pageIndex);

		// Page slots hold the line indexes themselves, so a page start of 20 with a count of 5
		// gives 20 to 24.
		pageItemIndexes.clear();
		for (int i = 0; i < count; i++, itemIndex++)
		{
			pageItemIndexes.add(itemIndex);
		}
	}

	@Override
	public void onExport()
	{
		// Export is refused with a toast when there are no lines.
		if (getTotalCount() == 0)
		{
			showToast(getString(R.string.SurfaceManagerOperationDenyForNoData));
			return;
		}
		Intent intent = new Intent(this, SurveyFileExportActivity.class);
		// Export type 12 goes out under request code 115, which onActivityResult passes only to
		// the base class.
		intent.putExtra("exportType", 12);
		startActivityForResult(intent, 115);
		super.applySlideTransition();
	}

	@Override
	protected void onAdd()
	{
		Intent aIntent = new Intent();
		aIntent.setClass(this, UserItemPageStakeoutManagerLineFileAddActivity.class);
		Bundle cBundle = new Bundle();
		// A new line starts with a suggested name and every coordinate blank. isAddLine marks the
		// entry screen as an add, and the result returns under request code 11.
		cBundle.putString("StakeoutLineName", suggestNewLineName());
		cBundle.putString("StartMileage", "");
		cBundle.putString("StartName", "");
		cBundle.putString("StartNoth", "");
		cBundle.putString("StartEath", "");
		cBundle.putString("StartH", "");
		cBundle.putString("EndName", "");
		cBundle.putString("EndNoth", "");
		cBundle.putString("EndEath", "");
		cBundle.putString("EndH", "");
		cBundle.putBoolean("isAddLine",true);
		aIntent.putExtras(cBundle);

		this.startActivityForResult(aIntent, 11);
		overridePendingTransition(R.anim.push_left_n100_0, R.anim.push_left_0_100);
	}

	@Override
	protected void onImport()
	{
		Intent fIntent = new Intent(this, SurveyFileImportActivity.class);
		// Import returns under request code 112, which only reloads the list.
		fIntent.putExtra("StakeType", 5);
		startActivityForResult(fIntent, 112);
		overridePendingTransition(R.anim.push_left_n100_0, R.anim.push_left_0_100);
	}

	@Override
	public void finish()
	{
		// Marks are cleared and the lines saved before either branch, so leaving edit mode also
		// writes the file.
		resetStakeoutSelection();

		// In any mode other than 0, the first back press only leaves edit mode; the screen closes
		// only from mode 0.
		if (mode != 0)
		{
			setMode(0);
			setEditMode(false);
		}
		else
		{
			Intent intent = new Intent();
			setResult(RESULT_OK, intent);
			StakeoutManager.getInstance().setAutoUpdate(true);
			super.finish();
			overridePendingTransition(R.anim.push_left_n100_0, R.anim.push_left_0_100);
		}
	}

	@Override
	protected void onActivityResult(
			int requestCode, int resultCode, Intent data
	)
	{
		// Import results reload even when data is null. Any other result without data is dropped
		// and never reaches super.onActivityResult.
		if (requestCode == 112)
		{//点击导入回调
			super.reloadData(true);
			return;
		}
		else if (data == null)
		{
			return;
		}
		Bundle bundle = data.getExtras();
		switch (requestCode)
		{
			case 11:
				// The new line is appended. When AddNext is set, another add screen opens at once
				// with the entered name incremented by one and the just-entered end as its start,
				// so consecutive lines join end to start.
				StakeoutCurveOverlay.getInstance().addPolylineItem(createLineFromBundle(bundle));
				if (bundle.getBoolean("AddNext", false))
				{
					Intent aIntent = new Intent();
					aIntent.setClass(this, UserItemPageStakeoutManagerLineFileAddActivity.class);
					Bundle cBundle = new Bundle();
					cBundle.putString("StakeoutLineName", MeasureUtils.incrementName(bundle.getString("StakeoutLineName"), 1));
					cBundle.putString("StartMileage", "");
					cBundle.putString("StartName", bundle.getString("EndName"));
					cBundle.putString("StartNoth", bundle.getString("EndNoth"));
					cBundle.putString("StartEath", bundle.getString("EndEath"));
					cBundle.putString("StartH", bundle.getString("EndH"));
					cBundle.putString("EndName", "");
					cBundle.putString("EndNoth", "");
					cBundle.putString("EndEath", "");
					cBundle.putString("EndH", "");
					cBundle.putBoolean("isAddLine",true);
					aIntent.putExtras(cBundle);
					this.startActivityForResult(aIntent, 11);
				}
				// Adds reload with false, while edits and file results reload with true.
				super.reloadData(false);
				break;
			case 12:
				// recordId is read before createLineFromBundle runs, because Java evaluates
				// arguments left to right, so the line tapped for editing is the one replaced.
				StakeoutCurveOverlay.getInstance().setPolylineItem(recordId, createLineFromBundle(bundle));
				super.reloadData(true);
				break;

			case 1000:
				// Add all lines of the returned line file
				String linePath = bundle.getString("ResultStakeoutPath", "");
				// Only paths with ".skl" after their first character are read, and each line in
				// that file is appended after the existing ones.
				if (linePath.indexOf(".skl") > 0)
				{
					StakeLineManage lineManage = new StakeLineManage();
					lineManage.openLineFile(linePath);
					for (int i = 0; i < lineManage.getPolylineCount(); i++)
					{
						PolylineItem cline = new PolylineItem();
						lineManage.getPolylineItem(i, cline);
						StakeoutCurveOverlay.getInstance().addPolylineItem(cline);
					}
				}
				super.reloadData(true);
				break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		emptyTip = getResources().getString(R.string.LineFileOperationDenyForNoData);
		super.onCreate(savedInstanceState);
		getActionBar().setTitle(getString(R.string.project_stakeout_line_text));

		// Lines are loaded from the default path that resetStakeoutSelection writes to, and this
		// happens before the reload that fills the list.
		StakeoutCurveOverlay.getInstance().openLineFile(
				StakeoutManager.getInstance().getDefaultLinePath()
		);
		super.reloadData(true);

		menuItems.clear();
		menuItems.add(getString(R.string.menu_edit));
		// The order edit, navigate, remove gives the indexes 0, 1 and 2 handled in
		// performMenuAction. Reordering these entries changes what each choice does.
		menuItems.add(getString(R.string.ToolsTileCommonNavigationLine));
		menuItems.add(getString(R.string.menu_remove));

		// Both the navigate choice and the final finish turn auto update back on.
		StakeoutManager.getInstance().setAutoUpdate(false);

		// The name column header is set separately, because getColumnTitles lists only the eight
		// value columns.
		TextView nameTextView = (TextView)findViewById(R.id.textIndex);
		nameTextView.setText(getString(R.string.LineStakeListItemInfoName));
	}
}
