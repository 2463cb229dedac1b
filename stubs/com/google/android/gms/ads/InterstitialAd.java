// Stand-in for the ad SDK's full-screen ad, which no registry serves. There is no ad network here:
// every load reports failure to the listener, so an ad is never ready and show() shows nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    private AdListener adListener = new AdListener();

    public InterstitialAd(Context context) {
    }

    /** The unit id names an ad on the network; there is none here. */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    public void loadAd(AdRequest request) {
        request.reportFailure(adListener);
    }

    /** True when an ad is ready to be shown; no ad ever loads here. */
    public boolean isLoaded() {
        // Always false here; the SDK returns true once an ad loads.
        return false;
    }

    /** Shows the ad when one is ready; none ever is. */
    public void show() {
    }
}
