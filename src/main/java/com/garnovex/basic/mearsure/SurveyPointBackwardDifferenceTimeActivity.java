/*
 * Shows a mm:ss countdown that starts from the save precision in seconds, counts down once per
 * chronometer tick and closes the page when it reaches zero. The countdown listener is attached
 * only when the UniqueIdentifier extra is 1 (the default). With any other value, the chronometer
 * starts without it.
 */
package com.garnovex.basic.mearsure;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Chronometer;

import com.garnovex.basicsouthgnssactivity.R;
import com.garnovex.util.ProjectConfigStore;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class SurveyPointBackwardDifferenceTimeActivity extends FragmentActivity {
	private long lastBackPressMillis;
	private Chronometer timer;
	private int remainingSeconds;
	private int uniqueIdentifier;

	/**
	 * The text is formatted in UTC so mm:ss shows the duration itself, not a zone-shifted clock
	 * time. For example, 90 gives "01:30". Durations of an hour or more wrap, since only minutes
	 * and seconds are shown.
	 */
	private void initTimer() {
		timer = (Chronometer) findViewById(R.id.backward_difference_timer);
		if (uniqueIdentifier == 1) {
			remainingSeconds = ProjectConfigStore.getInstance().getProjectConfig().getSave().getPrecision();
			final SimpleDateFormat formatter = new SimpleDateFormat("mm:ss");
			formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
			timer.setText(formatter.format(new Date(remainingSeconds * 1000L)));

			timer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
				@Override
				public void onChronometerTick(Chronometer chronometer) {
					SimpleDateFormat formatter = new SimpleDateFormat("mm:ss");
					formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
					// From 1 the tick shows "00:00", and the next tick, seeing exactly 0, stops
					// and finishes. A negative start is clamped to 0 first, so it finishes one
					// tick later.
					if (remainingSeconds <= 0) {
						if (remainingSeconds == 0) {
							chronometer.stop();
							finish();
						}
						remainingSeconds = 0;
						timer.setText(formatter.format(new Date(remainingSeconds * 1000L)));
					} else {
						--remainingSeconds;
						timer.setText(formatter.format(new Date(remainingSeconds * 1000L)));
					}

				}
			});
		}
	}

	@Override
	public void finish() {
		super.finish();
		// Every path that closes the page goes through here, so each one gets the slide-out
		// animation.
		overridePendingTransition(R.anim.push_left_n100_0, R.anim.push_left_0_100);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_survey_backward_difference_chronomer);

		Bundle bundle = this.getIntent().getExtras();
		// Without extras the timer is never set up or started.
		if (bundle == null) {
			return;
		}

		uniqueIdentifier = bundle.getInt("UniqueIdentifier", 1);

		initTimer();
		if (timer != null) {
			timer.start();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed, but it closes the page only if more than 2 s have passed since
		// the last accepted press. The first press passes because lastBackPressMillis starts at 0.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
			long currentMillis = System.currentTimeMillis();
			if (currentMillis - lastBackPressMillis > 2000L) {
				lastBackPressMillis = currentMillis;
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				break;
			default:
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
