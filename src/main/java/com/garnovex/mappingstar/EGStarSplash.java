/*
 * Runs the launch screen. onCreate drops duplicate launches, then asks for storage and phone-state
 * permissions. Once they are granted, loadSettings applies the saved orientation and language and
 * decides whether this is the first launch. initViews then shows either a three-page guide or the
 * splash image, which opens EGStarMainActivity after a delay. A denial shows a dialog that
 * retries, exits, or opens the app's system settings, and returning from settings asks again.
 * loadSettings writes guideShown and language and initViews reads them, so loadSettings must run
 * first.
 */
package com.garnovex.mappingstar;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.garnovex.basiccommon.AppPreferences;
import com.garnovex.basiccommon.ControlDataSourceGlobalUtil;
import com.garnovex.customwidget.CustomAlertDialog;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

public class EGStarSplash extends FragmentActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

	/**
	 * 1.8f * 1000 gives 1800 milliseconds.
	 */
	private final int splashDelay = (int)(1.8f * 1000);
	private ImageView[] guideImages;
	
	/**
	 * Set true only by prepareLaunch on the first launch. When it is true, the splash image is
	 * hidden and no timer is scheduled, so the user leaves through a button.
	 */
	private boolean guideShown;
	
	private View guideLayout;
	private ImageView splashImage;
	private Button startButton, skipButton;
	
	/**
	 * Language mode read from AppPreferences. Values above 1 select the mapstar_splash_en
	 * background, and any other value selects mapstar_splash.
	 */
	private int language;
	
	private String[] permissions = {
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.READ_PHONE_STATE
	};
	
	private void initViews() {
		splashImage = (ImageView) findViewById(R.id.egstar_splash);
		splashImage.setScaleType(ImageView.ScaleType.MATRIX);
		splashImage.setAdjustViewBounds(true);
		if (language > 1) {
			splashImage.setBackgroundResource(R.drawable.mapstar_splash_en);	
		} else {
			splashImage.setBackgroundResource(R.drawable.mapstar_splash);
		}

		guideLayout = findViewById(R.id.layoutGuidePage);
		
		startButton = (Button) findViewById(R.id.btnStartUse);
		skipButton = (Button) findViewById(R.id.btnSkip);
		startButton.setOnClickListener(this);
		skipButton.setOnClickListener(this);
		// Stays hidden until the last guide page is selected; see onPageSelected.
		startButton.setVisibility(View.GONE);
		
		guideImages = new ImageView[3];
		guideImages[0] = new ImageView(this);
		guideImages[1] = new ImageView(this);
		guideImages[2] = new ImageView(this);
		guideImages[0].setImageResource(R.drawable.guide_1);
		guideImages[1].setImageResource(R.drawable.guide_2);
		guideImages[2].setImageResource(R.drawable.guide_3);
		guideImages[0].setScaleType(ImageView.ScaleType.FIT_XY);
		guideImages[1].setScaleType(ImageView.ScaleType.FIT_XY);
		guideImages[2].setScaleType(ImageView.ScaleType.FIT_XY);
		ViewPager viewPager = (ViewPager) findViewById(R.id.vpGuide);
		// Each page's key is its ImageView itself, so instantiateItem returns the view and
		// isViewFromObject can compare by identity.
		viewPager.setAdapter(new PagerAdapter() {
			
			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}
			
			@Override
			public int getCount() {
				return guideImages.length;
			}
			
			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView(guideImages[position]);
			}
			
			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(guideImages[position]);
				return guideImages[position];
			}
		});
		viewPager.setOnPageChangeListener(this);
		
		if (guideShown) {
			splashImage.setVisibility(View.GONE);
			guideLayout.setVisibility(View.VISIBLE);
		} else {
			guideLayout.setVisibility(View.GONE);
			
			// Only the splash path leaves on a timer; the guide path waits for a button click.
			scheduleEnter();
		}
	
	}
	
	/**
	 * A Handler created with no looper binds to the calling thread's looper, here the main thread,
	 * so enterMain runs on the UI thread once splashDelay has passed.
	 */
	private void scheduleEnter() {
		new Handler()
				.postDelayed(new Runnable() {
		
					@Override
					public void run() {
						enterMain();
		
					}
				}, splashDelay);
	}

	
	private void loadSettings() {
		prepareLaunch();
		
		ControlDataSourceGlobalUtil.setScreenOrientation(EGStarSplash.this, AppPreferences.getInstance(EGStarSplash.this).getScreenRotateStatus());
		int mLanguage = AppPreferences.getInstance(EGStarSplash.this).getLanguageMode();
		language = mLanguage;
		ControlDataSourceGlobalUtil.setLanguage(this, mLanguage);
	}
		
	private void enterMain() {
		Intent intent = new Intent(EGStarSplash.this,EGStarMainActivity.class);
		startActivity(intent);
		// Finishing removes the splash from the back stack, so pressing back on the main screen
		// does not return here.
		finish();
	}
	
	/**
	 * Picks the guide pages for the first launch; later launches show the splash image.
	 */
	private void prepareLaunch() {
		// Runs once for each granted permission; the first run decides.
		android.content.SharedPreferences launches = getSharedPreferences("EGStarSplash", MODE_PRIVATE);
		// The flag defaults to true when absent, so only the very first launch sees it. It is
		// cleared immediately, so the guide will not show again even if the user leaves it early.
		if (launches.getBoolean("FirstLaunch", true)) {
			guideShown = true;
			launches.edit().putBoolean("FirstLaunch", false).apply();
		}
	}

	/**
	 * The combined Permission result (one for all permissions) either continues the launch or shows a dialog.
	 */
	@SuppressLint("CheckResult")
	private void requestPermissions() {
		// The combined result counts as granted only when every entry in permissions was granted;
		// a partial grant takes the denial branch.
		RxPermissions rxPermissions = new RxPermissions(this);
		rxPermissions.requestEachCombined(permissions)
		.subscribe(new Consumer<Permission>() {
			@Override
			public void accept(Permission permission) {
				if (permission.granted){
					loadSettings();
					initViews();
				} else {
					// Rationale being true means the system can still prompt, so the positive
					// button just repeats the request. The other branch covers a denial the system
					// will no longer prompt for.
					if (permission.shouldShowRequestPermissionRationale) {
						new CustomAlertDialog.Builder(EGStarSplash.this)
								.setTitle("\u8b66\u544a")
								.setCancelable(false)
								.setMessage("\u6d4b\u56fe\u4e4b\u661f\u9700\u8981\n1\u3001\u8bfb\u5199\u624b\u673a\u72b6\u6001\u4fe1\u606f\u3001\u8bfb\u5199\u624b\u673a\u5b58\u50a8\u6587\u4ef6,\u624d\u80fd\u4fdd\u5b58\u5de5\u7a0b\u6570\u636e\uff0c\u62d2\u7edd\u8be5\u6743\u9650\u4f1a\u5bfc\u81f4\u90e8\u5206\u529f\u80fd\u4e0d\u80fd\u6b63\u5e38\u4f7f\u7528")
								.setPositiveButton("\u5141\u8bb8", new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int which) {
										requestPermissions();
									}
								}).setNegativeButton("\u9000\u51fa", new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int which) {
										finish();
									}
								})
								.show(); 
					} else {
						new CustomAlertDialog.Builder(EGStarSplash.this)
						.setTitle("\u8b66\u544a")
						.setCancelable(false)
						.setMessage("\u60a8\u5df2\u62d2\u7edd\u6d4b\u56fe\u4e4b\u661f\u83b7\u53d6\u6743\u9650\uff0c\u7a0b\u5e8f\u5c06\u4e0d\u80fd\u7ee7\u7eed\u8fd0\u884c\uff0c\u8bf7\u624b\u52a8\u8bbe\u7f6e\u8bfb\u5199\u624b\u673a\u50a8\u5b58\u6743\u9650\u548c\u8bfb\u53d6\u83b7\u53d6\u624b\u673a\u4fe1\u606f\u4e3a\u5141\u8bb8")
						.setPositiveButton("\u53bb\u8bbe\u7f6e", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Intent intent = new Intent();
								intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
								// Opens this app's page in the system settings. Request code 1000
								// is matched in onActivityResult.
								intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
								intent.setData(Uri.fromParts("package",EGStarSplash.this.getPackageName(), null));
								dialog.dismiss();
								startActivityForResult(intent,1000);
							}
						}).setNegativeButton("\u9000\u51fa", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								finish();
							}
						})
						.show();
					}
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Returning from settings asks again, whatever resultCode is. Granting there continues the
		// launch, and another denial shows the dialog again.
		if (requestCode == 1000) {
			requestPermissions();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(int position) {
		// With three guide images, the start button shows only at position 2.
		startButton.setVisibility(position == guideImages.length - 1 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both buttons leave the guide the same way.
		case R.id.btnSkip:
		case R.id.btnStartUse:
			enterMain();
			break;

		default:
			break;
		}
		
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Above API 17, an instance that is not the task root, or was brought to front by an
        // intent, finishes before any layout or permission request. This means an extra launch of
        // the activity does not start the splash flow a second time.
        if ((android.os.Build.VERSION.SDK_INT > 17) &&  (!isTaskRoot()  || ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0)))
        {
            finish();
            return;
        }
        setContentView(R.layout.activity_egstar_splash);
        requestPermissions();
    }
}
