// Stand-in for the Headline (bytedance open ad) SDK, which is not served: a picture of an ad.
package com.bytedance.sdk.openadsdk;

public class TTImage {
	private final String imageUrl;

	TTImage(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getImageUrl() {
		return imageUrl;
	}
}
