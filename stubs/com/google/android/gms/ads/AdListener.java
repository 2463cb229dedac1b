// Stand-in for the ad SDK's AdListener, which no registry serves. The screens override these:
// a() when an ad has loaded, c() when an interstitial is closed, onAdFailedToLoad on failure.
package com.google.android.gms.ads;

public class AdListener {

    public void a() {
    }

    public void c() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
