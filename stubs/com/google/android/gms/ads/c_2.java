// Stand-in for the ad SDK's ad request under its build names, which can't be had here. It carries nothing.
package com.google.android.gms.ads;

public final class c_2 {
	public static final class a {
		public c_2 a() {
			return new c_2();
		}
	}

	public c_2 a() {
		return this;
	}
}
