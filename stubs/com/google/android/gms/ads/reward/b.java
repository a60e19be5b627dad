// Stand-in for the ad SDK's reward listener under its build name, which can't be had here.
package com.google.android.gms.ads.reward;

public interface b {
}
