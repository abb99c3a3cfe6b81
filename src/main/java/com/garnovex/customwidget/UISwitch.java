/*
 * Draws an on/off switch itself: onMeasure picks a default size, onDraw paints a track and a thumb
 * from the checked flag, and a click toggles the flag. Every state change goes through
 * setChecked(boolean, boolean), which stores the flag, redraws and calls the listener only when
 * notify is true.
 */
package com.garnovex.customwidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An on/off toggle drawn as a rounded track with a round thumb. A click flips it and tells the
 * OnChangedListener; setting the state from code tells it only when asked to.
 */
public class UISwitch extends View implements View.OnClickListener {
    public interface OnChangedListener {
        void onSwitchChanged(boolean checked);
    }

    /**
     * The one piece of state that onDraw reads.
     */
    private boolean checked = false;
    private OnChangedListener listener;
    /**
     * Reused by every onDraw call instead of allocating new objects per frame.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public UISwitch(Context context) {
        this(context, null);
    }

    public UISwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        // The view is its own click handler, so setting another OnClickListener would replace the
        // toggle.
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only user clicks notify the listener.
        setChecked(!checked, true);
    }

    public void setOnChangedListener(OnChangedListener listener) {
        this.listener = listener;
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * No notification, so code can restore a state without triggering listener logic.
     */
    public void setChecked(boolean checked) {
        setChecked(checked, false);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        setChecked(selected);
    }

    public void setChecked(boolean checked, boolean notify) {
        this.checked = checked;
        // Redraws even when the value didn't change.
        invalidate();
        if (notify && listener != null)
            listener.onSwitchChanged(checked);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Default size is 52 by 30 dp, which resolveSize trims to the parent's limits; at density
        // 3.0 and no limit this is 156 by 90 px.
        setMeasuredDimension(resolveSize((int) (52 * density), widthMeasureSpec), resolveSize((int) (30 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A corner radius of half the height makes the track ends fully round.
        float w = getWidth(), h = getHeight(), r = h / 2;
        rect.set(0, 0, w, h);
        // Disabled overrides checked, so a disabled switch shows the same gray in both states.
        paint.setColor(!isEnabled() ? Color.LTGRAY : (checked ? Color.rgb(0x4c, 0xd9, 0x64) : Color.rgb(0xcc, 0xcc, 0xcc)));
        canvas.drawRoundRect(rect, r, r, paint);
        paint.setColor(Color.WHITE);
        // The thumb centre sits at r or w - r and its radius is r minus 2 dp; e.g. h = 90 px at
        // density 3.0 gives radius 39 px.
        canvas.drawCircle(checked ? w - r : r, r, r - 2 * getResources().getDisplayMetrics().density, paint);
    }
}
