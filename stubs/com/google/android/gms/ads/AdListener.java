// Stand-in for the ad SDK, which no registry here serves.
package com.google.android.gms.ads;

public class AdListener {
    /** Called when a shown interstitial closes. */
    public void onAdClosed() {
    }
}
