// Stand-in for the ad SDK's banner view, which no registry serves. There is no ad network here,
// so every load reports failure to the listener on the main thread, as a real failed load would.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    private AdListener adListener = new AdListener();

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    public void loadAd(AdRequest request) {
        // Always reports failure here, unlike the SDK, which requests an ad.
        request.reportFailure(adListener);
    }
}
