// Stand-in for the ad SDK's AdListener, which no registry serves. The screens override these:
// onAdLoaded() when an ad has loaded, onAdClosed() when an interstitial is closed, onAdFailedToLoad on failure.
package com.google.android.gms.ads;

public class AdListener {

    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
