// Stand-in for the Baidu feeds (native ad) SDK, which is not served: why a request failed.
package com.baidu.mobad.feeds;

public enum NativeErrorCode {
	APP_ID_MISSING,
	PLACEMENT_ID_MISSING
}
