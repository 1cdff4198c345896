// Stand-in for the InMobi ad SDK, which is not served: native ad events, each empty until
// overridden.
package com.inmobi.ads.listeners;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiNative;

public abstract class NativeAdEventListener {
	public void onAdLoadSucceeded(InMobiNative ad) {
	}

	public void onAdLoadFailed(InMobiNative ad, InMobiAdRequestStatus status) {
	}

	public void onAdFullScreenDismissed(InMobiNative ad) {
	}

	public void onAdFullScreenWillDisplay(InMobiNative ad) {
	}

	public void onAdFullScreenDisplayed(InMobiNative ad) {
	}

	public void onUserWillLeaveApplication(InMobiNative ad) {
	}

	public void onAdImpressed(InMobiNative ad) {
	}

	public void onAdClicked(InMobiNative ad) {
	}

	public void onAdStatusChanged(InMobiNative ad) {
	}
}
