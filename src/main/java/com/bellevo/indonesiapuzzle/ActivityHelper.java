package com.bellevo.indonesiapuzzle;

import android.content.Context;

import com.google.android.gms.ads.c_2;
import com.google.android.gms.ads.h;

/**
 * Loads one interstitial when created, and shows it after a quit or a solved puzzle once it has
 * loaded.
 */
public class ActivityHelper {

	private final h interstitial;

	public ActivityHelper(Context context) {
		interstitial = new h(context);
		interstitial.a(context.getString(R.string.banner_id));
		interstitial.a(new c_2.a().a());
	}

	public void a() {
		if (interstitial.a())
			interstitial.b();
	}

	public void onPuzzleSolved() {
		a();
	}
}
