/*
 * Shows a data set as a paged, horizontally scrollable table: subclasses supply the record count,
 * the column titles and each record's texts, and this activity splits the records into pages of
 * pageSize rows. onCreate runs initViews and then initListView. initViews computes the page count
 * and the page start indexes and fills pageItemIndexes with the current page's record indexes. It
 * also builds one ItemState per row, and PageAdapter reads those states to draw rows. In EDIT_MODE
 * the rows are plain, pull-down shows the previous page and a long upward swipe loads the next
 * one. In SELECT_MODE each row has a checkbox that feeds the select-all box and the delete action.
 * Delays run on a Handler that onDestroy clears.
 */
package com.garnovex.customtemplete;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garnovex.basicsouthgnssactivity.R;
import com.garnovex.customwidget.CustomActivity;
import com.garnovex.customwidget.CustomAlertDialog.CustomAlertDialogBuilder;
import com.garnovex.customwidget.CustomHScrollView;
import com.garnovex.listview.ZrcListView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

// 通用的分页多选列表Activity
public class CommonManagerPageListActivity extends CustomActivity
		implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	// 列标题
	protected ArrayList<String> columnTitles = new ArrayList<String>();
	// 每页记录数
	protected int pageSize = 100;
	// 是否需要将每页记录数减半
	private boolean pageSizeHalved = false;
	// 空数据的提示
	protected String emptyTip = "";
	protected int pageOffset = 0;
	// 当前页
	protected int currentPage = 0;
	// 总页数
	protected int pageCount = 0;
	// 总记录数
	protected int totalCount = 0;
	// 分页索引
	protected ArrayList<Integer> pageStartIndexes = new ArrayList<Integer>();
	// 当前页的记录索引
	protected ArrayList<Integer> pageItemIndexes = new ArrayList<Integer>();
	// 编辑状态
	protected int mode = -1;
	// 列表项适配器
	protected PageAdapter adapter = null;
	// 表头的布局容器
	protected LinearLayout headerLayout = null;
	// 布局文件的ID
	protected int layoutRes = R.layout.layout_common_feature_manager_page_list;
	// 是否支持长按执行操作
	protected boolean longClickEnabled = true;
	protected ArrayList<Integer> selectedIndexes = new ArrayList<Integer>();
	// 是否全选
	protected boolean allChecked = false;
	// 页码
	protected TextView pageIndexText = null;
	/**
	 * Toggles between EDIT_MODE and SELECT_MODE; setMode swaps its label to match the mode being
	 * offered.
	 */
	protected TextView editButton;
	// 选中记录的数量
	protected int selectedCount = 0;
	// 是否启用了记录选择的数量限制
	protected boolean selectLimitEnabled = false;
	/**
	 * Passed as the second argument of getItemImageRes for every row; with the base implementation
	 * the default -1 hides the row image.
	 */
	protected int highlightIndex = -1;
	// 点击了第几行
	protected int clickedIndex = -1;
	// 删除所有的提示的id
	protected int deleteAllTipRes = R.string.isDeleteAllData;
	/**
	 * When true, a click in EDIT_MODE stores the row position in clickedIndex, and entering
	 * SELECT_MODE resets it to -1.
	 */
	protected boolean trackClickedItem = false;
	/**
	 * Created in initViews and used only for the delayed page changes; onDestroy drops anything
	 * still queued on it.
	 */
	private Handler handler;
	private View placeholderView = null;

	/**
	 * Label of the header's index column, looked up in initListView; until then setIndexText has
	 * no effect.
	 */
	private TextView indexText;

	// 表头横向滚动监听
	class HeaderScrollListener implements CustomHScrollView.OnScrollListener {
		/**
		 * Scroll view of one row; it follows the header, which has this listener registered on it
		 * in PageAdapter.getView.
		 */
		CustomHScrollView headScroll;

		public HeaderScrollListener(CustomHScrollView headScroll) {
			this.headScroll = headScroll;
		}

		@Override
		public void onScrolled(int l, int t, int oldl, int oldt) {
			// Copies both offsets, so the row lands at the same horizontal position as the header.
			headScroll.smoothScrollTo(l, t);
		}
	}

	/**
	 * Handles pull-down refresh: after 500 ms it steps back one page and reloads it. Every branch
	 * calls finishRefresh, so the refresh indicator always closes. For example, on page 2 of 3 it
	 * moves to page 1 and reports success; on page 0 it only reports failure.
	 */
	private void refreshPreviousPage(final boolean notifyPrivate) {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (currentPage >= 1) {
					currentPage--;
					// 表示刷新的页面是有数据的
					if (currentPage >= 0 && currentPage < pageCount && notifyPrivate) {
						reloadData(true);
						listView.finishRefresh(getString(R.string.CustomDataLoadSucceed));
					} else {
						listView.finishRefresh(getString(R.string.CustomDataLoadFaile));
					}
				} else {
					listView.finishRefresh(getString(R.string.CustomDataLoadFaile));
				}
			}
		}, 500);
	}

	/**
	 * Handles load-more: after 1000 ms it moves forward one page if one exists and scrolls the
	 * list back to its first row; otherwise, or when next is false, it only stops the load-more
	 * indicator.
	 */
	private void loadNextPage(final boolean next) {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (next) {
					if (currentPage + 1 <= pageCount - 1) {
						currentPage = currentPage + 1;
						listView.setLoadMoreSuccess();
						reloadData(true);

						if (listView != null)
							listView.setSelection(0);
					} else {
						listView.stopLoadMore();
					}
				} else {
					listView.stopLoadMore();
				}
			}
		}, 1000);
	}

	/**
	 * Rebuilds the row data for the already updated currentPage. loadPageItems also resets the
	 * bars through setEditMode(false), and setMode returns early if the mode is already EDIT_MODE.
	 */
	private void applyPageChange(boolean force) {
		fillPageItems(currentPage);
		loadPageItems();
		setMode(EDIT_MODE);
	}

	/**
	 * In SELECT_MODE this text holds a number rather than a page position: 0 on entry, then the
	 * selected count, or totalCount once every row on the page is checked.
	 */
	private void updatePageIndexText(int pageIndex) {
		String pageIndexTip = String.format(getResources().getString(R.string.LayerManagerMenuTitleFormate),
				pageIndex);
		pageIndexText.setText(pageIndexTip);
	}

	/**
	 * Subclasses return how many records exist; the base value 0 makes the screen show the empty
	 * tip.
	 */
	protected int getTotalCount() {
		return 0;
	}

	/**
	 * Takes a ceiling division: 250 records at pageSize 100 give 250/100 = 2, plus 1 for the
	 * remainder of 50, so 3 pages. pageSize must be positive, otherwise the modulo divides by
	 * zero.
	 */
	private void recalcPageCount() {
		totalCount = getTotalCount();

		// The halving runs once per set flag: 100 becomes 50, and the flag is cleared so a later
		// recalculation does not halve again.
		if (pageSizeHalved) {
			pageSize /= 2;
			pageSizeHalved = false;
		}

		// 计算总页数
		pageCount = (totalCount / pageSize + (0 == totalCount % pageSize ? 0 : 1));
	}

	/**
	 * Returns a drawable resource for the row image, or -1 to hide it; the base version passes the
	 * second argument through unchanged.
	 */
	protected int getItemImageRes(int index, int item) {
		return item;
	}

	// 根据记录的索引获取该记录各字段值
	public ArrayList<String> getItemTexts(int recordNumber) {
		// Base version returns one "n:n" text per column. getView puts element 0 in the index
		// column and element i+1 in column i, so with two columns record 7 shows "7:7", "7:7" and
		// an empty last column.
		int numberOfColumns = columnTitles.size();
		ArrayList<String> items = new ArrayList<String>();
		for (int i = 0; i < numberOfColumns; i++) {
			items.add(String.valueOf(recordNumber) + ":" + String.valueOf(recordNumber));
		}
		return items;
	}

	/**
	 * Adds 0.5 before truncating, which rounds to the nearest pixel: 60 dp at density 1.5 gives
	 * 90.5, then 90.
	 */
	protected int dpToPx(Context ctx, float dp) {
		float scale = ctx.getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}

	protected void onAdd() {
	}

	protected void onImport() {
	}

	/**
	 * Out-of-range indexes are ignored, and so is the current page unless force is set.
	 */
	protected void goToPage(int index, boolean force) {
		if (index < 0 || index >= pageCount) {
			return;
		}
		if (currentPage == index && !force) {
			return;
		}

		// currentPage must be set first, because applyPageChange reads it rather than taking the
		// index.
		currentPage = index;
		applyPageChange(force);
	}

	/**
	 * The column headers and the page count are rebuilt before any page is chosen, since setPage
	 * and goToPage both check against pageCount. setPage(1) builds the page start indexes, and
	 * goToPage(page, true) then forces a reload even if the page is unchanged. If the saved page
	 * is now out of range, goToPage ignores it and the page stays where setPage(1) clamped it.
	 */
	protected void restoreState(Bundle savedInstanceState) {
		int page = Integer.valueOf(savedInstanceState.getInt("CurrentPageSelectIndex"));
		buildColumnHeaders();
		recalcPageCount();
		updateEmptyView();
		setPage(1);
		goToPage(page, true);
	}

	/**
	 * flatIndex is the record index from pageItemIndexes, not the row position on the page.
	 */
	protected void onListItemClick(View v, int flatIndex) {
	}

	/**
	 * Zero columns return early so the width division cannot divide by zero.
	 */
	protected void setupColumnView(TextView tv, int numberOfColumns) {
		if (numberOfColumns == 0) {
			return;
		}
		tv.setMaxLines(1);
		tv.setTextSize((float) 14.0);
		tv.setPadding(1, 0, 1, 0);
		tv.setGravity(android.view.Gravity.CENTER);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		int screenWidth = dm.widthPixels;
		int screenHeigth = dm.heightPixels;
		// A 60 dp strip is reserved before the width is split. For example, a 1080 px portrait
		// screen at density 3 leaves 900 px, so 2 columns get 900/3... rather 900/2+40 = 490 px
		// each, and 6 columns get 900/3+40 = 340 px. In landscape, at most 5 columns share the
		// width, plus 20 px each.
		int sideLength = this.dpToPx(this, 60);
		screenWidth -= sideLength;
		int width;
		if (numberOfColumns <= 3) {
			width = screenWidth / numberOfColumns;
			width += 40;
		} else {
			if (screenWidth > screenHeigth) {
				if (numberOfColumns > 5) {
					width = screenWidth / 5;
				} else {
					width = screenWidth / numberOfColumns;
				}
				width += 20;
			} else {
				width = screenWidth / 3;
				width += 40;
			}
		}

		tv.setWidth(width);
	}

	/**
	 * true keeps the current page; false asks for page pageCount, which setPage clamps to the last
	 * page (3 pages gives index 2). A null argument throws on unboxing.
	 */
	protected void reloadData(Boolean withCurrentPage) {
		// 重新计算页数
		recalcPageCount();
		updateEmptyView();
		if (withCurrentPage) {
			setPage(currentPage);
		} else {
			setPage(pageCount);
		}
		loadPageItems();
	}

	/**
	 * positions are row positions on the current page, mapped through pageItemIndexes to record
	 * indexes. They are visited from last to first, so a store that shifts later records down when
	 * one is removed still finds the lower indexes unchanged. Afterwards the counts are recomputed
	 * and the screen returns to EDIT_MODE.
	 */
	protected void deleteItems(ArrayList<Integer> positions, boolean isAll) {
		if (isAll) {
			onDeleteAll();
		} else {

			for (int i = positions.size() - 1; i >= 0; i--) {
				int index = pageItemIndexes.get(positions.get(i));
				onItemDeleted(index);
			}
		}
		reloadData(true);
		setMode(EDIT_MODE);
	}

	/**
	 * true swaps the toolbar and the record count for the selection bar and the select-all box.
	 * false restores them and refreshes the record count and the "page/total" text. With pages
	 * present, page 0 of 3 reads as 1/3; with no pages it reads 0/0.
	 */
	protected void setEditMode(boolean isEditMode) {
		if (isEditMode) {
			findViewById(R.id.layoutToolbarSurface).setVisibility(View.GONE);
			checkBoxAll.setVisibility(View.VISIBLE);
			recordCountText.setVisibility(View.GONE);
			surfaceBar.setVisibility(View.VISIBLE);
			onEditModeEntered();
		} else {
			findViewById(R.id.layoutToolbarSurface).setVisibility(View.VISIBLE);
			surfaceBar.setVisibility(View.GONE);
			recordCountText.setVisibility(View.VISIBLE);
			checkBoxAll.setVisibility(View.GONE);

			if (recordCountText != null) {
				String numberOfRecordsDisplay = String.format(
						getResources().getString(R.string.SurfaceManagerNumsRecordTip), totalCount);
				recordCountText.setText(numberOfRecordsDisplay);
			}

			if (pageIndexText != null) {
				String pageIndexDisplay = String.format(
						getResources().getString(R.string.SurfaceManagerPageIndexTip), pageCount > 0 ? currentPage + 1
								: 0);
				String totalIndexDisplay = String.format(
						getResources().getString(R.string.SurfaceManagerPageCountTip), pageCount);
				pageIndexText.setText(pageIndexDisplay + "/" + totalIndexDisplay);
			}

			invalidateOptionsMenu();

			// With no records, the list and the edit button are hidden so selection cannot be
			// entered on an empty page.
			if (totalCount == 0) {
				findViewById(R.id.listLayout).setVisibility(View.INVISIBLE);
				editButton.setVisibility(View.INVISIBLE);
			} else {
				findViewById(R.id.listLayout).setVisibility(View.VISIBLE);
				editButton.setVisibility(View.VISIBLE);
			}
			onPageDataChanged();
		}
	}

	protected void onDeleteAll() {
	}

	protected void onItemDeleted(int i) {
	}

	/**
	 * Default column titles; initViews reads them once into columnTitles, so later changes to the
	 * returned list do not reach the screen.
	 */
	public ArrayList<String> getColumnTitles() {
		ArrayList<String> titles = new ArrayList<String>();
		titles.add("点名");
		titles.add("编码");
		return titles;
	}

	/**
	 * Null or empty text is ignored, keeping the previous label.
	 */
	protected void setIndexText(String indexTextString) {
		if (indexText != null && !TextUtils.isEmpty(indexTextString))
			indexText.setText(indexTextString);
	}

	/**
	 * Fills pageItemIndexes with the record indexes of one page, e.g. 200..249 for page 2 of 250.
	 * If the page has no start index, the method returns with the list empty.
	 */
	public void fillPageItems(int pageNumber) {
		pageItemIndexes.clear();
		if (pageNumber >= pageStartIndexes.size()) {
			return;
		}
		int numberOfRecordsInPage = getPageItemCount(pageNumber);
		int recordSearchIndex = pageStartIndexes.get(pageNumber);

		for (int i = 0; i < numberOfRecordsInPage; i++, recordSearchIndex++) {
			// Stops the last page at totalCount and keeps earlier pages from running into the last
			// page's records, so no record index is listed twice or past the end.
			boolean isLastRecordInLastPage = pageNumber == pageCount - 1 && recordSearchIndex >= totalCount;
			boolean isLastRecordInPage = pageNumber < pageCount - 1
					&& recordSearchIndex >= pageStartIndexes.get(pageCount - 1);
			if (isLastRecordInLastPage || isLastRecordInPage) {
				return;
			}
			pageItemIndexes.add(recordSearchIndex);
		}
	}

	protected void onExport() {
	}

	// 跳到第index页，超出范围时限制在有效页内
	protected void setPage(int index) {
		// The page index is rebuilt first because it can lower totalCount and pageCount. With no
		// pages, currentPage becomes -1 and is then clamped to 0, and fillPageItems leaves the
		// page empty.
		rebuildPageIndex();
		currentPage = index;
		if (currentPage >= pageCount) {
			currentPage = pageCount - 1;
		}
		if (currentPage < 0) {
			currentPage = 0;
		}
		fillPageItems(currentPage);
	}

	protected void onSetting() {
	}

	protected static final int EDIT_MODE = 0;
	protected static final int SELECT_MODE = 1;

	/**
	 * Same-mode calls return at once; mode starts at -1 so the first setMode(EDIT_MODE) in
	 * initListView always runs. Both branches clear every selection; only SELECT_MODE makes rows
	 * checkable. invalidateOptionsMenu lets the menu be rebuilt for the new mode.
	 */
	protected void setMode(int currentMode) {
		if (mode == currentMode) {
			return;
		}

		if (currentMode == EDIT_MODE) {
			mode = EDIT_MODE;
			invalidateOptionsMenu();
			for (ItemState state : getItemStates()) {
				state.selected = false;
				state.checkable = false;
			}
			editButton.setText(getString(R.string.SurveyMangerMoreSelect));
		} else if (SELECT_MODE == currentMode) {
			mode = SELECT_MODE;
			invalidateOptionsMenu();
			for (ItemState state : getItemStates()) {
				state.selected = false;
				state.checkable = true;
			}
			updatePageIndexText(0);
			editButton.setText(getString(R.string.global_cancel));
		}
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * With 250 records and pageSize 100, pages 0 and 1 return 100, page 2 returns 250 - 200 = 50,
	 * and page 3 or a negative page returns 0. With exactly 200 records the last page returns the
	 * full 100.
	 */
	protected int getPageItemCount(int pageIndex) {
		if (pageIndex < 0)
			return 0;
		if (pageIndex < pageCount - 1) {
			return pageSize;
		}
		if (pageIndex == pageCount - 1) {
			return totalCount - pageSize * (pageCount - 1);
		}
		return 0;
	}

	protected void onEditModeEntered() {
	}

	protected void onPageDataChanged() {
	}

	/**
	 * Records the first record index of each page, e.g. [0, 100, 200] for 250 records. currentRoll
	 * counts the records actually walked; if that differs from totalCount, both totalCount and
	 * pageCount are reset to match it.
	 */
	public void rebuildPageIndex() {
		pageStartIndexes.clear();
		int index = 0;

		int currentRoll = 0;

		for (int i = 0; i < pageCount; i++) {
			int numberOfRecords = getPageItemCount(i);
			for (int j = 0; j < numberOfRecords; j++) {
				if (index >= totalCount) {
					break;
				}
				if (j == 0)
					pageStartIndexes.add(index);
				index++;
				currentRoll++;
			}
		}
		if (currentRoll != totalCount) {
			totalCount = currentRoll;
			pageCount = (totalCount / pageSize + (0 == totalCount % pageSize ? 0 : 1));
		}
	}

	/**
	 * Shows the no-data tip only when totalCount is 0; layouts without that view are skipped.
	 */
	protected void updateEmptyView() {
		View emptyView = findViewById(R.id.layoutTransformParameterDataTips);
		if (emptyView != null) {
			if (totalCount == 0) {
				emptyView.setVisibility(View.VISIBLE);
				TextView emptyViewText = (TextView) emptyView.findViewById(R.id.textViewNoDataTips);
				emptyViewText.setText(emptyTip);
			} else {
				emptyView.setVisibility(View.GONE);
			}
		}
	}

	// 为当前页的记录重新生成列表项状态并刷新界面
	protected void loadPageItems() {
		// pageItemIndexes must already hold this page (via setPage or fillPageItems), since each
		// new state reads its record index by row position. New states start unselected and not
		// checkable.
		int numberOfItems = getPageItemCount(currentPage);
		getItemStates().clear();
		for (int i = 0; i < numberOfItems; i++) {
			ItemState state = new ItemState();
			state.index = pageItemIndexes.get(i);
			getItemStates().add(state);
		}
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		setEditMode(false);
	}

	/**
	 * Order matters: the titles must be read before the headers are built, and the page count must
	 * exist before setPage(0) picks a page.
	 */
	protected void initViews() {
		headerLayout = (LinearLayout) findViewById(R.id.surfaceManagerListHead);
		pageIndexText = (TextView) findViewById(R.id.textViewShowPageIndex);
		checkBoxAll = (CheckBox) findViewById(R.id.checkBoxAll);
		recordCountText = (TextView) findViewById(R.id.textViewShowNumsRecord);
		editButton = (TextView) findViewById(R.id.textViewEdit);
		surfaceBar = findViewById(R.id.barSurface);
		bottomToolbar = findViewById(R.id.layoutBottomToolbar);
		listLayout = findViewById(R.id.listLayout);
		editButton.setTextColor(0xff3baa24);
		editButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		editButton.getPaint().setAntiAlias(true);
		editButton.setOnClickListener(this);
		checkBoxAll.setOnCheckedChangeListener(this);

		columnTitles = this.getColumnTitles();
		handler = new Handler();
		// 构建列表标题
		buildColumnHeaders();

		// 计算页数和当前页
		recalcPageCount();

		// 获取当前页的记录并构建项
		setPage(0);

		loadPageItems();
	}

	/**
	 * Must run after initViews, because it uses headerLayout and leaves the adapter reading the
	 * page data built there. It wires the buttons present in the layout, the click, refresh and
	 * load-more handling, and the adapter, and ends in EDIT_MODE.
	 */
	protected void initListView() {
		listView = (ZrcListView) findViewById(R.id.listViewCommonFeatureItems);
		headerLayout.setOnTouchListener(new HeaderTouchListener());

		if (findViewById(R.id.barRemove) != null)
			findViewById(R.id.barRemove).setOnClickListener(this);

		if (findViewById(R.id.btAdd) != null)
			findViewById(R.id.btAdd).setOnClickListener(this);

		if (findViewById(R.id.btExport) != null)
			findViewById(R.id.btExport).setOnClickListener(this);

		if (findViewById(R.id.btImport) != null)
			findViewById(R.id.btImport).setOnClickListener(this);

		if (findViewById(R.id.btSetting) != null)
			findViewById(R.id.btSetting).setOnClickListener(this);

		indexText = (TextView) findViewById(R.id.textIndex);
		indexText.setText(getString(R.string.RoadDesignFileName));
		// 列表项可以长按
		if (longClickEnabled) {
			listView.setOnItemLongClickListener(new ItemLongClickListener());
		}
		// 列表项可以点击
		listView.setOnItemClickListener(new ItemClickListener());

		// 设置Header样式
		com.garnovex.listview.SimpleHeader headerStyleView = new com.garnovex.listview.SimpleHeader(this);
		headerStyleView.setTextColor(0xFF0066AA);
		headerStyleView.setCircleColor(0xFF33BBEE);
		listView.setHeadable(headerStyleView);

		// 设置Footer样式
		com.garnovex.listview.SimpleFooter footerStyleView = new com.garnovex.listview.SimpleFooter(this);
		footerStyleView.setCircleColor(0xFF33BBEE);
		listView.setFootable(footerStyleView);

		// 与头部滑动同步滚动
		listView.setOnTouchListener(new View.OnTouchListener() {// 与头部滑动同步滚动
			int LsatY;
			int nowY;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Each touch on the list is also fed to the header's scroll view, so a horizontal
				// drag on the rows scrolls the header, and through HeaderScrollListener every row.
				CustomHScrollView headerLayout1 = (CustomHScrollView) headerLayout
						.findViewById(R.id.headHorizontalScrollView);
				headerLayout1.onTouchEvent(event);

				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					LsatY = (int) event.getY();
					nowY = LsatY;
				} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
					nowY = (int) event.getY();
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					// A release more than 300 px above the press point counts as an upward swipe.
					// nowY holds the last ACTION_MOVE position and is reset to the press point on ACTION_DOWN.
					if (LsatY - nowY > 300) {
						// The load-more listener is registered only after a qualifying swipe and
						// only when a next page exists. It advances only in EDIT_MODE with more
						// than one page, and otherwise just stops the indicator.
						if (currentPage + 1 <= pageCount - 1) {
							listView.startLoadMore();
							listView.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
								@Override
								public void onStart() {
									Log.i("Show", String.valueOf(currentPage) + ",," + String.valueOf(currentPage));
									if (mode == EDIT_MODE) {
										if (CommonManagerPageListActivity.this.pageCount > 1
												&& (CommonManagerPageListActivity.this.currentPage + 1 <= CommonManagerPageListActivity.this.pageCount - 1)) {
											loadNextPage(true);
										} else {
											listView.stopLoadMore();
										}
									} else {
										listView.stopLoadMore();
									}
								}
							});
						}
					}
				}
				Log.i("Y", String.valueOf(nowY - LsatY));
				return false;
			}
		});

		// Pull-down moves to the previous page only in EDIT_MODE when there is more than one page;
		// in every other case the refresh ends with the failure text.
		listView.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				if (mode == EDIT_MODE) {
					if (CommonManagerPageListActivity.this.pageCount > 1) {
						// 表示向上翻了一页
						refreshPreviousPage(true);
					} else {
						listView.finishRefresh(getString(R.string.CustomDataLoadFaile));
					}
				} else {
					listView.finishRefresh(getString(R.string.CustomDataLoadFaile));
				}
			}
		});

		// 设置适配器
		adapter = new PageAdapter(this);
		listView.setAdapter(adapter);

		// 默认为普通模式
		setMode(EDIT_MODE);
		setEditMode(false);
	}

	/**
	 * Feeds touches on the header to its scroll view and returns false, so the header's own
	 * handling still runs.
	 */
	private class HeaderTouchListener implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			CustomHScrollView headerLayout1 = (CustomHScrollView) headerLayout
					.findViewById(R.id.headHorizontalScrollView);
			headerLayout1.onTouchEvent(event);
			return false;
		}
	}

	protected ZrcListView listView;
	protected View bottomToolbar;
	protected View surfaceBar;
	protected View listLayout;
	/**
	 * One state per row of the current page, in row order, so list position i matches
	 * getItemStates().get(i); created lazily by getItemStates.
	 */
	protected LinkedList<ItemState> itemStates;
	protected CheckBox checkBoxAll;
	// 记录数
	protected TextView recordCountText;

	protected LinkedList<ItemState> getItemStates() {
		if (itemStates == null) {
			itemStates = new LinkedList<ItemState>();
		}
		return itemStates;
	}

	/**
	 * checkable decides whether the row checkbox is shown, selected is its checked state, and
	 * index is the record index.
	 */
	protected class ItemState {
		public boolean checkable = false;
		public boolean selected = false;
		public int index = -1;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (buttonView.getId() != R.id.checkBoxAll) {
			return;
		}
		allChecked = isChecked;
		clickedIndex = -1;
		if (isChecked) {
			for (ItemState state : getItemStates()) {
				state.selected = true;
			}
			if (adapter == null) {
				return;
			}
			adapter.notifyDataSetChanged();
		} else {
			if (selectedCount == adapter.getCount() || 0 == selectedCount) {
				for (ItemState state : getItemStates()) {
					state.selected = false;
				}
				if (adapter == null) {
					return;
				}
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Collects row positions in ascending order and shows a toast if there are none. allChecked
	 * both picks the delete-all message and tells deleteItems to call onDeleteAll instead of
	 * deleting row by row.
	 */
	protected void removeSelected() {
		final ArrayList<Integer> selectedRecords = new ArrayList<Integer>();
		for (int j = 0; j < getItemStates().size(); j++) {
			if (getItemStates().get(j).selected) {
				selectedRecords.add(new Integer(j));
			}
		}
		if (selectedRecords.size() == 0) {
			showToast(getString(R.string.SurfaceManagerOperationNoSelectData));
			return;
		}

		String tipMessage = allChecked ? getString(deleteAllTipRes) : getResources().getString(
				R.string.SurfaceManagerRemoveTipContent);
		CustomAlertDialogBuilder builder = new CustomAlertDialogBuilder(this);
		builder.setTitleText(getString(R.string.global_tip));
		builder.setMessageText(tipMessage);
		builder.setNegativeButtonId(R.string.global_cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});

		builder.setPositiveButtonText(getString(R.string.global_sure), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				deleteItems(selectedRecords, allChecked);
			}
		}).show();
	}

	private class ItemLongClickListener implements ZrcListView.OnItemLongClickListener {
		@Override
		public boolean onItemLongClick(ZrcListView parent, View view, int position, long id) {
			// Returning false leaves the long press unconsumed.
			return false;
		}
	}

	// 列表项点击监听
	private class ItemClickListener implements ZrcListView.OnItemClickListener {
		@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
		@Override
		public void onItemClick(ZrcListView list, View itemView, int index, long id) {
			// In SELECT_MODE a click only flips the clicked row's selection and redraws; the
			// record is not opened.
			if (mode == SELECT_MODE) {
				for (int i = 0; i < getItemStates().size(); i++) {
					if (index == i) {
						boolean currentState = getItemStates().get(i).selected;
						getItemStates().get(i).selected = !currentState;
					}
				}
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				return;
			}
			if (trackClickedItem) {
				clickedIndex = index;
			}

			// The row position is translated to a record index before the hook is called.
			onListItemClick(itemView, pageItemIndexes.get(index));
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.textViewEdit) {
			if (mode == EDIT_MODE) {
				// Clearing the select-all box first resets allChecked, so a new selection never
				// starts as delete-all.
				checkBoxAll.setChecked(false);
				setMode(SELECT_MODE);
				setEditMode(true);
				if (trackClickedItem) {
					clickedIndex = -1;
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}
			} else if (mode == SELECT_MODE) {
				setMode(EDIT_MODE);
				setEditMode(false);
			}

		} else if (v.getId() == R.id.barRemove) {
			removeSelected();
		} else if (v.getId() == R.id.btAdd) {
			onAdd();
		} else if (v.getId() == R.id.btExport) {
			onExport();
		} else if (v.getId() == R.id.btImport) {
			onImport();
		} else if (v.getId() == R.id.btSetting) {
			onSetting();
		}
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(layoutRes);

		// actionbar显示回退标签
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);

		emptyTip = getString(R.string.NowOperationDenyForNoData);

		initViews();

		initListView();
	}

	@Override
	protected void onDestroy() {
		// Removes the pending delayed page changes so they do not touch the list after the
		// activity is gone.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		restoreState(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		// Saved under the key that restoreState reads back.
		savedInstanceState.putInt("CurrentPageSelectIndex", currentPage);
	}

	/**
	 * Binds one row per record of the current page, reading shared activity state (currentPage,
	 * pageItemIndexes, itemStates, mode) rather than holding its own data.
	 */
	public class PageAdapter extends BaseAdapter implements CompoundButton.OnCheckedChangeListener {
		private LayoutInflater inflater;
		private Context context;
		public List<ItemHolder> holders = new ArrayList<ItemHolder>();

		public PageAdapter(Context context) {
			this.context = context;
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		private int cachedCount = -1;

		@Override
		public int getCount() {
			// The row count is recomputed from the current page on every call; cachedCount simply
			// follows that value.
			int numberOfItemsIntPage = getPageItemCount(currentPage);
			if (cachedCount != numberOfItemsIntPage) {
				cachedCount = numberOfItemsIntPage;
			}
			return cachedCount;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
		@Override
		public View getView(int index, View view, ViewGroup viewGroup) {
			ItemHolder holder;

			int numberOfColumns = columnTitles.size();
			if (view == null) {
				holder = new ItemHolder();

				view = inflater.inflate(R.layout.layout_common_feature_manager_page_list_item, null);

				holder.itemLayout = (LinearLayout) view.findViewById(R.id.layoutItem);

				holder.checkBox = (CheckBox) view.findViewById(R.id.checkBoxIsSelected);
				holder.headScroll = (CustomHScrollView) view.findViewById(R.id.headHorizontalScrollView);
				holder.pointStyleImage = (ImageView) view.findViewById(R.id.imageviewPointStyle);
				holder.indexText = (TextView) view.findViewById(R.id.textIndex);
				CustomHScrollView _headerLayout = (CustomHScrollView) headerLayout
						.findViewById(R.id.headHorizontalScrollView);
				_headerLayout.addScrollListener(new HeaderScrollListener(holder.headScroll));

				view.setTag(holder);

				holder.textViews = new TextView[numberOfColumns];
				holder.textLayout = (LinearLayout) view.findViewById(R.id.layoutTextItems);
				holder.textLayout.setClickable(true);
				holder.textLayout.removeAllViews();
				for (int i = 0; i < numberOfColumns; i++) {
					TextView tv = new TextView(context);
					tv.setGravity(android.view.Gravity.CENTER_VERTICAL);
					setupColumnView(tv, numberOfColumns);
					tv.setTextColor(getResources().getColor(R.color.ui_signal_perference_right_tips_text_color));
					holder.textLayout.addView(tv);
					holder.textViews[i] = tv;
				}
			} else {
				holder = (ItemHolder) view.getTag();
			}

			// The record index comes from pageItemIndexes, so the row shows the record that
			// belongs at this position on the current page.
			ArrayList<String> items = getItemTexts(pageItemIndexes.get(index));
			if (items.size() > 0) {
				// 第一个字段显示在序号列，其余字段依次显示
				if (holder.textViews != null) {
					holder.indexText.setText(String.valueOf(items.get(0)));
					for (int i = 0; i < holder.textViews.length; i++) {
						String text = i + 1 < items.size() ? items.get(i + 1) : "";
						holder.textViews[i].setText(text);
					}
				}
			}

			// -1 hides the image; any other value is used as the image resource.
			if (getItemImageRes(index, highlightIndex) != -1) {
				holder.pointStyleImage.setVisibility(View.VISIBLE);
				holder.pointStyleImage.setImageResource(getItemImageRes(index, highlightIndex));
			} else {
				holder.pointStyleImage.setVisibility(View.GONE);
			}

			if (mode == SELECT_MODE) {
				if (index < getItemStates().size() && holder.checkBox != null) {
					// The tag is set before setChecked, so a listener left on a recycled checkbox
					// from an earlier binding writes to this row's state and not to the old one.
					holder.checkBox.setTag(index);
					holder.checkBox.setVisibility(getItemStates().get(index).checkable ? View.VISIBLE : View.INVISIBLE);
					holder.checkBox.setChecked(getItemStates().get(index).selected);
					holder.checkBox.setOnCheckedChangeListener(this);
				}

			} else {
				// Outside SELECT_MODE, setMode has made every state non-checkable, so the checkbox
				// is removed from the layout.
				holder.checkBox.setVisibility(getItemStates().get(index).checkable ? View.VISIBLE : View.GONE);
			}
			return view;
		}

		@Override
		public void onCheckedChanged(CompoundButton checkBox, boolean isChecked) {
			Integer index = (Integer) checkBox.getTag();

			getItemStates().get(index).selected = isChecked;
			int numberOfSelected = 0;
			for (ItemState state : getItemStates()) {
				if (state.selected)
					numberOfSelected++;
			}
			selectedCount = numberOfSelected;
			if (numberOfSelected == getCount()) {
				checkBoxAll.setChecked(true);
				updatePageIndexText(totalCount);
			} else if (numberOfSelected < getCount()) {
				checkBoxAll.setChecked(false);
				updatePageIndexText(numberOfSelected);
			}

			if (selectLimitEnabled) {
				if (selectedCount > 1000) {
					showToast(getString(R.string.PointInputLimitSizeTips));
				}
			}
		}
	}

	/**
	 * Caches a row's views so recycled rows skip the lookups.
	 */
	private class ItemHolder {
		LinearLayout itemLayout;
		ImageView pointStyleImage;
		LinearLayout textLayout;
		TextView[] textViews;
		CheckBox checkBox;
		TextView indexText;
		CustomHScrollView headScroll;
	}

	/**
	 * Header cells go through the same setupColumnView sizing as row cells, so each title sits
	 * above its column; only the colour and the larger text size differ.
	 */
	protected void buildColumnHeaders() {
		if (headerLayout == null) {
			return;
		}

		LinearLayout textViewLayout = (LinearLayout) findViewById(R.id.layoutTextItems);
		textViewLayout.removeAllViews();
		for (int i = 0; i < columnTitles.size(); i++) {
			TextView tv = new TextView(this);
			setupColumnView(tv, columnTitles.size());
			tv.setTextColor(getResources().getColor(R.color.ui_select_dialog_listview_item_text_color));
			tv.setTextSize((float) 16.0);
			tv.setText(columnTitles.get(i));
			textViewLayout.addView(tv);

		}
	}

	/**
	 * Returns true when it had to leave SELECT_MODE, false when already in EDIT_MODE.
	 */
	protected boolean exitEditModeIfActive() {
		if (mode != EDIT_MODE) {
			setMode(EDIT_MODE);
			setEditMode(false);
			return true;
		}
		return false;
	}

	@Override
	public void finish() {
		// In SELECT_MODE the first finish only returns to EDIT_MODE and the activity stays open.
		if (mode != EDIT_MODE) {
			setMode(EDIT_MODE);
			setEditMode(false);
			return;
		}
		final long SEND_TIME = SystemClock.uptimeMillis();
		// A cancel event is sent to the list so any pull or swipe gesture in progress ends before
		// the activity closes.
		listView.dispatchTouchEvent(MotionEvent.obtain(SEND_TIME, SEND_TIME, MotionEvent.ACTION_CANCEL, 0, 0, 0));
		super.finish();
	}
}
