/*
 * Compound view that inflates the common_url_textview layout into itself and wraps the TextView
 * with id tv_url_view found there. setText sets a string resource on that view with underlined
 * text, and the click listener is passed straight to it, so callers handle taps themselves.
 */
package com.garnovex.customwidget;

import com.garnovex.mappingstar.R;
import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CustomTextViewURL extends LinearLayout {

    private Context context;
    private TextView urlView;

    public CustomTextViewURL(Context context) {
        super(context);
        this.context = context;
        inflateView();
    }

    public CustomTextViewURL(Context context,  AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        inflateView();
    }

    private void inflateView() {

        // Passing this as root attaches the inflated children directly to this layout.
        LayoutInflater.from(context).inflate(R.layout.common_url_textview, this);

        urlView = findViewById(R.id.tv_url_view);
    }

    /**
     * res is a string resource id.
     */
    public void setText(int res) {

        // setPaintFlags adds the underline flag to the existing flag set.
        urlView.setPaintFlags(urlView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        urlView.setText(res);
    }


    public void setUrlOnclickListener(View.OnClickListener onClickListener) {
        urlView.setOnClickListener(onClickListener);
    }
}
