// Stand-in for the ad SDK's ad request, which can't be had here. It carries nothing.
package com.google.android.gms.ads;

public final class AdRequest {
	/**
	 * Only build is offered; the SDK's builder also takes options.
	 */
	public static final class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}

	// The request as the SDK's internals take it; here it is the same object.
	public AdRequest a() {
		return this;
	}
}
