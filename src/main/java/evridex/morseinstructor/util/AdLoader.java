/*
 * Keeps one lazily created instance whose construction initializes Mobile Ads with the app's id,
 * and hands out banner ad requests at random.
 */
package evridex.morseinstructor.util;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;

import java.util.Random;

import evridex.morseinstructor.R;

/**
 * Class responsible to load banner adverts
 */

public class AdLoader {

    private static AdLoader instance = null;

    private AdLoader(Context context){
        MobileAds.initialize(context.getApplicationContext(), context.getString(R.string.admob_application_id));
    }

    public static AdLoader getInstance(Context context){
        if(instance == null)
            instance = new AdLoader(context);
        return instance;
    }

    public AdRequest createAdRequest(Context context){
        // an ad is requested only in 4 out of 10 cases
        Random rand = new Random();
        // nextInt(10) gives 0 to 9 and values 0 to 3 pass; the null otherwise tells callers to
        // hide the banner.
        if(rand.nextInt(10) < 4)
            return new AdRequest.Builder().build();
        return null;
    }
}
