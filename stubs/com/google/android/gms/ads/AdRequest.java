// Stand-in for the ad SDK's AdRequest, which no registry serves: a request with default settings.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public class AdRequest {

    /** Error code that a failed load reports: no ad network can be reached. */
    private static final int ERROR_CODE_NETWORK_ERROR = 2;

    /** No ad network can be reached: tells the listener on the main thread, as a failed load would. */
    void reportFailure(final AdListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdFailedToLoad(ERROR_CODE_NETWORK_ERROR);
            }
        });
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
