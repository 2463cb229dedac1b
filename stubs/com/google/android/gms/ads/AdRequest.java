// Stand-in for the ad SDK's AdRequest, which no registry serves: a request with default settings.
package com.google.android.gms.ads;

public class AdRequest {

    /** Error code that a failed load reports: no ad network can be reached. */
    public static final int ERROR_CODE_NETWORK_ERROR = 2;

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
