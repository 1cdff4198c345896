// Stand-in for the Baidu feeds (native ad) SDK, which is not served: a request's options.
package com.baidu.mobad.feeds;

public class RequestParameters {
	public static class Builder {
		public Builder downloadAppConfirmPolicy(int policy) {
			return this;
		}

		public RequestParameters build() {
			return new RequestParameters();
		}
	}
}
