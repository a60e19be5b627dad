package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.b;
import com.google.android.gms.common.internal.ae;
import com.google.android.gms.internal.bcz;
import com.google.android.gms.internal.bfr;

/**
 * Thin wrapper that forwards each call to the bfr it owns.
 */
public final class h {
	private final bfr a;

	public h(Context context)
	{
		a = new bfr(context);
		ae.a(context, "Context cannot be null");
	}
	
	public final void a(a_2 listener)
	{
		a.a(listener);
		// A null listener is forwarded to both setters; a non-null one reaches the second only if
		// it is also a bcz.
		if (listener != null && listener instanceof bcz)
			a.a((bcz) listener);
		else if (listener == null)
			a.a((bcz) null);
	}
	
	public final void a(c_2 request)
	{
		a.a(request.a());
	}
	
	public final void a(b rewardListener)
	{
		a.a(rewardListener);
	}
	
	public final void a(String id)
	{
		a.a(id);
	}
	
	// The argument is ignored; true is always passed on.
	public final void a(boolean flag)
	{
		a.a(true);
	}
	
	public final boolean a()
	{
		return a.a();
	}
	
	public final void b()
	{
		a.b();
	}
	
	public final void b(boolean enabled)
	{
		a.b(enabled);
	}
}
