// Stand-in for the ad SDK's banner sizes, which can't be had here. The fields keep the build names
// the app uses.
package com.google.android.gms.ads;

/**
 * These sizes carry no width or height, unlike the SDK's.
 */
public final class AdSize {
	public static final AdSize e = new AdSize();
	public static final AdSize g = new AdSize();
}
