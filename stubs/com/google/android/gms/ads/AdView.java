// Stand-in for the ad SDK's banner view, which can't be had here. It serves no ad and stays an empty view.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/**
 * This extends View, while the SDK's banner is a ViewGroup.
 */
public class AdView extends View {
	public AdView(Context context) {
		super(context);
	}

	// With no ad to show, the banner takes no room.
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(0, 0);
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdSize(AdSize adSize) {
	}

	public void loadAd(AdRequest request) {
	}

	// Nothing to free: it loads nothing.
	public void destroy() {
	}
}
