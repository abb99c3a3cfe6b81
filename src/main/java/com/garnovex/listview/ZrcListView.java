/*
 * The header and footer sit inside two FrameLayout wrapper rows that are added once to the list,
 * and the pull gesture works by changing the header wrapper's layout height. onTouchEvent records
 * the Y where a pull began at the top of the list, stretches the header by half the drag distance,
 * and on release either starts a refresh or collapses the header. The internal scroll listener
 * fires load-more when the last row becomes visible. The refreshing and loadingMore flags block a
 * second start until finishRefresh, setLoadMoreSuccess or stopLoadMore clears them.
 */
package com.garnovex.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

/**
 * A ListView that refreshes when pulled down past its top and loads more when scrolled to its end.
 * Pulling the first row down by more than the header height and letting go shows the header's
 * spinner and calls the refresh listener; finishRefresh shows the result and
 * close the header. After startLoadMore, reaching the last row shows the footer and calls the
 * load-more listener once; setLoadMoreSuccess arms it again, stopLoadMore turns it off. Item
 * positions given to the listeners do not count the header.
 */
public class ZrcListView extends ListView {
    public interface OnStartListener {
        void onStart();
    }

    public interface OnItemClickListener {
        void onItemClick(ZrcListView parent, View view, int position, long id);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(ZrcListView parent, View view, int position, long id);
    }

    /**
     * The time, in milliseconds, that the result text stays visible before the header collapses
     * after finishRefresh.
     */
    private static final int RESULT_SHOW_MS = 800;

    /**
     * Fixed wrapper rows added in the constructor; setHeadable and setFootable only replace their
     * content, so the list always has exactly one header row and one footer row of its own.
     */
    private final FrameLayout headerBox;
    private final FrameLayout footerBox;
    private SimpleHeader header;
    private SimpleFooter footer;
    private OnStartListener refreshListener;
    private OnStartListener loadMoreListener;
    private boolean refreshing = false;
    private boolean loadMoreEnabled = false;
    private boolean loadingMore = false;
    /**
     * The Y where the current pull started, or -1 when no pull is being tracked.
     */
    private float downY = -1;

    /**
     * Posted with a delay by finishRefresh and removed when a new pull begins, so an old close
     * cannot collapse a header the user is dragging.
     */
    private final Runnable closeHeader = new Runnable() {
        @Override
        public void run() {
            setHeaderHeight(0);
        }
    };

    public ZrcListView(Context context) {
        this(context, null);
    }

    public ZrcListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        headerBox = new FrameLayout(context);
        footerBox = new FrameLayout(context);
        // Added as non-selectable rows, so they take no clicks; getHeaderViewsCount includes this
        // wrapper.
        addHeaderView(headerBox, null, false);
        addFooterView(footerBox, null, false);
        setHeaderHeight(0);
        footerBox.setVisibility(GONE);
        // Uses the ListView's own scroll-listener slot for load-more detection.
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                // For example, with total 20, first 15 and visible 5, 15 + 5 >= 20, so loading
                // starts once and loadingMore blocks repeats.
                if (loadMoreEnabled && !loadingMore && total > 0 && first + visible >= total)
                    startLoadingMore();
            }
        });
    }

    public void setHeadable(SimpleHeader header) {
        this.header = header;
        headerBox.removeAllViews();
        headerBox.addView(header, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setFootable(SimpleFooter footer) {
        this.footer = footer;
        footerBox.removeAllViews();
        footerBox.addView(footer);
    }

    public void setOnRefreshStartListener(OnStartListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadMoreStartListener(OnStartListener listener) {
        loadMoreListener = listener;
    }

    public void setOnItemClickListener(final OnItemClickListener listener) {
        super.setOnItemClickListener(listener == null ? null : new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Removes the header rows from the position, so a tap on the first data row
                // arrives as 1 and is reported as 0.
                listener.onItemClick(ZrcListView.this, view, position - getHeaderViewsCount(), id);
            }
        });
    }

    public void setOnItemLongClickListener(final OnItemLongClickListener listener) {
        super.setOnItemLongClickListener(listener == null ? null : new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                return listener.onItemLongClick(ZrcListView.this, view, position - getHeaderViewsCount(), id);
            }
        });
    }

    /**
     * This only arms load-more; the scroll listener starts it when the end is reached.
     */
    public void startLoadMore() {
        loadMoreEnabled = true;
    }

    public void stopLoadMore() {
        loadMoreEnabled = false;
        loadingMore = false;
        footerBox.setVisibility(GONE);
    }

    /**
     * Keeps loadMoreEnabled set, so the next time the end is reached another load starts.
     */
    public void setLoadMoreSuccess() {
        loadingMore = false;
        footerBox.setVisibility(GONE);
    }

    private void startLoadingMore() {
        loadingMore = true;
        if (footer != null)
            footerBox.setVisibility(VISIBLE);
        if (loadMoreListener != null)
            loadMoreListener.onStart();
    }

    public void finishRefresh(String message) {
        refreshing = false;
        if (header != null)
            header.showResult(message);
        // Cancels any pending close first, so the delay is counted from the latest call.
        removeCallbacks(closeHeader);
        postDelayed(closeHeader, RESULT_SHOW_MS);
    }

    /**
     * The pull distance needed to start a refresh: the header's measured height, but at least 48
     * dp (96 px at density 2).
     */
    private int refreshHeight() {
        if (header == null)
            return 0;
        // The width is clamped to 1 because getWidth is 0 before the first layout.
        header.measure(MeasureSpec.makeMeasureSpec(Math.max(getWidth(), 1), MeasureSpec.AT_MOST), MeasureSpec.UNSPECIFIED);
        return Math.max(header.getMeasuredHeight(), (int) (48 * getResources().getDisplayMetrics().density));
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams params = headerBox.getLayoutParams();
        // Header rows of a ListView need AbsListView.LayoutParams, so that type is created when
        // the wrapper has no params yet.
        if (params == null)
            params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        // Heights below 1 become 1, so a closed header is a 1 px row.
        params.height = Math.max(height, 1);
        headerBox.setLayoutParams(params);
    }

    /**
     * The list is at the top when row 0 (the header wrapper) is first and its top is not above the
     * top padding.
     */
    private boolean atTop() {
        return getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Pull tracking happens only when a header and a refresh listener are set and no refresh
        // is running; all other cases fall through to normal list handling.
        if (header != null && refreshListener != null && !refreshing) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downY = atTop() ? ev.getY() : -1;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Lets a pull begin mid-gesture once the list has scrolled back to the top.
                    if (downY < 0 && atTop())
                        downY = ev.getY();
                    // Only downward drags stretch the header, to half the distance (a 200 px drag
                    // gives 100 px); returning true keeps the list from scrolling meanwhile.
                    if (downY >= 0 && ev.getY() > downY) {
                        removeCallbacks(closeHeader);
                        // Clears the previous result text while pulling.
                        header.showResult("");
                        setHeaderHeight((int) ((ev.getY() - downY) / 2));
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (downY >= 0) {
                        int pulled = (int) ((ev.getY() - downY) / 2);
                        downY = -1;
                        // Only a release, never a cancel, can start a refresh: a 250 px drag gives
                        // pulled 125, which exceeds a 96 px threshold.
                        if (ev.getAction() == MotionEvent.ACTION_UP && pulled >= refreshHeight()) {
                            refreshing = true;
                            // The header stays at the threshold height with its spinner shown
                            // until finishRefresh.
                            setHeaderHeight(refreshHeight());
                            header.showRefreshing(true);
                            refreshListener.onStart();
                            return true;
                        }
                        // A short or cancelled pull collapses the header straight away.
                        setHeaderHeight(0);
                    }
                    break;
            }
        }
        return super.onTouchEvent(ev);
    }
}
