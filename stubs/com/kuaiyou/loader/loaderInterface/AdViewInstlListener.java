// Stand-in for the AdView (kuaiyou) ad SDK, which is not served: interstitial callbacks.
package com.kuaiyou.loader.loaderInterface;

public interface AdViewInstlListener {
	void onAdFailedReceived(String error);

	void onAdDisplayed();

	void onAdReceived();

	void onAdClosed();

	void onAdClicked();

	void onAdReady();
}
