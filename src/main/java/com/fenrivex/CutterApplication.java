/*
 * Starts the process-wide services when the app launches: crash reporting, an app-open tracking
 * action, the shared image loader and the game analytics agent. configureImageLoader is static, so
 * other code can reuse it with any Context.
 */
package com.fenrivex;

import android.content.Context;

import com.crashlytics.android.Crashlytics;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.smartads.plugin.GameApplication;
import com.umeng.analytics.game.UMGameAgent;

import io.fabric.sdk.android.Fabric;

import app.library.Tracker;

public class CutterApplication extends GameApplication {

	@Override
	public void onCreate() {
		super.onCreate();

		// crash reporting
		Fabric.with(this, new Crashlytics());
		Tracker.getInstance(getApplicationContext()).trackAction("InApp", "Openapp");

		configureImageLoader(getApplicationContext());

		UMGameAgent.init(this);

		UMGameAgent.setTraceSleepTime(false);
		// 60*1000 = 60,000 ms, so a return within 60 seconds counts as the same analytics session.
		UMGameAgent.setSessionContinueMillis(60*1000);
	}

	/**
	 * Builds the image loader settings and hands them to the ImageLoader singleton. It is static,
	 * so any Context can supply them.
	 */
	public static void configureImageLoader(Context context) {
		ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(context);

		builder.threadPriority(3);
		builder.denyCacheImageMultipleSizesInMemory();
		builder.diskCacheFileNameGenerator(new Md5FileNameGenerator());
		// 50 * 1024 * 1024 = 52,428,800 bytes of disk cache.
		builder.diskCacheSize(50 * 1024 * 1024);
		// LIFO serves the newest queued load first.
		builder.tasksProcessingOrder(QueueProcessingType.LIFO);
		builder.writeDebugLogs();


		// The singleton must be initialised before any display or load call uses it.
		ImageLoader.getInstance().init(builder.build());
	}

}
