package evridex.morseinstructor.util;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Random;

import evridex.morseinstructor.R;

public class InterstitialManager {

    private static InterstitialManager instance = null;
    private static InterstitialAd interstitialAd = null;

    /**
     * Builds the single interstitial and starts loading it at once. The listener sends a new
     * request whenever its onAdClosed() callback runs, so later ads are requested without any call
     * from outside.
     */
    private InterstitialManager(Context context){
        interstitialAd = new InterstitialAd(context.getApplicationContext());
        interstitialAd.setAdUnitId(context.getString(R.string.intersitial_id));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                loadAd();
            }
        });
        loadAd();
    }

    public static InterstitialManager getInstance(Context context){
        if (instance == null)
            instance = new InterstitialManager(context);
        return instance;
    }

    /**
     * Each load builds a fresh request with default settings.
     */
    private void loadAd(){
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    public boolean canShowAd(){
        Random rand = new Random();
        if(rand.nextInt(10) < 10)
            return interstitialAd.isLoaded(); //true if ad is ready to be shown
        return false;
    }

    public InterstitialAd getInterstitialAd(){
            return interstitialAd;
    }
}
