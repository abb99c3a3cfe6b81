/*
 * Shows records as a paged, scrollable table whose size, row texts, column titles, deletion and
 * toolbar actions come from overridable hooks. onViewCreated runs initViews, which builds the
 * header, counts pages and loads the current page. It then runs initListView, which wires
 * listeners and the adapter. refreshList repeats the same chain: recount, rebuild the page start
 * indexes, map the current page's adapter positions to record indexes in pageItemIndexes, rebuild
 * the SelectableItem list, then update the toolbar. The text view textViewEdit toggles between
 * list mode and edit mode, where checkboxes and select-all feed a confirmed delete. Pull-down and
 * pull-up change pages through delayed Handler runnables.
 */
package com.garnovex.customtemplete;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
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
import com.garnovex.customwidget.BaseFragment;
import com.garnovex.customwidget.CustomAlertDialog;
import com.garnovex.customwidget.CustomHScrollView;
import com.garnovex.listview.ZrcListView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Serves as the click listener for the edit toggle and toolbar buttons, and as the checked-change
 * listener for the select-all box; row checkboxes use the adapter's own listener instead.
 */
public class  FeatureManagerFragment extends BaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener{

    /**
     * Starting listMode at this value, which differs from both real modes, lets the first
     * setListMode(VIEW_MODE_LIST) in initListView get past its same-mode early return.
     */
    protected static final int VIEW_MODE_CAD = -1;
    protected static final int VIEW_MODE_LIST = 0;
    protected static final int VIEW_MODE_EDIT = 1;
    protected static final int LIST_AUTO = 0;

    protected View rootView;
    protected LinearLayout headLayout;
    protected CheckBox checkBoxAll;
    protected TextView editView;
    protected View surfaceBar;
    protected TextView pageIndexView;
    protected TextView recordCountView;
    /**
     * Replaced by getHeaderTitles() in initViews; its size sets the column count for the header
     * and for every row.
     */
    protected ArrayList<String> headerTitles = new ArrayList<>();
    private ZrcListView listView;
    /**
     * One entry per row of the current page, in adapter position order; created lazily by getItems
     * and rebuilt by reloadPageItems.
     */
    protected LinkedList<SelectableItem> items;

    /**
     * 翻页的异步处理
     */
    private Handler handler;

    /**
     * Number of records, reset from getTotalRecordCount and possibly corrected by
     * rebuildPageIndexes.
     */
    protected int totalCount;
    /**
     * Ceiling of totalCount / pageSize; for example 250 records at 100 per page give 3 pages of
     * 100, 100 and 50.
     */
    protected int pageCount;
    protected int pageSize = 100;
    /**
     * When true, recalcPageCount divides pageSize by two and clears the flag before computing
     * pageCount.
     */
    private boolean pageSizeHalved = false;
    protected String emptyTips = "";
    protected int loadState = LIST_AUTO;
    /**
     * Zero-based; saved under CurrentPageSelectIndex and restored in onViewCreated, then clamped
     * by setPage.
     */
    protected int currentPage = 0;
    /**
     * Record index at which each page starts, filled by rebuildPageIndexes; with 250 records and
     * pageSize 100 it holds 0, 100 and 200.
     */
    protected ArrayList<Integer> pageStartIndexes = new ArrayList<>();
    /**
     * Maps each adapter position on the current page to its record index; filled by fillPageItems
     * and read by getView, clicks and deletion.
     */
    protected ArrayList<Integer> pageItemIndexes = new ArrayList<>();
    protected int listMode = VIEW_MODE_CAD;
    protected PageAdapter adapter = null;
    /**
     * Inflated in onCreateView, so a subclass must set it before then; the layout must contain
     * every id that initViews and initListView look up without a null check.
     */
    protected int layoutResId = R.layout.layout_fragmet_common_feature_manager_page_list;
    protected boolean longClickEnabled = true;
    protected ArrayList<Integer> selectedPositions = new ArrayList<>();
    /**
     * Mirrors the select-all checkbox; it picks the confirmation text and is passed to
     * deleteItems.
     */
    protected boolean deleteAllMode = false;
    /**
     * Written by the adapter's checkbox listener and read by the select-all handler to decide
     * whether unchecking should clear the rows.
     */
    protected int selectedCount = 0;
    /**
     * When true, more than 1000 selected rows shows a limit message; the selection itself is not
     * undone.
     */
    protected boolean limitSelection = false;
    /**
     * Default passed to getItemStyle; -1 hides the row's point image.
     */
    protected int pointStyleType = -1;
    /**
     * Adapter position whose background is overridden with a fixed grey; -1 matches no row.
     */
    protected int highlightRow = -1;
    protected int deleteAllTipResId = R.string.isDeleteAllData;

    /**
     * Registered on the header's horizontal scroll view once per newly inflated row, so every row
     * scroll view follows the header to the same offset and the columns stay aligned.
     */
    class HeadScrollListener implements CustomHScrollView.OnScrollListener{
        CustomHScrollView scrollView;

        public HeadScrollListener(CustomHScrollView scrollView){
            this.scrollView = scrollView;
        }

        @Override
        public void onScrolled(int l, int t, int oldl, int oldt) {
            this.scrollView.smoothScrollTo(l, t);
        }
    }

    /**
     * Pull-down handler: after 500 ms it steps back one page. For example, currentPage 2 with
     * pageCount 3 becomes 1 and is reloaded through refreshList(true), which keeps page 1. At page
     * 0 the page is unchanged and the refresh finishes with the failure text.
     */
    private void refreshPage(final boolean needReload) {
        // 延时切换到上一页
        handler.postDelayed(new Runnable() {
            public void run() {
                if (currentPage >= 1) {
                    currentPage--;
                    if (currentPage >= 0 && currentPage < pageCount && needReload) {
                        refreshList(true);
                        listView.finishRefresh(getString(R.string.CustomDataLoadSucceed)); // 通知加载成功
                    } else {
                        listView.finishRefresh(getString(R.string.CustomDataLoadFaile));
                    }
                } else {
                    listView.finishRefresh(getString(R.string.CustomDataLoadFaile));
                }
            }
        }, 500);
    }

    private void loadNextPage(final boolean needReload) {
        // After 1000 ms the pull-up moves forward one page only if one exists, then scrolls to its
        // top; otherwise stopLoadMore() is called.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // With pageCount 3, currentPage 1 moves to 2; at currentPage 2 the test 3 <= 2
                // fails and load-more stops. A needReload of false always stops.
                if (needReload && (currentPage + 1) <= (pageCount - 1)) {
                    currentPage++;
                    listView.setLoadMoreSuccess();// 通知加载成功
                    refreshList(true);
                    if (listView != null) {
                        listView.setSelection(0);
                    }
                } else {
                    listView.stopLoadMore();
                }
            }
        }, 1000);
    }

    /**
     * Hook returning a drawable resource id for the row's point image, or -1 to hide it; getView
     * calls it with the adapter position, not the record index.
     */
    protected int getItemStyle(int pos,int defualtStyle)
    {
        return defualtStyle;
    }

    /**
     * 更新选中个数信息等
     */
    private void updateSelectedTitle(int selectedCount){
        String menuTitle = String.format(getResources().getString(R.string.LayerManagerMenuTitleFormate), selectedCount);
        pageIndexView.setText(menuTitle);
    }

    private void recalcPageCount(){
        totalCount = getTotalRecordCount();
        // 恢复被减半的分页大小
        if(pageSizeHalved){
            pageSize = pageSize / 2;
            pageSizeHalved = false;
        }
        // Ceiling division: 250 / 100 gives 2 + 1 = 3, 200 gives exactly 2, and 0 records give 0
        // pages; pageSize must stay above zero.
        pageCount = totalCount / pageSize + (totalCount % pageSize == 0 ? 0 : 1);
    }

    /**
     * Reads totalCount, so it must run after recalcPageCount; the tips view is optional and
     * skipped when the layout lacks it.
     */
    protected void updateEmptyTips(){
        View tipsView = rootView.findViewById(R.id.layoutTransformParameterDataTips);
        if(tipsView != null){
            if(totalCount == 0){
                tipsView.setVisibility(View.VISIBLE);
                ((TextView)tipsView.findViewById(R.id.textViewNoDataTips)).setText(emptyTips);
            }
            else{
                tipsView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Page indexes are rebuilt first because clamping and filling depend on the fresh pageCount.
     * With pageCount 0 the value clamps to -1 and then to 0, and fillPageItems(0) finds no start
     * index and leaves the page empty.
     */
    protected void setPage(int newIndex){
        rebuildPageIndexes();
        currentPage = newIndex;
        if (currentPage >= pageCount) {
            currentPage = pageCount - 1;
        }
        if (currentPage < 0) {
            currentPage = 0;
        }
        fillPageItems(currentPage);
    }

    /**
     * Hook for a row click in list mode; index is the record index taken from pageItemIndexes, not
     * the adapter position.
     */
    protected void onItemClicked(View view, int index){

    }

    /**
     * Used for both header and row cells with the same count, so their widths match and the
     * columns line up. The early return for 0 avoids dividing by zero.
     */
    protected void styleHeadColumn(TextView tv, int count){
        if(count == 0){
            return;
        }
        tv.setMaxLines(1);
        tv.setTextSize(14);
        tv.setPadding(1, 0, 1, 0);
        tv.setGravity(Gravity.CENTER);
        //根据屏幕大小设置TextView宽度
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int screenWidth = displayMetrics.widthPixels;
        int screenHeight = displayMetrics.heightPixels;
        // The column budget is the screen width minus 60 dp converted to pixels.
        int listWidth = screenWidth - dp2px(getActivity(), 60);
        // Up to three columns share the width; for example a 1020 px budget with 2 columns gives
        // 510 + 40 = 550 px per cell.
        if(count <= 3){
            int width = listWidth / count;
            tv.setWidth(width + 40);
        } else {
            // With more columns: when the budget exceeds the screen height, at most five columns
            // share it with 20 px extra each. Otherwise each column takes a third plus 40 px, so
            // about three fit and the rest scroll horizontally.
            if (listWidth > screenHeight){
                listWidth = listWidth / (count > 5? 5 : count);
                tv.setWidth(listWidth + 20);
            }else{
                listWidth = listWidth / 3;
                tv.setWidth(listWidth + 40);
            }
        }
    }

    /**
     * Passing false asks for page pageCount, which setPage clamps to the last page; for example 3
     * pages lead to page 2. Recounting comes first because setPage reads pageCount, and
     * reloadPageItems comes last because it reads the refreshed pageItemIndexes.
     */
    protected void refreshList(Boolean loadPage){
        recalcPageCount();
        updateEmptyTips();
        setPage(loadPage? currentPage : pageCount);
        reloadPageItems();
    }

    /**
     * indexes holds adapter positions on the current page. Delete-all hands the work to the
     * onSelectModeEntered hook instead of removing records one by one. Afterwards the page is
     * reloaded and list mode is restored.
     */
    protected void deleteItems(ArrayList<Integer> indexes,boolean isDeleteAll){
        // 清空所有
        if (isDeleteAll) {
            onSelectModeEntered();
        } else {
            // Goes from the last position to the first, so that if removeItemAt shifts later
            // records down, the record indexes still to be removed keep pointing at the right
            // records.
            for (int index = indexes.size() - 1; index >= 0; index--) {
                int i = indexes.get(index);
                // The mapping is read before refreshList rebuilds pageItemIndexes.
                int realIndex = pageItemIndexes.get(i);
                removeItemAt(realIndex);
            }
        }
        refreshList(true);
        setListMode(VIEW_MODE_LIST);
    }

    /**
     * Edit layout shows the select-all box and the selection bar and calls onToolbarShown. List
     * layout restores the surface toolbar, rewrites the record count and page position texts,
     * hides the list when there are no records, and calls onDataChanged.
     */
    protected void switchToolbarMode(boolean editMode) {
        if (editMode) {
            rootView.findViewById(R.id.layoutToolbarSurface).setVisibility(View.GONE);
            checkBoxAll.setVisibility(View.VISIBLE);
            recordCountView.setVisibility(View.GONE);
            surfaceBar.setVisibility(View.VISIBLE);
            onToolbarShown();
        } else {
            rootView.findViewById(R.id.layoutToolbarSurface).setVisibility(View.VISIBLE);
            surfaceBar.setVisibility(View.GONE);
            recordCountView.setVisibility(View.VISIBLE);
            checkBoxAll.setVisibility(View.GONE);
            if (recordCountView != null) {
                recordCountView.setText(String.format(getResources().getString(R.string.SurfaceManagerNumsRecordTip),
                        totalCount));
            }
            if (pageIndexView != null) {
                // 获得页信息
                String pageIndexString = String.format(getResources().getString(R.string.SurfaceManagerPageIndexTip),
                        pageCount > 0 ? currentPage+ 1 : 0);
                // The page shown is currentPage + 1, or 0 when there are no pages; for example
                // page index 1 of 3 is shown as 2 over 3.
                String pageCountString = String.format(getResources().getString(R.string.SurfaceManagerPageCountTip),
                        pageCount);
                pageIndexView.setText(pageIndexString + "/" + pageCountString);
            }
            if (totalCount == 0) {
                rootView.findViewById(R.id.listLayout).setVisibility(View.INVISIBLE);
                editView.setVisibility(View.INVISIBLE);
            } else {
                rootView.findViewById(R.id.listLayout).setVisibility(View.VISIBLE);
                editView.setVisibility(View.VISIBLE);
            }
            onDataChanged();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Rounds half up; for example 10 dp at density 1.75 gives 17.5 + 0.5 = 18 px.
     */
    protected int dp2px(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(layoutResId, container, false);
    }

    /**
     * 初始化控件
     */
    protected void initViews(){
        headLayout = (LinearLayout) rootView.findViewById(R.id.surfaceManagerListHead);
        pageIndexView = (TextView) rootView.findViewById(R.id.textViewShowPageIndex);
        checkBoxAll = (CheckBox) rootView.findViewById(R.id.checkBoxAll);
        recordCountView = (TextView) rootView.findViewById(R.id.textViewShowNumsRecord);
        editView = (TextView) rootView.findViewById(R.id.textViewEdit);
        surfaceBar = rootView.findViewById(R.id.barSurface);
        editView.setOnClickListener(this);
        checkBoxAll.setOnCheckedChangeListener(this);

        headerTitles = getHeaderTitles();
        // 初始化异步Handler
        handler = new Handler();
        // 填充表头
        fillHeader();
        // 计算总页数
        recalcPageCount();
        // 跳到当前页
        setPage(currentPage);
        reloadPageItems();
    }

    /**
     * 填充一页的记录
     */
    public void fillPageItems(int pageIndex){
        // Without a start index for this page, for example when there are no records,
        // pageItemIndexes is left empty.
        // 清空本页真实索引
        pageItemIndexes.clear();
        if(pageIndex >= pageStartIndexes.size()){
            return;
        }
        // 本页应有记录数
        int pageItemCount = getPageItemCount(pageIndex);
        // 指向当前页起始的真实记录索引
        int sourceIndex = pageStartIndexes.get(pageIndex);
        // Copies consecutive record indexes from the page start, up to getPageItemCount entries.
        // For example, with pageSize 100 and 250 records, page 2 starts at 200 and receives 200 to
        // 249. The two checks below stop at totalCount on the last page, or at the last page's
        // start on earlier pages.
        for(int i = 0; i < pageItemCount; i++){
            // 无记录
            if(pageIndex == pageCount - 1 && sourceIndex >= totalCount){
                break;
            }
            // 超出最后一页起始位置则结束
            if(pageIndex < pageCount - 1 && sourceIndex >= pageStartIndexes.get(pageCount - 1)) {
                break;
            }

            // 添加本记录的真实索引
            pageItemIndexes.add(sourceIndex);
            sourceIndex++;
        }
    }

    /**
     * Returns columns + 1 strings: element 0 goes to the index text and elements 1 to columns go
     * to the cells, as getView reads them. An override must keep that size. The default fills
     * every slot with index:index, so record 7 with two columns gives three copies of 7:7.
     */
    public ArrayList<String> getRowTexts(int index){
        int columns = headerTitles.size();
        ArrayList<String> rowTexts = new ArrayList<>();
        for(int i = 0; i <= columns; i++){
            rowTexts.add(String.valueOf(index) + ':' + String.valueOf(index));
        }
        return rowTexts;
    }

    /**
     * 初始化ListView
     */
    protected void initListView() {
        listView = (ZrcListView) rootView.findViewById(R.id.listViewCommonFeatureItems);
        //表头跟随触摸滑动
        headLayout.setOnTouchListener(new HeadTouchListener());
        if(rootView.findViewById(R.id.barRemove) != null){
            rootView.findViewById(R.id.barRemove).setOnClickListener(this);
        }
        if(rootView.findViewById(R.id.btAdd) != null){
            rootView.findViewById(R.id.btAdd).setOnClickListener(this);
        }
        if(rootView.findViewById(R.id.btExport) != null){
            rootView.findViewById(R.id.btExport).setOnClickListener(this);
        }
        if(rootView.findViewById(R.id.btImport) != null){
            rootView.findViewById(R.id.btImport).setOnClickListener(this);
        }
        if(rootView.findViewById(R.id.btSetting) != null){
            rootView.findViewById(R.id.btSetting).setOnClickListener(this);
        }

        ((TextView)rootView.findViewById(R.id.textIndex)).setText(getString(R.string.RoadDesignFileName));
        //添加长按
        if(longClickEnabled){
            listView.setOnItemLongClickListener(new ItemLongClickListener());
        }
        listView.setOnItemClickListener(new ItemClickListener());
        // 设置下拉刷新头和上拉加载尾
        com.garnovex.listview.SimpleHeader headerView = new com.garnovex.listview.SimpleHeader(getActivity());
        headerView.setTextColor(Color.rgb(0x00,0x66,0xaa));
        headerView.setCircleColor(Color.rgb(0x33,0xbb,0xee));
        listView.setHeadable(headerView);
        com.garnovex.listview.SimpleFooter footerView = new com.garnovex.listview.SimpleFooter(getActivity());
        footerView.setCircleColor(Color.rgb(0x33,0xbb,0xee));
        listView.setFootable(footerView);

        // Forwards every list touch to the header's scroll view, so a horizontal swipe on the rows
        // scrolls the header, which moves all rows through HeadScrollListener. It returns false so
        // the list still handles the touch.
        listView.setOnTouchListener(new View.OnTouchListener () {
            int downY;
            int moveY;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                CustomHScrollView headHs = ((CustomHScrollView)(headLayout.findViewById(R.id.headHorizontalScrollView)));
                ((CustomHScrollView)headHs).onTouchEvent(event);
                /**
                 * 解决上拉加载跟滑动问题
                 */
                if(event.getAction() == event.ACTION_DOWN) {
                    downY = (int) event.getY();
                } else if(event.getAction() == event.ACTION_MOVE) {
                    moveY = (int) event.getY();
                } else if(event.getAction() == event.ACTION_UP) {
                    // A positive difference means the finger moved up; for example, down at 900
                    // and last move at 500 give 400, which passes the 300 px threshold. Load-more
                    // is started only if a next page exists, and the start listener checks mode
                    // and page again before loadNextPage.
                    int mY = downY - moveY;
                    if(mY > 300) {
                        if ((currentPage + 1) <= (pageCount - 1)) {
                            listView.startLoadMore();
                            //上拉加载监听器
                            listView.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
                                @Override
                                public void onStart() {
                                    Log.i("Show", currentPage + ",," + currentPage);
                                    if (listMode == VIEW_MODE_LIST && pageCount > 1 && (currentPage + 1) <= (pageCount - 1)) {
                                        loadNextPage(true);
                                    } else {
                                        listView.stopLoadMore();
                                    }
                                }
                            });
                        }
                    }
                }
                Log.i("Y",moveY-downY+"");
                return false;
            }
        });

        //刷新全部监听器（下拉刷新）
        listView.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                if (listMode == VIEW_MODE_LIST && pageCount > 1)
                {
                    refreshPage(true);
                } else {
                    listView.finishRefresh(getString(R.string.CustomDataLoadFaile));
                }
            }
        });

        adapter = new PageAdapter(getActivity());
        listView.setAdapter(adapter);
        //进入列表模式
        setListMode(VIEW_MODE_LIST);
        // 显示或隐藏对应编辑布局
        switchToolbarMode(false);
    }

    //获取当前页的记录项
    protected LinkedList<SelectableItem> getItems() {
        if(null == items){
            items = new LinkedList<SelectableItem>();
        }
        return items;
    }

    /**
     * Every real mode change clears all selections. List mode makes items unselectable, which
     * hides their checkboxes. Edit mode makes all items selectable and resets the count title to
     * 0. Any other value changes nothing but still notifies the adapter.
     */
    protected void setListMode(int newMode) {
        if (listMode == newMode) {
            return;
        }

        if (newMode == VIEW_MODE_LIST) {
            listMode = VIEW_MODE_LIST;
            for (SelectableItem item : getItems()) {
                item.seleted = false;
                item.selectable = false;
            }
            editView.setText(getString(R.string.SurveyMangerMoreSelect));
        } else if (VIEW_MODE_EDIT == newMode) {
            listMode = VIEW_MODE_EDIT;
            for (SelectableItem item : getItems()) {
                item.seleted = false;
                item.selectable = true;
            }
            updateSelectedTitle(0);
            editView.setText(getString(R.string.global_cancel));
        }

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private class ItemClickListener implements ZrcListView.OnItemClickListener {
        @Override
        public void onItemClick(ZrcListView parent, View view, int position, long id) {
            // In edit mode a tap flips the selection of the item whose index equals the tapped
            // position. In list mode the position is mapped to a record index for onItemClicked.
            if (listMode == VIEW_MODE_EDIT){
                // 遍历所有记录
                for (int index = 0; index < getItems().size(); index++) {
                    // 当前选中位置
                    if (position == index) {
                        // 本记录选中状态反转
                        getItems().get(index).seleted = !getItems().get(index).seleted;
                    }
                }
                // 刷新
                if(adapter != null){
                    adapter.notifyDataSetChanged();
                }
            }
            else {
                onItemClicked(view, pageItemIndexes.get(position));
            }
        }
    }

    /**
     * Returning false leaves the long press unconsumed.
     */
    private class ItemLongClickListener implements ZrcListView.OnItemLongClickListener {
        @Override
        public boolean onItemLongClick(ZrcListView parent, View view, int position, long id) {
            return false;
        }
    }

    /**
     * Hook run after the edit toolbar is shown.
     */
    protected void onToolbarShown(){

    }
    /**
     * Hook run at the end of every list toolbar update, which includes every reloadPageItems.
     */
    protected void onDataChanged(){

    }

    /**
     * Walks each page up to getPageItemCount records, stopping at totalCount, and stores the start
     * index of each page that has at least one record. With 250 records and pageSize 100 it stores
     * 0, 100 and 200 and counts 250. If the count differs from totalCount, totalCount and
     * pageCount are replaced with the counted values.
     */
    public void rebuildPageIndexes() {
        // 分页统计清0
        pageStartIndexes.clear();
        int sourceIndex = 0;
        int totalRecords = 0;
        // 遍历所有页
        for (int pageIndex = 0; pageIndex < pageCount; pageIndex++) {
            // 遍历本页应有记录
            for (int itemIndex = 0; itemIndex < getPageItemCount(pageIndex); itemIndex++) {
                if (sourceIndex >= totalCount) {
                    break;
                }
                // 记录本页起始的真实索引
                if (itemIndex == 0) {
                    pageStartIndexes.add(sourceIndex);
                }

                sourceIndex++;
                totalRecords++;
            }
        }
        // 矫正总数及页数
        if (totalRecords != totalCount) {
            totalCount = totalRecords;
            pageCount = totalCount / pageSize + (totalCount % pageSize == 0 ? 0 : 1);
        }
    }

    /**
     * 获得本页记录数
     */
    protected int getPageItemCount(int pageIndex) {
        if (pageIndex < 0) {
            return 0;
        }
        if (pageIndex < pageCount - 1) {
            return pageSize;
        } else if (pageIndex == pageCount - 1) {
            return totalCount - pageSize * (pageCount - 1);
        }
        return 0;
    }

    /**
     * Expects fillPageItems to have stored at least getPageItemCount(currentPage) indexes, because
     * each new item copies its record index from pageItemIndexes by position.
     */
    protected void reloadPageItems() {
        int pageItemCount = getPageItemCount(currentPage);
        // 清空集合
        getItems().clear();
        // 重新计算集合
        for (int index = 0; index < pageItemCount; index++) {
            SelectableItem item = new SelectableItem();
            item.sourceIndex = pageItemIndexes.get(index);
            getItems().add(item);
        }

        // 刷新
        if(adapter != null){
            adapter.notifyDataSetChanged();
        }

        // 显示或隐藏对应编辑布局
        switchToolbarMode(false);
    }

    /**
     * Default of 0 yields an empty list; subclasses supply the real count.
     */
    protected int getTotalRecordCount(){
        return 0;
    }

    /**
     * Hook receiving a record index, not an adapter position.
     */
    protected void removeItemAt(int realIndex){

    }

    /**
     * Default two columns; an override sets the column count used by the header, the rows and
     * getRowTexts.
     */
    public ArrayList<String> getHeaderTitles(){
        ArrayList<String> headerTitles = new ArrayList<String>();
        headerTitles.add("点名");
        headerTitles.add("编码");
        return headerTitles;
    }

    /**
     * Rebuilds the header cells from scratch on each call. The cells are styled through
     * styleHeadColumn with the same count as the rows so their widths match, and the text size is
     * then raised to 16 after styling.
     */
    protected void fillHeader(){
        if(this.headLayout == null){
            return;
        }
        // 添加内容
        LinearLayout headTextItemsLayout = (LinearLayout) rootView.findViewById(R.id.layoutTextItems);
        headTextItemsLayout.removeAllViews();
        for (int index = 0; index < headerTitles.size(); index++) {
            TextView tv = new TextView(getActivity());
            styleHeadColumn(tv, headerTitles.size());
            tv.setTextColor(getResources().getColor(R.color.ui_select_dialog_listview_item_text_color));
            tv.setTextSize(16);
            tv.setText(headerTitles.get(index));
            headTextItemsLayout.addView(tv);
        }
    }

    /**
     * Row count comes from getPageItemCount(currentPage), so it follows currentPage and totalCount
     * without its own copy of the data.
     */
    public class PageAdapter extends BaseAdapter implements CompoundButton.OnCheckedChangeListener {
        private Context context;
        private LayoutInflater inflater;
        public List<ViewHolder> holders=new ArrayList<ViewHolder>();
        private int lastCount = -1;

        public PageAdapter(Context context) {
            this.context = context;
            inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            if(lastCount != getPageItemCount(currentPage)){
                lastCount = getPageItemCount(currentPage);
            }
            return getPageItemCount(currentPage);
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            View view = convertView;
            // 列头个数
            final int columns = headerTitles.size();
            if (convertView == null) {
                holder = new ViewHolder();
                view = inflater.inflate(R.layout.layout_common_feature_manager_page_list_item, null);
                holder.itemLayout = (LinearLayout) view.findViewById(R.id.layoutItem);
                holder.checkBox = (CheckBox) view.findViewById(R.id.checkBoxIsSelected);
                holder.headScroll = (CustomHScrollView) view.findViewById(R.id.headHorizontalScrollView);
                holder.pointImage = (ImageView) view.findViewById(R.id.imageviewPointStyle);
                holder.indexText = (TextView) view.findViewById(R.id.textIndex);
                ((CustomHScrollView)(headLayout.findViewById(R.id.headHorizontalScrollView))).addScrollListener(new HeadScrollListener(holder.headScroll));
                view.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            //背景颜色
            if (position % 2 != 0) {
                holder.itemLayout.setBackgroundResource(R.drawable.listview_pressed_grey_grey);
            } else {
                holder.itemLayout.setBackgroundResource(R.drawable.listview_pressed_white_grey);
            }
            if(highlightRow == position) {
                holder.itemLayout.setBackgroundColor(0xffe8e8e8);
            }

            TextView[] tvs = new TextView[columns];
            // 清空本记录的列表项
            LinearLayout textItemsLayout = (LinearLayout) view.findViewById(R.id.layoutTextItems);
            textItemsLayout.setClickable(true);
            textItemsLayout.removeAllViews();
            // 填充本记录列表项
            for (int column = 0; column < columns; column++) {
                TextView tv = new TextView(context);
                tv.setGravity(Gravity.CENTER_VERTICAL);
                styleHeadColumn(tv, columns);
                tv.setTextColor(getResources().getColor(R.color.ui_signal_perference_right_tips_text_color));
                textItemsLayout.addView(tv);
                tvs[column] = tv;
            }


        // The position is mapped to a record index first; element 0 of the row texts fills the
        // index column and the rest fill the cells.
        ArrayList<String> rowTexts = getRowTexts(pageItemIndexes.get(position));
            if (rowTexts.size() > 0) {
                holder.indexText.setText(String.valueOf(rowTexts.get(0)));
                for (int column = 0; column < columns; column++) {
                    String textString = rowTexts.get(column + 1);
                    tvs[column].setText(textString);
                }
            }

            if(getItemStyle(position,pointStyleType) != -1) {
                holder.pointImage.setVisibility(View.VISIBLE);
                holder.pointImage.setImageResource(getItemStyle(position,pointStyleType));
            }else {
                holder.pointImage.setVisibility(View.GONE);
            }

            // In edit mode the checkbox tag stores the position, which the adapter's
            // onCheckedChanged uses to find the item.
            if (listMode == VIEW_MODE_EDIT) {
                if (position < getItems().size() && holder.checkBox != null) {
                    holder.checkBox.setTag(position); // 设置tag
                    holder.checkBox.setVisibility(getItems().get(position).selectable ? View.VISIBLE : View.INVISIBLE);
                    holder.checkBox.setChecked(getItems().get(position).seleted);
                    holder.checkBox.setOnCheckedChangeListener(PageAdapter.this);
                }
            }
            else{
                holder.checkBox.setVisibility(getItems().get(position).selectable ? View.VISIBLE : View.GONE);
            }

            return view;
        }

        /**
         * Recounts all selected items after each change. When every row on the page is selected,
         * select-all is checked and the title shows totalCount; otherwise select-all is unchecked
         * and the title shows the count. selectedCount is stored before select-all is unchecked,
         * so the fragment's handler sees a partial count and leaves the other rows selected. For
         * example, unchecking one of 50 gives 49, and the handler returns early.
         */
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // 当前选中位置
            Integer index = (Integer) buttonView.getTag();
            getItems().get(index).seleted = isChecked;
            int selectedCount = 0;
            for (SelectableItem item : getItems()){
                if(item.seleted){
                    selectedCount++;
                }
            }
            FeatureManagerFragment.this.selectedCount = selectedCount;
            if(selectedCount == getCount()){
                checkBoxAll.setChecked(true);
                updateSelectedTitle(totalCount);
            }
            else if(selectedCount < getCount()){
                checkBoxAll.setChecked(false);
                updateSelectedTitle(selectedCount);
            }
            if(limitSelection){
                if(FeatureManagerFragment.this.selectedCount > 1000){
                    showMessage(getString(R.string.PointInputLimitSizeTips));
                }
            }
        }

    }
    private class ViewHolder {
        LinearLayout itemLayout;
        CheckBox checkBox;
        CustomHScrollView headScroll;
        ImageView pointImage;
        TextView indexText;
    }

    /**
     * Passes header touches to the header's scroll view and returns false so they are not
     * consumed.
     */
    private class HeadTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            ((CustomHScrollView) (headLayout.findViewById(R.id.headHorizontalScrollView))).onTouchEvent(event);
            return false;
        }
    }

    /**
     * Hook that deleteItems calls for delete-all in place of per-record removal.
     */
    protected void onSelectModeEntered(){

    }

    /**
     * Collects the adapter positions of the selected items and shows a message when none are
     * selected. Otherwise it asks for confirmation; cancel does nothing. The positions are
     * captured now, while deleteAllMode is read when the confirm button is pressed.
     */
    protected void confirmDelete(){
        // 选中项的索引
        final ArrayList<Integer> indexes = new ArrayList<>();

        // 遍历所有项
        for (int index = 0; index < getItems().size(); index++) {
            SelectableItem item = getItems().get(index);
            if (item.seleted) {
                indexes.add(new Integer(index));
            }
        }
        if(indexes.size() == 0){
            showMessage(getString(R.string.SurfaceManagerOperationNoSelectData));
            return;
        }
        String tipString = deleteAllMode ? getString(deleteAllTipResId) :
                getResources().getString(R.string.SurfaceManagerRemoveTipContent);
        CustomAlertDialog.CustomAlertDialogBuilder dialogBuilder =new CustomAlertDialog.CustomAlertDialogBuilder(getActivity());
        dialogBuilder.setTitle(getString(R.string.global_tip));
        dialogBuilder.setMessage(tipString);
        dialogBuilder.setNegativeButton(R.string.global_cancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
        dialogBuilder.setPositiveButton(getString(R.string.global_sure),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        deleteItems(indexes, deleteAllMode);
                    }
                }).show();
    }

    /**
     * Checking select-all marks every item on the page. Unchecking clears the rows only when all
     * or none are selected, so a row uncheck that unchecks select-all does not clear the rest.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if(buttonView.getId() == R.id.checkBoxAll){
            // 全选状态
            deleteAllMode = isChecked;
            if(isChecked){
                // 遍历所有记录
                for (SelectableItem item : getItems()){
                    item.seleted = true;
                }
                if(adapter == null){
                    return;
                }
            }
            else{
                // 用户控制反选：仅在全部选中或全部未选时清除选中
                if(selectedCount != adapter.getCount() && selectedCount != 0) {
                    return;
                }
                // 遍历所有记录
                for (SelectableItem item : getItems()) {
                    item.seleted = false;
                }
                if(adapter == null){
                    return;
                }
            }
            // 更新选中状态
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        // Entering edit mode unchecks select-all before switching, so the new edit session starts
        // with no select-all. Leaving edit mode clears selections through setListMode. The other
        // buttons each forward to their hook.
        if(v.getId() == R.id.textViewEdit){
            if(listMode == VIEW_MODE_LIST){
                checkBoxAll.setChecked(false);
                setListMode(VIEW_MODE_EDIT);
                switchToolbarMode(true);
            }
            else if(listMode == VIEW_MODE_EDIT){
                setListMode(VIEW_MODE_LIST);
                switchToolbarMode(false);
            }
        }
        else if (v.getId() == R.id.barRemove){
            confirmDelete();
        } else if(v.getId() == R.id.btAdd){
            onAddClick();
        } else if(v.getId() == R.id.btExport){
            onExportClick();
        } else if(v.getId() == R.id.btImport){
            onImportClick();
        } else if(v.getId() == R.id.btSetting){
            onSettingClick();
        }
    }

    protected void onSettingClick(){

    }

    protected void onExportClick() {

    }

    protected void onAddClick(){

    }

    protected void onImportClick(){

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.rootView = view;
        emptyTips = getString(R.string.NowOperationDenyForNoData);
        if (savedInstanceState != null) {
            currentPage = savedInstanceState.getInt("CurrentPageSelectIndex", 0);
        }
        initViews();
        initListView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // 保存当前页索引
        outState.putInt("CurrentPageSelectIndex", currentPage);
    }

    @Override
    public void onDestroy() {
        // 取消所有异步操作
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * seleted is the checked state, selectable controls checkbox visibility, and sourceIndex is
     * the record index copied from pageItemIndexes.
     */
    protected class SelectableItem {
        public boolean seleted = false;
        public boolean selectable = false;
        public int sourceIndex = -1; //数据位置
    }
}
