// Stand-in for the ad SDK's banner sizes under their build names, which can't be had here.
package com.google.android.gms.ads;

public final class d_2 {
	public static final d_2 e = new d_2();
	public static final d_2 g = new d_2();
}
