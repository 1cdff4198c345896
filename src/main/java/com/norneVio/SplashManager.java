package com.norneVio;

import android.app.Activity;
import android.util.Log;

/**
 * Leaves a splash screen for the game's activity, which lies beneath it.
 */
public class SplashManager {
	private static final String TAG = "SplashManager";
	private static final SplashManager instance = new SplashManager();

	public static SplashManager getInstance() {
		return instance;
	}

	public void onEnterMainActivity(Activity splash) {
		Log.i(TAG, "onEnterMainActivity from " + splash.getClass().getSimpleName());
		splash.finish();
	}
}
