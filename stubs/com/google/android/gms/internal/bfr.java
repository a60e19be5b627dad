// Stand-in for the ad SDK's interstitial under its build names, which can't be had here.
// It serves no ad: none is ever loaded, and there is nothing to show.
package com.google.android.gms.internal;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public final class bfr {
	public bfr(Context context) {
	}

	public void a(AdListener listener) {
	}

	public void a(bcz clickListener) {
	}

	public void a(RewardedVideoAdListener rewardListener) {
	}

	public void a(String adUnitId) {
	}

	public void a(boolean immersive) {
	}

	public void b(boolean muted) {
	}

	public void a(AdRequest request) {
	}

	public boolean a() {
		return false;
	}

	public void b() {
	}
}
