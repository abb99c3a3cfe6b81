/*
 * Shows the solved position from LocationTracker as text while the screen is in front and, when
 * the sure button is pressed with a valid fix, hands it back to the caller and closes. A Runnable
 * on a Handler made with the activity redraws the text and reposts itself every 1000 ms; onResume
 * starts it and onPause removes it, so it runs only while the screen is resumed.
 */
package com.garnovex.basic.tool;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.garnovex.basicsouthgnssactivity.R;
import com.garnovex.customwidget.CustomActivity;
import com.garnovex.location.LocationTracker;

import java.util.Locale;

/**
 * Shows the current solved position as text, refreshed each second, and on Survey returns it to
 * the caller as ItemLatitude, ItemLongitude and ItemAltitude (strings, as the point library
 * returns them). Without a valid fix nothing is returned.
 */
public class ToolTextSurveyActivity extends CustomActivity implements View.OnClickListener {
    private final Handler handler = new Handler();
    /**
     * Each run schedules the next, so the single post from onResume keeps it going until
     * removeCallbacks.
     */
    private final Runnable refresher = new Runnable() {
        @Override
        public void run() {
            showPosition();
            handler.postDelayed(this, 1000);
        }
    };

    private void showPosition() {
        LocationTracker tracker = LocationTracker.getInstance();
        // Kept as the text whenever the tracker reports no valid fix.
        String text = getString(R.string.LocationInfoInvalid);
        if (tracker.isPositionValid()) {
            // Latitude and longitude get nine decimals, height three.
            text = String.format(Locale.ENGLISH, "B:%.9f\nL:%.9f\nH:%.3f",
                    tracker.getSolvedLat(), tracker.getSolvedLon(), tracker.getSolvedHeight());
        }
        ((TextView) findViewById(R.id.textViewTextSurveyPosition)).setText(text);
    }

    private void survey() {
        LocationTracker tracker = LocationTracker.getInstance();
        // Checked again at press time, since the fix may have been lost after the last refresh.
        if (!tracker.isPositionValid()) {
            showToast(getString(R.string.LocationInfoInvalid));
            return;
        }
        Intent data = new Intent();
        data.putExtra("ItemLatitude", String.format(Locale.ENGLISH, "%.9f", tracker.getSolvedLat()));
        data.putExtra("ItemLongitude", String.format(Locale.ENGLISH, "%.9f", tracker.getSolvedLon()));
        // The returned altitude carries four decimals, one more than the display.
        data.putExtra("ItemAltitude", String.format(Locale.ENGLISH, "%.4f", tracker.getSolvedHeight()));
        // A result is set only here; Cancel finishes without one, so the caller then receives
        // RESULT_CANCELED.
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnSure) {
            survey();
        } else if (v.getId() == R.id.btnCancel) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_tool_text_survey);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        findViewById(R.id.btnSure).setOnClickListener(this);
        findViewById(R.id.btnCancel).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Posted at once so the text is filled without waiting a first second.
        handler.post(refresher);
    }

    @Override
    protected void onPause() {
        // Removed before super.onPause so no refresh runs while the screen is paused.
        handler.removeCallbacks(refresher);
        super.onPause();
    }
}
