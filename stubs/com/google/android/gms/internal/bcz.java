// Stand-in for the ad SDK's click listener under its build name, which can't be had here.
package com.google.android.gms.internal;

public interface bcz {
}
