// Stand-in for the maker's loader, which is not served. a() tells whether the device is in
// portrait, from the current configuration.
package com.libVigame;

import android.content.res.Configuration;
import android.content.res.Resources;

public class VigameLoader {
	public static boolean a() {
		return Resources.getSystem().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
	}
}
