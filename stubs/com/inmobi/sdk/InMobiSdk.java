// Stand-in for the InMobi ad SDK, which is not served: init keeps the account id that the ads
// need; setLogLevel is accepted and does nothing.
package com.inmobi.sdk;

import android.content.Context;

public class InMobiSdk {
	public enum LogLevel {
		NONE, ERROR, DEBUG
	}

	private static String accountId = "";

	public static void init(Context context, String accountId) {
		InMobiSdk.accountId = accountId == null ? "" : accountId;
	}

	public static void setLogLevel(LogLevel level) {
	}

	/** Why an ad of this placement can't be served, or null when it can. */
	public static String missing(long placementId) {
		if (accountId.isEmpty()) {
			return "InMobi: account id is missing (InMobiSdk.init)";
		}
		return placementId > 0 ? null : "InMobi: placement id must be positive";
	}
}
