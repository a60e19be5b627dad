// Stand-in for the ad SDK's ad listener under its build name, which can't be had here.
package com.google.android.gms.ads;

public abstract class a_2 {
}
