package com.norneVio;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.ViewGroup;

/**
 * Base of the ad agents, one per ad network. The host creates an agent, calls init with its
 * Activity and loadAdSource with the network's account, then loads and opens ads for ADParams.
 */
public abstract class BaseADAgent {
	private static final String TAG = "BaseADAgent";

	protected Activity mActivity;

	public abstract String getAgentName();

	public boolean init(Activity activity) {
		mActivity = activity;
		return true;
	}

	protected void onInitFinish() {
		Log.i(TAG, getAgentName() + " init finished");
	}

	/** Gives input focus back to the game's view, the first child of the content view. */
	protected void resetGameFocus() {
		ViewGroup content = mActivity.findViewById(android.R.id.content);
		if (content != null && content.getChildCount() > 0) {
			content.getChildAt(0).requestFocus();
		}
	}

	public abstract void loadAdSource(ADSourceParam adSourceParam);

	public abstract void loadBanner(ADParam adParam);

	public abstract void openBanner(ADParam adParam);

	public abstract void closeBanner(ADParam adParam);

	public abstract void loadIntersitial(ADParam adParam);

	public abstract void openIntersitial(ADParam adParam);

	public abstract void closeIntersitial(ADParam adParam);

	public abstract void loadVideo(ADParam adParam);

	public abstract void openVideo(ADParam adParam);

	public abstract void closeVideo(ADParam adParam);

	public abstract void loadSplash(ADParam adParam);

	public abstract void openSplash(ADParam adParam);

	public abstract void loadOfferWall(ADParam adParam);

	public abstract void openOfferWall(ADParam adParam);

	public boolean onBackPressed() {
		return false;
	}

	public void onPause(Activity activity) {
	}

	public void onResume(Activity activity) {
	}

	/**
	 * Click count of an agent, kept in the SharedPreferences of the given name.
	 */
	public static class ADAgentRecord {
		private static final String KEY_CLICKS = "clickCount";
		private final SharedPreferences prefs;

		public ADAgentRecord(Context context, String prefsName) {
			prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		}

		public void recordClicked() {
			prefs.edit().putInt(KEY_CLICKS, prefs.getInt(KEY_CLICKS, 0) + 1).apply();
		}

		/** True once the stored count reaches limit; a limit of 0 or less means none. */
		public boolean isReachLimit(int limit) {
			return limit > 0 && prefs.getInt(KEY_CLICKS, 0) >= limit;
		}
	}
}
