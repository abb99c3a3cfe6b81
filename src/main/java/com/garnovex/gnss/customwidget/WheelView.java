/*
 * Polls the scroll offset after each touch ends and snaps it to a whole row. setItems pads the
 * list with one empty row at each end, adds one TextView per row and takes the first row's height
 * as every row's height. onMeasure then fixes the view to three rows. When a touch is released or
 * cancelled, scrollCheck polls every 50 ms until the offset stops changing. It then snaps to the
 * nearest row and selects it. selectedIndex counts in the caller's list. Its view is container row
 * selectedIndex + OFFSET, and it sits in the middle at scroll offset selectedIndex * itemHeight.
 */
package com.garnovex.gnss.customwidget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical picker: three rows are visible and the middle one is the selection. A fling or drag
 * snaps to the nearest row, which is then reported to the OnWheelViewListener. One empty row pads
 * each end so the first and last items can reach the middle.
 */
public class WheelView extends ScrollView {
    public interface OnWheelViewListener {
        void onSelected(int index, String item);
    }

    private static final int OFFSET = 1;
    /**
     * Three rows: one above the selection, the selection, one below.
     */
    private static final int VISIBLE = OFFSET * 2 + 1;

    private final LinearLayout container;
    private final List<String> items = new ArrayList<>();
    private int itemHeight = 0;
    /**
     * Index into the caller's list, without the padding rows.
     */
    private int selectedIndex = 0;
    private OnWheelViewListener listener;

    private final Runnable scrollCheck = new Runnable() {
        // -1 makes the first run see a change and poll again, so a snap waits for at least two
        // equal readings.
        private int lastY = -1;

        @Override
        public void run() {
            int y = getScrollY();
            if (y != lastY) {
                lastY = y;
                postDelayed(this, 50);
                return;
            }
            lastY = -1;
            // Before setItems has measured a row, there is nothing to snap to.
            if (itemHeight == 0)
                return;
            // With itemHeight 40 and y 95, 95 / 40 = 2.375 rounds to 2. The view scrolls to 80 and
            // selects caller item 2, which is container row 3.
            int index = Math.round(y / (float) itemHeight);
            smoothScrollTo(0, index * itemHeight);
            select(index);
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVerticalScrollBarEnabled(false);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        addView(container);
    }

    public void setOnWheelViewListener(OnWheelViewListener listener) {
        this.listener = listener;
    }

    /** The selection may be set before the items; it is shown once they are. */
    public void setSeletion(int index) {
        selectedIndex = index;
        // Before the items exist the index is only stored; setItems calls this again once the rows
        // are measured.
        if (itemHeight > 0)
            post(new Runnable() {
                @Override
                public void run() {
                    scrollTo(0, selectedIndex * itemHeight);
                }
            });
    }

    public void setItems(List<String> list) {
        items.clear();
        for (int i = 0; i < OFFSET; i++)
            items.add("");
        items.addAll(list);
        for (int i = 0; i < OFFSET; i++)
            items.add("");
        container.removeAllViews();
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        for (String item : items) {
            TextView text = new TextView(getContext());
            text.setText(item);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            text.setGravity(Gravity.CENTER);
            text.setPadding(pad, pad, pad, pad);
            container.addView(text);
        }
        TextView first = (TextView) container.getChildAt(0);
        // Measured unconstrained. All rows share one style, so the first (empty) row's height
        // stands for every row.
        first.measure(0, 0);
        itemHeight = first.getMeasuredHeight();
        highlight();
        setSeletion(selectedIndex);
    }

    private void select(int index) {
        int count = items.size() - 2 * OFFSET;
        // Clamped to the real items: with 5 items, index 7 becomes 4. With none, min gives -1, max
        // gives 0, and the listener is skipped.
        selectedIndex = Math.max(0, Math.min(index, count - 1));
        highlight();
        if (listener != null && count > 0)
            listener.onSelected(selectedIndex, items.get(selectedIndex + OFFSET));
    }

    private void highlight() {
        for (int i = 0; i < container.getChildCount(); i++)
            ((TextView) container.getChildAt(i)).setTextColor(i == selectedIndex + OFFSET ? Color.BLACK : Color.LTGRAY);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (itemHeight > 0)
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(itemHeight * VISIBLE, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            // Removing the pending check first keeps a single polling chain even after repeated
            // releases.
            removeCallbacks(scrollCheck);
            // A fling keeps scrolling after the finger lifts, so the snap waits for the polling to
            // see it stop.
            postDelayed(scrollCheck, 50);
        }
        return super.onTouchEvent(ev);
    }
}
