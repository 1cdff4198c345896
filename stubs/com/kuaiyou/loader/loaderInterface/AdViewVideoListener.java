// Stand-in for the AdView (kuaiyou) ad SDK, which is not served: rewarded video callbacks.
package com.kuaiyou.loader.loaderInterface;

public interface AdViewVideoListener {
	void onReceivedVideo(String placementString);

	void onFailedReceivedVideo(String placementString);

	void onVideoReady();

	void onVideoStartPlayed();

	void onVideoFinished();

	void onVideoClosed();

	void onPlayedError(String error);
}
