/*
 * Sets up process-wide services once when the app process starts. onCreate first publishes the
 * Application to ControlDataSourceGlobalUtil, then creates the survey-data and crash-handler
 * singletons, configures the shared image loader, preloads sound clips, and initializes the
 * analytics and QR-scanner libraries.
 */
package com.garnovex.mappingstar;

import android.app.Application;
import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.garnovex.basiccommon.ControlDataSourceGlobalUtil;
import com.garnovex.crash.CrashHandler;
import com.garnovex.map.SurveyDataManager;
import com.garnovex.util.SoundPlayer;
import com.umeng.commonsdk.UMConfigure;
import com.uuzuche.lib_zxing.activity.ZXingLibrary;

public class EGStarApplication extends Application{
	
	/**
	 * Uses a 30 MB disk cache with MD5 file names and a 2 MB weak-reference memory cache of images
	 * decoded no larger than 128 by 128. LIFO order loads the most recently requested image first.
	 */
	public static void initImageLoader(Context context) {
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.diskCacheSize(30 * 1024 * 1024)
				.memoryCache(new WeakMemoryCache())
				.memoryCacheSize(2 * 1024 * 1024)
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.writeDebugLogs()
				.memoryCacheExtraOptions(128, 128)
				.build();
		// The isInited check makes repeat calls harmless, because the singleton keeps its first
		// configuration.
		if (!ImageLoader.getInstance().isInited())
			ImageLoader.getInstance().init(config);
	}
	public static void initSounds(Context context) {
		SoundPlayer.getInstance().loadPrimarySound(context, R.raw.savedone);
		SoundPlayer.getInstance().loadSecondarySound(context, R.raw.stake);
		SoundPlayer.getInstance().loadSoundSet(context, R.raw.gpsstatus0, R.raw.gpsstatus1, R.raw.gpsstatus2, R.raw.gpsstatus3, R.raw.gpsstatus4);
	}
	
	
    @Override
    public void onCreate() {
        super.onCreate();
        // Stored before the other setup steps, so anything they call through
        // ControlDataSourceGlobalUtil can already reach the Application.
        ControlDataSourceGlobalUtil.application = EGStarApplication.this;
		// Called only to create the singleton with the application context; the returned instance
		// is not kept.
		SurveyDataManager.getInstance(getApplicationContext());
		CrashHandler.getInstance().init(getApplicationContext());
		initImageLoader(getApplicationContext());
		initSounds(getApplicationContext());
		UMConfigure.init(this, "UMENG_APP_KEY_PLACEHOLDER", "2019", 1, "");
		ZXingLibrary.initDisplayOpinion(this);
    }

}
