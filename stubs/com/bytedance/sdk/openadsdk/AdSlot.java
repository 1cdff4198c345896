// Stand-in for the Headline (bytedance open ad) SDK, which is not served: what a request asks for.
package com.bytedance.sdk.openadsdk;

public class AdSlot {
	private final String codeId;

	private AdSlot(String codeId) {
		this.codeId = codeId;
	}

	public String getCodeId() {
		return codeId;
	}

	public static class Builder {
		private String codeId;

		public Builder setCodeId(String codeId) {
			this.codeId = codeId;
			return this;
		}

		public Builder setSupportDeepLink(boolean support) {
			return this;
		}

		public Builder setImageAcceptedSize(int width, int height) {
			return this;
		}

		public Builder setNativeAdType(int type) {
			return this;
		}

		public AdSlot build() {
			return new AdSlot(codeId);
		}
	}
}
