// Stand-in for the ad SDK's reward listener, which can't be had here.
package com.google.android.gms.ads.reward;

/**
 * Declares none of the SDK interface's reward callbacks.
 */
public interface RewardedVideoAdListener {
}
