// Stand-in for the bridge to the game engine's native side, which is not part of this library.
// The click limit comes from the system property "norneVio.clickLimit" (0 when unset: no limit).
package com.norneVio;

public class ADManagerNative {
	public static int getClickLimitNum() {
		return Integer.getInteger("norneVio.clickLimit", 0);
	}
}
