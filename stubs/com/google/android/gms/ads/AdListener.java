// Stand-in for the ad SDK's ad listener, which can't be had here.
package com.google.android.gms.ads;

/**
 * Declares none of the SDK listener's callbacks, such as onAdLoaded.
 */
public abstract class AdListener {
}
