// Stand-in for the GDT (com.qq.e) ad SDK, which is not served: unified native load callbacks.
package com.qq.e.ads.nativ;

import com.qq.e.comm.util.AdError;

import java.util.List;

public interface NativeADUnifiedListener {
	void onADLoaded(List<NativeUnifiedADData> list);

	void onNoAD(AdError error);
}
