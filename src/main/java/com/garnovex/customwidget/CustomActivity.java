/*
 * Base FragmentActivity that screens extend to share a loading dialog driven by a headless timer
 * fragment, toast and text helpers, and common lifecycle setup. onCreate applies theme, language,
 * keep-screen-on and orientation from AppPreferences, registers with the default EventBus when
 * registerEventBus is set, and attaches or recovers the "ProgressTimer" fragment, so showLoading
 * only works after onCreate has run. showLoading shows the "CustomLoadingDialog" fragment and
 * starts the timer; when the timer fires, onProgressTimeout calls handleTimeout, which may toast a
 * timeout message and then calls dismissLoading. The public flags are read in onCreate, onResume
 * and onDestroy, so subclasses set them before calling super.
 */
package com.garnovex.customwidget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Display;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.garnovex.basiccommon.AppPreferences;
import com.garnovex.basiccommon.ControlDataSourceGlobalUtil;
import com.garnovex.gnss.customs.AppUtils;
import com.garnovex.gnss.customwidget.ProgressTimerFragment;
import com.garnovex.gnss.event.SignalEvents;
import com.garnovex.southgnssserver.R;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

public class CustomActivity extends FragmentActivity implements ProgressTimerFragment.ProgressTimerListener{
	/**
	 * Read by both onCreate and onDestroy, so changing it after onCreate would leave register and
	 * unregister unmatched.
	 */
	public boolean registerEventBus = true;
	/**
	 * When false, a timeout only dismisses the loading dialog, with no toast.
	 */
	public boolean showTimeoutMessage = true;
	/**
	 * When false, onResume skips the device check.
	 */
	public boolean checkDeviceOnResume = true;

	/**
	 * One toast is kept and its text replaced, so a new message updates the visible toast instead
	 * of queueing another.
	 */
	private Toast toast;

	private ProgressTimerFragment progressTimer;

	private LoadingDialogFragment loadingDialog;

	/**
	 * Held true while showLoading or dismissLoading runs, so a call that arrives meanwhile returns
	 * at once; it is also saved and restored across recreation.
	 */
	boolean loadingLock = false;

	/**
	 * Filled in pixels by isSmallScreen, which onCreate calls, so valid from then on.
	 */
	protected int screenWidth = 0;

	protected int screenHeight = 0;

	public void showMessage(int messageRes) {
		showToast(getString(messageRes));
	}

	public void showLoading(int loadRes, long timerLength) {
		// The empty string leaves the dialog's current message unchanged.
		showLoading(loadRes, timerLength, "");
	}

	public void showLoading(int loadRes, long timerLength, String loadStr) {

		if (loadingLock) {
			return;
		}

		loadingLock = true;

		// Reuses a dialog the fragment manager restored after recreation, so a second one is not
		// stacked on top.
		if (loadingDialog == null) {
			loadingDialog = (LoadingDialogFragment) getSupportFragmentManager()
					.findFragmentByTag("CustomLoadingDialog");
			if (loadingDialog == null) {
				loadingDialog = LoadingDialogFragment.newInstance(loadStr);
			}
		}

		// A null or empty message keeps whatever text the dialog already shows.
		if (loadStr != null && loadStr.length() > 0) {
			loadingDialog.setMessage(loadStr);
		}

		// A negative length selects AppUtils.shortDelayMs: -1 gives shortDelayMs, while 0 is
		// passed through as 0.
		progressTimer.startTimer(timerLength < 0 ? AppUtils.shortDelayMs : timerLength);

		// Showing a fragment that is already added would be rejected by the fragment manager, so
		// repeat calls only restart the timer and update the text.
		if (!loadingDialog.isVisible() && !loadingDialog.isAdded()) {
			loadingDialog.show(getSupportFragmentManager(), "CustomLoadingDialog");
		}

		loadingLock = false;
	}

	public void restartProgressTimer(long timerLength) {
		// Only a running timer is restarted; an idle one stays idle.
		if (progressTimer.isRunning()) {
			progressTimer.stopTimer();
			progressTimer.startTimer(timerLength);
		}
	}

	public void showToast(String message) {
		//如果消息为空，或者长度为0，则不显示
		if (message == null || message.length() == 0)
			return;
		// Created lazily with empty text; setText below supplies the real message.
		if (toast == null)
			toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);

		if (toast == null)
			return;
		toast.setText(message);
		toast.show();

	}

	public ProgressTimerFragment getProgressTimer() {
		return progressTimer;
	}

	public void setLoadingMessage(String loadingMessage) {
		if (loadingDialog == null) {
			return;
		}
		loadingDialog.setMessage(loadingMessage);
	}

	public double parseDouble(String text) {
		double value = 0;
		try {

			// Any failure, including a null text, yields 0: "2.5" gives 2.5, "abc" gives 0.
			value = Double.valueOf(text);
		} catch (Exception e) {

			value = 0;
		}
		return value;
	}

	/**
	 * The number typed in the TextView with this id, read as parseDouble does (0 when empty).
	 */
	public double getDoubleValue(int id) {
		TextView view = (TextView) findViewById(id);
		// A view of another type makes the cast throw, since unlike setTextViewText nothing
		// catches it here.
		return view == null ? 0 : parseDouble(view.getText().toString());
	}

	/**
	 * Splits a comma list as the list screens store it; the text "null" becomes "". A null input
	 * gives null.
	 */
	protected String[] splitItems(String text) {
		if (text == null)
			return null;
		// String.split drops trailing empty fields: "a,,null," gives ["a", "", ""], and "" gives
		// [""].
		String[] values = text.split(",");
		for (int i = 0; i < values.length; i++) {
			if (values[i].equals("null"))
				values[i] = "";
		}
		return values;
	}

	public void dismissLoading() {
		if (loadingLock) {
			return;
		}
		loadingLock = true;

		// Looks the dialog up by tag, since after recreation the field starts null.
		if (loadingDialog == null) {
			loadingDialog = (LoadingDialogFragment) getSupportFragmentManager()
					.findFragmentByTag("CustomLoadingDialog");
		}
		// When no dialog is found, the timer is left running.
		if (loadingDialog != null) {
			// The dialog is null before the fragment has created it or after it is torn down.
			if (loadingDialog.getDialog() != null)
				loadingDialog.getDialog().dismiss();
			if (progressTimer != null)
				progressTimer.stopTimer();
		}
		loadingLock = false;
	}

	/**
	 * 设置TextView内容，内容为null时显示空字符串
	 * 
	 * @param id　资源Id
	 * @param text　文本
	 */
	public void setTextViewText(int id, String text) {
		try {
			TextView txtView = (TextView) findViewById(id);
			if (txtView != null) {
				if (text == null)
					text = "";
				txtView.setText(text);
			}
		} catch (ClassCastException castView) {
		}
	}
	
	protected void applySlideTransition()
	{
		// Same animation pair that finish applies.
		overridePendingTransition(R.anim.push_left_n100_0, R.anim.push_left_0_100);
	}

	//判断是否小屏幕设备
	@TargetApi(13)
	public boolean isSmallScreen() {
		Display display = getWindowManager().getDefaultDisplay();
		Point outSize = new Point();
		// Sizes are in pixels; a 480x800 portrait screen gives false, and a 640x480 landscape
		// screen also gives false because its width exceeds 480.
		display.getSize(outSize);
		screenWidth = outSize.x;
		screenHeight = outSize.y;
		if(screenHeight <= 640 && screenWidth <= 480)
		{
			return true; //小屏幕移动终端
		}
		return false;
	}

	
	@Override
    public void finish() {
        super.finish();
        // Called after super.finish so the exit animation replaces the default one.
        overridePendingTransition(R.anim.push_left_n100_0, R.anim.push_left_0_100);
    }
	
	public void handleTimeout() {
		if (showTimeoutMessage)
			showMessage(R.string.ParamSetTimeOut);
		// The toast is shown before dismissing, so subclasses overriding this keep the same order
		// only if they call super.
		dismissLoading();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// sourceType is used here as a theme resource id.
		setTheme(ControlDataSourceGlobalUtil.sourceType);
		
		if (registerEventBus) {
			EventBus.getDefault().register(this);

		}

		ControlDataSourceGlobalUtil.setLanguage(CustomActivity.this,
				AppPreferences.getInstance(this).getLanguageMode());

		ControlDataSourceGlobalUtil.setKeepScreenOn(CustomActivity.this,
				AppPreferences.getInstance(this).isKeepScreenOn()); // 屏幕常亮

		ControlDataSourceGlobalUtil.setScreenOrientation(CustomActivity.this,
				AppPreferences.getInstance(this).getScreenRotateStatus());
		
		// Hides the icon and shows the up arrow, whose press reaches onOptionsItemSelected as
		// android.R.id.home and finishes the screen.
		getActionBar().setDisplayShowHomeEnabled(false);
		getActionBar().setDisplayHomeAsUpEnabled(true);


		// Recovers the timer fragment the system re-added after recreation, so only one instance
		// exists; a new one is added without a container, by tag only.
		progressTimer = (ProgressTimerFragment) getSupportFragmentManager()
				.findFragmentByTag("ProgressTimer");

		if (progressTimer == null) {
			progressTimer = new ProgressTimerFragment();
			getSupportFragmentManager().beginTransaction()
					.add(progressTimer, "ProgressTimer").commit();
		}

		// Called only to fill screenWidth and screenHeight.
		isSmallScreen();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (registerEventBus) {
			EventBus.getDefault().unregister(this);
		}
	}

	/**
	 * Subclasses override this to react to signal events on the main thread; its presence also
	 * gives EventBus a handler to find when register runs.
	 */
	public void onEventMainThread(SignalEvents.Signal signal) {
	   
    }
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // finish also plays the slide transition; the event still goes on to super.
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
		// A LayoutInflater accepts only one factory, so it is installed only when none is set.
		if(getLayoutInflater().getFactory() == null){
            getLayoutInflater().setFactory(new LayoutInflater.Factory() {
                @Override
                public View onCreateView(String name, Context context, AttributeSet attrs) {
                    // Only menu item views are styled; returning null for any other name lets the
                    // inflater create them normally.
                    if (name.equalsIgnoreCase("com.android.internal.view.menu.IconMenuItemView") || name.equalsIgnoreCase("com.android.internal.view.menu.ActionMenuItemView") ) {//修改菜单字体
                        try {
                            LayoutInflater f = getLayoutInflater();
                            // A null prefix is passed because the name is already fully qualified.
                            final View view = f.createView(name, null, attrs);
                            if (view != null){
                                if(view instanceof TextView){
                                    ((TextView) view).setTextColor(getResources().getColor(R.color.main_font_color));
                                    ((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.menu_text_size));
                                    ((TextView) view).setTypeface(Typeface.DEFAULT);
                                }
                                // Returned even when it is not a TextView, unstyled.
                                return view;
                            }
                        } catch (InflateException e) {
                            e.printStackTrace();
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                    return null;
                }
            });
        }
		// Returning true lets the menu show; subclasses add the items.
		return true;
	}

	@Override
	protected void onPause () {
 		super.onPause();
		// Analytics pause and resume calls are paired across onPause and onResume.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onRestoreInstanceState(Bundle state) {
		super.onRestoreInstanceState(state);

		// Restores the flag written by onSaveInstanceState under the same key.
		loadingLock = state.getBoolean("LoadingLock");

	}

	@Override
	protected void onResume () {
		super.onResume();

		if (checkDeviceOnResume) {
			AppUtils.customWidgetHelper.checkDevice(); // 检测设备
		}

		MobclickAgent.onResume(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle state) {
		super.onSaveInstanceState(state);

		state.putBoolean("LoadingLock", loadingLock);
	}

	@Override
	public void onProgressTimeout() {
		handleTimeout();
		// Stops the timer even when dismissLoading found no dialog and left it running.
		progressTimer.stopTimer();
	}

	/** The page that the pager's FragmentPagerAdapter restored at position after a recreate, or null. */
	protected Fragment findRestoredPage(ViewPager pager, int position) {
		// For position 2 the tag is "android:switcher:" plus the pager's id plus ":2", which
		// matches only while the adapter's item ids equal positions.
		return getSupportFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":" + position);
	}
}
