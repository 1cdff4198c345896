// Stand-in for the AdView (kuaiyou) ad SDK, which is not served: splash callbacks.
package com.kuaiyou.loader.loaderInterface;

public interface AdViewSpreadListener {
	void onAdFailedReceived(String error);

	void onAdReceived();

	void onAdDisplayed();

	void onAdClosed();

	void onAdClosedByUser();

	void onAdNotifyCustomCallback(int arg0, int arg1);

	void onAdSpreadPrepareClosed();

	void onAdClicked();
}
