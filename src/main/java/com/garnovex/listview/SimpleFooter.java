package com.garnovex.listview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/** The load-more footer of a ZrcListView: a spinner shown while more items load. */
public class SimpleFooter extends LinearLayout {
    final ProgressBar circle;

    public SimpleFooter(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        circle = new ProgressBar(context);
        addView(circle);
    }

    public void setCircleColor(int color) {
        circle.setIndeterminateTintList(ColorStateList.valueOf(color));
    }
}
