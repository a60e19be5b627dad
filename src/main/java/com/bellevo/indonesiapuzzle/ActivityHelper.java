/*
 * Holds one interstitial for the activity that creates it; the unit id is set before loadAd, and
 * within this class only showInterstitial, called directly or through onPuzzleSolved, shows it.
 */
package com.bellevo.indonesiapuzzle;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Loads one interstitial when created, and shows it after a quit or a solved puzzle once it has
 * loaded.
 */
public class ActivityHelper {

	private final InterstitialAd interstitial;

	public ActivityHelper(Context context) {
		interstitial = new InterstitialAd(context);
		interstitial.setAdUnitId(context.getString(R.string.banner_id));
		interstitial.loadAd(new AdRequest.Builder().build());
	}

	public void showInterstitial() {
		// A call made before loading has finished does nothing.
		if (interstitial.isLoaded())
			interstitial.show();
	}

	public void onPuzzleSolved() {
		showInterstitial();
	}
}
