// Stand-in for the ad SDK's banner size, which can't be had here.
package com.google.android.gms.ads;

public final class AdSize {
	public static final AdSize e = new AdSize();
}
