/*
 * Shows a clear icon at the right end of a text field only while the field has focus and holds
 * text, and empties the field when a finger is lifted over that icon. The text watcher and the
 * focus callback both add or remove the icon. The touch handler hit-tests against the icon size
 * measured in init. Clearing goes through setText, so the watcher then removes the icon again.
 */
package com.garnovex.customwidget;

import com.garnovex.mappingstar.R;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.EditText;

public class EditTextWithDeleteButton extends EditText {

    /**
     * Gap in pixels between the text and the icon, applied each time the icon is shown.
     */
    private static int compoundDrawablePadding = 32;
    protected Drawable deleteDrawable;

    private int deleteWidth;
    private int deleteHeight;
    int drawableOffsetX = 0;

    public EditTextWithDeleteButton(Context context) {
        super(context);
        init();
    }

    public EditTextWithDeleteButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EditTextWithDeleteButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        deleteDrawable = getResources().getDrawable(R.drawable.delete_edt);

        deleteWidth = deleteDrawable.getMinimumWidth();
        deleteHeight = deleteDrawable.getMinimumHeight();
        // setCompoundDrawables draws a drawable at its existing bounds, so they are fixed once
        // here from the drawable's minimum size, shifted right by drawableOffsetX.
        deleteDrawable.setBounds(drawableOffsetX, 0, deleteWidth+drawableOffsetX, deleteHeight);

        addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, including the setText call in clearText; text that
                // changes while unfocused does not add the icon, which then waits for
                // onFocusChanged.
                if (s.toString().isEmpty()) {
                    setCompoundDrawables(null, null, null, null);
                } else {
                    if (hasFocus()) {
                        EditTextWithDeleteButton.this.setCompoundDrawablePadding(compoundDrawablePadding);
                        EditTextWithDeleteButton.this.setCompoundDrawables(null, null, deleteDrawable,
                                null);
                    }
                }
            }
        });
    }

    protected void clearText() {
        setText("");
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        if (focused) {
            if (!getText().toString().isEmpty()) {
                EditTextWithDeleteButton.this.setCompoundDrawablePadding(compoundDrawablePadding);
                EditTextWithDeleteButton.this.setCompoundDrawables(null, null, deleteDrawable, null);
            }
        } else {
            setCompoundDrawables(null, null, null, null);
        }
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
    }

    /**
     * Key code 66 is KeyEvent.KEYCODE_ENTER; for it false is returned without calling the
     * superclass, and every other key goes to EditText as usual.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Swallow the Enter key
        if (keyCode == 66)
            return false;
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            float eventX = event.getX();
            float eventY = event.getY();

            if(getCompoundDrawables()[2] != null){
                // A tap counts when it lands right of width minus icon width minus right padding
                // and inside an icon-high band centred vertically; for example width 600, a 48x48
                // icon, padding 16 and height 100 give x above 536 and y from 26 to 74.
                boolean tappedX = eventX > getWidth() - deleteWidth - getPaddingRight();
                boolean tappedYDown = eventY <= getHeight()/2 + deleteHeight/2;
                boolean tappedYUp = eventY >= getHeight()/2 - deleteHeight/2;
                if ( tappedX && tappedYDown && tappedYUp ) {
                    clearText();
                }
            }
        }
        // The event reaches EditText on every path, so cursor placement and focus still happen on
        // the same tap.
        return super.onTouchEvent(event);
    }
}
