package com.garnovex.basic.tool;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.garnovex.basicsouthgnssactivity.R;

/**
 * A drop-down menu of up to three rows (layoutOther_1..3). Each row's android:onClick calls the
 * owning activity's public OnCustomOtherWindowClickItem(View), which tells the rows apart by id.
 */
public class MenuPopupWindow extends PopupWindow {

    public MenuPopupWindow(Activity activity, int itemCount) {
        super(View.inflate(activity, R.layout.layout_tool_menu_popup_window, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        int[] rows = {R.id.layoutOther_1, R.id.layoutOther_2, R.id.layoutOther_3};
        for (int i = 0; i < rows.length; i++) {
            getContentView().findViewById(rows[i]).setVisibility(i < itemCount ? View.VISIBLE : View.GONE);
        }
        // A background lets a touch outside or the back key close the menu.
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
    }
}
