/*
 * A pull-to-refresh header that holds a centred spinner and a text line and shows only one of them
 * at a time: showRefreshing(true) shows the spinner and hides the text, false does the reverse,
 * and showResult switches back to the text before setting it.
 */
package com.garnovex.listview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The pull-to-refresh header of a ZrcListView: a spinner while refreshing and a line of text (the
 * refresh result).
 */
public class SimpleHeader extends LinearLayout {
    final ProgressBar circle;
    final TextView text;

    public SimpleHeader(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        circle = new ProgressBar(context);
        text = new TextView(context);
        addView(circle);
        addView(text);
        // Starts in the text state, so a new header shows its empty text line and no spinner until
        // a refresh begins.
        showRefreshing(false);
    }

    public void setTextColor(int color) {
        text.setTextColor(color);
    }

    public void setCircleColor(int color) {
        circle.setIndeterminateTintList(ColorStateList.valueOf(color));
    }

    void showRefreshing(boolean refreshing) {
        circle.setVisibility(refreshing ? VISIBLE : GONE);
        text.setVisibility(refreshing ? GONE : VISIBLE);
    }

    void showResult(String message) {
        showRefreshing(false);
        text.setText(message);
    }
}
