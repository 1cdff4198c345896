// Stand-in for the GDT (com.qq.e) ad SDK, which is not served: a bound ad's events.
package com.qq.e.ads.nativ;

import com.qq.e.comm.util.AdError;

public interface NativeADEventListener {
	void onADClicked();

	void onADError(AdError error);

	void onADExposed();

	void onADStatusChanged();
}
