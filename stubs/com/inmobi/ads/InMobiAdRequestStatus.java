// Stand-in for the InMobi ad SDK, which is not served: why a request failed.
package com.inmobi.ads;

public class InMobiAdRequestStatus {
	private final String message;

	public InMobiAdRequestStatus(String message) {
		this.message = message;
	}

	public int getStatusCode() {
		return 1;
	}

	public String getMessage() {
		return message;
	}
}
