// Stand-in for the ad SDK's argument checks under their build names, which can't be had here.
package com.google.android.gms.common.internal;

public final class ae {
	public static <T> T a(T reference, Object message) {
		if (reference == null)
			throw new NullPointerException(String.valueOf(message));
		return reference;
	}
}
