// Stand-in for the ad SDK's MobileAds, which no registry serves: there is no ad network here.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    /** Nothing to set up: this stand-in never reaches an ad network. */
    public static void initialize(Context context, String applicationId) {
    }
}
