// Stand-in for the Baidu ad SDK, which is not served: splash callbacks.
package com.baidu.mobads;

public interface SplashAdListener {
	void onAdDismissed();

	void onAdFailed(String reason);

	void onAdPresent();

	void onAdClick();
}
