// Stand-in for the ad SDK's banner view, which can't be had here. Like e, it serves no ad and stays an empty view.
package com.google.android.gms.ads;

import android.content.Context;

public class AdView extends e {
	public AdView(Context context) {
		super(context);
	}

	public void setAdSize(AdSize adSize) {
	}

	public void loadAd(AdRequest request) {
	}

	// Nothing to free: it loads nothing.
	public void destroy() {
	}
}
