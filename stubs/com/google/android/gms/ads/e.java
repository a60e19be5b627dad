// Stand-in for the ad SDK's banner view under its build names, which can't be had here. It serves no ad and stays an empty view.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class e extends View {
	public e(Context context) {
		super(context);
	}

	// With no ad to show, the banner takes no room.
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(0, 0);
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdSize(d_2 adSize) {
	}

	public void a(c_2 request) {
	}
}
