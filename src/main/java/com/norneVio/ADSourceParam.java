package com.norneVio;

/**
 * An ad network's account, as the host hands it to an agent's loadAdSource.
 */
public class ADSourceParam {
	private final String appId;

	public ADSourceParam(String appId) {
		this.appId = appId;
	}

	public String getAppId() {
		return appId;
	}
}
