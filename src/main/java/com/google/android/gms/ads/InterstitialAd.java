/*
 * Forwards each call to a single bfr built in the constructor, converting an AdRequest through its
 * own a() on the way. The overloaded a and b methods on bfr are told apart only by argument type,
 * so the parameter's static type picks the overload.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.internal.bcz;
import com.google.android.gms.internal.bfr;

/**
 * Thin wrapper that forwards each call to the bfr it owns.
 */
public final class InterstitialAd {
	private final bfr delegate;

	public InterstitialAd(Context context)
	{
		delegate = new bfr(context);
		Preconditions.checkNotNull(context, "Context cannot be null");
	}
	
	public final void setAdListener(AdListener listener)
	{
		// Every listener, null or not, is first passed once as an AdListener.
		delegate.a(listener);
		// A null listener is forwarded to both setters; a non-null one reaches the second only if
		// it is also a bcz.
		if (listener != null && listener instanceof bcz)
			delegate.a((bcz) listener);
		else if (listener == null)
			delegate.a((bcz) null);
	}
	
	public final void loadAd(AdRequest request)
	{
		// The request is converted before it reaches the delegate, so a null request throws a
		// NullPointerException here.
		delegate.a(request.a());
	}
	
	public final void setRewardedVideoAdListener(RewardedVideoAdListener rewardListener)
	{
		delegate.a(rewardListener);
	}
	
	public final void setAdUnitId(String id)
	{
		delegate.a(id);
	}
	
	// The argument is ignored; true is always passed on.
	public final void setImmersiveMode(boolean flag)
	{
		delegate.a(true);
	}
	
	public final boolean isLoaded()
	{
		// Returns whatever the delegate's no-argument a() reports; show below uses the no-argument
		// b().
		return delegate.a();
	}
	
	public final void show()
	{
		delegate.b();
	}
	
	public final void b(boolean enabled)
	{
		delegate.b(enabled);
	}
}
