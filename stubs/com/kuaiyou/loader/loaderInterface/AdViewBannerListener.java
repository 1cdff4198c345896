// Stand-in for the AdView (kuaiyou) ad SDK, which is not served: banner callbacks.
package com.kuaiyou.loader.loaderInterface;

public interface AdViewBannerListener {
	void onAdFailedReceived(String error);

	void onAdDisplayed();

	void onAdReceived();

	void onAdClosed();

	void onAdClicked();
}
